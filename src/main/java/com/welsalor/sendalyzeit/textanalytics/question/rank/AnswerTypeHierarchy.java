package com.welsalor.sendalyzeit.textanalytics.question.rank;

import com.welsalor.sendalyzeit.textanalytics.annotations.QuestionType;

import java.util.Collection;

/**
 * Defines a hierarchy for answer types for question types.
 *
 *
 */
public interface AnswerTypeHierarchy {
	/**
	 * Returns true if the the given question type can be answered with the given answer types
	 * @param questionType the types for the questions
	 * @param answerTypes the possible types for the answer
	 * @return true if the answer type matches the question, false otherwise
	 */
	boolean answerAbout(QuestionType questionType,Collection<String> answerTypes);
	/**
	 * Get the type for an answer
	 * @param namedEntityType the type to get the answer to
	 * @return the answer type for the given answer types
	 */
	String getAnswerType(String namedEntityType);
}
