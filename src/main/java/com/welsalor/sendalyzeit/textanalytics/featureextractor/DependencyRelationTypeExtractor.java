/*
 * Emits one "RelationTypes" feature that joins, with no separator, the labels of every dependency
 * relation in the view whose head and child each overlap one of the two annotations. Labels follow
 * the order in which select returns the relations, and the value is an empty string when none
 * match.
 */
package com.welsalor.sendalyzeit.textanalytics.featureextractor;

import java.util.Collections;
import java.util.List;

import org.apache.uima.jcas.JCas;
import org.apache.uima.jcas.tcas.Annotation;
import org.cleartk.classifier.Feature;
import org.cleartk.classifier.feature.extractor.CleartkExtractorException;
import org.cleartk.classifier.feature.extractor.annotationpair.AnnotationPairFeatureExtractor;
import org.cleartk.syntax.dependency.type.DependencyRelation;
import org.cleartk.util.AnnotationUtil;
import org.uimafit.util.JCasUtil;

public class DependencyRelationTypeExtractor implements AnnotationPairFeatureExtractor {

	@Override
	public List<Feature> extract(JCas view, Annotation leftAnnotation,
			Annotation rightAnnotation) throws CleartkExtractorException {
		StringBuffer sb = new StringBuffer();
		
		for(DependencyRelation relation : JCasUtil.select(view, DependencyRelation.class)) {
			// With left "dog", right "barked" and a relation labelled "nsubj" from "barked" to
			// "dog", the value is "nsubj". A relation that lies wholly inside one annotation also
			// matches.
			boolean headOverlapsEither = AnnotationUtil.overlaps(leftAnnotation, relation.getHead()) ||   AnnotationUtil.overlaps(rightAnnotation, relation.getHead()),
					childOverlapsEither = AnnotationUtil.overlaps(leftAnnotation, relation.getChild()) || AnnotationUtil.overlaps(rightAnnotation, relation.getChild());
			if(headOverlapsEither && childOverlapsEither)
				sb.append(relation.getRelation());
				
		}
		return Collections.singletonList(new Feature("RelationTypes",sb.toString() ));
	}

}
