package com.welsalor.sendalyzeit.textanalytics.featureextractor;

import java.util.Collections;
import java.util.List;

import org.apache.uima.jcas.JCas;
import org.apache.uima.jcas.tcas.Annotation;
import org.cleartk.classifier.Feature;
import org.cleartk.classifier.feature.extractor.simple.SimpleFeatureExtractor;

/**
 * The shape of the annotation's text: upper case letters become X, lower case x, digits d; other
 * characters stay, so "Feb." gives "Xxx." and "10:30" gives "dd:dd".
 */
public class WordShapeFeatureExtractor implements SimpleFeatureExtractor {

	public static String shape(String text) {
		StringBuilder sb = new StringBuilder();
		for (char c : text.toCharArray())
			sb.append(Character.isUpperCase(c) ? 'X' : Character.isLowerCase(c) ? 'x' : Character.isDigit(c) ? 'd' : c);
		return sb.toString();
	}

	@Override
	public List<Feature> extract(JCas view, Annotation focusAnnotation) {
		return Collections.singletonList(new Feature("WordShape", shape(focusAnnotation.getCoveredText())));
	}
}
