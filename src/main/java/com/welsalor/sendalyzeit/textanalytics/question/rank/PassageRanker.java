package com.welsalor.sendalyzeit.textanalytics.question.rank;

import java.util.Collection;
import java.util.List;

import org.apache.uima.jcas.JCas;
import org.cleartk.token.type.Sentence;

/**
 * Passage ranking schemes; takes a set of keywords in a sentence and ranks them based on comparison of keywords in the given sentences.
 *
 */
public interface PassageRanker {

	
	
	
	/**
	 * Getter for the  number of sentences to keep
	 * @return the sentences to keep
	 */
	public int getSentencesToKeep();
	/**
	 * Sets the number of sentences to keep
	 * @param sentencesToKeep the number of sentences to keep
	 */
	public void setSentencesToKeep(int sentencesToKeep);
	
	
	/**
	 * Returns a list of ranked sentences
	 * @param cas the cas to re-rank sentences for
	 * @return the ranked sentence chunks for the cas
	 */
	public List<List<Sentence>> getRankedSentences(JCas cas);

	/**
	 * Get the key words to use for the passage in the cas
	 * @return the key words of this instance
	 */
	Collection<String> getKeyWords();

	/**
	 * Set a list of keywords to use for ranking
	 * @param keywords the keywords to set
	 */
	void setKeyWords(Collection<String> keywords);

	
	/**
	 * Get the number of sentences per chunk to split on
	 * @return the number of sentences to split on per chunk
	 */
	public int getNumSentenceChunks();

	/**
	 * Set the number of sentences  per chunk to split on
	 * @param chunkAmount the number of sentences before a new chunk should occur
	 */
	void setNumSentenceChunks(int chunkAmount);
	
	/**
	 * Set the sentences for this instance
	 * @param sentences the sentences to set
	 */
	void setSentences(Collection<Sentence> sentences);
	
	/**
	 * The current list of sentences in this instance
	 * @return the sentences to get
	 */
	Collection<Sentence> getSentences();
	
	
	
}
