/*
 * Keeps SPARQL results per subject string in the Ehcache cache "sparql", which is created on first
 * construction and shared by all instances.
 */
package com.welsalor.sendalyzeit.textanalytics.dbpedia.ner;

import java.io.Serializable;

import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Element;

public class SparqlResultsCache {
    public static final String CACHE_NAME = "sparql";

    public SparqlResultsCache() {
        if (!CacheManager.getInstance().cacheExists(CACHE_NAME))
            CacheManager.getInstance().addCache(CACHE_NAME);
    }

    @SuppressWarnings("unchecked")
    public <T> T getResultsForSubject(String subject, T type) {
        Element elt = CacheManager.getInstance().getCache(CACHE_NAME).get(subject);
        return elt == null ? null : (T) elt.getObjectValue();
    }

    public <T> void addToCache(String subject, T results) {
        // Results that are not Serializable are skipped and never cached.
        if (!(results instanceof Serializable))
            return;
        CacheManager.getInstance().getCache(CACHE_NAME).put(new Element(subject, results));
    }
}
