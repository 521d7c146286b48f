package com.welsalor.sendalyzeit.textanalytics.question.rank;

import edu.berkeley.nlp.util.Counter;
import edu.berkeley.nlp.util.CounterMap;

import java.util.Collection;

/**
 * Calculates similarity of answers amongst themselves and keywords from questions.
 * This is similar to PMI calculations.
 *
 */
public interface AnswerSimilarity {
	/**
	 * Return similarity scores for candidate answers and keywords. This should be normalized
	 * if that is desired.
	 * @param candidateAnswers the set of possible answers returned by the passage ranker
	 * @param questionKeywords the set of keywords in relevant order in a question
	 * @return a mapping of keywords to answers with corresponding scores.
	 */
	CounterMap<String,String> answerSimilarity(Counter<String> candidateAnswers,Collection<String> questionKeywords);
}
