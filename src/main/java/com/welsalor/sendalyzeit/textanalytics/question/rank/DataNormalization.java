package com.welsalor.sendalyzeit.textanalytics.question.rank;

import edu.berkeley.nlp.util.Counter;

/**
 * Normalize the given data.
 *
 *
 */
public interface DataNormalization {

	/**
	 * Whether this normalization supports the given kind of data
	 * @param sim the kind of data to check
	 * @return true if supported, false otherwise
	 */
	boolean isSupported(String sim);
	
	/**
	 * Normalize the given data
	 * @param vector the vector to normalize (can be answers, document count - anything)
	 */
	void normalize(Counter<String> vector);
	
}
