package com.welsalor.sendalyzeit.textanalytics.algorithms.wordnet;

import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import edu.smu.tspell.wordnet.NounSynset;
import edu.smu.tspell.wordnet.Synset;
import edu.smu.tspell.wordnet.SynsetType;
import edu.smu.tspell.wordnet.WordNetDatabase;

/**
 * Finds the most general common word for a noun by climbing its first hypernyms, at most
 * maxAmount steps, stopping at "entity" or at a stop word.
 */
public class WordNetMostCommonWord {

	protected static Logger log = LoggerFactory.getLogger(WordNetMostCommonWord.class);
	protected String baseWord;
	protected WordNetDatabase wordnet;
	protected int maxDepth;
	protected int maxAmount;
	protected Collection<String> stopWords;
	private String result;

	public WordNetMostCommonWord(String baseWord, WordNetDatabase wordnet, int maxDepth, int maxAmount) {
		this.baseWord = baseWord;
		this.wordnet = wordnet;
		this.maxDepth = maxDepth;
		this.maxAmount = maxAmount;
		this.stopWords = WordSenseDisambiguation.getStopWords();
	}

	public WordNetMostCommonWord(String baseWord, WordNetDatabase wordnet, int maxDepth) {
		this(baseWord, wordnet, maxDepth, maxDepth);
	}

	public WordNetMostCommonWord(String baseWord, WordNetDatabase wordnet) {
		this(baseWord, wordnet, 3);
	}

	public WordNetMostCommonWord calculate() {
		String climbed = climb(baseWord, 0);
		result = climbed != null ? climbed : baseWord;
		return this;
	}

	public String getResult() {
		return result;
	}

	/**
	 * One step up from curr through the first hypernym of its first noun synset. Returns null when
	 * curr has no noun synset.
	 */
	protected String climb(String curr, int currAmount) {
		if (curr.equals("entity") || currAmount >= maxAmount)
			return curr;
		Synset[] synsets = wordnet.getSynsets(curr, SynsetType.NOUN);
		if (synsets == null || synsets.length < 1)
			return null;
		NounSynset noun = (NounSynset) synsets[0];
		NounSynset[] upper = noun.getHypernyms().length > 0 ? noun.getHypernyms() : noun.getInstanceHypernyms();
		if (upper.length == 0)
			return curr;
		String first = upper[0].getWordForms()[0];
		if (log.isDebugEnabled())
			log.debug("Word up " + first);
		if (stopWords.contains(first))
			return curr;
		return climb(first, currAmount + 1);
	}
}
