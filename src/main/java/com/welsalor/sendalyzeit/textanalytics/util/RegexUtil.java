package com.welsalor.sendalyzeit.textanalytics.util;

import java.util.regex.Pattern;

/**
 * Regular expressions of the feature extractors.
 */
public class RegexUtil {

	private static final String MONTH = "(jan(uary)?|feb(ruary)?|mar(ch)?|apr(il)?|may|june?|july?|aug(ust)?|sept?(ember)?|oct(ober)?|nov(ember)?|dec(ember)?)\\.?";

	/**
	 * Dates and times: 12/25/1990, 1990-12-25, February 12, 1809, 12 Feb 1809, May 1809, a year
	 * such as 1865, 10:30.
	 */
	public static final Pattern dates = Pattern.compile("\\b(\\d{1,4}[/-]\\d{1,2}[/-]\\d{1,4}"
			+ "|" + MONTH + "\\s+\\d{1,2}(st|nd|rd|th)?,?\\s+\\d{4}"
			+ "|\\d{1,2}(st|nd|rd|th)?\\s+(of\\s+)?" + MONTH + ",?\\s+\\d{4}"
			+ "|" + MONTH + "\\s+\\d{4}"
			+ "|1\\d{3}|20\\d{2}"
			+ "|\\d{1,2}:\\d{2}(:\\d{2})?)\\b", Pattern.CASE_INSENSITIVE);
}
