package com.welsalor.sendalyzeit.textanalytics.question.rank;

import com.welsalor.sendalyzeit.textanalytics.annotations.QuestionType;

import edu.berkeley.nlp.util.Counter;

/**
 * Represents a source for candidate answers to a question.
 *
 */
public interface CandidateAnswerSource {
	/**
	 * Add candidate answers to the given list of strings.
	 * Average scoring would be ok here if there's no scores.
	 * @param qType the questionType of the question
	 * @param possibleAnswers the possible answers
	 */
	void addCandidateAnswerTo(QuestionType qType,Counter<String> possibleAnswers);
	
}
