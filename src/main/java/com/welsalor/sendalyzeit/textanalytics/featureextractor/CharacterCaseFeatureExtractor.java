/*
 * Emits one boolean "IsUpperCase" feature telling whether the focus annotation's covered text
 * starts with an uppercase character.
 */
package com.welsalor.sendalyzeit.textanalytics.featureextractor;

import java.util.Collections;
import java.util.List;

import org.apache.uima.jcas.JCas;
import org.apache.uima.jcas.tcas.Annotation;
import org.cleartk.classifier.Feature;
import org.cleartk.classifier.feature.extractor.CleartkExtractorException;
import org.cleartk.classifier.feature.extractor.simple.SimpleFeatureExtractor;

public class CharacterCaseFeatureExtractor implements SimpleFeatureExtractor {

	@Override
	public List<Feature> extract(JCas view, Annotation focusAnnotation)
			throws CleartkExtractorException {
		// The covered text must be non-empty, since charAt(0) throws on an empty span. "Paris"
		// gives true and "word" gives false.
		return Collections.singletonList(new Feature("IsUpperCase",Character.isUpperCase(focusAnnotation.getCoveredText().charAt(0))));
	}

}
