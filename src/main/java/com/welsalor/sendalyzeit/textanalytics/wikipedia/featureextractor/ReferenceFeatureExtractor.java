/*
 * Flags markup-like characters and an ISBN mention in a focus annotation's covered text as six
 * boolean ClearTK features in fixed order.
 */
package com.welsalor.sendalyzeit.textanalytics.wikipedia.featureextractor;

import java.util.ArrayList;
import java.util.List;

import org.apache.uima.jcas.JCas;
import org.apache.uima.jcas.tcas.Annotation;
import org.cleartk.classifier.Feature;
import org.cleartk.classifier.feature.extractor.CleartkExtractorException;
import org.cleartk.classifier.feature.extractor.simple.SimpleFeatureExtractor;

public class ReferenceFeatureExtractor implements SimpleFeatureExtractor {

	@Override
	public List<Feature> extract(JCas view, Annotation focusAnnotation) throws CleartkExtractorException {
		List<Feature> ret = new ArrayList<>();
		// Upper-casing first makes the ISBN test case-insensitive, so "isbn 123" is true; the
		// character tests below are plain case-sensitive substring checks.
		ret.add(new Feature("ISBN", focusAnnotation.getCoveredText().toUpperCase().contains("ISBN")));
		ret.add(new Feature("Bracket", focusAnnotation.getCoveredText().contains("{")));
		ret.add(new Feature("Bracket2", focusAnnotation.getCoveredText().contains("}")));
		ret.add(new Feature("Line", focusAnnotation.getCoveredText().contains("|")));
		ret.add(new Feature("Bracket3", focusAnnotation.getCoveredText().contains("[")));
		ret.add(new Feature("Bracket4", focusAnnotation.getCoveredText().contains("]")));
		// Always exactly six features, even for empty text, where every value is false.
		return ret;
	}

}
