package com.welsalor.sendalyzeit.textanalytics.featureextractor;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.uima.jcas.JCas;
import org.apache.uima.jcas.tcas.Annotation;
import org.cleartk.classifier.Feature;
import org.cleartk.classifier.feature.extractor.simple.SimpleFeatureExtractor;
import org.cleartk.token.type.Token;
import org.uimafit.util.JCasUtil;

/**
 * Fires when the token the given number of tokens before the annotation is one of the words; the
 * feature holds the annotation's text, e.g. "5th" after "of".
 */
public class PrevWordIsFeatureExtractor implements SimpleFeatureExtractor {

	private Collection<String> words;
	private int distance;

	public PrevWordIsFeatureExtractor(String[] words, int distance) {
		this.words = Arrays.asList(words);
		this.distance = distance;
	}

	@Override
	public List<Feature> extract(JCas view, Annotation focusAnnotation) {
		List<Token> preceding = JCasUtil.selectPreceding(view, Token.class, focusAnnotation, distance);
		if (preceding.size() == distance && words.contains(preceding.get(0).getCoveredText()))
			return Collections.singletonList(new Feature("PrevWordIs_" + preceding.get(0).getCoveredText(),
					focusAnnotation.getCoveredText()));
		return Collections.emptyList();
	}
}
