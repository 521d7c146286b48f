/*
 * Walks the WordNet noun hierarchy from a word toward a more general word, one recursive step at a
 * time, counting steps against maxAmount. Each step either replaces the word with the first form
 * of its first noun synset or, when the word already is that form, moves to the first synset that
 * WordnetUtil.hyperAndHypoNyms returns.
 */
package com.welsalor.sendalyzeit.textanalytics.algorithms.wordnet;

import com.welsalor.sendalyzeit.textanalytics.util.WordnetUtil;

import edu.smu.tspell.wordnet.NounSynset;
import edu.smu.tspell.wordnet.Synset;
import edu.smu.tspell.wordnet.SynsetType;
import edu.smu.tspell.wordnet.WordNetDatabase;

public class WordnetMostCommonWordCalc  extends WordNetMostCommonWord {

	   public WordnetMostCommonWordCalc(String baseWord, WordNetDatabase wordnet,
			int maxDepth, int maxAmount, String context) {
		super(baseWord, wordnet, maxDepth, maxAmount);
	}

	public WordnetMostCommonWordCalc(String baseWord, WordNetDatabase wordnet,
			int maxDepth, String context) {
		super(baseWord, wordnet, maxDepth);
	}

	public WordnetMostCommonWordCalc(String baseWord, WordNetDatabase wordnet,
			String context) {
		super(baseWord, wordnet);
	}

	@Override
	    protected String climb(String curr, int currAmount) {
	        if (curr.equals("entity"))
	            return curr;

	        if (currAmount >= maxAmount)
	            return curr;

	        Synset[] synsets = wordnet.getSynsets(curr, SynsetType.NOUN);

	        if ( synsets == null || synsets.length < 1)
	            return null;



	        if (synsets == null || synsets.length  <= 0 ||  stopWords.contains(curr))
	            return curr;
	        NounSynset n = (NounSynset) synsets[0];
	        String firstWord = n.getWordForms()[0];
	        if (stopWords.contains(firstWord)) {
	            return curr;
	        }
	        else if (firstWord.equals(curr)) {
	            NounSynset[] upper = WordnetUtil.hyperAndHypoNyms(n);
	            if (upper.length > 0) {
	                String[] wordForms = upper[0].getWordForms();
	                String first = wordForms[0];
	                if(log.isDebugEnabled())
	                    log.debug("Word  up " + first);
	                if(stopWords.contains(first))
	                    return curr;
	                currAmount++;
	                return climb(wordForms[0],currAmount);
	            }
	            else return curr;

	        }
	        else if (!firstWord.equals(baseWord)) {
	            currAmount++;
	            return climb(firstWord,currAmount);

	        }
	        else
	            return curr;

	    }
}
