/*
 * Exercises ConceptUimaServiceImpl, which is created once for the class through LocalServers. The
 * tests cover question detection and typing, word/tag tokens, concept and entity lists, DBpedia
 * types, SRL predicates and relation extraction. A REST client talking to a ConceptServer must
 * return the same results as the service itself. One test builds dependency nodes and entity
 * mentions by hand, so the relation filter and the two-entity feature can be checked without
 * running the service. The types test changes the shared service and resets it in finally.
 */
package com.welsalor.sendalyzeit.textanalytics.service.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.apache.uima.cas.CAS;
import org.apache.uima.jcas.JCas;
import org.cleartk.ne.type.NamedEntityMention;
import org.cleartk.syntax.dependency.type.DependencyNode;
import org.cleartk.syntax.dependency.type.DependencyRelation;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.web.client.RestTemplate;
import org.uimafit.factory.JCasFactory;
import org.uimafit.util.JCasUtil;

import com.welsalor.sendalyzeit.textanalytics.LocalServers;
import com.welsalor.sendalyzeit.textanalytics.algorithm.relationextraction.intersection.IntersectionRelationExtractionUtil;
import com.welsalor.sendalyzeit.textanalytics.annotations.Question;
import com.welsalor.sendalyzeit.textanalytics.annotations.QuestionType;
import com.welsalor.sendalyzeit.textanalytics.annotations.relationextraction.Relation;
import com.welsalor.sendalyzeit.textanalytics.bean.QuestionAndType;
import com.welsalor.sendalyzeit.textanalytics.core.SRLArgument;
import com.welsalor.sendalyzeit.textanalytics.core.SRLPredicate;
import com.welsalor.sendalyzeit.textanalytics.core.SemanticEntity;
import com.welsalor.sendalyzeit.textanalytics.dbpedia.ner.DbpediaNamedEntityTypeIdentifier;
import com.welsalor.sendalyzeit.textanalytics.dbpedia.test.RestUimaService;
import com.welsalor.sendalyzeit.textanalytics.featureextractor.TwoEntitiesInvolvedFeatureExtractor;
import com.welsalor.sendalyzeit.textanalytics.service.relationextraction.base.ConceptImpl;
import com.welsalor.sendalyzeit.textanalytics.service.relationextraction.base.SemanticEntityImpl;
import com.welsalor.sendalyzeit.textanalytics.solr.SolrResultsFetcher;
import com.welsalor.sendalyzeit.textanalytics.util.TreeUtils;

import conceptserver.ConceptServer;

public class ConceptUimaServiceImplTest {

	/**
	 * This one instance is shared by all tests, so any setting changed on it must be restored.
	 */
	private static ConceptUimaServiceImpl service;

	@BeforeClass
	public static void startService() throws Exception {
		service = LocalServers.conceptService();
	}

	/**
	 * Renders a predicate as covered text, frameset, base form and sense, then label=text for each
	 * argument, e.g. "wrote write.01 write 1: A0=Shakespeare A1=Hamlet", so that predicates can be
	 * compared as strings.
	 */
	private static String describe(SRLPredicate predicate) {
		StringBuilder sb = new StringBuilder(predicate.getCoveredText() + " " + predicate.getFrameSet() + " "
				+ predicate.getBaseForm() + " " + predicate.getSense() + ":");
		for (SRLArgument arg : predicate.getArgs())
			sb.append(" " + arg.getLabel() + "=" + arg.getCoveredText());
		return sb.toString();
	}

	/**
	 * The relation gets a head and a child but no label, and is indexed so that validRelations and
	 * the feature extractor can find it.
	 */
	private static DependencyRelation relation(JCas cas, DependencyNode head, DependencyNode child) {
		DependencyRelation relation = new DependencyRelation(cas);
		relation.setHead(head);
		relation.setChild(child);
		relation.addToIndexes();
		return relation;
	}

	@Test
	public void relationsWithinOneEntityCountOnce() throws Exception {
		JCas cas = JCasFactory.createJCas();
		cas.setDocumentText("Barack Obama met Putin");
		// Offsets are Barack 0-6, Obama 7-12, met 13-16 and Putin 17-22; the nodes themselves are
		// not indexed, only the mentions and relations are.
		DependencyNode barack = new DependencyNode(cas, 0, 6), obama = new DependencyNode(cas, 7, 12),
				met = new DependencyNode(cas, 13, 16), putin = new DependencyNode(cas, 17, 22);
		NamedEntityMention obamaMention = new NamedEntityMention(cas, 0, 12), putinMention = new NamedEntityMention(cas, 17, 22);
		obamaMention.addToIndexes();
		putinMention.addToIndexes();
		// obama-to-barack lies wholly inside the Obama mention (0-12), while the other three
		// relations connect "met" to a node.
		DependencyRelation inside = relation(cas, obama, barack), subject = relation(cas, met, obama),
				object = relation(cas, met, putin), subject2 = relation(cas, met, barack);
		// a relation inside one entity is left out, whatever other entities there are
		assertEquals(new HashSet<DependencyRelation>(Arrays.asList(subject, object, subject2)),
				IntersectionRelationExtractionUtil.validRelations(cas));
		assertFalse(TreeUtils.bothNodesNotNamedEntity(Arrays.asList(obamaMention), met, putin));
		// one entity touching two relations of the verb is one entity involved
		putinMention.removeFromIndexes();
		// Both of met's subject relations reach nodes inside the one remaining mention (0-12), so
		// the extractor emits a single false feature.
		assertEquals("[Feature(<MoreThanOneNamedEntityInvolved>, <false>)]",
				new TwoEntitiesInvolvedFeatureExtractor().extract(cas, met).toString());
	}

	@Test
	public void questionsAreFoundAndTyped() throws Exception {
		// processQuestion returns a CAS in which the whole question is one Question annotation,
		// and its coarse type for a "Who" question is HUM.
		JCas cas = service.processQuestion("Who wrote Hamlet?").getJCas();
		assertEquals("Who wrote Hamlet?", JCasUtil.selectSingle(cas, Question.class).getCoveredText());
		assertEquals("HUM", JCasUtil.selectSingle(cas, QuestionType.class).getCoarseGrainType());

		List<String> questions = new ArrayList<String>();
		// The statement sentence is skipped; only the two questions come back, in text order, each
		// prefixed by its coarse type.
		for (QuestionAndType question : service.getQuestions("Abraham Lincoln was tall. Who was his wife? Where did he live?"))
			questions.add(question.getType() + " " + question.getQuestion());
		assertEquals(Arrays.asList("HUM Who was his wife?", "LOC Where did he live?"), questions);
		CAS mentions = service.processQuestion("Where was Barack Obama born?");
		assertEquals("Barack Obama", JCasUtil.selectSingle(mentions.getJCas(), NamedEntityMention.class).getCoveredText());

		// Both a text with no question and an empty text give an empty list.
		assertTrue(service.getQuestions("Abraham Lincoln was tall.").isEmpty());
		assertTrue(service.getQuestions("").isEmpty());
	}

	@Test
	public void wordsEntitiesAndTypes() throws Exception {
		// Tokens are rendered as word/tag, and the question mark is not among them.
		assertEquals("[Who/WP, wrote/VBD, Hamlet/NNP]", service.getText("Who wrote Hamlet?").toString());
		assertTrue(service.getText("").isEmpty());
		// the pronoun is no named entity; the entities are the distinct concepts
		String text = "Abraham Lincoln was born in Kentucky. He moved from Kentucky to Illinois in 1816.";
		// getConcepts returns one entry per mention in text order, so Kentucky appears twice.
		assertEquals(Arrays.asList(new ConceptImpl("Abraham Lincoln", "PERSON"), new ConceptImpl("Kentucky", "LOCATION"),
				new ConceptImpl("Kentucky", "LOCATION"), new ConceptImpl("Illinois", "LOCATION"), new ConceptImpl("1816", "DATE")),
				service.getConcepts(text));
		assertEquals(Arrays.asList(new SemanticEntityImpl("Abraham Lincoln", "PERSON"), new SemanticEntityImpl("Kentucky", "LOCATION"),
				new SemanticEntityImpl("Illinois", "LOCATION"), new SemanticEntityImpl("1816", "DATE")), service.getEntities(text));

		// With no type identifier set, getTypes returns an empty map.
		assertTrue(service.getTypes("Paris is in France.").isEmpty());
		DbpediaNamedEntityTypeIdentifier types = new DbpediaNamedEntityTypeIdentifier();
		types.setVirtAccessor(LocalServers.virtuoso());
		types.setResultsFetcher(new SolrResultsFetcher(LocalServers.solrUrl()));
		// The identifier is wired to the local Virtuoso and Solr; the finally block sets it back
		// to null so other tests sharing the service see no types.
		service.setNamedEntityTypes(types);
		try {
			Map<SemanticEntity, Collection<String>> found = service.getTypes("Paris is in France.");
			assertTrue(found.get(new SemanticEntityImpl("Paris", "LOCATION")).contains("City"));
			assertTrue(found.get(new SemanticEntityImpl("France", "LOCATION")).contains("Country"));
		} finally {
			service.setNamedEntityTypes(null);
		}
	}

	@Test
	public void predicatesAndRelations() throws Exception {
		List<String> predicates = new ArrayList<String>();
		for (SRLPredicate predicate : service.getPredicates("Shakespeare wrote Hamlet."))
			predicates.add(describe(predicate));
		assertEquals(Arrays.asList("wrote write.01 write 1: A0=Shakespeare A1=Hamlet"), predicates);

		CAS cas = service.process("Abraham Lincoln was born in Kentucky.");
		// The relation engine runs as a second step over the CAS already analysed by process; its
		// first relation has the location as first and the person as second.
		service.getRelationExtractionEngine().process(cas);
		Relation relation = JCasUtil.select(cas.getJCas(), Relation.class).iterator().next();
		assertEquals("Abraham Lincoln", relation.getSecond().getCoveredText());
		assertEquals("Kentucky", relation.getFirst().getCoveredText());
	}

	@Test
	public void restClientGetsTheLocalResults() throws Exception {
		// Port 0 lets the server pick a free port, which is read back through getPort for the
		// client URL.
		ConceptServer server = new ConceptServer(service, 0);
		server.start();
		try {
			RestUimaService client = new RestUimaService();
			client.setUrl("http://127.0.0.1:" + server.getPort());
			client.setRestTemplate(new RestTemplate());
			String text = "Gustave Eiffel designed the Eiffel Tower in Paris.";
			assertEquals(service.getConcepts(text), client.getConcepts(text));
			assertEquals(service.getEntities(text), client.getEntities(text));
			List<String> local = new ArrayList<String>(), remote = new ArrayList<String>();
			for (SRLPredicate predicate : service.getPredicates(text))
				local.add(describe(predicate));
			for (SRLPredicate predicate : client.getPredicates(text))
				remote.add(describe(predicate));
			assertEquals(local, remote);
			SRLArgument first = client.getPredicates(text).iterator().next().getArgs().iterator().next();
			// The remote argument's begin and end must index into the submitted text, so offsets
			// survive the REST round trip.
			assertEquals(first.getCoveredText(), text.substring(first.getBegin(), first.getEnd()));
			// This check ensures the compared predicate lists are not both empty.
			assertTrue(local.toString(), local.get(0).startsWith("designed design.01"));
		} finally {
			server.stop();
		}
	}
}
