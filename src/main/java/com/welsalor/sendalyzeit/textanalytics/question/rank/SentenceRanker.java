package com.welsalor.sendalyzeit.textanalytics.question.rank;

import com.welsalor.sendalyzeit.textanalytics.annotations.QuestionType;

import edu.berkeley.nlp.util.Counter;

import java.util.Collection;
import java.util.List;

import org.apache.uima.jcas.JCas;
import org.cleartk.token.type.Sentence;

/**
 * Represents an objec that ranks sentences.
 *
 */
public interface SentenceRanker {
	/**
	 * Score and return a list of the top scoring sentences
	 * @param tokenizedSentences the array of sentence tokens
	 * @return the top scoring sentences
	 */
	public Counter<Sentence> getScores(Collection<Sentence> tokenizedSentences);
	
	
	/**
	 * Score and return a list of the top scoring sentences
	 * @param cas the cas to score sentences for
	 * @return the top scoring sentences
	 */
	public Counter<Sentence> getScores(JCas cas);
	
	
	/**
	 * Getter for the question to use for ranking sentences
	 * @return the question to use to rank sentences
	 */
	public QuestionType getQuestion();
	
	/**
	 * Set the type of question to use for ranking sentences
	 * @param question the question to set
	 */
	public void setQuestion(QuestionType question);
	
	/**
	 * Returns a list of possible ranked sentences for the given cas
	 * @param cas the cas to get sentences for
	 * @return the ranked sentences for a given cas with given ranks
	 *  note that the list of sentences are not mutable
	 */
	public List<Sentence> rankedSentences(JCas cas);
	
	/**
	 * Rank a sentence
	 * @param next the sentence to select keywords rank
	 * @return the ranks for the given sentence
	 */
	public double rank(Sentence next);
	
}
