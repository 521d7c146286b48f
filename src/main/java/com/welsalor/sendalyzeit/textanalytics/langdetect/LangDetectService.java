package com.welsalor.sendalyzeit.textanalytics.langdetect;

import java.util.Map;

/**
 * Detect the langauge of text
 *
 */
public interface LangDetectService {
	/**
	 * Get the set of language names mapped to their probability
	 * of being correct.
	 * @param text the text to get the language for
	 * @return the set of possible languages and their probabilities
	 */
	Map<String,Double> getLanguageGuesses(String text);
}
