package com.welsalor.sendalyzeit.textanalytics.algorithms.wordnet;

import com.welsalor.sendalyzeit.textanalytics.algorithms.wordnet.wsd.POSTaggedWord;
import com.welsalor.sendalyzeit.textanalytics.util.WordnetUtil;

import edu.berkeley.nlp.util.Counter;
import edu.berkeley.nlp.util.CounterMap;
import edu.berkeley.nlp.util.SetUtils;
import edu.smu.tspell.wordnet.Synset;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Maps each word to per-sense counts of its gloss words. It also keeps the synset for each word
 * and sense, and the gloss words in order of first appearance.
 */
public class WordNetGlossBag extends HashMap<POSTaggedWord,CounterMap<Integer,POSTaggedWord>>{
	
	private static final long serialVersionUID = -5478691864340759997L;
	private Map<POSTaggedWord,Map<Integer,Synset>> synsets = new HashMap<POSTaggedWord,Map<Integer,Synset>>();
	private List<POSTaggedWord> glossWords = new LinkedList<POSTaggedWord>();

	public WordNetGlossBag() {
		super();
	}

	public WordNetGlossBag(int initialCapacity, float loadFactor) {
		super(initialCapacity, loadFactor);
	}

	public WordNetGlossBag(int initialCapacity) {
		super(initialCapacity);
	}
	
	/**
	 * Returns null for a word that was never added.
	 */
	public CounterMap<Integer,POSTaggedWord> getSenses(POSTaggedWord word) {
		return this.get(word);
	}
	
	/**
	 * Finds the gloss words shared by the given senses of two words.
	 * @param w1 the first word
	 * @param w2 the second word
	 * @param w1Sense the sense of the first word
	 * @param w2Sense the sense of the second word
	 * @return a map from each of the two words to the counts it has for the shared gloss words
	 */
	public Map<POSTaggedWord,Counter<POSTaggedWord>> intersectingWords (POSTaggedWord w1, POSTaggedWord w2, int w1Sense, int w2Sense) {
		// Both words must be in the bag. If w1 equals w2, both map entries are the same counter,
		// so each shared word gets the sum of the two counts.
		CounterMap<Integer, POSTaggedWord> w1Map = get(w1);
		CounterMap<Integer, POSTaggedWord> w2Map = get(w2);
		Counter<POSTaggedWord> counterW1 = w1Map.getCounter(w1Sense);
		Counter<POSTaggedWord> counterW2 = w2Map.getCounter(w2Sense);

		Set<POSTaggedWord> intersection = SetUtils.intersection(counterW1.keySet(),counterW2.keySet());
		Map<POSTaggedWord,Counter<POSTaggedWord>> map = new HashMap<POSTaggedWord,Counter<POSTaggedWord>>();
		// Both words get a counter even when nothing is shared, so callers can read either key
		// without a null check.
		map.put(w1, new Counter<POSTaggedWord>());
		map.put(w2, new Counter<POSTaggedWord>());
		
		for(POSTaggedWord s : intersection) {

			map.get(w1).incrementCount(s, counterW1.getCount(s));
			map.get(w2).incrementCount(s, counterW2.getCount(s));
		}
		return map;
	}
	
	/**
	 * Returns the map from word to synset
	 * @return the map from word to synset
	 */
	public Map<POSTaggedWord, Map<Integer, Synset>> getSynsets() {
		return synsets;
	}
	
	/**
	 * Sets the map from word to synset
	 * @param synsets the map from word to synset
	 */
	public void setSynsets(Map<POSTaggedWord, Map<Integer, Synset>> synsets) {
		this.synsets = synsets;
	}
	
	/**
	 * Gets the part of speech of the synset stored for a word and its sense
	 * @param word the word to get the part of speech for
	 * @param sense the sense of the word (i.e. which synset is desired)
	 * @return the part of speech of the synset corresponding to the word and sense
	 */
	public String getPos(POSTaggedWord word,int sense) {
		Map<Integer,Synset> map = synsets.get(word);
		if(map == null) {
			return null;
		}
		Synset synset = map.get(sense);
		if(synset == null) {
			return null;
		}
		return WordnetUtil.posForSynSetType(synset.getType());
	}

	
	/**
	 * Returns all the gloss words
	 * @return the list of gloss words
	 */
	public List<POSTaggedWord> getGlossWords() {
		return glossWords;
	}

	/**
	 * Sets the list of gloss words
	 * @param glossWords the list of gloss words
	 */
	public void setGlossWords(List<POSTaggedWord> glossWords) {
		this.glossWords = glossWords;
	}

	/**
	 * Adds all words for a token to the gloss word entries
	 * @param word the word to add the words for
	 * @param sense the sense of the word
	 * @param words the words that make up the gloss entry for the word
	 * @param synset the synset for the word sense pair
	 * @param stopWords the stop words to skip
	 */
	public void addWords(POSTaggedWord word,int sense,Counter<POSTaggedWord> words,Synset synset,Collection<String> stopWords) {
		if(stopWords.contains(word.getWord())) {
			return;
		}
		// A word seen for the first time is seeded with itself at count 1 under this sense. A word
		// that already has an entry is not seeded again.
		CounterMap<Integer,POSTaggedWord> map = this.get(word);
		if(map == null) {
			map = new CounterMap<Integer, POSTaggedWord>();
			map.incrementCount(sense, word, 1d);
		}
		for(POSTaggedWord s : words.keySet()) {
			if(!stopWords.contains(s.getWord())) { 
				map.incrementCount(sense, s, words.getCount(s));
				// A linear scan keeps the list free of duplicates while preserving first-seen
				// order. Its cost grows with the number of gloss words.
				if(!glossWords.contains(s)) {
					glossWords.add(s);
				}
			}
		}
		// The put is needed for a counter map created above, which is not yet stored.
		this.put(word, map);
		addSynset(word, sense, synset);
	}
	
	/**
	 * Adds all words for a token without filtering stop words
	 */
	public void addWords(POSTaggedWord word,int sense,Counter<POSTaggedWord> words,Synset synset) {
		addWords(word,sense,words,synset,new ArrayList<String>());
	}
	
	
	/**
	 * Adds a synset to a specific word and sense expression
	 * @param word the word to add
	 * @param sense the sense of the word, (i.e. 1st,2nd, etc)
	 * @param synset the synset to add, for the word and its sense.
	 */
	private void addSynset(POSTaggedWord word, int sense,Synset synset) {
		// The write-back at the end stores a newly created map. A later call with the same sense
		// replaces the earlier synset.
		Map<Integer,Synset> map = synsets.get(word);
		if(map == null) {
			map = new HashMap<Integer,Synset>();
		}
		map.put(sense, synset);
		synsets.put(word,map);
	}

	
	
}
