/*
 * Contract for choosing a word-sense number for one token.
 */
package com.welsalor.sendalyzeit.textanalytics.algorithms.wordnet.wsd;

import org.cleartk.token.type.Token;

public interface WordSenseDisambiguator {

	public Integer senseForToken(Token token);
	
}
