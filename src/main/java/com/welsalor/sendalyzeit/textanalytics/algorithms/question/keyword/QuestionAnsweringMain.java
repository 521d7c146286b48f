/*
 * Builds the whole question-answering pipeline by hand and runs it on one text. answer() loads the
 * settings, creates one UIMA service, redirector, Virtuoso accessor, Solr fetcher and entity-type
 * identifier, and shares them among the ranker, both candidate answer sources and the answering
 * object. It then processes the text and answers each QuestionType annotation in turn. Each call
 * to answer() builds all of these objects anew. main joins its arguments into one question, prints
 * each answer and shuts down the cache manager.
 */
package com.welsalor.sendalyzeit.textanalytics.algorithms.question.keyword;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Properties;

import net.sf.ehcache.CacheManager;

import org.apache.uima.cas.CAS;
import org.uimafit.util.JCasUtil;

import com.welsalor.sendalyzeit.textanalytics.algorithms.question.normalizers.DateNormalizer;
import com.welsalor.sendalyzeit.textanalytics.algorithms.question.normalizers.SubstringNormalizer;
import com.welsalor.sendalyzeit.textanalytics.annotations.QuestionType;
import com.welsalor.sendalyzeit.textanalytics.dbpedia.ner.DbpediaCandidateAnswerSource;
import com.welsalor.sendalyzeit.textanalytics.dbpedia.ner.DbpediaNamedEntityTypeIdentifier;
import com.welsalor.sendalyzeit.textanalytics.dbpedia.ner.EhCacheNamedEntityTypeCache;
import com.welsalor.sendalyzeit.textanalytics.dbpedia.ner.RedirectorImpl;
import com.welsalor.sendalyzeit.textanalytics.dbpedia.ner.SparqlResultsCache;
import com.welsalor.sendalyzeit.textanalytics.dbpedia.ner.VirtuosoAccessor;
import com.welsalor.sendalyzeit.textanalytics.enginefactory.impl.MaltParserEngineFactory;
import com.welsalor.sendalyzeit.textanalytics.question.rank.CandidateAnswerSource;
import com.welsalor.sendalyzeit.textanalytics.question.rank.DataNormalization;
import com.welsalor.sendalyzeit.textanalytics.service.base.ConceptUimaServiceImpl;
import com.welsalor.sendalyzeit.textanalytics.solr.SolrMain;
import com.welsalor.sendalyzeit.textanalytics.solr.WikitextResultsFetcher;

/**
 * Answers the question given as the arguments: finds its questions and types, collects candidate
 * answers from the Wikipedia pages (Solr) and the DBpedia facts (Virtuoso) and prints the best one
 * for each question. The server addresses come from questionanswering.properties, or from system
 * properties of the same names.
 */
public class QuestionAnsweringMain {

	/**
	 * A system property of the same name overrides the file's value, e.g. -Dvirtuoso.url=... wins
	 * over the entry in questionanswering.properties; if neither is set, the result is null.
	 */
	private static String setting(Properties settings, String name) {
		return System.getProperty(name, settings.getProperty(name));
	}

	/**
	 * @return the answers, one for each question found in the text
	 */
	public static List<String> answer(String text) throws Exception {
		Properties settings = new Properties();
		// getResourceAsStream returns null when the file is not on the classpath, and
		// settings.load then throws a NullPointerException.
		InputStream in = QuestionAnsweringMain.class.getResourceAsStream("/questionanswering.properties");
		settings.load(in);
		in.close();

		ConceptUimaServiceImpl uimaService = new ConceptUimaServiceImpl();
		uimaService.setEngineFactory(new MaltParserEngineFactory());
		uimaService.init();
		RedirectorImpl redirector = new RedirectorImpl();
		redirector.init();
		VirtuosoAccessor virt = new VirtuosoAccessor();
		virt.setJdbcUrl(setting(settings, "virtuoso.url"));
		virt.setUserName(setting(settings, "virtuoso.user"));
		virt.setPassword(setting(settings, "virtuoso.password"));
		virt.setCache(new SparqlResultsCache());
		// SolrMain.SOLR_URL holds the property name that the Solr address is looked up under.
		WikitextResultsFetcher fetcher = new WikitextResultsFetcher(setting(settings, SolrMain.SOLR_URL));
		// This one identifier instance is handed to the UIMA service, the ranker, the Wikipedia
		// source and the answering object, so they all use the same cache and accessors.
		DbpediaNamedEntityTypeIdentifier types = new DbpediaNamedEntityTypeIdentifier();
		types.setVirtAccessor(virt);
		types.setResultsFetcher(fetcher);
		types.setRedirector(redirector);
		types.setCache(new EhCacheNamedEntityTypeCache());
		uimaService.setNamedEntityTypes(types);
		AnswerHierarchyImpl answerTypes = new AnswerHierarchyImpl();
		SentenceRankerImpl ranker = new SentenceRankerImpl();
		ranker.setTypes(types);
		ranker.setAnswerTypes(answerTypes);

		WikipediaAnswerSource wikipedia = new WikipediaAnswerSource();
		wikipedia.setRanker(ranker);
		wikipedia.setAnswerTypes(answerTypes);
		wikipedia.setNamedEntityTypes(types);
		wikipedia.setFetcher(fetcher);
		wikipedia.setRedirector(redirector);
		wikipedia.setUimaService(uimaService);
		DbpediaCandidateAnswerSource dbpedia = new DbpediaCandidateAnswerSource();
		dbpedia.setUimaService(uimaService);
		dbpedia.setVirt(virt);
		dbpedia.setRedirector(redirector);
		dbpedia.setAnswerTypes(answerTypes);

		QuestionAnsweringImpl answering = new QuestionAnsweringImpl();
		answering.setUimaService(uimaService);
		answering.setRanker(ranker);
		answering.setAnswerTypes(answerTypes);
		answering.setNamedEntityTypes(types);
		answering.setFetcher(fetcher);
		answering.setRedirector(redirector);
		// Candidate sources are passed in this order: Wikipedia first, then DBpedia.
		answering.setCandidateAnswerSources(Arrays.<CandidateAnswerSource>asList(wikipedia, dbpedia));
		Collection<DataNormalization> normalizers = Arrays.<DataNormalization>asList(new DateNormalizer(), new SubstringNormalizer());
		answering.setNormalizers(normalizers);

		// The text is processed once, and all questions are read from the resulting CAS.
		CAS cas = uimaService.processQuestion(text);
		List<String> answers = new ArrayList<String>();
		// One answer is produced per QuestionType, in the CAS index order; text with no question
		// gives an empty list.
		for (QuestionType question : JCasUtil.select(cas.getJCas(), QuestionType.class)) {
			// The ranker is shared, so it is pointed at the current question before that question
			// is answered.
			ranker.setQuestion(question);
			answers.add(answering.answerQuestion(question));
		}
		return answers;
	}

	public static void main(String[] args) throws Exception {
		// The arguments are joined with single spaces, e.g. "Who", "wrote", "Hamlet?" give "Who
		// wrote Hamlet?"; with no arguments the question is the empty string.
		for (String answer : answer(String.join(" ", args)))
			System.out.println("Answer: " + answer);
		// the caches' threads would keep the program running
		CacheManager.getInstance().shutdown();
	}
}
