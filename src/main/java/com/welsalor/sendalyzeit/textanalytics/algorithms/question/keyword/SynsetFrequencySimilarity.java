/*
 * Scores answers by fetching a page for each one and counting the WordNet word forms of the
 * question's keywords in its text. Those counts are then replaced with tf-idf values built from
 * totals across all fetched pages. Answers whose page cannot be fetched are left out of the
 * result.
 */
package com.welsalor.sendalyzeit.textanalytics.algorithms.question.keyword;

import com.welsalor.sendalyzeit.textanalytics.core.Document;
import com.welsalor.sendalyzeit.textanalytics.dbpedia.ner.util.StringUtil;
import com.welsalor.sendalyzeit.textanalytics.question.rank.AnswerSimilarity;
import com.welsalor.sendalyzeit.textanalytics.question.rank.DocFetcher;
import com.welsalor.sendalyzeit.textanalytics.util.MathUtils;
import com.welsalor.sendalyzeit.textanalytics.util.WordnetUtil;

import edu.berkeley.nlp.util.Counter;
import edu.berkeley.nlp.util.CounterMap;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.springframework.util.StringUtils;

/**
 * @see AnswerSimilarity
 * @see DocFetcher
 * @see WordnetUtil
 * @see MathUtils
 */
public class SynsetFrequencySimilarity implements AnswerSimilarity {

    private DocFetcher docFetcher;

    @Override
    public CounterMap<String, String> answerSimilarity(
            Counter<String> counter,
            Collection<String> keyWords) {
        Map<String,Collection<String>> synsetWords = new HashMap<>();
        // Word forms are looked up once per keyword, before the loop over answers, and reused for
        // every page.
        for(String s : keyWords)
            synsetWords.put(s, WordnetUtil.wordFormsWithin(s));
        CounterMap<String,String> ret = new CounterMap<>();
        Counter<String> tf = new Counter<>();
        Counter<String> idf = new Counter<>();
        for(String s : counter.keySet()) {
            // The answer text is converted to a DBpedia-style title before fetching; a null page
            // skips the answer entirely.
            String title = StringUtil.toDbpediaEnding(s);
            Document doc = docFetcher.getPage(title);
            if(doc == null)
                continue;
            Set<String> encountered = new HashSet<>();
            for(String keyword : keyWords) {
               for(String synsetWord : synsetWords.get(keyword)) {
                   // Counts substring occurrences, so a form also matches inside longer words.
                   int occurrences = StringUtils.countOccurrencesOf(doc.getContent(), synsetWord);
                   ret.incrementCount(s, synsetWord, occurrences);
                   // tf grows by one for each check of a word, whether or not it occurred, while
                   // idf grows by at most one per answer through the encountered set; two fetched
                   // pages that both check "house" give tf 2 and idf 2.
                   tf.incrementCount(synsetWord, 1.0);
                   if(!encountered.contains(synsetWord)) {
                       idf.incrementCount(synsetWord, 1.0);
                       encountered.add(synsetWord);
                   }
               }
            }
        }
        
        for(String answer : ret.keySet()) {
            Counter<String> counts = ret.getCounter(answer);
            for(String word : tf.keySet()) {
                // Only words that already have an entry under this answer are rewritten, and the
                // raw occurrence count is replaced by MathUtils.tfIdf of the word's totals.
                if(!counts.containsKey(word))
                    continue;
                double tfidf = MathUtils.tfIdf(tf.getCount(word), idf.getCount(word));
                ret.setCount(answer, word,  tfidf);
            }
        }
        for(String s : ret.keySet())
            ret.setCounter(s, ret.getCounter(s));
        return ret;
    }

    public DocFetcher getDocFetcher() {
        return docFetcher;
    }

    public void setDocFetcher(DocFetcher docFetcher) {
        this.docFetcher = docFetcher;
    }

}
