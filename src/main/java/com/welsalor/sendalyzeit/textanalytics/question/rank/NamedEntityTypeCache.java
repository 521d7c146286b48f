package com.welsalor.sendalyzeit.textanalytics.question.rank;

import java.util.Collection;

/**
 * Cache of the types of named entities
 *
 */
public interface NamedEntityTypeCache {
	
	/**
	 * Checks the cache for a type list of the given mention
	 * @param mention the entity to get a mapped type for
	 * @return a type for the given named entity or null if it
	 * is not in the cache
	 */
	Collection<String> getTypes(String mention);
	
	/**
	 * Add an entity to the cache
	 * @param mention the entity to add
	 * @param types the types of the entity to add
	 */
	void addToCache(String mention,Collection<String> types);

}
