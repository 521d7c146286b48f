/*
 * Finds DBpedia type strings for entity mentions, given either as plain text or as annotated
 * mentions, by querying Virtuoso with the mention turned into a DBpedia resource name. Results go
 * through an optional NamedEntityTypeCache keyed by the mention's text, so both lookup paths share
 * cached entries. When the direct resource has no types, the text path falls back to a Solr title
 * search, while the annotation path follows a Wikipedia redirect when one exists. virtAccessor,
 * and for the text path resultsFetcher, must be set before use; cache and redirector may stay
 * null.
 */
package com.welsalor.sendalyzeit.textanalytics.dbpedia.ner;

import com.welsalor.sendalyzeit.textanalytics.dbpedia.ner.util.StringUtil;
import com.welsalor.sendalyzeit.textanalytics.ner.types.NamedEntityTypesService;
import com.welsalor.sendalyzeit.textanalytics.question.rank.NamedEntityTypeCache;
import com.welsalor.sendalyzeit.textanalytics.solr.SolrResultsFetcher;
import com.welsalor.sendalyzeit.textanalytics.wikipedia.Redirector;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.apache.solr.client.solrj.SolrServerException;
import org.apache.solr.common.SolrDocument;
import org.apache.solr.common.SolrDocumentList;
import org.cleartk.ne.type.NamedEntityMention;

public class DbpediaNamedEntityTypeIdentifier implements NamedEntityTypesService {

    private SolrResultsFetcher resultsFetcher;
    private VirtuosoAccessor virtAccessor;
    /**
     * Solr field holding a document's title text, read from each search hit.
     */
    public static final String TITLE_TEXT = "titleText";
    private NamedEntityTypeCache cache;



    public final static String TITLE = "title";

    public static Pattern getRedirect() {
        return redirect;
    }

    /**
     * Matches wiki redirect markup such as "#REDIRECT [[Paris]]" with optional surrounding
     * whitespace; it is exposed through getRedirect.
     */
    private final static Pattern redirect = Pattern.compile("(\\s*#REDIRECT\\s\\[.*\\]\\s*)");
    private Redirector redirector;


    /**
     * Maps each mention to its types; equal strings end up as a single entry.
     */
    public Map<String, Collection<String>> getTypesString(Collection<String> mentions) {
        Map<String, Collection<String>> ret = new HashMap<String, Collection<String>>();
        for (String mention : mentions)
            ret.put(mention, typesFor(mention));

        return ret;
    }

    /**
     * A cache hit wins, including an empty cached set. Otherwise the direct resource's types are
     * returned when non-empty, else the union of the types of search hits whose converted title
     * has no space.
     */
    public Collection<String> typesFor(String mention) {
        if (cache != null && cache.getTypes(mention) != null)
            return cache.getTypes(mention);
        Set<String> ret = new HashSet<String>();
        String target = StringUtil.toDbpediaEnding(mention.trim());
        // DBpedia resource names start with a capital, so a target beginning "paris" becomes
        // "Paris"; an empty or all-whitespace mention throws here, outside the try.
        if (Character.isLowerCase(target.charAt(0)))
            target = Character.toUpperCase(target.charAt(0)) + target.substring(1);


        try {
            // Searches the mention as a title phrase (the fetcher quotes it), taking at most 10 results.
            SolrDocumentList list = resultsFetcher.getResults(mention, 10);
            // exactMatchExists accepts every list, so the direct resource is always queried first,
            // and its types are returned uncached when non-empty.
            if (exactMatchExists(list, target)) {
                Collection<String> coll = virtAccessor.getResults(target);
                if (!coll.isEmpty())
                    return coll;
            }
            for (SolrDocument doc : list) {
                String title = StringUtil.toDbpediaEnding((String) doc.getFirstValue(TITLE_TEXT));
                // Skips hits whose converted title still holds a space and pages in the Wikipedia:
                // namespace.
                if (!title.contains(" ") && !title.contains("Wikipedia:")) {
                    Collection<String> coll = virtAccessor.getResults(title);
                    if (!coll.isEmpty())
                        ret.addAll(coll);

                }

            }


        } catch (SolrServerException e) {
            // Solr errors propagate unchecked; other failures are printed, and the types collected
            // so far are returned without being cached.
            throw new RuntimeException(e);
        } catch (Exception e) {
            e.printStackTrace();
            return ret;
        }
        // Only the search-union path reaches here, so both empty and non-empty sets can be cached.
        if (cache != null)
            cache.addToCache(mention, ret);


        return ret;
    }

    /**
     * Same as getTypesString but keyed by annotation, so each mention gets its own entry even when
     * covered texts are equal.
     */
    public Map<NamedEntityMention, Collection<String>> getTypes(Collection<NamedEntityMention> mentions) {
        Map<NamedEntityMention, Collection<String>> ret = new HashMap<NamedEntityMention, Collection<String>>();
        for (NamedEntityMention mention : mentions)
            ret.put(mention, typesFor(mention));

        return ret;
    }

    /**
     * Unlike the text path, this makes no Solr search: a redirect target replaces the target
     * entirely, and non-empty results return without being cached.
     */
    public Collection<String> typesFor(NamedEntityMention mention) {
        if (cache != null && mention != null && cache.getTypes(mention.getCoveredText()) != null)
            return cache.getTypes(mention.getCoveredText());
        Set<String> ret = new HashSet<String>();
        String target = StringUtil.toDbpediaEnding(mention.getCoveredText().trim());
        if (Character.isLowerCase(target.charAt(0)))
            target = Character.toUpperCase(target.charAt(0)) + target.substring(1);


        try {

            String redirectsTo = null;
            // Redirects are looked up on the capitalised, converted target rather than on the raw
            // covered text.
            if (redirector != null)
                redirectsTo = redirector.redirectsTo(target);
            if (redirectsTo != null) {
                // Redirects name Wikipedia titles; DBpedia names use underscores for spaces.
                Collection<String> coll = virtAccessor.getResults(StringUtil.toDbpediaEnding(redirectsTo));
                if (!coll.isEmpty())
                    return coll;
            } else {

                Collection<String> coll = virtAccessor.getResults(target);
                if (!coll.isEmpty())
                    return coll;

            }


        } catch (SolrServerException e) {
            throw new RuntimeException(e);
        } catch (Exception e) {
            // A failure is not cached, so a later call looks the mention up again.
            e.printStackTrace();
            return ret;
        }
        // Reached only after an empty result, so only empty sets are cached here.
        if (cache != null)
            cache.addToCache(mention.getCoveredText(), ret);


        return ret;
    }

    // Every lookup is treated as an exact match.
    private boolean exactMatchExists(SolrDocumentList list, String target) {
        return true;
    }

    public SolrResultsFetcher getResultsFetcher() {
        return resultsFetcher;
    }

    public void setResultsFetcher(SolrResultsFetcher resultsFetcher) {
        this.resultsFetcher = resultsFetcher;
    }

    public VirtuosoAccessor getVirtAccessor() {
        return virtAccessor;
    }

    public void setVirtAccessor(VirtuosoAccessor virtAccessor) {
        this.virtAccessor = virtAccessor;
    }

    public NamedEntityTypeCache getCache() {
        return cache;
    }

    public void setCache(NamedEntityTypeCache cache) {
        this.cache = cache;
    }

    public Redirector getRedirector() {
        return redirector;
    }

    public void setRedirector(Redirector redirector) {
        this.redirector = redirector;
    }


}
