/*
 * For each sentence covering the annotation, runs the pattern over the sentence text and emits one
 * true "SentenceRegex" feature as soon as a match's span contains the annotation; otherwise it
 * emits nothing.
 */
package com.welsalor.sendalyzeit.textanalytics.featureextractor;

import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.uima.jcas.JCas;
import org.apache.uima.jcas.tcas.Annotation;
import org.cleartk.classifier.Feature;
import org.cleartk.classifier.feature.extractor.simple.SimpleFeatureExtractor;
import org.cleartk.token.type.Sentence;
import org.uimafit.util.JCasUtil;

/**
 * Fires when the annotation lies inside a match of the pattern in its sentence, e.g. each token of
 * "February 12, 1809".
 */
public class SentenceRegexFeatureExtractor implements SimpleFeatureExtractor {

	private Pattern pattern;

	public SentenceRegexFeatureExtractor(Pattern pattern) {
		this.pattern = pattern;
	}

	@Override
	public List<Feature> extract(JCas view, Annotation focusAnnotation) {
		for (Sentence sentence : JCasUtil.selectCovering(view, Sentence.class, focusAnnotation.getBegin(), focusAnnotation.getEnd())) {
			Matcher matcher = pattern.matcher(sentence.getCoveredText());
			while (matcher.find()) {
				// Match offsets are relative to the sentence text; a match at 3..8 in a sentence
				// beginning at 100 spans 103..108 in the document.
				int begin = sentence.getBegin() + matcher.start(), end = sentence.getBegin() + matcher.end();
				// The match must fully contain the annotation, so a token at 105..110 is outside
				// 103..108.
				if (begin <= focusAnnotation.getBegin() && focusAnnotation.getEnd() <= end)
					return Collections.singletonList(new Feature("SentenceRegex", true));
			}
		}
		return Collections.emptyList();
	}
}
