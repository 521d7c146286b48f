/*
 * Stand-in for org.cleartk.srl.feature.POSExtractor (cleartk-semantic-roles is on no registry):
 * the part of speech of a token, or the tags of the tokens an annotation covers.
 */
package org.cleartk.srl.feature;

import java.util.Collections;
import java.util.List;

import org.apache.uima.jcas.JCas;
import org.apache.uima.jcas.tcas.Annotation;
import org.cleartk.classifier.Feature;
import org.cleartk.classifier.feature.extractor.simple.SimpleFeatureExtractor;
import org.cleartk.token.type.Token;
import org.uimafit.util.JCasUtil;

public class POSExtractor implements SimpleFeatureExtractor {

	@Override
	public List<Feature> extract(JCas view, Annotation focusAnnotation) {
		if (focusAnnotation instanceof Token)
			return Collections.singletonList(new Feature("POS", ((Token) focusAnnotation).getPos()));
		StringBuilder tags = new StringBuilder();
		for (Token token : JCasUtil.selectCovered(view, Token.class, focusAnnotation))
			tags.append(tags.length() == 0 ? "" : "_").append(token.getPos());
		return Collections.singletonList(new Feature("POS", tags.toString()));
	}
}
