package com.welsalor.sendalyzeit.textanalytics.algorithms.wordnet;

import com.welsalor.sendalyzeit.textanalytics.algorithms.wordnet.wsd.POSTaggedWord;
import com.welsalor.sendalyzeit.textanalytics.algorithms.wordnet.wsd.WordSenseDisambiguator;
import com.welsalor.sendalyzeit.textanalytics.util.WordnetUtil;

import edu.berkeley.nlp.util.Counter;
import edu.berkeley.nlp.util.CounterMap;
import edu.smu.tspell.wordnet.Synset;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.uima.cas.CAS;
import org.apache.uima.jcas.JCas;
import org.cleartk.token.type.Sentence;
import org.cleartk.token.type.Token;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.ClassPathResource;
import org.uimafit.util.JCasUtil;

/**
 * Scores word senses by matching each token's lemma against WordNet gloss words of every token in
 * the same sentence.
 */
public class WordSenseDisambiguation implements WordSenseDisambiguator {
	private JCas cas;

	public WordSenseDisambiguation(JCas cas) {
		bag = WordnetUtil.glossCounts(cas);
		this.cas = cas;
		senseVote = new CounterMap<POSTaggedWord, POSTaggedWord>();
		senseScore = new CounterMap<POSTaggedWord, Integer>();
		sentenceTokens = WordnetUtil.getWords(cas.getDocumentText());
		senses = new HashMap<POSTaggedWord, Integer>();
		// Must run last, because it reads the bag, the CAS, both counter maps, the tokens and the
		// senses map set just above.
		calculate();
	}

	private static Logger log = LoggerFactory
			.getLogger(WordSenseDisambiguation.class);
	private List<POSTaggedWord> sentenceTokens;

	private WordNetGlossBag bag;
	public static List<String> stopWords;
	/** The sense score. */
	private CounterMap<POSTaggedWord, Integer> senseScore;
	/** The sense vote. */
	private CounterMap<POSTaggedWord, POSTaggedWord> senseVote;
	/** The senses. */
	private Map<POSTaggedWord, Integer> senses;

	static {
		// Runs once at class load. An IOException, including a missing "stopwords" resource,
		// becomes a RuntimeException and so fails class initialization.
		loadStopWords();
	}

	public Counter<Integer> getSenses(POSTaggedWord word) {

		return senseScore.getCounter(word);
	}

	private static void loadStopWords() {
		stopWords = new ArrayList<String>();
		ClassPathResource resource = new ClassPathResource("stopwords");
		BufferedReader reader;
		try {
			reader = new BufferedReader(new InputStreamReader(
					resource.getInputStream()));
			String line = null;
			while ((line = reader.readLine()) != null) {
				stopWords.add(line);

			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}

	}

	public WordNetGlossBag getBag() {
		return bag;
	}

	public void setBag(WordNetGlossBag bag) {
		this.bag = bag;
	}

	public List<POSTaggedWord> getSentenceTokens() {
		return sentenceTokens;
	}

	public void setSentenceTokens(List<POSTaggedWord> sentenceTokens) {
		this.sentenceTokens = sentenceTokens;
	}

	/**
	 * Gets the disambiguation.
	 * 
	 * @param text
	 *            the text
	 * @return the disambiguation
	 * @throws Exception
	 *             the exception
	 */
	public static WordSenseDisambiguation getDisambiguation(String text)
			throws Exception {
		CAS cas = WordnetUtil.getCas(text);
		WordnetUtil.getTokenizer().process(cas);
		return new WordSenseDisambiguation(cas.getJCas());
	}

	/**
	 * Gets the senses.
	 * 
	 * @return the senses
	 */
	public Map<POSTaggedWord, Integer> getSenses() {
		return senses;
	}

	/**
	 * Sets the senses.
	 * 
	 * @param senses
	 *            the senses
	 */
	public void setSenses(Map<POSTaggedWord, Integer> senses) {
		this.senses = senses;
	}

	/**
	 * Gets the sense score.
	 * 
	 * @return the sense score
	 */
	public CounterMap<POSTaggedWord, Integer> getSenseScore() {
		return senseScore;
	}

	/**
	 * Sets the sense score.
	 * 
	 * @param senseScore
	 *            the sense score
	 */
	public void setSenseScore(CounterMap<POSTaggedWord, Integer> senseScore) {
		this.senseScore = senseScore;
	}

	/**
	 * Gets the sense vote.
	 * 
	 * @return the sense vote
	 */
	public CounterMap<POSTaggedWord, POSTaggedWord> getSenseVote() {
		return senseVote;
	}

	/**
	 * Sets the sense vote.
	 * 
	 * @param senseVote
	 *            the sense vote
	 */
	public void setSenseVote(CounterMap<POSTaggedWord, POSTaggedWord> senseVote) {
		this.senseVote = senseVote;
	}

	/**
	 * Sense for token.
	 * 
	 * @param word
	 *            the word
	 * @return the integer
	 */
	public Integer senseForToken(Token word) {
		// Lookup order is lemma, then stem, then covered text, each with the token's POS. The
		// first hit wins. -1 means no entry. 0 means the token had no sense scores.
		POSTaggedWord tagged = new POSTaggedWord(word.getLemma(), word.getPos());
		if (word.getCoveredText().contains("produce"))
			System.out.println("stuff");
		Integer ret = senses.get(tagged);
		// accomodate for irregularities in POS tags
		if (ret == null) {
			tagged = new POSTaggedWord(word.getStem(), word.getPos());
			ret = senses.get(tagged);
			if (ret == null) {
				tagged = new POSTaggedWord(word.getCoveredText(), word.getPos());
				ret = senses.get(tagged);
			}

		}

		return ret != null ? ret : -1;
	}

	/**
	 * Calculate the senses for the bag of words.
	 */
	private void calculate() {

		for (Sentence sentence : JCasUtil.select(cas, Sentence.class)) {

			List<Token> tokens = JCasUtil.selectCovered(Token.class, sentence);

			for (int i = 0; i < tokens.size(); i++) {
				Token current = tokens.get(i);
				// Tokens without a lemma fall back to their covered text, both here and for the
				// other token.
				String currLemma = current.getLemma() != null ? current
						.getLemma() : current.getCoveredText();
				String currText = current.getCoveredText();

				if (log.isTraceEnabled())
					log.trace("Current text " + currText);

				// Every token is paired with every token of its sentence, itself included.
				for (int j = 0; j < tokens.size(); j++) {
					Token other = tokens.get(j);
					String lemma = other.getLemma() != null ? other.getLemma()
							: other.getCoveredText();
					POSTaggedWord otherWord = new POSTaggedWord(lemma,
							other.getPos());
					CounterMap<Integer, POSTaggedWord> count = bag
							.getSenses(otherWord);
					if (count != null)

						for (Integer sense : count.keySet()) {
							Counter<POSTaggedWord> countsForSense = count
									.getCounter(sense);
							for (POSTaggedWord bagWord : countsForSense.keySet()) {

								if (bagWord.getWord().contains("head"))
									System.out.println("debug");

								// The word must equal the current lemma. The POS check uses the
								// covered text, but only the POS part of that comparison matters.
								if (currLemma.equals(bagWord.getWord())
										&& POSTaggedWord.roughlySamePOS(
												bagWord,
												new POSTaggedWord(
														current.getCoveredText(),
														current.getPos()))) {
									// Each matching gloss word gets an equal share of its sense,
									// e.g. a sense with 4 gloss words gives 0.25 per match.
									double score = 1.0
											/ (double) countsForSense.size();
									senseScore.incrementCount(
											new POSTaggedWord(lemma, other
													.getPos()), sense, score);
									senseVote.incrementCount(
											new POSTaggedWord(currLemma,
													current.getPos()), bagWord,
											score);
								}

							}

						}

				}
			}

		}

		// normalize the votes
		senseVote.normalize();
		// Normalizing happens only after all sentences are counted, so scores are shares of each
		// word's total.
		senseScore.normalize();
		for (POSTaggedWord token : sentenceTokens) {

			if (token.getWord().contains("lead"))
				System.out.println("stuff");
			// May be null or empty for words that never matched. Those get sense 0.
			Counter<Integer> senseCounts = getSenses(token);

			if (senseCounts == null || senseCounts.isEmpty()) {
				senses.put(token, 0);
				continue;
			}
			Double maxVote = null;
			Integer maxSense = null;

			// Same value for every sense of this token, so the ranking depends only on senseScore.
			double senseSum = senseVote.getCount(token);
			for (Integer sense : senseCounts.keySet()) {
				double senseScorePoint = senseScore.getCount(token, sense);
				double vote = senseSum + senseScorePoint;
				if (maxVote == null || vote > maxVote) {
					maxVote = vote;
					maxSense = sense;
				}

				else if (maxVote == vote) {
					Synset currSynset = bag.getSynsets().get(token).get(sense);
					Synset maxSynset = bag.getSynsets().get(token).get(maxSense);
					Integer maxFreq = maxSynset.getTagCount(token.getWord());
					Integer currFreq = currSynset.getTagCount(token.getWord());

					if (maxFreq.intValue() < currFreq.intValue())
						maxSense = sense;

				}

			}
			senses.put(token, maxSense);

		}

	}

}
