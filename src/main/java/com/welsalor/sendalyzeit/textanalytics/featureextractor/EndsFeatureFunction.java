/*
 * Turns another feature into a true "Ends" feature when that feature's value, as a string, ends
 * with the suffix; otherwise it yields nothing.
 */
package com.welsalor.sendalyzeit.textanalytics.featureextractor;

import java.util.Collections;
import java.util.List;

import org.cleartk.classifier.Feature;
import org.cleartk.classifier.feature.function.FeatureFunction;

/**
 * Fires when a feature's value ends with the suffix, e.g. "th" for "4th".
 */
public class EndsFeatureFunction implements FeatureFunction {

	private String suffix;

	public EndsFeatureFunction(String suffix) {
		this.suffix = suffix;
	}

	@Override
	public List<Feature> apply(Feature input) {
		// A null value gives no feature, and the comparison is case-sensitive; the new name joins
		// the input's name, "Ends" and the suffix through Feature.createName.
		if (input.getValue() != null && input.getValue().toString().endsWith(suffix))
			return Collections.singletonList(new Feature(Feature.createName(input.getName(), "Ends", suffix), true));
		return Collections.emptyList();
	}
}
