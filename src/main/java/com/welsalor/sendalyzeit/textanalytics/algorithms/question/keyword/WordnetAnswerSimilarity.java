/*
 * Scores each candidate answer against each keyword through the answer's entity types. The type
 * names returned by the injected typeService are split into lowercase words, and each word's count
 * times the value of WordnetSimilarity.resnik for that word and the keyword is summed into the
 * (answer, keyword) cell. Answers whose types yield no word get no row.
 */
package com.welsalor.sendalyzeit.textanalytics.algorithms.question.keyword;

import com.welsalor.sendalyzeit.textanalytics.algorithms.wordnet.WordnetSimilarity;
import com.welsalor.sendalyzeit.textanalytics.dbpedia.ner.util.StringUtil;
import com.welsalor.sendalyzeit.textanalytics.ner.types.NamedEntityTypesService;
import com.welsalor.sendalyzeit.textanalytics.question.rank.AnswerSimilarity;

import edu.berkeley.nlp.util.Counter;
import edu.berkeley.nlp.util.CounterMap;

import java.util.Collection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WordnetAnswerSimilarity implements AnswerSimilarity {

	private NamedEntityTypesService typeService;
	
	@Override
	public CounterMap<String, String> answerSimilarity(Counter<String> counter,
			Collection<String> keyWords) {
		
		CounterMap<String,String > ret = new CounterMap<String, String>();
		
		for(String s : counter.keySet()) {
			String  dbpediaTitle = StringUtil.toDbpediaEnding(s);
			Collection<String> types = typeService.typesFor(dbpediaTitle);
			// For the types "PopulatedPlace" and "Place", "place" has count 2 and "populated" has
			// count 1, so "place" weighs twice in each keyword's sum.
			Counter<String> wordFrequencies = wordFrequencies(types);
			for(String type : wordFrequencies.keySet()) {
				double wordFrequency = wordFrequencies.getCount(type);
				for(String keyWord : keyWords) {
					double similarity = WordnetSimilarity.resnik(type, keyWord);
					ret.incrementCount(s, keyWord, wordFrequency * similarity);
				}
				
			}
			
		}
		
		for(String a1 : ret.keySet())
			ret.setCounter(a1, ret.getCounter(a1));
		

		return ret;
	}

	



	private Counter<String> wordFrequencies(Collection<String> types) {

		Counter<String> ret = new Counter<String>();
		
		for(String s : types) {
			//isolate by capitals
			Matcher m = Pattern.compile("[A-Z][a-z]+").matcher(s);
			
			while(m.find()) {
				String word = m.group().toLowerCase();
				ret.incrementCount(word, 1);
			}
			
		}
		
		return ret;
		
	}









	public NamedEntityTypesService getTypeService() {
		return typeService;
	}

	public void setTypeService(NamedEntityTypesService typeService) {
		this.typeService = typeService;
	}









}
