/*
 * Tests the DBpedia access layer against the local Virtuoso and Solr servers. It covers the SPARQL
 * lookups of VirtuosoAccessor, the mention typer built on them with its cache and redirector, and
 * the helpers that fetch pages and score candidate answers from DBpedia facts. Every expected
 * value comes from the data loaded into those local servers.
 */
package com.welsalor.sendalyzeit.textanalytics.dbpedia.ner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;

import org.apache.uima.jcas.JCas;
import org.cleartk.ne.type.NamedEntityMention;
import org.cleartk.token.type.Token;
import org.junit.Test;
import org.uimafit.factory.JCasFactory;

import com.welsalor.sendalyzeit.textanalytics.LocalServers;
import com.welsalor.sendalyzeit.textanalytics.core.Document;
import com.welsalor.sendalyzeit.textanalytics.dbpedia.ner.util.DbPediaAnswerScoring;
import com.welsalor.sendalyzeit.textanalytics.dbpedia.ner.util.DbpediaAbstractTermCounts;
import com.welsalor.sendalyzeit.textanalytics.dbpedia.ner.util.DbpediaDocFetcher;
import com.welsalor.sendalyzeit.textanalytics.dbpedia.ner.util.DbpediaPredicateAnswerSimilarity;
import com.welsalor.sendalyzeit.textanalytics.solr.SolrResultsFetcher;

import edu.berkeley.nlp.util.Counter;
import edu.berkeley.nlp.util.CounterMap;

public class DbpediaTest {

	/**
	 * Builds a map from alternating key and String-array arguments. Each array becomes a set, so
	 * comparisons ignore value order. An odd number of arguments throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static Map<String, Collection<String>> map(Object... keysAndValues) {
		Map<String, Collection<String>> ret = new java.util.HashMap<String, Collection<String>>();
		for (int i = 0; i < keysAndValues.length; i += 2)
			ret.put((String) keysAndValues[i], new HashSet<String>(Arrays.asList((String[]) keysAndValues[i + 1])));
		return ret;
	}

	@Test
	public void everyQueryWithAndWithoutCache() throws Exception {
		VirtuosoAccessor plain = LocalServers.virtuoso();
		VirtuosoAccessor cached = LocalServers.virtuoso();
		cached.setCache(new SparqlResultsCache());
		// Each accessor is checked twice. On the second pass the cached accessor can answer from
		// its cache, and every result must still match the uncached one.
		for (int run = 0; run < 2; run++) {
			for (VirtuosoAccessor virt : Arrays.asList(plain, cached)) {
				assertEquals(new HashSet<String>(Arrays.asList("Agent", "OfficeHolder", " Thing", "Person")),
						virt.getResults("Abraham_Lincoln"));
				Map<String, Collection<String>> facts = virt.predicatesAndObjectsForSubject("Abraham_Lincoln");
				assertEquals(Collections.singleton("Hodgenville, Kentucky"), facts.get("birthPlace"));
				assertEquals(Collections.singleton("1809-02-12"), facts.get("birthDate"));
				// The filtered fact map leaves out label, which only the NoFilter variant returns.
				assertEquals(null, facts.get("label"));
				assertEquals(Collections.singleton("Abraham Lincoln"), virt.predicatesAndObjectsForSubjectNoFilter("Abraham_Lincoln").get("label"));
				assertEquals(map("Abraham_Lincoln", new String[] { "1863" }), virt.predicatesForSubjectObject("Emancipation_Proclamation"));
				assertEquals(map("capital", new String[] { "France" }, "location", new String[] { "Eiffel Tower" }),
						virt.subjectsAndPredicatesForObject("Paris"));
				assertTrue(virt.getAbstract("Paris").iterator().next().startsWith("Paris is the capital"));
				// A subject with no abstract yields an empty collection rather than null.
				assertTrue(virt.getAbstract("Lincoln").isEmpty());
				assertEquals(Collections.singleton("The Republican Party is a political party in the United States, founded on 1854/03/20."),
						virt.getAbstract("Republican_Party_(United_States)"));
				assertEquals(new HashSet<String>(Arrays.asList("Eiffel Tower", "France")), virt.whereObjectIs("Paris"));
				assertTrue(virt.objectsForSubject("Paris").contains("France"));
				assertTrue(virt.getResults("Nobody_Here").isEmpty());
			}
		}
	}

	@Test
	public void typesOfMentionsFollowRedirects() throws Exception {
		DbpediaNamedEntityTypeIdentifier types = new DbpediaNamedEntityTypeIdentifier();
		types.setVirtAccessor(LocalServers.virtuoso());
		types.setResultsFetcher(new SolrResultsFetcher(LocalServers.solrUrl()));
		types.setCache(new EhCacheNamedEntityTypeCache());
		types.setRedirector(new RedirectorImpl());
		// The lookup works on lowercase input, and names with no typed entry yield an empty
		// collection.
		assertTrue(types.typesFor("paris").contains("City"));
		assertTrue(types.typesFor("Nowhere Land").isEmpty());
		assertTrue(types.typesFor("Paris Hilton").isEmpty());

		JCas cas = JCasFactory.createJCas();
		cas.setDocumentText("Abe Lincoln met Mary Todd Lincoln.");
		// Offsets 0 to 11 cover "Abe Lincoln" and 16 to 33 cover "Mary Todd Lincoln". The mentions
		// are not indexed, because getTypes receives them directly.
		NamedEntityMention abe = new NamedEntityMention(cas, 0, 11);
		NamedEntityMention mary = new NamedEntityMention(cas, 16, 33);
		Map<NamedEntityMention, Collection<String>> found = types.getTypes(Arrays.asList(abe, mary));
		assertTrue(found.get(abe).contains("OfficeHolder"));
		assertTrue(found.get(mary).contains("Person") && !found.get(mary).contains("OfficeHolder"));

		RedirectorImpl redirector = new RedirectorImpl();
		assertEquals("Abraham Lincoln", redirector.redirectsTo("Honest Abe"));
		// A name that is itself the target page has no redirect, so null is returned.
		assertNull(redirector.redirectsTo("Abraham_Lincoln"));
		assertTrue(redirector.disambiguatesTo("Paris").contains("City of Light"));
	}

	@Test
	public void pagesAndAnswerScoresFromFacts() throws Exception {
		DbpediaDocFetcher fetcher = new DbpediaDocFetcher();
		fetcher.setVirt(LocalServers.virtuoso());
		Document page = fetcher.getPage("Eiffel_Tower");
		assertTrue(page.getContent().startsWith("The Eiffel Tower is a wrought iron"));
		assertTrue(page.getContent().contains(" Architect ") && page.getContent().contains(" Gustave Eiffel "));
		// A resource with no page yields null rather than an empty Document.
		assertNull(fetcher.getPage("Dijon"));

		Counter<String> answers = new Counter<String>();
		answers.incrementCount("Eiffel Tower", 1);
		answers.incrementCount("Paris", 1);
		DbpediaAbstractTermCounts counts = new DbpediaAbstractTermCounts();
		counts.setVirt(LocalServers.virtuoso());
		CounterMap<String, String> termCounts = counts.answerSimilarity(answers, Arrays.asList("Paris", "iron"));
		// Counts are kept per answer and per term found in that answer's abstract: Paris appears
		// twice in the tower's abstract and iron once, while the Paris abstract has no iron.
		assertEquals(2, termCounts.getCount("Eiffel Tower", "Paris"), 0);
		assertEquals(1, termCounts.getCount("Eiffel Tower", "iron"), 0);
		assertEquals(0, termCounts.getCount("Paris", "iron"), 0);

		// an answer DBpedia knows nothing of gets no score
		answers.incrementCount("Nowhere Land", 1);
		DbpediaPredicateAnswerSimilarity similarity = new DbpediaPredicateAnswerSimilarity();
		similarity.setVirt(LocalServers.virtuoso());
		CounterMap<String, String> scores = similarity.score(answers, Arrays.asList("architect"),
				Collections.<String>emptyList(), null);
		assertTrue(scores.getCount("Eiffel Tower", "architect") > 0);
		assertEquals(0, scores.getCount("Nowhere Land", "architect"), 0);

		JCas cas = JCasFactory.createJCas();
		cas.setDocumentText("born");
		Token born = new Token(cas, 0, 4);
		Counter<String> scored = new Counter<String>();
		// Both calls add into the same Counter. The birth-place fact must score above the country
		// fact for the token "born", and the country must still reach at least 3.
		DbPediaAnswerScoring.score("Hodgenville", "birthPlace", scored, Arrays.asList(born));
		DbPediaAnswerScoring.score("France", "country", scored, Arrays.asList(born));
		assertTrue(scored.getCount("Hodgenville") > scored.getCount("France"));
		assertTrue(scored.getCount("France") >= 3);
	}
}
