/*
 * Swaps underscores and spaces, such as turning an answer into a dbpedia subject ending.
 */
package com.welsalor.sendalyzeit.textanalytics.dbpedia.ner.util;

public class StringUtil {
	
	public static String justifyQuery(String type) {
		return type.replaceAll("_", " ");
	}
	
	/**
	 * For example, "New York" becomes "New_York"; tabs and other whitespace stay unchanged.
	 */
	public static String toDbpediaEnding(String query) {
		return query.replaceAll(" ", "_");
	}
	
	
	

}
