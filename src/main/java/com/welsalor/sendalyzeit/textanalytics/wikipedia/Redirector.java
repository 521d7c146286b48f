package com.welsalor.sendalyzeit.textanalytics.wikipedia;

import java.util.Collection;

/**
 * Resolves Wikipedia redirects between page titles
 *
 */
public interface Redirector {

	/**
	 * @param title the title to look up
	 * @return the title the given one redirects to, or null when it redirects nowhere
	 */
	String redirectsTo(String title);

	/**
	 * @param title the target title
	 * @return the titles that redirect to the given one
	 */
	Collection<String> disambiguatesTo(String title);
}
