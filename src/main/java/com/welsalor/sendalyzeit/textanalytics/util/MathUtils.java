package com.welsalor.sendalyzeit.textanalytics.util;

/**
 * Scoring helpers.
 */
public class MathUtils {

	/**
	 * Term frequency times a smoothed inverse document frequency: tf * log(1 + 1 / df). Words
	 * found in fewer documents weigh more; a df of 0 (a word found nowhere) gives 0.
	 * @param tf how often the word occurs
	 * @param df in how many documents the word occurs
	 */
	public static double tfIdf(double tf, double df) {
		if (df <= 0)
			return 0;
		return tf * Math.log(1 + 1 / df);
	}
}
