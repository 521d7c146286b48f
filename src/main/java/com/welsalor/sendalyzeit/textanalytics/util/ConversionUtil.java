package com.welsalor.sendalyzeit.textanalytics.util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.cleartk.classifier.Feature;
import org.cleartk.classifier.Instance;

/**
 * Conversions of ClearTK data.
 */
public class ConversionUtil {

	/**
	 * Writes the instances as CSV, one a line: the outcome, then each feature as name=value.
	 */
	public static void writeInstance(Collection<Instance<? extends Object>> instances, String path) throws IOException {
		List<String> lines = new ArrayList<String>();
		for (Instance<? extends Object> instance : instances) {
			StringBuilder line = new StringBuilder(String.valueOf(instance.getOutcome()));
			for (Feature feature : instance.getFeatures())
				line.append(',').append(feature.getName()).append('=').append(feature.getValue());
			lines.add(line.toString());
		}
		FileUtils.writeLines(new File(path), "UTF-8", lines);
	}
}
