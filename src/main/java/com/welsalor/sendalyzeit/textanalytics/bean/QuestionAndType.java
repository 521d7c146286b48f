/*
 * Holds a question and its type string as a serializable pair; the constructor sets both fields
 * and nothing changes them afterwards.
 */
package com.welsalor.sendalyzeit.textanalytics.bean;

import java.io.Serializable;

/**
 * A question and its coarse grain type
 */
public class QuestionAndType implements Serializable {

	private static final long serialVersionUID = 1L;
	private String question;
	private String type;

	public QuestionAndType(String question, String type) {
		this.question = question;
		this.type = type;
	}

	public String getQuestion() {
		return question;
	}

	public String getType() {
		return type;
	}

	@Override
	public String toString() {
		// The type comes first, as in "T: q", and a null field prints as "null".
		return type + ": " + question;
	}
}
