package com.welsalor.sendalyzeit.textanalytics.question.rank;

import com.welsalor.sendalyzeit.textanalytics.annotations.QuestionType;

import java.util.Collection;

/**
 * Defines an API for answering questions
 *
 */
public interface QuestionAnswering {
	/**
	 * Sets the candidate question sources
	 * @param candidateQuestionSources the question sources for provided answers
	 */
	void setCandidateAnswerSources(Collection<CandidateAnswerSource> candidateQuestionSources);
	
	/**
	 * Getter for the available candidate answer sources
	 * @return candidate answer sources
	 */
	Collection<CandidateAnswerSource> getCandidateAnswerSources();
	
	
	/**
	 * Answer a question
	 * @param question the question to answer
	 * @return the answer to the given question
	 */
	String answerQuestion(QuestionType question);
}
