package com.welsalor.sendalyzeit.textanalytics.question.rank;

import com.welsalor.sendalyzeit.textanalytics.core.Document;

/**
 * Fetch a set of pages/docs to compute similarity on.
 */
public interface DocFetcher {
	
	/**
	 * Fetch a page from the given url.
	 * @param url the url to fetch a page for
	 * @return the given document
	 */
	Document getPage(String url);
	
}
