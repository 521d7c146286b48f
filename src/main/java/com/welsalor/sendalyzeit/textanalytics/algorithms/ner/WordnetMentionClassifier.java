/*
 * Picks a class label for a text. For each label it sums the WordNet Resnik similarity between
 * that label and every whitespace-separated token of the text, then returns the label with the
 * highest sum.
 */
package com.welsalor.sendalyzeit.textanalytics.algorithms.ner;

import com.welsalor.sendalyzeit.textanalytics.algorithms.wordnet.WordnetSimilarity;

import java.util.Arrays;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Classifies a mention by the class label with the highest summed
 * WordNet Resnik similarity to the mention's tokens.
 */
public class WordnetMentionClassifier {
	public final static List<String> classes;
	
	static {
		// The list is fixed-size, and its order decides ties because only a strictly larger sum
		// replaces the current best.
		classes = Arrays.asList("abbreviation", "exp", "animal", "body", "color", "creative", "currency", "event",
				 "food",  "instrument", "lang", "letter", "other", "plant", "product", "religion", 
				 "sport", "substance", "symbol", "technique", "term", "vehicle", "word", "definition", "description", "manner",
				 "group", "individual", "title", "city", "country", "mountain", "other", "state", "code", "count",
				 "date", "distance", "money", "order", "period", "percent", "speed", "temperature", "size","weight");
	}

	/**
	 * Returns class label
	 * @param target the text to classify
	 * @return the best matching class label
	 */
	public  static String classify(String target) {
		String ret = null;
		Double max = null;
		
		for(String s : classes) {
			// A fresh tokenizer is needed for each label because every pass consumes it.
			StringTokenizer tokenizer = new StringTokenizer(target);
			
			// The first label always becomes the starting best, and later labels win only with a
			// strictly greater sum; an empty or all-whitespace target gives every label a sum of 0
			// and so yields the first label.
			if(max == null || ret == null) {
				double maxSum = 0.0;
				while(tokenizer.hasMoreElements()) {
					maxSum = maxSum + WordnetSimilarity.resnik(tokenizer.nextToken(),s);
				}
				max = maxSum;
				ret = s;
				
			}
			else {
				double maxSum = 0.0;
				while(tokenizer.hasMoreElements()) {
					maxSum = maxSum + WordnetSimilarity.resnik(tokenizer.nextToken(),s);
				}
				if(maxSum > max) {
					max = maxSum;
					ret = s;
				}
					
			}
		}
		
		return ret;
		
	}
	
	
	public static void main(String[] args) {
		System.out.println(classify("Abraham Lincoln"));
	}
}
