package com.welsalor.sendalyzeit.textanalytics.search;

/**
 * Strings are immutable, so the expansion always comes back through the return value.
 */
public interface QueryExpander {

	/**
	 * Adds in wordnet, named entity and other domain specific analytics
	 * @param query the query to expand
	 * @return the query with the domain terms
	 */
	public String expandQuery(String query);

}
