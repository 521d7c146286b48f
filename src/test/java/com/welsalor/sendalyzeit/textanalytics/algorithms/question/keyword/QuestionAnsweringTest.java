/*
 * Runs the keyword question-answering path against the local servers. The first test calls
 * QuestionAnsweringMain.answer on whole questions. The second takes the steps apart: it parses a
 * question into one QuestionType, ranks the sentences of a processed page with SentenceRankerImpl,
 * and scores single named-entity mentions with NamedEntityScoringImpl. Both tests need the concept
 * service, Virtuoso and Solr from LocalServers to be reachable.
 */
package com.welsalor.sendalyzeit.textanalytics.algorithms.question.keyword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.uima.jcas.JCas;
import org.cleartk.ne.type.NamedEntityMention;
import org.cleartk.token.type.Sentence;
import org.junit.Test;
import org.uimafit.util.JCasUtil;

import com.welsalor.sendalyzeit.textanalytics.LocalServers;
import com.welsalor.sendalyzeit.textanalytics.annotations.QuestionType;
import com.welsalor.sendalyzeit.textanalytics.core.Document;
import com.welsalor.sendalyzeit.textanalytics.dbpedia.ner.DbpediaNamedEntityTypeIdentifier;
import com.welsalor.sendalyzeit.textanalytics.service.base.ConceptUimaServiceImpl;
import com.welsalor.sendalyzeit.textanalytics.solr.SolrResultsFetcher;

import edu.berkeley.nlp.util.Counter;

public class QuestionAnsweringTest {

	@Test
	public void questionsOfThreeTypesGetTheirAnswers() throws Exception {
		// Each answer is compared as a whole list, so an extra answer or a second candidate fails
		// the test, not just a wrong first one.
		assertEquals(Arrays.asList("Mary Todd Lincoln"), QuestionAnsweringMain.answer("Who was the wife of Abraham Lincoln?"));
		assertEquals(Arrays.asList("Honolulu"), QuestionAnsweringMain.answer("Where was Barack Obama born?"));
		assertEquals(Arrays.asList("1809"), QuestionAnsweringMain.answer("When was Abraham Lincoln born?"));
		// nothing is known of her
		assertEquals(Collections.singletonList(null), QuestionAnsweringMain.answer("Where was Angela Merkel born?"));
	}

	@Test
	public void sentencesAndEntitiesAreScoredForTheQuestion() throws Exception {
		ConceptUimaServiceImpl service = LocalServers.conceptService();
		// selectSingle throws unless the processed question holds exactly one QuestionType, so the
		// ranker is set up from that single annotation.
		QuestionType question = JCasUtil.selectSingle(service.processQuestion("Where was Barack Obama born?").getJCas(), QuestionType.class);
		JCas page = service.process("Barack Obama was born in Honolulu. The sky is blue.").getJCas();
		// Copying into a list fixes the index order, so index 0 is the Obama sentence and index 1
		// the unrelated one.
		List<Sentence> sentences = new ArrayList<Sentence>(JCasUtil.select(page, Sentence.class));

		DbpediaNamedEntityTypeIdentifier types = new DbpediaNamedEntityTypeIdentifier();
		types.setVirtAccessor(LocalServers.virtuoso());
		types.setResultsFetcher(new SolrResultsFetcher(LocalServers.solrUrl()));
		SentenceRankerImpl ranker = new SentenceRankerImpl();
		ranker.setTypes(types);
		ranker.setAnswerTypes(new AnswerHierarchyImpl());
		ranker.setQuestion(question);
		assertTrue(ranker.rank(sentences.get(0)) > ranker.rank(sentences.get(1)));
		// ascending: the best sentence comes last
		assertEquals(Arrays.asList(sentences.get(1), sentences.get(0)), ranker.rankedSentences(page));
		Counter<Sentence> scores = ranker.getScores(page);
		// The score taken from the whole-page Counter must equal, with zero tolerance, the score
		// computed from the explicit sentence list, so both entry points have to rank the same
		// way.
		assertEquals(scores.getCount(sentences.get(0)), ranker.getScores(sentences).getCount(sentences.get(0)), 0);

		NamedEntityMention honolulu = null, obama = null;
		for (NamedEntityMention mention : JCasUtil.select(page, NamedEntityMention.class)) {
			if (mention.getCoveredText().equals("Honolulu"))
				honolulu = mention;
			if (mention.getCoveredText().equals("Barack Obama"))
				obama = mention;
		}
		// The order of the pages sets the expected values below: Honolulu's page is first (divisor
		// 1) and Obama's second (divisor 2).
		List<Document> docs = Arrays.asList(new Document("Honolulu", "Honolulu is the capital of Hawaii."),
				new Document("Barack Obama", "Barack Obama was the 44th President."));
		NamedEntityScoringImpl scoring = new NamedEntityScoringImpl(sentences.get(0), page, question, new AnswerHierarchyImpl(), docs);
		// a place answers the question (+1), found in the first page (/1)
		assertEquals(2.0, scoring.scoreEntity(honolulu, Arrays.asList("City"), 1.0), 0);
		// a person does not, but is named in the question (+2), found in the second page (/2)
		assertEquals(1.5, scoring.scoreEntity(obama, Arrays.asList("Person"), 1.0), 0);
	}
}
