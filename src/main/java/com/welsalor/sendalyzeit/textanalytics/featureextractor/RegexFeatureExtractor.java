/*
 * Emits one true "Regex" feature when the pattern matches the annotation's full covered text, and
 * an empty list otherwise.
 */
package com.welsalor.sendalyzeit.textanalytics.featureextractor;

import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.uima.jcas.JCas;
import org.apache.uima.jcas.tcas.Annotation;
import org.cleartk.classifier.Feature;
import org.cleartk.classifier.feature.extractor.simple.SimpleFeatureExtractor;

/**
 * Fires when the pattern matches the whole text of the annotation.
 */
public class RegexFeatureExtractor implements SimpleFeatureExtractor {

	private Pattern pattern;

	public RegexFeatureExtractor(Pattern pattern) {
		this.pattern = pattern;
	}

	@Override
	public List<Feature> extract(JCas view, Annotation focusAnnotation) {
		// Because matches() must cover the whole text, a pattern such as "\\d+" gives no feature
		// for "4th".
		if (pattern.matcher(focusAnnotation.getCoveredText()).matches())
			return Collections.singletonList(new Feature("Regex", true));
		return Collections.emptyList();
	}
}
