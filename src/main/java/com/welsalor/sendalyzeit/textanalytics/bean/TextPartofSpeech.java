package com.welsalor.sendalyzeit.textanalytics.bean;

import java.io.Serializable;

/**
 * A word of a text with its part of speech tag
 */
public class TextPartofSpeech implements Serializable {

	private static final long serialVersionUID = 1L;
	private String text;
	private String partOfSpeech;

	public TextPartofSpeech(String text, String partOfSpeech) {
		this.text = text;
		this.partOfSpeech = partOfSpeech;
	}

	public String getText() {
		return text;
	}

	public String getPartOfSpeech() {
		return partOfSpeech;
	}

	@Override
	public String toString() {
		return text + "/" + partOfSpeech;
	}
}
