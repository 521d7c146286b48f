/*
 * Tests the Solr result fetchers against the local Solr from LocalServers. The tests cover
 * redirect pages dropped from title queries, paging, keyword filtering with and without WordNet
 * expansion, the cleaning of wiki markup into text, and the SolrMain command that writes the pages
 * of a title to files. One test adds 25 documents and deletes them in finally, so the other tests
 * see the fixed index content.
 */
package com.welsalor.sendalyzeit.textanalytics.solr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.solr.client.solrj.impl.HttpSolrServer;
import org.apache.solr.common.SolrDocument;
import org.apache.solr.common.SolrDocumentList;
import org.apache.solr.common.SolrInputDocument;
import org.junit.Test;

import com.welsalor.sendalyzeit.textanalytics.LocalServers;
import com.welsalor.sendalyzeit.textanalytics.algorithms.question.keyword.WordnetQueryExpander;
import com.welsalor.sendalyzeit.textanalytics.core.Document;

public class SolrTest {

	/**
	 * Collects each document's title field as a string, in the order given.
	 */
	private static List<String> titles(Collection<SolrDocument> docs) {
		List<String> ret = new ArrayList<String>();
		for (SolrDocument doc : docs)
			ret.add(doc.getFieldValue("title").toString());
		return ret;
	}

	@Test
	public void titleQueriesDropRedirectPages() throws Exception {
		SolrResultsFetcher fetcher = new SolrResultsFetcher(LocalServers.solrUrl());
		// "Lincoln" is the title of the article and of a #REDIRECT page
		assertEquals(2, fetcher.numResultsForQuery("Lincoln"));
		// Two hits are counted, but getResults drops the redirect and returns one; the titles are
		// printed if the check fails.
		assertEquals(titles(fetcher.getResults("Lincoln")).toString(), 1, fetcher.getResults("Lincoln").size());
		assertEquals("[Abraham Lincoln]", titles(fetcher.getAllResults("Lincoln")).toString());
		assertEquals("[Abraham Lincoln]", titles(fetcher.getResults("\"Abraham Lincoln\"", 10)).toString());
		Collection<SolrDocumentList> pages = fetcher.getResultsPages("Lincoln");
		assertEquals(1, pages.size());
		assertEquals("[Abraham Lincoln]", titles(pages.iterator().next()).toString());
		// With false as the second constructor argument, the redirect is kept and both hits are
		// returned.
		assertEquals(2, new SolrResultsFetcher(LocalServers.solrUrl(), false).getResults("Lincoln").size());
	}

	@Test
	public void pagesOfResultsDoNotOverlap() throws Exception {
		HttpSolrServer solr = new HttpSolrServer(LocalServers.solrUrl());
		// Twenty-five documents are added, all with "Pagination" in the title; together the pages
		// must give 25 distinct titles, so no document is repeated or skipped.
		for (int i = 0; i < 25; i++) {
			SolrInputDocument doc = new SolrInputDocument();
			doc.addField("id", "Pagination " + i);
			doc.addField("title", "Pagination " + i);
			doc.addField("text", "A page of the pagination test.");
			solr.add(doc);
		}
		solr.commit();
		try {
			List<String> titles = new ArrayList<String>();
			for (SolrDocumentList page : new SolrResultsFetcher(LocalServers.solrUrl()).getResultsPages("Pagination"))
				titles.addAll(titles(page));
			assertEquals(25, titles.size());
			assertEquals(25, new HashSet<String>(titles).size());
		} finally {
			// Deleting the added documents and committing restores the shared index for the other
			// tests.
			solr.deleteByQuery("title:Pagination");
			solr.commit();
		}
	}

	@Test
	public void keyWordsSelectWithinTheTitleMatches() throws Exception {
		SolrResultsFetcher fetcher = new SolrResultsFetcher(new HttpSolrServer(LocalServers.solrUrl()));
		// The third argument is a keyword that a title match must also contain: the Lincoln page
		// mentions Kentucky and the Paris page does not.
		assertEquals(1, fetcher.getResults("Lincoln", 10, "Kentucky").size());
		assertEquals(0, fetcher.getResults("Paris", 10, "Kentucky").size());
		// "pillar" is no word of the page, but WordNet expands it to "tower"
		assertEquals(0, fetcher.getResults("Tower", 10, "pillar").size());
		fetcher.setQueryExpander(new WordnetQueryExpander());
		assertEquals(1, fetcher.getResults("Tower", 10, "pillar").size());
		try {
			// getResults refuses an empty query with IllegalArgumentException.
			fetcher.getResults("");
			fail("an empty query is refused");
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void wikiPagesAreCleanedToText() throws Exception {
		WikitextResultsFetcher fetcher = new WikitextResultsFetcher(LocalServers.solrUrl());
		Document tower = fetcher.getDocsForQuery("Eiffel Tower").iterator().next();
		assertEquals("Eiffel Tower", tower.getTitle());
		// The expected text keeps the double spaces the cleaning leaves, and no "[[" link markup
		// may remain.
		assertTrue(tower.getContent(), tower.getContent().contains("The  Eiffel Tower  is a wrought iron lattice tower in  Paris ."));
		assertFalse(tower.getContent().contains("[["));
		assertEquals(1, fetcher.getDocsForQuery("Paris", "Seine").size());
		assertEquals("Abraham Lincoln", fetcher.getDocsForQuery("Lincoln", 5).iterator().next().getTitle());
		// Unlike getResults, an empty query here yields an empty list rather than an exception.
		assertTrue(fetcher.getDocsForQuery("", "Seine").isEmpty());
		// text from a "References" heading on is cut
		assertFalse(fetcher.getDocsForQuery("Abraham Lincoln", 5).iterator().next().getContent().contains("ISBN"));
		// a page cut at its references loses its accents too
		SolrDocument page = new SolrDocument();
		page.setField("text", "Pel\u00e9 was born in Tr\u00eas Cora\u00e7\u00f5es.\n== References ==\n* A book");
		// cleanContent is static and works on a bare SolrDocument that has only a text field.
		String cleaned = WikitextResultsFetcher.cleanContent(page);
		assertTrue(cleaned, cleaned.contains("Pele was born in Tres Coracoes.") && !cleaned.contains("book"));
	}

	@Test
	public void solrMainWritesThePagesOfATitle() throws Exception {
		File out = new File("target/passages");
		FileUtils.deleteQuietly(out);
		out.mkdirs();
		System.setProperty(SolrMain.SOLR_URL, LocalServers.solrUrl());
		System.setProperty(SolrMain.OUTPUT_DIR, out.getPath());
		try {
			// The title names the output file, and the output folder must then hold exactly that
			// one file.
			SolrMain.main(new String[] { "Abraham Lincoln" });
		} finally {
			System.clearProperty(SolrMain.OUTPUT_DIR);
		}
		assertEquals("[Abraham Lincoln]", java.util.Arrays.toString(out.list()));
		assertTrue(FileUtils.readFileToString(new File(out, "Abraham Lincoln"), "UTF-8").contains("16th  President of the United States"));
	}
}
