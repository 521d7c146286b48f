/*
 * Looks at the single token just before the annotation and emits one true "PrevWordRegex" feature
 * when the pattern matches that token's entire text.
 */
package com.welsalor.sendalyzeit.textanalytics.featureextractor;

import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.uima.jcas.JCas;
import org.apache.uima.jcas.tcas.Annotation;
import org.cleartk.classifier.Feature;
import org.cleartk.classifier.feature.extractor.simple.SimpleFeatureExtractor;
import org.cleartk.token.type.Token;
import org.uimafit.util.JCasUtil;

/**
 * Fires when the pattern matches the whole text of the token before the annotation.
 */
public class PrevWordRegexMatcher implements SimpleFeatureExtractor {

	private Pattern pattern;

	public PrevWordRegexMatcher(Pattern pattern) {
		this.pattern = pattern;
	}

	@Override
	public List<Feature> extract(JCas view, Annotation focusAnnotation) {
		// At most one preceding token is requested, and the list is empty when no token comes
		// before the annotation.
		List<Token> preceding = JCasUtil.selectPreceding(view, Token.class, focusAnnotation, 1);
		// matches() needs the whole token to fit, so a digits-only pattern matches "12" but not
		// "12th".
		if (!preceding.isEmpty() && pattern.matcher(preceding.get(0).getCoveredText()).matches())
			return Collections.singletonList(new Feature("PrevWordRegex", true));
		return Collections.emptyList();
	}
}
