/*
 * Fetches pages through the inherited query methods and turns each into a Document of its title
 * and plain text. cleanContent renders the page's MediaWiki "text" field to HTML, reads only the
 * text chunks back out of that HTML with Swing's parser, cuts everything from the first
 * "Reference", and strips accents. The three getDocsForQuery overloads differ only in how they
 * query Solr; in each, a failure while cleaning any page is wrapped in a SolrServerException and
 * ends the whole call.
 */
package com.welsalor.sendalyzeit.textanalytics.solr;

import com.welsalor.sendalyzeit.textanalytics.core.Document;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.ParserDelegator;

import net.java.textilej.parser.MarkupParser;
import net.java.textilej.parser.builder.HtmlDocumentBuilder;
import net.java.textilej.parser.markup.mediawiki.MediaWikiDialect;

import org.apache.commons.lang3.StringUtils;
import org.apache.solr.client.solrj.SolrServer;
import org.apache.solr.client.solrj.SolrServerException;
import org.apache.solr.common.SolrDocument;
import org.apache.solr.common.SolrDocumentList;
import org.apache.tika.exception.TikaException;
import org.xml.sax.SAXException;

public class WikitextResultsFetcher extends SolrResultsFetcher {
    private static Pattern p = Pattern.compile("\\{\\{\\s*ValueDescription(.+)\\}\\}", Pattern.DOTALL);
    public WikitextResultsFetcher() {}

    public WikitextResultsFetcher(SolrServer solr, boolean removeRedirects) {
        super(solr, removeRedirects);
    }

    public WikitextResultsFetcher(SolrServer solr) {
        super(solr);
    }

    public WikitextResultsFetcher(String url, boolean removeRedirects) {
        super(url, removeRedirects);
    }

    public WikitextResultsFetcher(String url) {
        super(url);
    }

    public static String cleanContent(SolrDocument doc)  throws IOException, SAXException, TikaException {
        StringWriter writer = new StringWriter();
        // render the wiki markup to HTML, then collect its plain text
        HtmlDocumentBuilder builder = new HtmlDocumentBuilder(writer);
        // Emits an HTML fragment without the surrounding html and body elements.
        builder.setEmitAsDocument(false);
        MarkupParser parser = new MarkupParser(new MediaWikiDialect());
        parser.setBuilder(builder);
        parser.parse(doc.getFieldValue("text").toString());

        final String html = writer.toString();

        final StringBuilder cleaned = new StringBuilder();
        HTMLEditorKit.ParserCallback callback = new HTMLEditorKit.ParserCallback() {
            @Override
            public void handleText(char[] data, int pos) {
                // A space follows each chunk, so words from adjacent elements stay apart.
                cleaned.append(new String(data)).append(' ');
            }
        };

        ParserDelegator del = new ParserDelegator();
        del.parse(new StringReader(html),callback,false);
        String ret = cleaned.toString();
        // indexOf gives -1 when the word is absent, and the test is > 0, so a match at the very
        // start also leaves the text whole; "Intro Reference list" becomes "Intro ".
        int reference = ret.indexOf("Reference");
        if(reference > 0)
            ret = ret.substring(0,reference);
        return StringUtils.stripAccents(ret);
    }


    public Collection<Document> getDocsForQuery(String query,String extraWords) throws SolrServerException {
        if (query == null || query.isEmpty())
            return Collections.emptyList();
        // Asks for at most 5 rows; extraWords becomes the main query, or "*:*" when blank.
        SolrDocumentList list = super.getResults(query,5,extraWords);
        // A HashSet keeps no order and merges pages whose Documents are equal under Document's own
        // equals.
        Set<Document> pages = new HashSet<>();
        for(SolrDocument page : list) {

            try {
                pages.add(new Document(page.getFieldValue("title").toString(),
                        cleanContent(page)));
            } catch (Exception e) {
                // One failing page ends the call, and pages already cleaned are discarded.
                throw new SolrServerException(e);
            }
        }

        return pages;
    }

    public Collection<Document> getDocsForQuery(String query) throws SolrServerException {

        // The inherited one-argument getResults asks for at most 10 rows and throws
        // IllegalArgumentException on a null or empty query instead of returning an empty list.
        SolrDocumentList list = super.getResults(query);
        Set<Document> pages = new HashSet<>();
        for(SolrDocument page : list) {
            try {
                pages.add(new Document(page.getFieldValue("title").toString(),
                        cleanContent(page)));
            } catch (Exception e) {
                throw new SolrServerException(e);
            }
        }

        return pages;
    }


    public Collection<Document> getDocsForQuery(String query,int numResults) throws SolrServerException {
        Set<Document> pages = new HashSet<>();
        // numResults sets the row limit; redirects are removed afterwards, so fewer Documents may
        // come back.
        SolrDocumentList results = super.getResults(query,numResults);
        for(SolrDocument page : results) {
            try {
                pages.add(new Document(page.getFieldValue("title").toString(),
                        cleanContent(page)));

            } catch (Exception e) {
                throw new SolrServerException(e);
            }
        }

        return pages;
    }
}
