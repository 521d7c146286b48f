package com.welsalor.sendalyzeit.textanalytics.solr;

import com.welsalor.sendalyzeit.textanalytics.core.Document;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collection;

import org.apache.solr.client.solrj.SolrServer;
import org.apache.solr.client.solrj.SolrServerException;
import org.apache.solr.client.solrj.impl.HttpSolrServer;
import org.apache.tika.exception.TikaException;
import org.xml.sax.SAXException;

public class SolrMain {
    /** Settings (system properties) for the Solr address and the folder the pages are written to. */
    public static final String SOLR_URL = "com.welsalor.sendalyzeit.textanalytics.solr.url";
    public static final String OUTPUT_DIR = "com.welsalor.sendalyzeit.textanalytics.solr.output";

    public static void main(String[] args) throws SolrServerException, IOException, SAXException, TikaException {
        String urlString = System.getProperty(SOLR_URL, "http://solr-host.example:8983/solr");
        String output = System.getProperty(OUTPUT_DIR, "/home/someuser/passages5/");
        SolrServer solr = new HttpSolrServer(urlString);


        WikitextResultsFetcher fetcher = new WikitextResultsFetcher(solr,true);
        long start = System.currentTimeMillis();
        // Needs at least one argument, which the fetcher quotes as a title phrase. At most 10 rows
        // are requested, and redirect pages are dropped after fetching, so fewer may be written.
        Collection<Document> list = fetcher.getDocsForQuery(args[0],10);
        long after = System.currentTimeMillis();
        System.out.println("Took " + (after - start) + " millisecnds");
      for(Document d : list) {
          // Slashes are removed so each title becomes a single file name in the folder rather than
          // a sub-path.
          String title = d.getTitle().replaceAll("/","");
          File f = new File(output, title);
         // createNewFile returns false for an existing file; the writer below then overwrites its
         // content.
         f.createNewFile();
          BufferedWriter writer = new BufferedWriter(new FileWriter(f));
          writer.write(d.getContent());
         writer.flush();
          writer.close();
          System.out.println("Wrote " + d.getTitle());
      }


        // Counts the collected documents, not Solr's total match count.
        System.out.println(list.size());
    }

}
