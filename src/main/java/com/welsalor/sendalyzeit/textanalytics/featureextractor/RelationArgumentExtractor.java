package com.welsalor.sendalyzeit.textanalytics.featureextractor;

import java.util.ArrayList;
import java.util.List;

import org.apache.uima.jcas.JCas;
import org.apache.uima.jcas.tcas.Annotation;
import org.cleartk.classifier.Feature;
import org.cleartk.classifier.feature.extractor.simple.SimpleFeatureExtractor;
import org.cleartk.syntax.dependency.type.DependencyNode;
import org.cleartk.syntax.dependency.type.DependencyRelation;
import org.uimafit.util.JCasUtil;

/**
 * The labels of the dependency relations in which the annotation's words are the argument (the
 * child), e.g. "nsubj" for the subject of a verb.
 */
public class RelationArgumentExtractor implements SimpleFeatureExtractor {

	@Override
	public List<Feature> extract(JCas view, Annotation focusAnnotation) {
		List<Feature> ret = new ArrayList<Feature>();
		for (DependencyNode node : JCasUtil.selectCovered(view, DependencyNode.class, focusAnnotation))
			if (node.getHeadRelations() != null)
				for (DependencyRelation relation : JCasUtil.select(node.getHeadRelations(), DependencyRelation.class))
					ret.add(new Feature("RelationArgument", relation.getRelation()));
		return ret;
	}
}
