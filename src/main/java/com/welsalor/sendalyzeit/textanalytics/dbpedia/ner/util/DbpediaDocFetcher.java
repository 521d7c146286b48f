package com.welsalor.sendalyzeit.textanalytics.dbpedia.ner.util;

import com.welsalor.sendalyzeit.textanalytics.core.Document;
import com.welsalor.sendalyzeit.textanalytics.dbpedia.ner.VirtuosoAccessor;
import com.welsalor.sendalyzeit.textanalytics.question.rank.DocFetcher;

import de.fau.cs.osr.utils.StringUtils;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * 
 * 
 * Default doc fetching utility
 * for dbpedia, backed by
 * virtuoso.
 * 
 *
 */
public class DbpediaDocFetcher implements DocFetcher {
	
	private VirtuosoAccessor virt;
	/**
	 * The abstract predicate is listed because the first abstract is already placed at the start
	 * of the text.
	 */
	private static List<String> propsToIgnore =
			Arrays.asList("http://dbpedia.org/property/hasPhotoCollection",
					"http://dbpedia.org/property/wikiPageUsesTemplate",
					"http://www.w3.org/2000/01/rdf-schema#comment",
					"http://www.w3.org/ns/prov#wasDerivedFrom",
					"http://dbpedia.org/ontology/wikiPageRedirects",
					"http://dbpedia.org/ontology/abstract");
			
	
	/**
	 * 
	 * {@inheritDoc}
	 * <br/>
	 * <br/>Uses virtuoso to retrieve documents.
	 * Returns null when no abstract is found for the page title.
	 */
	@Override
	public Document getPage(String pageTitle) {
		try {
			//get the abstract text plus all related predicates and objects of the given subject
			Collection<String> abstracts = virt.getAbstract(pageTitle);
			if(abstracts == null || abstracts.isEmpty())
				return null;
			// Only the first abstract is used, and any others are dropped.
			StringBuffer text = new StringBuffer();
			text.append(abstracts.iterator().next());
			Map<String,Collection<String>> predsAndObjects = virt.predicatesAndObjectsForSubject(pageTitle);
			for(String s : predsAndObjects.keySet()) {
				// The keys are ontology predicates without their namespace.
				if(propsToIgnore.contains("http://dbpedia.org/ontology/" + s))
					continue;
				// Each predicate's normalized values are appended before the normalized predicate
				// name itself.
				for(String val : predsAndObjects.get(s)) {
					val = normalize(val);
					text.append(val);

				}

				s = normalize(s);
				text.append(s);
			}
			
			return new Document(pageTitle,text.toString());
		}catch(Exception e) {
			// Accessor failures are rethrown unchecked. A null return means no abstract, not a
			// failure.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Keeps only the part after the last '/', so a URI reduces to its last segment. Parts become
	 * space-padded capitalized words. Parts written all in upper case are lower-cased before
	 * capitalizing. A null input returns null, which StringBuffer.append writes as "null".
	 */
	private String normalize(String s) {
		if(s == null)
			return null;
		StringBuffer sb = new StringBuffer();
		s = s.substring(s.lastIndexOf('/') + 1);
		String[] split = StringUtils.camelcaseToUppercase(s).split("_");
		for(String s2 : split) {
			if(s2.isEmpty() || s2.trim().isEmpty())
				continue;
			if(allUpper(s2.trim()))
				sb.append(" " + edu.berkeley.nlp.util.StringUtils.capitalize(s2.toLowerCase().trim()) + " ");
			else
				sb.append(" " + edu.berkeley.nlp.util.StringUtils.capitalize(s2) + " ");
		}
		return sb.toString();
	}
	
	/**
	 * Whitespace is skipped. Digits and punctuation count as not upper case, so "A1" is false. An
	 * empty or all-space string is true.
	 */
	private boolean allUpper(String s) {
		for(char c : s.toCharArray()) {
			if(!Character.isWhitespace(c) && !Character.isUpperCase(c))
				return false;
		}
		
		return true;
	}

	/**
	 * @return the virt
	 */
	public VirtuosoAccessor getVirt() {
		return virt;
	}

	/**
	 * @param virt the virt to set
	 */
	public void setVirt(VirtuosoAccessor virt) {
		this.virt = virt;
	}

	

}
