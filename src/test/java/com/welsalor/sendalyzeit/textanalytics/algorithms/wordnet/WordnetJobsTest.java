/*
 * Exercises the WordNet helpers against the installed dictionary: sentence disambiguation, Resnik
 * similarity, mention classification, query expansion, the WordnetUtil lookups, the sense graph,
 * gloss bags and personalized PageRank. Several tests write files under target and read them back,
 * so they need a writable working directory.
 */
package com.welsalor.sendalyzeit.textanalytics.algorithms.wordnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.uima.jcas.JCas;
import org.cleartk.token.type.Token;
import org.junit.Test;
import org.uimafit.factory.JCasFactory;
import org.uimafit.util.JCasUtil;

import com.welsalor.sendalyzeit.textanalytics.algorithms.ner.WordnetMentionClassifier;
import com.welsalor.sendalyzeit.textanalytics.algorithms.question.keyword.WordnetQueryExpander;
import com.welsalor.sendalyzeit.textanalytics.algorithms.wordnet.wsd.POSTaggedWord;
import com.welsalor.sendalyzeit.textanalytics.util.WordnetUtil;

import edu.berkeley.nlp.util.Counter;
import edu.berkeley.nlp.util.Pair;
import edu.smu.tspell.wordnet.NounSynset;
import edu.smu.tspell.wordnet.Synset;
import edu.smu.tspell.wordnet.SynsetType;

public class WordnetJobsTest {

	/**
	 * Builds a Token that spans the whole of its own fresh document text, so tokens from two calls
	 * never share a CAS. The token is not added to the indexes.
	 */
	private static Token token(String lemma, String pos) throws Exception {
		JCas cas = JCasFactory.createJCas();
		cas.setDocumentText(lemma);
		Token token = new Token(cas, 0, lemma.length());
		token.setLemma(lemma);
		token.setPos(pos);
		return token;
	}

	@Test
	public void disambiguationFollowsTheContext() throws Exception {
		POSTaggedWord plant = new POSTaggedWord("plant", "NN");
		WordSenseDisambiguation factory = WordSenseDisambiguation.getDisambiguation("Workers brew beer in the plant.");
		WordSenseDisambiguation theatre = WordSenseDisambiguation.getDisambiguation("The actor was a plant in the audience.");
		// sense 0: industrial buildings, sense 2: an actor placed in the audience
		assertEquals(Integer.valueOf(0), factory.getSenses().get(plant));
		// The lookup for the single word must be non-empty. A word WordNet does not know yields -1
		// rather than an exception, and an empty sentence yields no senses.
		assertFalse(factory.getSenses(plant).isEmpty());
		assertEquals(Integer.valueOf(2), theatre.senseForToken(token("plant", "NN")));
		assertEquals(Integer.valueOf(-1), theatre.senseForToken(token("xqzw", "NN")));
		assertTrue(WordSenseDisambiguation.getDisambiguation("").getSenses().isEmpty());
	}

	@Test
	public void resnikRanksRelatedWordsHigher() {
		double related = WordnetSimilarity.resnik("car", "truck");
		double unrelated = WordnetSimilarity.resnik("car", "banana");
		// The message shows both scores on failure. An unrelated pair still scores above zero,
		// while an unknown word or an empty word scores exactly 0.
		assertTrue(related + " " + unrelated, related > unrelated && unrelated > 0);
		assertEquals(0, WordnetSimilarity.resnik("xqzw", "car"), 0);
		assertEquals(0, WordnetSimilarity.resnik("", "car"), 0);

		String label = WordnetMentionClassifier.classify("Abraham Lincoln");
		// The label must be one of the classifier's listed classes. An empty string falls back to
		// abbreviation, which a real name must not get.
		assertTrue(label, WordnetMentionClassifier.classes.contains(label) && !label.equals("abbreviation"));
		assertEquals("abbreviation", WordnetMentionClassifier.classify(""));
	}

	@Test
	public void queryExpansionAndWordForms() {
		// expandQuery returns one space-separated string, so it is split back into words. An empty
		// query returns the empty string.
		List<String> expanded = Arrays.asList(new WordnetQueryExpander().expandQuery("car").split(" "));
		assertTrue(expanded.toString(), expanded.contains("car") && expanded.contains("automobile"));
		assertEquals("", new WordnetQueryExpander().expandQuery(""));

		assertTrue(WordnetUtil.wordFormsWithin("car", "NN").contains("automobile"));
		assertTrue(WordnetUtil.wordFormsWithin("car").contains("automobile"));
		assertEquals(5, WordnetUtil.synsetWordCounts("car").size());
		assertFalse(WordnetUtil.getNeighbors("car").isEmpty());

		// every word of the definition once, the last one too
		NounSynset car = (NounSynset) WordnetUtil.wordnet.getSynsets("car", SynsetType.NOUN)[0];
		List<String> words = new ArrayList<String>();
		WordnetUtil.addAllForSynset(car, words);
		assertTrue(words.toString(), words.contains("engine") && Collections.frequency(words, "motor") == 1);

		// The result must differ from the input word and still be a noun that WordNet knows.
		String general = new WordnetMostCommonWordCalc("puppy", WordnetUtil.wordnet, "").calculate().getResult();
		assertNotEquals("puppy", general);
		assertTrue(WordnetUtil.wordnet.getSynsets(general, SynsetType.NOUN).length > 0);
	}

	@Test
	public void senseGraphPathsPruningAndJson() throws Exception {
		NounSynset car = (NounSynset) WordnetUtil.wordnet.getSynsets("car", SynsetType.NOUN)[0];
		NounSynset motorVehicle = car.getHypernyms()[0];
		SenseGraph graph = new SenseGraph();
		graph.addSynset(car);
		graph.addEdge(car, motorVehicle);
		// After one edge is added, the pair holds two edges, and pruneSenses cuts them to one. The
		// distance from a synset to itself is -1, not 0.
		assertEquals(2, graph.getAllEdges(car, motorVehicle).size());
		assertEquals(1, graph.getShortestDistance(car, motorVehicle));
		assertEquals(-1, graph.getShortestDistance(car, car));
		graph.pruneSenses();
		assertEquals(1, graph.getAllEdges(car, motorVehicle).size());

		File json = new File("target/sensegraph.json");
		// A sense index is recorded for car before saving, so the JSON holds a sense field next to
		// the hypernym's words.
		graph.getSenses().put(car, 0);
		graph.saveAsJson(json.getPath());
		String written = FileUtils.readFileToString(json, "UTF-8");
		assertTrue(written.contains("\"sense\": 0") && written.contains("motor vehicle"));
	}

	@Test
	public void glossBagsSkipStopWords() throws Exception {
		Synset bankSense = WordnetUtil.wordnet.getSynsets("bank", SynsetType.NOUN)[0];
		POSTaggedWord bank = new POSTaggedWord("bank", "NN"), the = new POSTaggedWord("the", "DT");
		Counter<POSTaggedWord> gloss = new Counter<POSTaggedWord>();
		gloss.incrementCount(the, 1);
		gloss.incrementCount(new POSTaggedWord("river", "NN"), 1);
		WordNetGlossBag bag = new WordNetGlossBag();
		// Adding the stop word "the" as a key leaves the keys unchanged, and stop words are
		// dropped from the gloss too, which leaves only river.
		bag.addWords(bank, 0, gloss, bankSense, Arrays.asList("the"));
		bag.addWords(the, 0, gloss, bankSense, Arrays.asList("the"));
		assertEquals(Arrays.asList(new POSTaggedWord("river", "NN")), bag.getGlossWords());
		assertEquals(Collections.singleton(bank), bag.keySet());
		assertEquals("NN", bag.getPos(bank, 0));
	}

	@Test
	public void pageRankRanksTheSensesOfTheText() throws Exception {
		PersonalizedPageRank rank = PersonalizedPageRank.getPageRank("A river bank.");
		assertTrue(rank.getSynsets(new POSTaggedWord("bank", "NN")).contains(
				new Pair<Synset, Integer>(WordnetUtil.wordnet.getSynsets("bank", SynsetType.NOUN)[0], 0)));
		Token bank = token("bank", "NN");
		assertTrue(rank.senseForToken(bank) >= 0);
		File csv = new File("target/ranks.csv");
		rank.printRanksAsCSV(csv.getPath());
		List<String> lines = FileUtils.readLines(csv, "UTF-8");
		assertEquals("Word,Sense,Rank", lines.get(0));
		assertTrue(lines.size() > 1);

		File counts = new File("target/sensecounts");
		// The directory is deleted first, so the bank(NN).csv checked below must have been written
		// by this run.
		FileUtils.deleteQuietly(counts);
		JCas river = WordnetUtil.getCas("The river bank flooded.").getJCas();
		WordnetUtil.getTokenizer().process(river);
		assertFalse(JCasUtil.select(river, Token.class).isEmpty());
		WordnetUtil.saveSenseCounts(WordnetUtil.glossCounts(river), counts.getPath());
		assertTrue(new File(counts, "bank(NN).csv").exists());
	}
}
