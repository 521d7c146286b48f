/*
 * Splits a JCas's sentences into chunks of consecutive sentences and ranks the chunks by counting
 * keyword hits. The caller sets keywords, chunk size and the number of chunks to keep through the
 * setters before calling getRankedSentences. That method reads sentences from the cas it is given,
 * not from the stored list.
 */
package com.welsalor.sendalyzeit.textanalytics.question.rank;

import edu.berkeley.nlp.util.Counter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.uima.jcas.JCas;
import org.cleartk.token.type.Sentence;
import org.cleartk.token.type.Token;
import org.uimafit.util.JCasUtil;

/**
 * A passage ranking scheme that uses keyword counting
 *
 */
public class PassageRankingImpl implements PassageRanker {

	private Collection<String> keyWords;
	/**
	 * Sentences per chunk; values below 1 act like 1, because the flush test also requires a
	 * non-empty chunk.
	 */
	private int chunkAmount;
	private List<Sentence> sentences;
	/**
	 * Number of top-scoring chunks that keepTopNKeys keeps.
	 */
	private int sentencesToKeep;

	public PassageRankingImpl() {

	}

	@Override
	public Collection<String> getKeyWords() {
		return keyWords;
	}

	@Override
	public void setKeyWords(Collection<String> keyWords) {
		this.keyWords = keyWords;

	}

	@Override
	public int getNumSentenceChunks() {
		return chunkAmount;
	}

	@Override
	public void setNumSentenceChunks(int chunkAmount) {
		this.chunkAmount = chunkAmount;
	}

	@Override
	public Collection<Sentence> getSentences() {
		return sentences;
	}

	@Override
	public void setSentences(Collection<Sentence> sentences) {
		// Stores a copy, so later changes to the caller's collection do not show here; null throws
		// NullPointerException.
		this.sentences = new ArrayList<>(sentences);
	}

	@Override
	public List<List<Sentence>> getRankedSentences(JCas cas) {
		Counter<List<Sentence>> rankings = new Counter<List<Sentence>>();
		List<Sentence> add = new ArrayList<Sentence>();
		int numSentencesAdded = 0;
		List<List<Sentence>> chunks = new ArrayList<List<Sentence>>();
		//split the sentences into chunks of chunkAmount sentences
		for(Sentence sentence : JCasUtil.select(cas, Sentence.class)) {
			// The flush happens when the next sentence arrives, so with chunkAmount 2 and five
			// sentences the chunks are [s1,s2], [s3,s4], and [s5] added after the loop.
			if(numSentencesAdded >= chunkAmount && !add.isEmpty()) {
				numSentencesAdded = 0;
				chunks.add(add);
				add = new ArrayList<Sentence>();
			}

			add.add(sentence);
			numSentencesAdded++;
		}
		if(!add.isEmpty())
			chunks.add(add);


		for(List<Sentence> sentences : chunks) {
			for(Sentence sentence : sentences) {
				// With no keywords, each sentence adds 1, so every chunk scores its own size.
				if(keyWords != null && !keyWords.isEmpty())
					for(Token token : JCasUtil.selectCovered(Token.class, sentence)) {
						// Stem wins over lemma, and lemma over covered text; a token with a stem
						// is never checked by its lemma. Each matching token adds 1, so stems run,
						// run, walk with keyword run score 2.
						if(token.getStem() !=  null) {
							if(keyWords.contains(token.getStem())) 
								rankings.incrementCount(sentences, 1);
						}
						else if(token.getLemma() !=  null) {
							if(keyWords.contains(token.getLemma())) 
								rankings.incrementCount(sentences, 1);
						}
						else if(keyWords.contains(token.getCoveredText())) {
							rankings.incrementCount(sentences, 1);
						}


					}
				else
					rankings.incrementCount(sentences, 1);
			}
		}

		// Chunks with no hits were never incremented, so they are absent from the result. The kept
		// keys come back with the highest count first.
		rankings.keepTopNKeys(sentencesToKeep);
		return rankings.getSortedKeys();
	}

	@Override
	public int getSentencesToKeep() {
		return sentencesToKeep;
	}

	@Override
	public void setSentencesToKeep(int sentencesToKeep) {
		this.sentencesToKeep = sentencesToKeep;

	}


}
