package com.welsalor.sendalyzeit.textanalytics.dbpedia.ner.util;

import com.welsalor.sendalyzeit.textanalytics.core.Document;
import com.welsalor.sendalyzeit.textanalytics.question.rank.AnswerSimilarity;

import edu.berkeley.nlp.util.Counter;
import edu.berkeley.nlp.util.CounterMap;

import java.util.Collection;

import org.apache.commons.lang.StringUtils;

/**
 * Implementation of AnswerSimilarity which just uses the default
 * Dbpedia doc fetcher, which checks properties, and the abstract.
 *<br/>
 * Essentially, counts the number of times each key word occurs
 * within the document of each answer.
 *
 */
public class DbpediaAbstractTermCounts extends DbpediaDocFetcher implements AnswerSimilarity {


	/**
	 * Return a matrix of counts for how many times each key word
	 * occurs within each answer.
	 */
	@Override
	public CounterMap<String, String> answerSimilarity(Counter<String> counter, Collection<String> keyWords) {
		CounterMap<String, String> ret = new CounterMap<String, String>();
		for(String s : counter.keySet()) {
			// Answer labels use spaces but page titles use underscores, so "New York" is fetched
			// as "New_York".
			Document doc = super.getPage(s.replaceAll(" ", "_"));
			//nothing to score, move on
			if(doc == null)
				continue;
			// Matching is case-sensitive and counts substrings, so "art" also counts inside
			// "start". Answers without a page get no row.
			for(String keyWord : keyWords) {
				int occurrences = StringUtils.countMatches(doc.getContent(), keyWord);
				ret.incrementCount(s, keyWord, occurrences);
			}
		}
		
		return ret;
	}

	
}
