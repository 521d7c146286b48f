package com.welsalor.sendalyzeit.textanalytics.algorithms.wordnet;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.core.io.ClassPathResource;

import com.welsalor.sendalyzeit.textanalytics.util.WordnetUtil;

import edu.mit.jwi.Dictionary;
import edu.mit.jwi.IDictionary;
import edu.mit.jwi.item.IIndexWord;
import edu.mit.jwi.item.ISynset;
import edu.mit.jwi.item.ISynsetID;
import edu.mit.jwi.item.IWordID;
import edu.mit.jwi.item.POS;
import edu.mit.jwi.item.Pointer;
import edu.mit.jwi.morph.WordnetStemmer;

/**
 * Resnik similarity over WordNet: the information content of the most informative common
 * subsumer of the two words' noun (or verb) senses. The information content -log p(c) comes from
 * the SemCor counts of ic-semcor.dat.
 */
public class WordnetSimilarity {

	private static IDictionary dictionary;
	private static WordnetStemmer stemmer;
	/** Counts keyed by offset and POS letter, e.g. "1740n". */
	private static Map<String, Double> counts = new HashMap<String, Double>();
	private static Map<Character, Double> rootCounts = new HashMap<Character, Double>();
	/** The subsumers found so far, by part of speech and word. */
	private static Map<String, Set<ISynsetID>> subsumers = new HashMap<String, Set<ISynsetID>>();

	static {
		try {
			// WordnetUtil sets wordnet.database.dir to the WordNet folder when it loads.
			if (WordnetUtil.wordnet == null)
				throw new IllegalStateException("WordNet not loaded");
			dictionary = new Dictionary(new File(System.getProperty("wordnet.database.dir")));
			dictionary.open();
			stemmer = new WordnetStemmer(dictionary);
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					new ClassPathResource("ic-semcor.dat").getInputStream(), "UTF-8"));
			String line = reader.readLine(); // version line
			while ((line = reader.readLine()) != null) {
				String[] split = line.split(" ");
				double count = Double.parseDouble(split[1]);
				counts.put(split[0], count);
				if (split.length > 2 && split[2].equals("ROOT")) {
					char pos = split[0].charAt(split[0].length() - 1);
					Double sum = rootCounts.get(pos);
					rootCounts.put(pos, (sum == null ? 0 : sum) + count);
				}
			}
			reader.close();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * @return the Resnik similarity of the two words, 0 when either is unknown or they share no
	 *         subsumer
	 */
	// synchronized: JWI's dictionary caches are not thread-safe
	public static synchronized double resnik(String word1, String word2) {
		double max = 0;
		for (POS pos : new POS[] { POS.NOUN, POS.VERB }) {
			Set<ISynsetID> subsumers1 = new HashSet<ISynsetID>(subsumers(word1, pos));
			Set<ISynsetID> subsumers2 = subsumers(word2, pos);
			subsumers1.retainAll(subsumers2);
			for (ISynsetID id : subsumers1)
				max = Math.max(max, informationContent(id));
		}
		return max;
	}

	private static double informationContent(ISynsetID id) {
		char pos = id.getPOS().getTag();
		Double count = counts.get(id.getOffset() + "" + pos);
		Double root = rootCounts.get(pos);
		if (count == null || count <= 0 || root == null)
			return 0;
		return -Math.log(count / root);
	}

	/** All senses of the word with all their hypernyms. */
	private static Set<ISynsetID> subsumers(String word, POS pos) {
		Set<ISynsetID> ret = subsumers.get(pos.getTag() + word);
		if (ret != null)
			return ret;
		ret = new HashSet<ISynsetID>();
		subsumers.put(pos.getTag() + word, ret);
		if (word == null || word.trim().isEmpty())
			return ret;
		Deque<ISynsetID> todo = new ArrayDeque<ISynsetID>();
		List<String> stems = new ArrayList<String>();
		try {
			stems.addAll(stemmer.findStems(word, pos));
		} catch (IllegalArgumentException e) {
			// JWI refuses words that are blank once normalized
			return ret;
		}
		stems.add(0, word.trim().toLowerCase().replace(' ', '_'));
		for (String stem : stems) {
			IIndexWord index = dictionary.getIndexWord(stem, pos);
			if (index != null)
				for (IWordID id : index.getWordIDs())
					todo.add(id.getSynsetID());
		}
		while (!todo.isEmpty()) {
			ISynsetID id = todo.pop();
			if (!ret.add(id))
				continue;
			ISynset synset = dictionary.getSynset(id);
			todo.addAll(synset.getRelatedSynsets(Pointer.HYPERNYM));
			todo.addAll(synset.getRelatedSynsets(Pointer.HYPERNYM_INSTANCE));
		}
		return ret;
	}
}
