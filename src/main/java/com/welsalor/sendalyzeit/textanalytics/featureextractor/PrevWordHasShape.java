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
 * Fires when the token the given number of tokens before the annotation has one of the shapes
 * (see {@link WordShapeFeatureExtractor#shape}); the feature holds the annotation's text, e.g.
 * "Feb" after "5".
 */
public class PrevWordHasShape implements SimpleFeatureExtractor {

	private Collection<String> shapes;
	private int distance;

	public PrevWordHasShape(String[] shapes, int distance) {
		this.shapes = Arrays.asList(shapes);
		this.distance = distance;
	}

	@Override
	public List<Feature> extract(JCas view, Annotation focusAnnotation) {
		List<Token> preceding = JCasUtil.selectPreceding(view, Token.class, focusAnnotation, distance);
		if (preceding.size() == distance) {
			String shape = WordShapeFeatureExtractor.shape(preceding.get(0).getCoveredText());
			if (shapes.contains(shape))
				return Collections.singletonList(new Feature("PrevWordShape_" + shape, focusAnnotation.getCoveredText()));
		}
		return Collections.emptyList();
	}
}
