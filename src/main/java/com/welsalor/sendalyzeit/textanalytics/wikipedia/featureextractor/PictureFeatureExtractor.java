/*
 * Yields one boolean feature named Picture, true when the focus annotation's covered text contains
 * a wiki file or image link.
 */
package com.welsalor.sendalyzeit.textanalytics.wikipedia.featureextractor;

import java.util.Collections;
import java.util.List;

import org.apache.uima.jcas.JCas;
import org.apache.uima.jcas.tcas.Annotation;
import org.cleartk.classifier.Feature;
import org.cleartk.classifier.feature.extractor.CleartkExtractorException;
import org.cleartk.classifier.feature.extractor.simple.SimpleFeatureExtractor;

public class PictureFeatureExtractor implements SimpleFeatureExtractor {

	@Override
	public List<Feature> extract(JCas view, Annotation focusAnnotation) throws CleartkExtractorException {
		// Wiki markup embeds pictures as [[File:...]] or [[Image:...]] links.
		String text = focusAnnotation.getCoveredText();
		// The check is case sensitive, so "[[file:" yields false.
		return Collections.singletonList(new Feature("Picture", text.contains("[[File:") || text.contains("[[Image:")));
	}

}
