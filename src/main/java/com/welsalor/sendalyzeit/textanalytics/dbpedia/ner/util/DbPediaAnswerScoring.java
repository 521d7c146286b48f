package com.welsalor.sendalyzeit.textanalytics.dbpedia.ner.util;

import com.welsalor.sendalyzeit.textanalytics.algorithms.wordnet.WordnetSimilarity;

import de.fau.cs.osr.utils.StringUtils;

import edu.berkeley.nlp.util.Counter;

import java.util.Collection;

import org.cleartk.token.type.Token;

/**
 * 
 * Scores answers by the similarity of a dbpedia relation to key words
 *
 */
public class DbPediaAnswerScoring {

	
	/**
	* 
	* Adds a score for the given target to the counter, based on the
	* wordnet similarity of the relation's words to the key words
	* @param target  the answer to score
	* @param relation  the property name (a predicate) associated with the answer
	* @param counter  the counter to add the score to
	* @param keyWords  the key words for the question
	*/
	public static void score(String target,String relation,Counter<String> counter,Collection<Token> keyWords) {
		// Predicate names are lower-cased and split on underscores, so each word is compared to
		// the key words separately.
		String[] camelCase = StringUtils.camelcaseToUppercase(relation).toLowerCase().split("_");
		// Starting at 1 means every call adds at least 3, even with empty key words or all-zero
		// similarity.
		double toScore = 1;
		for(String camelCaseWord : camelCase)
			for(Token keyWord : keyWords) {
				// The stem is used when one is set; otherwise the token's surface text is used.
				String comp = keyWord.getStem() != null ? keyWord.getStem() : keyWord.getCoveredText();
				toScore += WordnetSimilarity.resnik(camelCaseWord, comp);
			}
		
		// Example: two similarities of 0.5 give (1 + 0.5 + 0.5) * 3 = 6.
		counter.incrementCount(target, 3* toScore);
		
		
		
	}}
