/*
 * Picks one WordNet sense for each word of a tokenized document by matching words against the
 * glosses of other words' senses. The constructor builds a gloss bag and a lemma/POS word list
 * from the CAS. It then runs calculate(), which compares every token with the other tokens of its
 * sentence, fills senseScore and senseVote, and stores one chosen sense per word in senses.
 * senseForToken only reads that map, so every result is fixed once construction returns. The
 * stop-word list is static: it is loaded from the classpath once per class load and shared by
 * every instance.
 */
package com.welsalor.sendalyzeit.textanalytics.algorithms.wordnet;

import com.welsalor.sendalyzeit.textanalytics.algorithms.wordnet.wsd.POSTaggedWord;
import com.welsalor.sendalyzeit.textanalytics.algorithms.wordnet.wsd.WordSenseDisambiguator;
import com.welsalor.sendalyzeit.textanalytics.util.WordnetUtil;

import edu.berkeley.nlp.util.Counter;
import edu.berkeley.nlp.util.CounterMap;
import edu.smu.tspell.wordnet.Synset;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.uima.cas.CAS;
import org.apache.uima.jcas.JCas;
import org.cleartk.token.type.Sentence;
import org.cleartk.token.type.Token;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.ClassPathResource;
import org.uimafit.util.JCasUtil;

public class WordSenseDisambiguation implements WordSenseDisambiguator {

    private static Logger log = LoggerFactory.getLogger(WordSenseDisambiguation.class);
    private List<POSTaggedWord> sentenceTokens;
    public static List<String> stopWords;
    /**
     * Per word, the weight gathered by each sense number from gloss matches; getSenses(word) reads
     * this after calculate() normalizes it.
     */
    private CounterMap<POSTaggedWord, Integer> senseScore;
    /**
     * Per word of the token being matched, the weight of each gloss word it matched in another
     * token's sense glosses.
     */
    private CounterMap<POSTaggedWord, POSTaggedWord> senseVote;

    /**
     * Final sense per word, filled only by calculate(); 0 when no sense scored.
     */
    private Map<POSTaggedWord, Integer> senses;
    private WordNetGlossBag bag;
    private JCas cas;

    public Counter<Integer> getSenses(POSTaggedWord word) {
        return senseScore.getCounter(word);
    }

    static {
        // Runs once when the class loads; a missing or unreadable resource makes class
        // initialization fail, because the IOException is rethrown unchecked.
        loadStopWords();
    }

    private static void loadStopWords() {
        stopWords = new ArrayList<>();
        // Classpath resource holding one stop word per line; lines are stored exactly as read.
        ClassPathResource resource = new ClassPathResource("stopwords");

        try (BufferedReader reader = new BufferedReader(new InputStreamReader(resource.getInputStream()))) {
            String line = null;
            while ((line = reader.readLine()) != null) {
                stopWords.add(line);
            }

        } catch (IOException e) {
            throw new RuntimeException(e);
        }


    }


    public static List<String> getStopWords() {
        return stopWords;
    }

    public static void setStopWords(List<String> stopWords) {
        WordSenseDisambiguation.stopWords = stopWords;
    }

    /**
     * Expects a CAS that already has Sentence and Token annotations; bag and sentenceTokens are
     * set before calculate() because it reads both.
     */
    public WordSenseDisambiguation(JCas cas) {
        bag = WordnetUtil.glossCounts(cas);
        this.cas = cas;
        senseVote = new CounterMap<POSTaggedWord,POSTaggedWord>();
        senseScore = new CounterMap<POSTaggedWord,Integer>();
        sentenceTokens = WordnetUtil.getWords(cas.getDocumentText());
        senses = new HashMap<>();
        calculate();

    }







    public WordNetGlossBag getBag() {
        return bag;
    }

    public void setBag(WordNetGlossBag bag) {
        this.bag = bag;
    }

    public List<POSTaggedWord> getSentenceTokens() {
        return sentenceTokens;
    }

    public void setSentenceTokens(List<POSTaggedWord> sentenceTokens) {
        this.sentenceTokens = sentenceTokens;
    }

    /**
     * The tokenizer runs before construction so that calculate() finds Sentence and Token
     * annotations in the CAS.
     */
    public static WordSenseDisambiguation getDisambiguation(String text) throws Exception {
        CAS cas = WordnetUtil.getCas(text);
        WordnetUtil.getTokenizer().process(cas);
        return new WordSenseDisambiguation(cas.getJCas());
    }



    public Map<POSTaggedWord, Integer> getSenses() {
        return senses;
    }

    public void setSenses(Map<POSTaggedWord, Integer> senses) {
        this.senses = senses;
    }

    public CounterMap<POSTaggedWord, Integer> getSenseScore() {
        return senseScore;
    }

    public void setSenseScore(CounterMap<POSTaggedWord, Integer> senseScore) {
        this.senseScore = senseScore;
    }

    public CounterMap<POSTaggedWord, POSTaggedWord> getSenseVote() {
        return senseVote;
    }

    public void setSenseVote(CounterMap<POSTaggedWord, POSTaggedWord> senseVote) {
        this.senseVote = senseVote;
    }

    /**
     * Looks up three keys in order, each paired with the token's POS: lemma, then stem, then
     * covered text; the first hit wins, and -1 means none of them was given a sense.
     */
    public Integer senseForToken(Token word) {
        POSTaggedWord tagged = new POSTaggedWord(word.getLemma(),word.getPos());
        if(word.getCoveredText().contains("produce"))
            System.out.println("stuff");
        Integer ret =  senses.get(tagged);
        if(ret == null) {
            tagged = new POSTaggedWord(word.getStem(),word.getPos());
            ret = senses.get(tagged);

            if(ret == null) {
                tagged = new POSTaggedWord(word.getCoveredText(),word.getPos());
                ret = senses.get(tagged);
            }


        }

        return ret != null ? ret : -1;
    }

    /**
     * Pick the sense whose score + vote is the highest
     *
     */
    private void  calculate() {

        // Tokens are compared only with tokens of the same Sentence, and the pairs include a token
        // with itself (i == j).
        for(Sentence sentence : JCasUtil.select(cas,Sentence.class)) {
            List<Token> tokens = JCasUtil.selectCovered(Token.class,sentence);

            for(int i = 0; i < tokens.size(); i++) {
                Token current = tokens.get(i);

                // A token without a lemma falls back to its covered text, here and for the other
                // token below.
                String currLemma = current.getLemma() != null ? current.getLemma() : current.getCoveredText();
                String currText = current.getCoveredText();

                if(log.isTraceEnabled()) 
                    log.trace("Current text " + currText);


                for(int j = 0; j < tokens.size(); j++) {
                    Token other = tokens.get(j);
                    String lemma = other.getLemma() != null ? other.getLemma() : other.getCoveredText();
                    POSTaggedWord otherWord = new POSTaggedWord(lemma,other.getPos());

                    /**
                     * The given word must have both the same pos
                     * and lemma for it to be counted
                     *
                     */
                    CounterMap<Integer,POSTaggedWord> count = bag.getSenses(otherWord);
                    // Null means the gloss bag has no entry for the other word, so that pair adds
                    // nothing.
                    if(count != null)
                        for(Integer sense : count.keySet()) {
                            Counter<POSTaggedWord> countsForSense = count.getCounter(sense);


                            for(POSTaggedWord bagWord : countsForSense.keySet()) {

                                if(bagWord.getWord().contains("head"))
                                    System.out.println("debug");

                                // A match needs the current lemma to equal the gloss word exactly
                                // and the two POS tags to roughly agree.
                                if(currLemma.equals(bagWord.getWord()) && POSTaggedWord.roughlySamePOS(bagWord,new POSTaggedWord(current.getCoveredText(),current.getPos()))) {
                                    //principle of maximal number of senses(small number of senses means more informative)
                                    double score = 1.0 / countsForSense.size();
                                    // Example: if sense 2 of the other word has a gloss counter of
                                    // 4 distinct words and one matches, sense 2 gains 0.25 and the
                                    // current word's vote for that gloss word gains 0.25; glosses
                                    // with fewer distinct words give more per match.
                                    senseScore.incrementCount(new POSTaggedWord(lemma,other.getPos()),sense,score);
                                    senseVote.incrementCount(new POSTaggedWord(currLemma,current.getPos()),bagWord,score);

                                }


                            }






                        }







                }





            }



        }

        // Both maps are normalized only after every sentence has been scored, so the selection
        // below reads final values.
        senseVote.normalize();
        senseScore.normalize();



        // Senses are chosen per entry of the document word list rather than per annotated Token,
        // so senses is keyed by these POSTaggedWord values; a repeated word is recomputed from the
        // same maps and gets the same sense.
        for(POSTaggedWord token : sentenceTokens) {
            if(token.getWord().contains("lead"))
                System.out.println("stuff");

            Counter<Integer> senseCounts = getSenses(token);


            // A word with no scored sense falls to the else branch and gets sense 0, which differs
            // from the -1 senseForToken returns for a word with no entry.
            if(senseCounts != null && !senseCounts.isEmpty()) {
                Double maxVote = null;
                Integer maxSense = null;
                // senseSum is the same for every sense of this token and shifts every vote
                // equally, so the order among senses comes from senseScore alone.
                double senseSum = senseVote.getCount(token);
                for(Integer sense : senseCounts.keySet()) {
                    double senseScorePoint = senseScore.getCount(token,sense);

                    double vote = senseSum + senseScorePoint;


                    //keep the sense with the highest combined vote
                    if(maxVote == null || vote > maxVote) {
                        maxVote = vote;
                        maxSense = sense;
                    }
                    else if(maxVote == vote) {
                        //principle of prevalence: a tie goes to the sense with the higher tag count
                        Synset currSynset = bag.getSynsets().get(token).get(sense);
                        Synset maxSynset = bag.getSynsets().get(token).get(maxSense);
                        
                        Integer maxFreq = maxSynset.getTagCount(token.getWord());
                        Integer currFreq = currSynset.getTagCount(token.getWord());

                        if(maxFreq < currFreq)
                            maxSense = sense;

                    }


                }

                senses.put(token,maxSense);
            }






            else
                senses.put(token,0);




        }








    }






}
