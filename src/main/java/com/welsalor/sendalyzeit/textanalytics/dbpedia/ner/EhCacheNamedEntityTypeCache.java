/*
 * Stores entity types per mention text in the Ehcache cache "entitytypes" of the singleton
 * CacheManager, so every instance reads and writes the same entries.
 */
package com.welsalor.sendalyzeit.textanalytics.dbpedia.ner;

import com.welsalor.sendalyzeit.textanalytics.question.rank.NamedEntityTypeCache;

import java.util.Collection;

import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Element;

public class EhCacheNamedEntityTypeCache implements NamedEntityTypeCache {
	public static final String CACHE_NAME = "entitytypes";

	/**
	 * Registers the cache only once; later instances find it already existing and reuse it.
	 */
	public EhCacheNamedEntityTypeCache() {
		if (!CacheManager.getInstance().cacheExists(CACHE_NAME))
			CacheManager.getInstance().addCache(CACHE_NAME);
	}

	public Collection<String> getTypes(String text) {
		Element elt = CacheManager.getInstance().getCache(CACHE_NAME).get(text);
		// A miss gives null, which callers treat as uncached, whereas a stored empty collection
		// counts as a hit.
		return (Collection<String>) (elt == null ? null : elt
				.getObjectValue());
	}

	public void addToCache(String text, Collection<String> types) {
		CacheManager.getInstance().getCache(CACHE_NAME)
		.put(new Element(text, types));
	}

}
