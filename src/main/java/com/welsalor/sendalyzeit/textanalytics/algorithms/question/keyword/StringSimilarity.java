/*
 * Gives each answer and keyword pair their Levenshtein edit distance, so larger values mean less
 * similar strings; "cat" against "cart" scores 1. A keyword that appears twice adds its distance
 * again.
 */
package com.welsalor.sendalyzeit.textanalytics.algorithms.question.keyword;

import com.welsalor.sendalyzeit.textanalytics.question.rank.AnswerSimilarity;

import edu.berkeley.nlp.util.Counter;
import edu.berkeley.nlp.util.CounterMap;

import java.util.Collection;

import org.apache.commons.lang.StringUtils;

public class StringSimilarity implements AnswerSimilarity {
	
	@Override
	public CounterMap<String,String> answerSimilarity(Counter<String> counter, Collection<String> keyWords) {
		CounterMap<String,String> ret = new CounterMap<>();
		for(String answer : counter.keySet()) {
			for(String keyWord : keyWords) {
				ret.incrementCount(answer, keyWord, StringUtils.getLevenshteinDistance(answer, keyWord));
			}
		}
		return ret;
	}

}
