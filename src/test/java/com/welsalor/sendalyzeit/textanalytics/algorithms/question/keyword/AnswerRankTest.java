/*
 * Exercises answer ranking end to end against the local servers. A ranker trained on known correct
 * answers must put the right place first, and so must a classifier read from an ARFF resource. The
 * synset scorer must match a relation on a synonym, and the Wikipedia actor pipeline must write
 * one training instance. Training output is found by comparing the train folder's listing before
 * and after a call, so each check depends on the call adding a new file there.
 */
package com.welsalor.sendalyzeit.textanalytics.algorithms.question.keyword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.apache.uima.jcas.JCas;
import org.cleartk.ne.type.NamedEntityMention;
import org.junit.BeforeClass;
import org.junit.Test;
import org.uimafit.factory.JCasFactory;
import org.uimafit.util.JCasUtil;

import weka.core.Attribute;
import weka.core.Instances;
import weka.core.converters.ArffLoader;

import com.welsalor.sendalyzeit.textanalytics.LocalServers;
import com.welsalor.sendalyzeit.textanalytics.algorithms.question.keyword.answerscores.RelationExtractionAnswerScorer;
import com.welsalor.sendalyzeit.textanalytics.algorithms.question.keyword.answerscores.RelationExtractionSynsetScorer;
import com.welsalor.sendalyzeit.textanalytics.algorithms.question.keyword.answerscores.SrlAnswerScorer;
import com.welsalor.sendalyzeit.textanalytics.annotations.QuestionType;
import com.welsalor.sendalyzeit.textanalytics.annotations.relationextraction.Relation;
import com.welsalor.sendalyzeit.textanalytics.dbpedia.ner.DbpediaNamedEntityTypeIdentifier;
import com.welsalor.sendalyzeit.textanalytics.dbpedia.ner.RedirectorImpl;
import com.welsalor.sendalyzeit.textanalytics.dbpedia.ner.util.DbpediaDocFetcher;
import com.welsalor.sendalyzeit.textanalytics.dbpedia.ner.util.DbpediaPredicateAnswerSimilarity;
import com.welsalor.sendalyzeit.textanalytics.question.rank.AnswerRelevance;
import com.welsalor.sendalyzeit.textanalytics.question.rank.AnswerScorer;
import com.welsalor.sendalyzeit.textanalytics.question.rank.AnswerSimilarity;
import com.welsalor.sendalyzeit.textanalytics.service.base.ConceptUimaServiceImpl;
import com.welsalor.sendalyzeit.textanalytics.solr.SolrResultsFetcher;

import edu.berkeley.nlp.util.Counter;
import edu.berkeley.nlp.util.CounterMap;

public class AnswerRankTest {

	private static ConceptUimaServiceImpl service;

	/**
	 * Runs before any test, so question() always has a concept service to parse with.
	 */
	@BeforeClass
	public static void startService() throws Exception {
		service = LocalServers.conceptService();
	}

	/**
	 * selectSingle fails unless the parsed question holds exactly one QuestionType.
	 */
	private static QuestionType question(String text) throws Exception {
		return JCasUtil.selectSingle(service.processQuestion(text).getJCas(), QuestionType.class);
	}

	/**
	 * A missing train folder makes listFiles return null, which becomes an empty set so the
	 * before-and-after comparison still works on a first run.
	 */
	private static Set<File> trainFiles() {
		File[] files = new File("train").listFiles();
		return files == null ? new HashSet<File>() : new HashSet<File>(Arrays.asList(files));
	}

	/**
	 * Subtracts the earlier listing and asserts at least one file is new; if several appeared,
	 * which one is loaded as ARFF depends on HashSet order.
	 */
	private static Instances newest(Set<File> before) throws Exception {
		Set<File> after = trainFiles();
		after.removeAll(before);
		assertTrue(!after.isEmpty());
		ArffLoader loader = new ArffLoader();
		loader.setSource(after.iterator().next());
		return loader.getDataSet();
	}

	/**
	 * The ranker's only relevance reads answer pages from Virtuoso through the fetcher, and its
	 * only similarity compares strings.
	 */
	private static AnswerRankImpl rank() {
		DbpediaDocFetcher fetcher = new DbpediaDocFetcher();
		fetcher.setVirt(LocalServers.virtuoso());
		WikipediaAnswerRelevance relevance = new WikipediaAnswerRelevance();
		relevance.setDocFetcher(fetcher);
		AnswerRankImpl rank = new AnswerRankImpl();
		rank.setRelevance(Arrays.<AnswerRelevance>asList(relevance));
		rank.setSimilarity(Arrays.<AnswerSimilarity>asList(new StringSimilarity()));
		return rank;
	}

	@Test
	public void rankingPutsTheCorrectAnswerFirst() throws Exception {
		QuestionType question = question("Where was Abraham Lincoln born?");
		AnswerRankImpl rank = rank();
		// the correct answer's page holds the question's words, the others' do not
		rank.setCorrectAnswers(Arrays.asList("Hodgenville, Kentucky"));
		rank.loadClassifier();
		Counter<String> answers = new Counter<String>();
		// Raw counts put Paris (3) ahead of Honolulu (2) and Hodgenville (1), so the argMax check
		// passes only if ranking replaces the counts in place.
		answers.incrementCount("Paris", 3);
		answers.incrementCount("Hodgenville, Kentucky", 1);
		answers.incrementCount("Honolulu", 2);
		rank.rankAnswers(answers, question);
		assertEquals("Hodgenville, Kentucky", answers.argMax());
		// relevance from an answer's own page is a plain score, as the default one is: never infinite
		DbpediaDocFetcher fetcher = new DbpediaDocFetcher();
		fetcher.setVirt(LocalServers.virtuoso());
		WikipediaAnswerRelevance relevance = new WikipediaAnswerRelevance();
		relevance.setDocFetcher(fetcher);
		// A separately built relevance exposes the per-word scores of each answer for the infinity
		// check.
		CounterMap<String, String> relevant = relevance.getRankedAnswers(answers, question);
		for (String answer : relevant.keySet())
			for (String word : relevant.getCounter(answer).keySet())
				assertFalse(answer + " " + word, Double.isInfinite(relevant.getCount(answer, word)));

		Set<File> before = trainFiles();
		rank.train(answers, question, null);
		Instances written = newest(before);
		// One instance per answer in the counter, so Paris, Hodgenville and Honolulu give 3.
		assertEquals(3, written.numInstances());
		assertEquals(4, written.numAttributes());

		Counter<String> none = new Counter<String>();
		before = trainFiles();
		// Ranking an empty counter must leave it empty and write nothing, so the folder listing
		// stays the same.
		rank.rankAnswers(none, question);
		assertTrue(none.isEmpty());
		assertEquals(before, trainFiles());
	}

	@Test
	public void theSynsetScorerMatchesRelationsOnSynonyms() throws Exception {
		JCas cas = JCasFactory.createJCas();
		cas.setDocumentText("Smith wed Jones");
		// In "Smith wed Jones", offsets 0–5, 6–9 and 10–15 cover Smith, wed and Jones.
		Relation wed = new Relation(cas, 6, 9);
		wed.setFirst(new NamedEntityMention(cas, 0, 5));
		wed.setSecond(new NamedEntityMention(cas, 10, 15));
		wed.addToIndexes();
		RelationExtractionSynsetScorer scorer = new RelationExtractionSynsetScorer();
		scorer.setRedirector(new RedirectorImpl());
		CounterMap<String, String> scores = scorer.score(new Counter<String>(), Arrays.asList("married"), Arrays.asList("wed"), cas);
		// With "married" and "wed" passed as the two word lists, the pair of the first mention's
		// text and the relation word must score exactly 1.
		assertEquals(1, scores.getCount("Smith", "wed"), 0);
	}

	@Test
	public void aClassifierLoadedFromAFileRanksNewAnswers() throws Exception {
		AnswerRankImpl rank = rank();
		rank.setLoadFromFile(true);
		// The classpath resource is turned into a plain file path because the ranker is given a
		// path, not a stream.
		rank.setFilePath(new File(getClass().getResource("/answerrank/train.arff").toURI()).getPath());
		rank.loadClassifier();
		assertEquals(3, rank.getVars().size());
		// "Hodgenville, Kentucky" has a page whose words match the question's; "Zzzz" has none
		Counter<String> answers = new Counter<String>();
		// Zzzz starts at 5 against 1, so the classifier's scores must reverse the raw order.
		answers.incrementCount("Zzzz", 5);
		answers.incrementCount("Hodgenville, Kentucky", 1);
		rank.rankAnswers(answers, question("Where was Abraham Lincoln born?"));
		assertEquals("Hodgenville, Kentucky", answers.argMax());
	}

	@Test
	public void wikipediaTrainingRunsTheActorPipelineToItsEnd() throws Exception {
		RedirectorImpl redirector = new RedirectorImpl();
		DbpediaDocFetcher fetcher = new DbpediaDocFetcher();
		fetcher.setVirt(LocalServers.virtuoso());
		DbpediaNamedEntityTypeIdentifier types = new DbpediaNamedEntityTypeIdentifier();
		types.setVirtAccessor(LocalServers.virtuoso());
		types.setResultsFetcher(new SolrResultsFetcher(LocalServers.solrUrl()));
		types.setRedirector(redirector);
		// A LinkedHashMap keeps insertion order, Outcome first with no scorer; its four entries
		// match the four attributes the written file must have, and stringValue(0) reads the
		// outcome.
		Map<Attribute, AnswerScorer> scores = new LinkedHashMap<Attribute, AnswerScorer>();
		scores.put(new Attribute("Outcome", Arrays.asList("0", "1")), null);
		scores.put(new Attribute("srl"), new SrlAnswerScorer());
		RelationExtractionAnswerScorer relations = new RelationExtractionAnswerScorer();
		relations.setRedirector(redirector);
		scores.put(new Attribute("relations"), relations);
		DbpediaPredicateAnswerSimilarity facts = new DbpediaPredicateAnswerSimilarity();
		facts.setVirt(LocalServers.virtuoso());
		scores.put(new Attribute("facts"), facts);

		WikipediaAnswerRank rank = new WikipediaAnswerRank();
		rank.setUimaService(service);
		rank.setRedirector(redirector);
		rank.setFetcher(fetcher);
		rank.setTypesService(types);
		rank.setAnswerTypes(new AnswerHierarchyImpl());
		rank.setScores(scores);
		rank.setSimilarity(Collections.<AnswerSimilarity>singletonList(new StringSimilarity()));
		rank.setCorrectAnswers(Arrays.asList("Kentucky"));
		Counter<String> answers = new Counter<String>();
		answers.incrementCount("Kentucky", 1);
		answers.incrementCount("Washington, D.C.", 1);
		Set<File> before = trainFiles();
		try {
			rank.train(answers, question("Where was Abraham Lincoln born?"), null);
			// Training finishes asynchronously, so the test polls up to 120 × 500 ms, that is 60
			// seconds, for a new file.
			for (int i = 0; i < 120 && trainFiles().size() == before.size(); i++)
				Thread.sleep(500);
			Instances written = newest(before);
			assertEquals(4, written.numAttributes());
			assertEquals("1", written.instance(0).stringValue(0));
			assertEquals(1, written.numInstances());
			// each pipeline counts itself in and out once
			assertTrue(rank.getCurrProcessing() >= 0);
		} finally {
			// In finally, so a failing assertion still reaches destroy.
			rank.destroy();
		}
	}
}
