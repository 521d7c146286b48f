/*
 * Emits one true feature named "Ends_" plus the suffix when the annotation's text ends with that
 * suffix, and nothing otherwise.
 */
package com.welsalor.sendalyzeit.textanalytics.featureextractor;

import java.util.Collections;
import java.util.List;

import org.apache.uima.jcas.JCas;
import org.apache.uima.jcas.tcas.Annotation;
import org.cleartk.classifier.Feature;
import org.cleartk.classifier.feature.extractor.simple.SimpleFeatureExtractor;

/**
 * Fires when the annotation's text ends with the suffix, e.g. "day" for "Monday".
 */
public class EndsFeatureExtractor implements SimpleFeatureExtractor {

	private String suffix;

	public EndsFeatureExtractor(String suffix) {
		this.suffix = suffix;
	}

	@Override
	public List<Feature> extract(JCas view, Annotation focusAnnotation) {
		// Only the covered text is lowercased, so a suffix containing capitals never matches;
		// "Monday" with "day" gives "Ends_day".
		if (focusAnnotation.getCoveredText().toLowerCase().endsWith(suffix))
			return Collections.singletonList(new Feature("Ends_" + suffix, true));
		return Collections.emptyList();
	}
}
