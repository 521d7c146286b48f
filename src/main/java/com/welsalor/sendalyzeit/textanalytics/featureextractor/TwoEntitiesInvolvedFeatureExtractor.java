package com.welsalor.sendalyzeit.textanalytics.featureextractor;

import com.welsalor.sendalyzeit.textanalytics.util.RelationUtils;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.uima.jcas.JCas;
import org.apache.uima.jcas.tcas.Annotation;
import org.cleartk.classifier.Feature;
import org.cleartk.classifier.feature.extractor.CleartkExtractorException;
import org.cleartk.classifier.feature.extractor.simple.SimpleFeatureExtractor;
import org.cleartk.ne.type.NamedEntityMention;
import org.cleartk.syntax.dependency.type.DependencyRelation;
import org.cleartk.util.AnnotationUtil;
import org.uimafit.util.JCasUtil;

/**
 *This component will return true for the given feature if
 *there is 2 or more named entities involved at a specfied space.
 *Otherwise the feature is false. Nothing is returned when a named
 *entity overlaps the focus annotation.
 *
 */
public class TwoEntitiesInvolvedFeatureExtractor implements SimpleFeatureExtractor {

	@Override
	public List<Feature> extract(JCas view, Annotation focusAnnotation)
			throws CleartkExtractorException {
		int count = 0;
		Collection<DependencyRelation> relations = 
				RelationUtils.relationsOverlapping(focusAnnotation, view);
		// If any mention overlaps the focus annotation, the method returns an empty list at once,
		// even if some count was already built.
		for(NamedEntityMention mention : JCasUtil.select(view, NamedEntityMention.class)) {
			if(AnnotationUtil.overlaps(mention, focusAnnotation))
				return Collections.<Feature>emptyList();
			// The count goes up once per distinct mention that touches a relation, however many
			// relations it touches.
			for(DependencyRelation relation : relations) {
				boolean headOverlaps = AnnotationUtil.overlaps(relation.getHead(),mention);
				boolean childOverlaps = AnnotationUtil.overlaps(relation.getChild(),mention);
				// A mention that touches both head and child of one relation still counts once for
				// that relation.
				if(headOverlaps || childOverlaps) {
					count++;
					break;
				}
				
			}
		}
		
		// The feature is true when at least two mentions were counted.
		return Collections.singletonList(
				new Feature("MoreThanOneNamedEntityInvolved",count >= 2));
	}

}
