/*
 * Emits one "WordEquals" feature carrying the annotation's text when that text is one of the given
 * words, and nothing otherwise.
 */
package com.welsalor.sendalyzeit.textanalytics.featureextractor;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.uima.jcas.JCas;
import org.apache.uima.jcas.tcas.Annotation;
import org.cleartk.classifier.Feature;
import org.cleartk.classifier.feature.extractor.simple.SimpleFeatureExtractor;

/**
 * Fires when the annotation's text is one of the words.
 */
public class WordEqualsFeatureExtractor implements SimpleFeatureExtractor {

	private Collection<String> words;

	public WordEqualsFeatureExtractor(String... words) {
		this.words = Arrays.asList(words);
	}

	@Override
	public List<Feature> extract(JCas view, Annotation focusAnnotation) {
		// The comparison is exact and case-sensitive, so the word "May" does not match "may".
		if (words.contains(focusAnnotation.getCoveredText()))
			return Collections.singletonList(new Feature("WordEquals", focusAnnotation.getCoveredText()));
		return Collections.emptyList();
	}
}
