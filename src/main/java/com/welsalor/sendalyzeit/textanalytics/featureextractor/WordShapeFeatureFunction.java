/*
 * Turns a feature into a boolean shape feature by reducing its value to a shape and comparing that
 * with the shape given at construction, yielding one feature on a match and none otherwise.
 */
package com.welsalor.sendalyzeit.textanalytics.featureextractor;

import java.util.Collections;
import java.util.List;

import org.cleartk.classifier.Feature;
import org.cleartk.classifier.feature.function.FeatureFunction;

/**
 * Fires when a feature's value has the given shape (see {@link WordShapeFeatureExtractor#shape}),
 * e.g. "dd:dd" for "10:30".
 */
public class WordShapeFeatureFunction implements FeatureFunction {

	private String shape;

	public WordShapeFeatureFunction(String shape) {
		this.shape = shape;
	}

	@Override
	public List<Feature> apply(Feature input) {
		// A null value yields an empty list, so null values never fire.
		if (input.getValue() != null && WordShapeFeatureExtractor.shape(input.getValue().toString()).equals(shape))
			return Collections.singletonList(new Feature(Feature.createName(input.getName(), "Shape", shape), true));
		return Collections.emptyList();
	}
}
