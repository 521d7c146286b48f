package com.welsalor.sendalyzeit.textanalytics.question.rank;

import edu.berkeley.nlp.util.Counter;
import edu.berkeley.nlp.util.CounterMap;

import java.util.Collection;

import org.apache.uima.jcas.JCas;

/**
 * Scoring mechanism for scoring NamedEntities with respect to question types
 *
 */
public interface AnswerScorer {
	/**
	 * Score candidate answers with the given question and cas
	 * @param keywords the starting set of keywords from this question. This 
	 *  can be high frequency words in the question
	 * @param types the types of the question
	 * @param candidateAnswers the candidate answers with their sentence mapping.
	 *  Consider these answers to be answers with their respective sentence ranking (how good the result was)
	 * @param cas the cas related to this candidate answer ranking.
	 * @return a list of candidate answers with a mapping from the given text to the score
	 */
	CounterMap<String,String> score(Counter<String> candidateAnswers,Collection<String> types,Collection<String> keywords,JCas cas);
}
