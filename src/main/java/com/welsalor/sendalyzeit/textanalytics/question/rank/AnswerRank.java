package com.welsalor.sendalyzeit.textanalytics.question.rank;

import com.welsalor.sendalyzeit.textanalytics.annotations.QuestionType;

import edu.berkeley.nlp.util.Counter;

import java.io.File;

/**
 * Represents a re-rank probabilities from different passages in text, given a question.
 *
 */
public interface AnswerRank {
	/**
	 * Train on the given set of candidate answers and answer types
	 * @param train the training data to train on
	 * @param qt the question type this is for
	 * @param modelSave the model file
	 */
	void train(Counter<String> train,QuestionType qt,File modelSave);
	
	/**
	 * Ranks the answers of the given types in the given text.
	 * This will just increase/or decrease the weights on each candidate
	 * answer, it will not add or remove counts.
	 * @param typesToText the text and potential types for each possible answer
	 * @param qt the question type to use for answer type filtering
	 */
	void rankAnswers(Counter<String> typesToText,QuestionType qt);
	
}
