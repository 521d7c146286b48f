/*
 * Emits one true "Date" feature when the annotation's text is an English month or weekday name,
 * full or short, ignoring case and one trailing period; otherwise it emits nothing.
 */
package com.welsalor.sendalyzeit.textanalytics.featureextractor;

import java.text.DateFormatSymbols;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.apache.uima.jcas.JCas;
import org.apache.uima.jcas.tcas.Annotation;
import org.cleartk.classifier.Feature;
import org.cleartk.classifier.feature.extractor.simple.SimpleFeatureExtractor;

/**
 * Fires when the annotation's text names a month or a day of the week, in full or short.
 */
public class DateFeatureExtractor implements SimpleFeatureExtractor {

	@Override
	public List<Feature> extract(JCas view, Annotation focusAnnotation) {
		// Only one final period is removed, so "Feb." is compared as "Feb".
		String text = focusAnnotation.getCoveredText().replaceAll("\\.$", "");
		DateFormatSymbols symbols = DateFormatSymbols.getInstance(Locale.ENGLISH);
		// The weekday arrays start with an empty entry and the month arrays end with one, so the
		// isEmpty check keeps empty text from matching.
		for (String[] names : new String[][] { symbols.getMonths(), symbols.getShortMonths(), symbols.getWeekdays(),
				symbols.getShortWeekdays() })
			for (String name : names)
				if (!name.isEmpty() && name.equalsIgnoreCase(text))
					return Collections.singletonList(new Feature("Date", true));
		return Collections.emptyList();
	}
}
