package com.welsalor.sendalyzeit.textanalytics.bean;

import java.util.Arrays;
import java.util.List;

import edu.smu.tspell.wordnet.Synset;

/**
 * A synset of a sense graph as it is written to JSON: its sense index (-1 when not specified),
 * word forms and definition.
 */
public class SynsetNode {

	private int sense;
	private List<String> wordForms;
	private String definition;

	public SynsetNode(int sense, Synset synset) {
		this.sense = sense;
		this.wordForms = Arrays.asList(synset.getWordForms());
		this.definition = synset.getDefinition();
	}

	public int getSense() {
		return sense;
	}

	public List<String> getWordForms() {
		return wordForms;
	}

	public String getDefinition() {
		return definition;
	}
}
