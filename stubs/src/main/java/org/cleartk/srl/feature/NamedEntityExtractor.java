/*
 * Stand-in for org.cleartk.srl.feature.NamedEntityExtractor (cleartk-semantic-roles is on no
 * registry): whether a named entity mention covers the annotation, and that mention's type.
 */
package org.cleartk.srl.feature;

import java.util.ArrayList;
import java.util.List;

import org.apache.uima.jcas.JCas;
import org.apache.uima.jcas.tcas.Annotation;
import org.cleartk.classifier.Feature;
import org.cleartk.classifier.feature.extractor.simple.SimpleFeatureExtractor;
import org.cleartk.ne.type.NamedEntityMention;
import org.uimafit.util.JCasUtil;

public class NamedEntityExtractor implements SimpleFeatureExtractor {

	@Override
	public List<Feature> extract(JCas view, Annotation focusAnnotation) {
		List<Feature> ret = new ArrayList<Feature>();
		List<NamedEntityMention> covering = JCasUtil.selectCovering(view, NamedEntityMention.class,
				focusAnnotation.getBegin(), focusAnnotation.getEnd());
		ret.add(new Feature("NamedEntity", !covering.isEmpty()));
		if (!covering.isEmpty())
			ret.add(new Feature("NamedEntityType", covering.get(0).getMentionType()));
		return ret;
	}
}
