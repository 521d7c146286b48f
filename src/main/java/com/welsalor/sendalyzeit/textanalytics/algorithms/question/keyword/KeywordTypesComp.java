/*
 * Scores each answer by how close its named-entity types are to the question's keywords in
 * WordNet. Every type the service returns for an answer is compared with each keyword part using
 * Resnik similarity. The scores are summed under the answer and the whole keyword.
 */
package com.welsalor.sendalyzeit.textanalytics.algorithms.question.keyword;

import com.welsalor.sendalyzeit.textanalytics.algorithms.wordnet.WordnetSimilarity;
import com.welsalor.sendalyzeit.textanalytics.ner.types.NamedEntityTypesService;
import com.welsalor.sendalyzeit.textanalytics.question.rank.AnswerSimilarity;
import com.welsalor.sendalyzeit.textanalytics.wikipedia.Redirector;

import de.fau.cs.osr.utils.StringUtils;

import edu.berkeley.nlp.util.Counter;
import edu.berkeley.nlp.util.CounterMap;

import java.util.Collection;

public class KeywordTypesComp implements AnswerSimilarity {
   
    private NamedEntityTypesService types;
    private Redirector redirector;
    /**
     * Computes the similarity between answer and keywords for
     * the question.
     *
     * @param counter the possible answers to the question
     * @param keyWords the key words for the question
     * @return the similarity between answers and key words
     */
    @Override
    public CounterMap<String, String> answerSimilarity(
            Counter<String> counter,
            Collection<String> keyWords) {
        CounterMap<String, String> ret = new CounterMap<String, String>();
        for(String s : counter.keySet()) {
           // Answers for which the service returns no types get no entry, so later lookups read
           // them as 0.
           Collection<String> nerTypes = types.typesFor(s);
           for(String type : nerTypes) {
               for(String word : keyWords) {
                   // Each keyword goes through camelcaseToUppercase and is split on underscores,
                   // and the part scores are added into one count for the whole keyword. A
                   // two-part keyword matched against two types therefore sums four Resnik scores.
                   String[] words = StringUtils.camelcaseToUppercase(word).split("_");
                   for(String word2 : words) {
	                   double sim = WordnetSimilarity.resnik(word2, type);
	                   ret.incrementCount(s, word, sim);
                   }
               }
           }
        }
        for(String s : ret.keySet())
            ret.setCounter(s, ret.getCounter(s));
        return ret;
    }
    public NamedEntityTypesService getTypes() {
        return types;
    }
    public void setTypes(NamedEntityTypesService types) {
        this.types = types;
    }
    public Redirector getRedirector() {
        return redirector;
    }
    public void setRedirector(Redirector redirector) {
        this.redirector = redirector;
    }

}
