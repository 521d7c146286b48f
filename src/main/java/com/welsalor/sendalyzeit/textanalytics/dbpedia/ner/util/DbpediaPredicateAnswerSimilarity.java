package com.welsalor.sendalyzeit.textanalytics.dbpedia.ner.util;

import com.welsalor.sendalyzeit.textanalytics.algorithms.wordnet.WordnetSimilarity;
import com.welsalor.sendalyzeit.textanalytics.dbpedia.ner.VirtuosoAccessor;
import com.welsalor.sendalyzeit.textanalytics.question.rank.AnswerScorer;
import com.welsalor.sendalyzeit.textanalytics.question.rank.AnswerSimilarity;
import com.welsalor.sendalyzeit.textanalytics.util.MathUtils;
import com.welsalor.sendalyzeit.textanalytics.util.WordnetUtil;

import de.fau.cs.osr.utils.StringUtils;

import edu.berkeley.nlp.util.Counter;
import edu.berkeley.nlp.util.CounterMap;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.uima.jcas.JCas;

/**
 * 
 * Dbpedia predicates and objects and answer similarity
 *
 */
public class DbpediaPredicateAnswerSimilarity implements AnswerSimilarity,AnswerScorer {

	private VirtuosoAccessor virt;
	
	/* (non-Javadoc)
	 * @see com.welsalor.sendalyzeit.textanalytics.question.rank.AnswerSimilarity#answerSimilarity(edu.berkeley.nlp.util.Counter, java.util.Collection)
	 */
	@Override
	public CounterMap<String, String> answerSimilarity(Counter<String> counter, Collection<String> keyWords) {
		
		CounterMap<String, String> ret = new CounterMap<>();
		//number of times each key word matched over all answers
		Counter<String> freqOfKeyWords = new Counter<>();
		//number of answers each key word matched in
		Counter<String> keyWordsEntireDocsAppear = new Counter<>();
		
		//answer -> key word -> number of matches
		CounterMap<String,String> keyWordsToAnswerAppearances = new CounterMap<>();
		//the score for a given answer on fetching the predicates for a 
		//dbpedia id
		for(String s : counter.keySet()) {
			String dbpediaEnding = StringUtil.toDbpediaEnding(s);
			Map<String, Collection<String>> predsAndObjects = null;
			try {
				// This call uses the unfiltered predicates, so abstract predicates are skipped by
				// name below.
				predsAndObjects = virt.predicatesAndObjectsForSubjectNoFilter(dbpediaEnding);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			// This set lets a key word raise the answer-count (idf) counter at most once per
			// answer, however many words match it.
			Set<String> occurredForAnswer = new HashSet<>();
			
			for(String predicate : predsAndObjects.keySet()) {
				// The check ignores case, so any predicate whose name contains "abstract" is
				// skipped.
				if(predicate.toLowerCase().contains("abstract"))
					continue;
				String[] split = StringUtils.camelcaseToUppercase(predicate).split("_");
				for(String predicateSplit : split)
					scoreWord(predicateSplit, s, occurredForAnswer,freqOfKeyWords, keyWordsEntireDocsAppear, keyWords, keyWordsToAnswerAppearances);
				for(String object : predsAndObjects.get(predicate)) {
					String[] objectWords = StringUtils.camelcaseToUppercase(object).split("_");
					for(String objSplit :objectWords ) {
						// Commas are stripped before the word is compared. The word-form lookup
						// below still receives the unstripped word.
						scoreWord(objSplit.replaceAll(",", ""), s, occurredForAnswer,freqOfKeyWords, keyWordsEntireDocsAppear, keyWords, keyWordsToAnswerAppearances);
						//use word net morphological analysis
						for(String other : WordnetUtil.wordFormsWithin(objSplit)) {
							// Each word form found is scored too, so one object word can add
							// several matches for the same key word.
							scoreWord(other, s, occurredForAnswer,freqOfKeyWords, keyWordsEntireDocsAppear, keyWords, keyWordsToAnswerAppearances);
						}
						
					}
				}
			}
		}
		
		//iterate through the keys, updating the frequencies for each answer, for a given key word
		for(String answer : counter.keySet()) {
			//iterate through every key word, scoring it for the given answer
			for(String word : freqOfKeyWords.keySet()) {
				//the number of answers the key word appeared in
				double docFreq = keyWordsEntireDocsAppear.getCount(word);
				//make sure the key word was inside an answer in order to score
				boolean wordAppeared = keyWordsToAnswerAppearances.getCount(answer, word) > 0;
				// Only key words that matched somewhere are iterated. An answer gets a score only
				// for words that matched inside it.
				if(wordAppeared) {
					// The term frequency is the word's matches in this answer.
					double tfidf = MathUtils.tfIdf(keyWordsToAnswerAppearances.getCount(answer, word),docFreq);
					ret.incrementCount(answer, word, tfidf);
				}
			}
			
		}
		

		for(String s : ret.keySet()) {
			ret.setCounter(s, ret.getCounter(s));
		}
		
		
		return ret;
	}

	/**
	 * A key word counts as a match when its Resnik similarity to the target is above zero. Each
	 * match adds 1 to the total count and to the answer's count.
	 */
	private void scoreWord(String targetWord,
			String currentAnswer,
			Set<String> occurredForAnswer,
			Counter<String> tf,
			Counter<String> idf,
			Collection<String> keyWords,
			CounterMap<String, String> keyWordsToAnswerAppearances) {
		for(String word : keyWords) {
			// Only the target is lower-cased; key words are compared as given.
			double similarity = WordnetSimilarity.resnik(targetWord.toLowerCase(), word) ;
			if(similarity > 0) {
				if(!occurredForAnswer.contains(word)) {
					occurredForAnswer.add(word);
					idf.incrementCount(word, 1.0);

				}	
				keyWordsToAnswerAppearances.incrementCount(currentAnswer, word, 1.0);
				tf.incrementCount(word, 1.0);

			}
			
		}
		
		
	}

	/**
	 * @return the virt
	 */
	public VirtuosoAccessor getVirt() {
		return virt;
	}

	/**
	 * @param virt the virt to set
	 */
	public void setVirt(VirtuosoAccessor virt) {
		this.virt = virt;
	}

	/* (non-Javadoc)
	 * @see com.welsalor.sendalyzeit.textanalytics.question.rank.AnswerScorer#score(edu.berkeley.nlp.util.Counter, java.util.Collection, java.util.Collection, org.apache.uima.jcas.JCas)
	 */
	@Override
	public CounterMap<String, String> score(Counter<String> answerCandidates, Collection<String> keyWords,
			Collection<String> synsetWords, JCas toAnalyze) {
		// The words are merged into a set so a word in both collections is scored once. toAnalyze
		// is not read.
		Set<String> otherWords = new HashSet<>(keyWords);
		otherWords.addAll(synsetWords);
		return answerSimilarity(answerCandidates, otherWords);
	}

}
