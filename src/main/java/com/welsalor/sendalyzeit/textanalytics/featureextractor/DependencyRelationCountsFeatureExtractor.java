/*
 * Counts the dependency relations in the whole view whose head and child each overlap one of the
 * two annotations. It emits that count and a boolean telling whether the count is at least one.
 * Every call scans all relations in the view.
 */
package com.welsalor.sendalyzeit.textanalytics.featureextractor;

import java.util.ArrayList;
import java.util.List;

import org.apache.uima.jcas.JCas;
import org.apache.uima.jcas.tcas.Annotation;
import org.cleartk.classifier.Feature;
import org.cleartk.classifier.feature.extractor.CleartkExtractorException;
import org.cleartk.classifier.feature.extractor.annotationpair.AnnotationPairFeatureExtractor;
import org.cleartk.syntax.dependency.type.DependencyNode;
import org.cleartk.syntax.dependency.type.DependencyRelation;
import org.cleartk.util.AnnotationUtil;
import org.uimafit.util.JCasUtil;

public class DependencyRelationCountsFeatureExtractor  implements AnnotationPairFeatureExtractor {

	@Override
	public List<Feature> extract(JCas view, Annotation leftAnnotation,
			Annotation rightAnnotation) throws CleartkExtractorException {
		int count = 0;
		for(DependencyRelation relation : JCasUtil.select(view, DependencyRelation.class)) {
			if(dependencyRelationContainsBoth(relation, leftAnnotation, rightAnnotation))
				count++;
		}
		
		List<Feature> ret = new ArrayList<Feature>();
		// This boolean is true exactly when RelationCount is 1 or more.
		ret.add(new Feature("RelationBothContains", count >= 1));
		ret.add(new Feature("RelationCount", count));
		
		return ret;
	}
	
	/**
	 * The head and child may both overlap the same annotation. With left "the big dog" and right
	 * "barked", a relation from "dog" to "big" counts, because both ends overlap the left span.
	 * Overlap is tested with the arguments in both orders.
	 */
	private boolean dependencyRelationContainsBoth(DependencyRelation relation,Annotation ann1,Annotation ann2) {
		DependencyNode head = relation.getHead(),child = relation.getChild();
		return (AnnotationUtil.overlaps(head, ann1) || AnnotationUtil.overlaps(head, ann2)) 
				&& (AnnotationUtil.overlaps(child, ann1) || AnnotationUtil.overlaps(child, ann2)) ||
				(AnnotationUtil.overlaps(ann1, head) || AnnotationUtil.overlaps(ann2, head))
				&&  (AnnotationUtil.overlaps(ann1, child) || AnnotationUtil.overlaps(ann2, child));
		
	}

}
