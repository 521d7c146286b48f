package com.welsalor.sendalyzeit.textanalytics.question.rank;

import com.welsalor.sendalyzeit.textanalytics.annotations.QuestionType;

import edu.berkeley.nlp.util.Counter;
import edu.berkeley.nlp.util.CounterMap;

/**
 * Defines an API for answer relevance classes
 *
 */
public interface AnswerRelevance {
	/**
	 * Calculate the relevance of a set of sentences to a question
	 * @param sentences the sentences to get relevance for
	 * @param question the question to use for ranking
	 * @return a ranking of answers with corresponding ranking scores
	 */
	public CounterMap<String,String> getRankedAnswers(Counter<String> sentences,QuestionType question);
	
}
