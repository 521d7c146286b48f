/*
 * Scores each candidate answer by how often the question's keywords occur in a page fetched
 * through the injected docFetcher. getRankedAnswers reduces the question's covering tokens to
 * keyword strings, then fetches the page named after each answer and scores the keywords against
 * it with tfIdfForWords. Answers with no page fall back to one counter that tfIdfDefaultKeywords
 * builds from the pages named after the keywords themselves. setDocFetcher must be called before
 * getRankedAnswers, because both paths call the fetcher.
 */
package com.welsalor.sendalyzeit.textanalytics.algorithms.question.keyword;

import com.welsalor.sendalyzeit.textanalytics.algorithms.wordnet.WordnetSimilarity;
import com.welsalor.sendalyzeit.textanalytics.annotations.QuestionType;
import com.welsalor.sendalyzeit.textanalytics.core.Document;
import com.welsalor.sendalyzeit.textanalytics.dbpedia.ner.util.StringUtil;
import com.welsalor.sendalyzeit.textanalytics.question.rank.AnswerRelevance;
import com.welsalor.sendalyzeit.textanalytics.question.rank.DocFetcher;
import com.welsalor.sendalyzeit.textanalytics.util.MathUtils;

import edu.berkeley.nlp.util.Counter;
import edu.berkeley.nlp.util.CounterMap;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.commons.lang.StringUtils;
import org.cleartk.token.type.Token;

public class WikipediaAnswerRelevance implements AnswerRelevance {

	private DocFetcher docFetcher;
	
	@Override
	public CounterMap<String, String> getRankedAnswers(
			Counter<String> counter, QuestionType question) {
		CounterMap<String, String> ret = new CounterMap<String, String>();

		Collection<Token> keyWords = KeywordSelection.getWordsCovering(question);
		Set<String> keyWordsString = new HashSet<String>();
		
		for(Token t : keyWords) {
			// Prefers the lemma, then the stem, then the raw text, so a token "ran" with lemma
			// "run" contributes "run"; the set drops duplicates, such as two tokens sharing one
			// lemma.
			String add = t.getLemma() != null ? t.getLemma() : t.getStem() != null ? t.getStem() : t.getCoveredText();
			keyWordsString.add(add);
		}
		
		// Computed once before the loop, so every answer without a page of its own gets the same
		// fallback scores; it is empty when no keyword names a fetchable page.
		Counter<String> defaultCounter = tfIdfDefaultKeywords(keyWordsString);

		
		// Only the keys of counter are read and its scores play no part; each key gets one row,
		// either its own page's scores or the fallback counter.
		for(String answer : counter.keySet()) {
			String wikiPage = StringUtil.toDbpediaEnding(answer);
			Document exactMatch = docFetcher.getPage(wikiPage);
			
			if(exactMatch != null) {

				Counter<String> tfIdf = tfIdfForWords(Collections.singletonList(exactMatch), keyWordsString);

				// Scores from an answer's own page stay raw, as the default scores are.
				ret.setCounter(answer, tfIdf);
				
			}
			else
				ret.setCounter(answer, defaultCounter);
			
		}
		
		
		return ret;
	}

	private Counter<String> tfIdfDefaultKeywords(
			Collection<String> keyWords) {

		Counter<String> ret = new Counter<String>();
		
		for(String s : keyWords) {
			// Capitalises the first letter and turns each whitespace run into " _ ", so "capital
			// city" is requested as "Capital _ city".
			String docToSend = StringUtils.capitalize(s);
			docToSend = docToSend.replaceAll("\\s+", " _ ");
			Document exactMatch = docFetcher.getPage(docToSend);
			
			if(exactMatch != null) {

				Counter<String> tfIdf = tfIdfForWords(Collections.singletonList(exactMatch), keyWords);

				// Adds the scores of all keywords over every keyword page found, so a keyword that
				// occurs on several such pages accumulates across them.
				ret.incrementAll(tfIdf);
				
			}
			
		}
		
		return ret;
	}

	private Counter<String> tfIdfForWords(
			Collection<Document> documents, Collection<String> words) {
		
		
		Counter<String> ret = new Counter<String>();
		
		
		
		Counter<String> tf = new Counter<String>();
		Counter<String> idf = new Counter<String>();
		
		Set<String> lowerCaseWords = new HashSet<String>();
		for(String s : words) 
			lowerCaseWords.add(s.toLowerCase());
		
		
		for(Document document : documents) {
			
			// Splits on whitespace only and matches whole tokens case-insensitively, so a token
			// carrying punctuation such as "paris," does not count for "paris", and a keyword
			// containing a space can never match.
			StringTokenizer tokenizer = new StringTokenizer(document.getContent());
			Map<String,Boolean> alreadyAdded = new HashMap<String, Boolean>();
			while(tokenizer.hasMoreTokens()) {
				String token = tokenizer.nextToken().toLowerCase();
				if(lowerCaseWords.contains(token.toLowerCase())) {
					
					// idf counts each word at most once per document, while tf below counts every
					// occurrence; with the single document both callers pass, idf is 1 for a word
					// that was seen and 0 otherwise.
					if(!alreadyAdded.containsKey(token.toLowerCase())) {
						alreadyAdded.put(token.toLowerCase(), true);
						idf.incrementCount(token.toLowerCase(), 1);
					}
					
					tf.incrementCount(token.toLowerCase(), 1);
					
				}
				
				
			}
			
		
			
			
			// Every input word gets an entry keyed in lower case, even when it never occurred in
			// the page.
			for(String s : words)
				ret.incrementCount(s.toLowerCase(),MathUtils.tfIdf(tf.getCount(s.toLowerCase()), (idf.getCount(s.toLowerCase()))));



		}


		return ret;
	}

	private void adjustForSimilarity(Counter<String> counter,
			Collection<String> keyWords) {
		for(String s : keyWords) {
			for(String  answer : counter.keySet()) {
				WordnetSimilarity.resnik(s, answer);
				
			}
		}
	}

	public DocFetcher getDocFetcher() {
		return docFetcher;
	}

	public void setDocFetcher(DocFetcher docFetcher) {
		this.docFetcher = docFetcher;
	}

	
	
	

}
