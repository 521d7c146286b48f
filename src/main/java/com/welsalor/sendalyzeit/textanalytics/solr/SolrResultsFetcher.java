/*
 * Runs title-filtered queries against a Solr server through SolrJ and returns the matching
 * documents, optionally dropping pages whose text contains "#REDIRECT". Most query methods build a
 * SolrQuery with prepare, which quotes the title as a phrase filter and takes its main query from
 * the keyword argument or the expander; getResultsPages builds its own. Each method then reads the
 * "response" entry of the reply as a SolrDocumentList. The solr client must be set through a
 * constructor or setSolr before any query, since the no-argument constructor leaves it null; the
 * removeRedirects flag and queryExpander apply to every query method.
 */
package com.welsalor.sendalyzeit.textanalytics.solr;

import com.welsalor.sendalyzeit.textanalytics.search.QueryExpander;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.apache.solr.client.solrj.SolrQuery;
import org.apache.solr.client.solrj.SolrServer;
import org.apache.solr.client.solrj.SolrServerException;
import org.apache.solr.client.solrj.impl.HttpSolrServer;
import org.apache.solr.client.solrj.response.QueryResponse;
import org.apache.solr.common.SolrDocument;
import org.apache.solr.common.SolrDocumentList;

/**
 * Takes a solr url and a token to filter documents
 */
public class SolrResultsFetcher {
	/**
	 * Set by the String constructors and setUrl; queries always go through the solr field, so
	 * changing the url later does not reconnect.
	 */
	private String url;
	private SolrServer solr;
	private boolean removeRedirects = true;
	/**
	 * When null, prepare sends the keywords unexpanded.
	 */
	protected QueryExpander queryExpander;


	public SolrResultsFetcher() {}

	public SolrResultsFetcher(SolrServer solr) {
		this(solr,true);
	}

	public SolrResultsFetcher(SolrServer solr, boolean removeRedirects) {

		this.solr = solr;
		this.removeRedirects = removeRedirects;
	}

	public SolrResultsFetcher(String url, boolean removeRedirects) {
		this.url = url;
		this.removeRedirects = removeRedirects;
		solr = new HttpSolrServer(url);

	}

	public SolrResultsFetcher(String url) {
		this(url,true);
	}


	/**
	 * Each request fetches 10 rows from its start offset. Offsets advance by 10, or by the
	 * remainder on the last step: for numFound 25 the starts are 0, 10 and 20. Pages go into a
	 * HashSet, so their order is not kept.
	 */
	public Collection<SolrDocumentList> getResultsPages(String query) throws SolrServerException {
		if (query == null || query.isEmpty())
			throw new IllegalArgumentException("Query was empty ");
		// The count comes from prepare's quoted phrase filter, whereas each page request below
		// filters on the unquoted title.
		long numFound = numResultsForQuery(query);

		Set<SolrDocumentList> ret = new HashSet<>();
		// The loop ends once i reaches numFound, so a count of 0 sends no page request.
		for(int i = 0; i < numFound; i += nextBatchSize(i,numFound,10)) {

			SolrQuery parameters = new SolrQuery();
			parameters.setQuery("*:*");
			parameters.setFilterQueries("title:(" + query + ")");
			parameters.setStart(i);
			parameters.setRows(10);
			QueryResponse response = solr.query(parameters);
			// Redirects are removed after fetching, so a stored page may hold fewer than 10
			// documents.
			SolrDocumentList list = (SolrDocumentList) response.getResponse().get("response");
			if(removeRedirects)
				removeRedirects(list);
			ret.add(list);
		}
		return ret;
	}

	public long numResultsForQuery(String query) throws SolrServerException {
		if (query == null || query.isEmpty())
			throw new IllegalArgumentException("Query was empty ");

		SolrQuery parameters = prepare(query);
		QueryResponse response = solr.query(parameters);
		SolrDocumentList list = (SolrDocumentList) response.getResponse().get("response");
		// getNumFound is Solr's total match count, not the size of this reply, which holds at most
		// 10 rows.
		return list.getNumFound();

	}



	/**
	 * Returns the smaller of batch and total minus curr: with total 25, curr 20 and batch 10, diff
	 * is 5, so 5 is returned.
	 */
	private long nextBatchSize(int curr,long total,int batch) {
		long diff = total - curr;
		if(diff > batch)
			return batch;
		return diff;
	}

	public SolrDocumentList getResults(String query,int numResults,String extraWords) throws SolrServerException {
		if (query == null || query.isEmpty())
			throw new IllegalArgumentException("Query was empty ");
		SolrQuery parameters = prepare(query,extraWords,numResults);
		QueryResponse response = solr.query(parameters);
		SolrDocumentList list = (SolrDocumentList) response.getResponse().get("response");
		if(removeRedirects)
			removeRedirects(list);
		return list;
	}

	/**
	 * Same as the three-argument form with no extra words, so the main query is "*:*" or its
	 * expansion.
	 */
	public SolrDocumentList getResults(String query,int numResults) throws SolrServerException {
		SolrQuery parameters = prepare(query,null,numResults);
		QueryResponse response = solr.query(parameters);
		SolrDocumentList list = (SolrDocumentList) response.getResponse().get("response");
		if(removeRedirects)
			removeRedirects(list);
		return list;
	}


	/**
	 * A blank keyWords falls back to the match-everything query "*:*", and the expander is then
	 * applied to that too. The title is quoted so it matches as a phrase. The prepared query is
	 * printed to stdout.
	 */
	public SolrQuery prepare(String query,String keyWords,int numResults) {
		SolrQuery ret = new SolrQuery();

		if (keyWords == null || keyWords.trim().isEmpty())
			keyWords = "*:*";
		if (queryExpander != null && keyWords != null)
			keyWords = queryExpander.expandQuery(keyWords);

		ret.setQuery(keyWords);
		ret.setFilterQueries("title:(\"" + query + "\")");
		ret.setRows(numResults);


		System.out.println("Prepared query " + ret.toString());
		return ret;
	}


	public SolrQuery prepare(String query) {
		return prepare(query, null, 10);
	}


	public SolrDocumentList getAllResults(String query) throws SolrServerException {
		if (query == null || query.isEmpty())
			throw new IllegalArgumentException("Query was empty ");
		// The row limit is first set to the total count, and the cast to int takes that count as
		// fitting in an int.
		SolrQuery parameters = prepare(query,null,(int) numResultsForQuery(query));
		QueryResponse response = solr.query(parameters);
		SolrDocumentList list = (SolrDocumentList) response.getResponse().get("response");
		long numFound = list.getNumFound();
		// A second request repeats the query with rows set to the numFound of the first reply.
		parameters.setRows((int) numFound);
		response = solr.query(parameters);
		list = (SolrDocumentList) response.getResponse().get("response");
		if(removeRedirects)
			removeRedirects(list);
		return list;
	}


	private void removeRedirects(SolrDocumentList list) {
		Set<SolrDocument> remove = new HashSet<>();
		// Each document needs a "text" field, and the upper-casing makes the match
		// case-insensitive, so "#redirect" is caught too.
		for(SolrDocument doc : list)
			if(doc.get("text").toString().toUpperCase().contains("#REDIRECT"))
				remove.add(doc);
		// Matches are collected first and removed after the loop, since removing from the list
		// during the for-each would throw ConcurrentModificationException.
		list.removeAll(remove);

	}

	public SolrDocumentList getResults(String query) throws SolrServerException {
		if (query == null || query.isEmpty())
			throw new IllegalArgumentException("Query was empty ");
		// prepare(query) asks for at most 10 rows with "*:*", or its expansion, as the main query.
		SolrQuery parameters = prepare(query);
		QueryResponse response = solr.query(parameters);
		SolrDocumentList list = (SolrDocumentList) response.getResponse().get("response");
		if(removeRedirects)
			removeRedirects(list);
		return list;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public SolrServer getSolr() {
		return solr;
	}

	public void setSolr(SolrServer solr) {
		this.solr = solr;
	}

	public boolean isRemoveRedirects() {
		return removeRedirects;
	}

	public void setRemoveRedirects(boolean removeRedirects) {
		this.removeRedirects = removeRedirects;
	}

	public QueryExpander getQueryExpander() {
		return queryExpander;
	}

	public void setQueryExpander(QueryExpander queryExpander) {
		this.queryExpander = queryExpander;
	}






}
