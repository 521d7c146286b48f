package com.welsalor.sendalyzeit.textanalytics.semcor;

import org.apache.uima.jcas.JCas;
import org.apache.uima.jcas.JCasRegistry;
import org.apache.uima.jcas.cas.TOP_Type;
import org.cleartk.token.type.Token;

public class WordNetToken extends Token {
	/**
	 * Represents the numerical ID of this Annotation type. This is equivalent
	 * to using the JCasRegistry, and may be more efficient
	 */
	public final static int typeIndexID = JCasRegistry
			.register(WordNetToken.class);
	/**
	 * Represents the numerical ID of this Annotation type. This is equivalent
	 * to using the JCasRegistry, and may be more efficient
	 */
	public final static int type = typeIndexID;

	/** @generated */
	@Override
	public int getTypeIndexID() {
		return typeIndexID;
	}

	/**
	 * Never called. Disable default constructor
	 * 
	 * @generated
	 */
	protected WordNetToken() {/* intentionally empty block */
	}

	/**
	 * Internal - constructor used by generator
	 * 
	 * @generated
	 */
	public WordNetToken(int addr, TOP_Type type) {
		super(addr, type);
		readObject();
	}

	/** @generated */
	public WordNetToken(JCas jcas) {
		super(jcas);
		readObject();
	}

	// *--------------*
	// * Feature: wordSense
	/** getter for wordSense - gets */
	public int getWordSense() {
		return wordSense;
	}

	/** setter for wordSense - sets */
	public void setWordSense(int wordSense) {
		this.wordSense = wordSense;
	}

	private int wordSense;

	/** @generated */
	public WordNetToken(JCas jcas, int begin, int end) {
		super(jcas);
		setBegin(begin);
		setEnd(end);
		readObject();
	}

	private void readObject() {
		/* Do nothing by default */
	}

}
