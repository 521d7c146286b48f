/*
 * Expands a whitespace-separated query with the word forms of each term's WordNet neighbors from
 * WordnetUtil, and returns all distinct words joined by single spaces.
 */
package com.welsalor.sendalyzeit.textanalytics.algorithms.question.keyword;

import com.welsalor.sendalyzeit.textanalytics.search.QueryExpander;
import com.welsalor.sendalyzeit.textanalytics.util.WordnetUtil;

import edu.smu.tspell.wordnet.Synset;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.commons.lang.StringUtils;

public class WordnetQueryExpander implements QueryExpander {

	@Override
	public String expandQuery(String query) {
		StringTokenizer tokenizer = new StringTokenizer(query);
		String token = null;
		// The HashSet drops repeats, so each word appears once, in set order rather than query
		// order. An empty query yields an empty string.
		Set<String> set = new HashSet<>();
		while (tokenizer.hasMoreTokens()) {
			token = tokenizer.nextToken();
			set.add(token);
			Collection<Synset> synsets = WordnetUtil.getNeighbors(token);
			for (Synset synset : synsets) {
				for (String s : synset.getWordForms()) {
					// Multiword forms are split on whitespace, so each word of a form is added on
					// its own.
					StringTokenizer innerTokenizer = new StringTokenizer(s);
					String innerToken = null;
					while(innerTokenizer.hasMoreTokens()) {
						innerToken = innerTokenizer.nextToken();
						set.add(innerToken);
					}
				}

			}

		}
		return StringUtils.join(set, ' ');
	}

}
