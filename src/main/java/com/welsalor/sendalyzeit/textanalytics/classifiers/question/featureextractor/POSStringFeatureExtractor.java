/*
 * Turns a sentence into three string features for question classification. Each token becomes its
 * own text if its lowercased text is in a fixed cue-word list, and otherwise becomes its
 * part-of-speech tag. The features are the whole sentence rendered this way, plus the rendering of
 * only the first token and of only the last token. A focus annotation that is not a Sentence
 * yields an empty list.
 */
package com.welsalor.sendalyzeit.textanalytics.classifiers.question.featureextractor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.uima.jcas.JCas;
import org.apache.uima.jcas.tcas.Annotation;
import org.cleartk.classifier.Feature;
import org.cleartk.classifier.feature.extractor.CleartkExtractorException;
import org.cleartk.classifier.feature.extractor.simple.SimpleFeatureExtractor;
import org.cleartk.token.type.Sentence;
import org.cleartk.token.type.Token;
import org.uimafit.util.JCasUtil;

public class POSStringFeatureExtractor implements SimpleFeatureExtractor {

	/**
	 * Lookups lowercase the token text first, so entries must be lowercase to match; the emitted
	 * text keeps the token's original case.
	 */
	private static List<String> keyWords = Arrays.asList("?", ".", "who",
			"what", "how", "can", "where", "when", "why", "i", "any1", "im",
			"whats");

	@Override
	public List<Feature> extract(JCas view, Annotation focusAnnotation)
			throws CleartkExtractorException {
		List<Feature> ret = new ArrayList<Feature>();
		if(!(focusAnnotation instanceof Sentence))
			return Collections.emptyList();
		StringBuffer sb = new StringBuffer();
		List<Token> tokens = new ArrayList<Token>(JCasUtil.selectCovered(Token.class, focusAnnotation));
		for(Token token: tokens){
			// For "Who is he ?" tagged WP VBZ PRP ., the string becomes "Who VBZ PRP ?", because
			// "who" and "?" are cue words.
			sb.append(keyWords.contains(token.getCoveredText().toLowerCase()) ? token
					.getCoveredText() : token.getPos());
			sb.append(" ");
		}
		ret.add(new Feature("POS-String", sb.toString().trim()));
		// Precondition: the sentence must cover at least one token, because get(0) and get(size -
		// 1) throw on an empty list.
		ret.add(new Feature("POS-First", keyWords.contains(tokens.get(0)
				.getCoveredText().toLowerCase()) ? tokens.get(0)
				.getCoveredText() : tokens.get(0).getPos()));
		ret.add(new Feature("POS-Last", keyWords.contains(tokens
				.get(tokens.size() - 1).getCoveredText().toLowerCase()) ? tokens
				.get(tokens.size() - 1).getCoveredText() : tokens.get(
				tokens.size() - 1).getPos()));
		return ret;
	}
}
