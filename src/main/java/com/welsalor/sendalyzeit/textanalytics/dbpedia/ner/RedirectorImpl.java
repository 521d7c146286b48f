/*
 * Resolves Wikipedia redirect titles using a redirect table bundled on the classpath, loaded once
 * into a static field shared by all instances. Loading copies the resource to a working-directory
 * file before deserialising it, and any failure surfaces as a RuntimeException.
 */
package com.welsalor.sendalyzeit.textanalytics.dbpedia.ner;

import com.welsalor.sendalyzeit.textanalytics.wikipedia.Redirector;

import edu.cmu.lti.wikipedia_redirect.IOUtil;
import edu.cmu.lti.wikipedia_redirect.WikipediaRedirect;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;

import org.apache.commons.io.IOUtils;
import org.springframework.core.io.ClassPathResource;

public class RedirectorImpl implements Redirector {

    private static WikipediaRedirect wr;


    /**
     * Loads the table eagerly; without this call, redirectsTo and disambiguatesTo load it lazily
     * on first use.
     */
    public void init() throws Exception {
        wr = getWr();
    }

    public static WikipediaRedirect getWr() {
        if (wr != null)
            return wr;

        // The path is relative, so the copy lands in the process's working directory and replaces
        // any file already there.
        File f = new File("wikioutput.ser");

        InputStream is = null;
        try {
            is = new ClassPathResource("com/welsalor/sendalyzeit/textanalytics/wikipedia/wikipedia_redirect.ser").getURL().openStream();
        }
        catch (IOException e1) {
            throw new RuntimeException(e1) ;
        }
        try {
            // copy the bundled redirect data to a local file so it can be loaded
            if (f.exists()) {
                f.delete();
            }
            f.createNewFile();
            FileOutputStream fos = new FileOutputStream(f);
            IOUtils.copy(is, fos);
            fos.flush();
            // The output is flushed before loading so the file is complete when it is read.
            wr = IOUtil.loadWikipediaRedirect(f);
            fos.close();

            is.close();

            return wr;
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }

    }

    public static void setWr(WikipediaRedirect wr) {
        RedirectorImpl.wr = wr;
    }

    /**
     * Returns the title that word redirects to, or null for a null word or when the lookup throws
     * a NullPointerException.
     */
    public String redirectsTo(String word) {
        if (wr == null)
            wr = getWr();
        if (word == null)
            return null;
        try {
            return getWr().get(word);
        }
        catch (NullPointerException e) {
            return null;
        }
    }

    public Collection<String> disambiguatesTo(String word) {
        if (word == null)
            return null;
        try {
            // Reverse lookup: returns the titles whose redirect target is word.
            return getWr().getKeysByValue(word);
        }
        catch (NullPointerException e) {
            return null;
        }
    }




}
