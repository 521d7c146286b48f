package com.welsalor.sendalyzeit.textanalytics.algorithm.relationextraction.intersection;

import java.util.Collection;
import java.util.HashSet;

import org.apache.uima.jcas.JCas;
import org.apache.uima.jcas.tcas.Annotation;
import org.cleartk.ne.type.NamedEntityMention;
import org.cleartk.syntax.dependency.type.DependencyRelation;
import org.cleartk.util.AnnotationUtil;
import org.uimafit.util.JCasUtil;

public class IntersectionRelationExtractionUtil {

	/**
	 * Counts dependency relations whose head or child overlaps ann1 and whose head or child also
	 * overlaps ann2. The same node may satisfy both, so two annotations overlapping one word count
	 * together. The count is 0 when the CAS holds no relations.
	 */
	public static int numRelationsIncludingBoth(Annotation ann1,Annotation ann2,JCas cas) {
		int count = 0;
		Collection<DependencyRelation> relations =  JCasUtil.select(cas,DependencyRelation.class);
		for(DependencyRelation relation : relations) {
			boolean case1 = AnnotationUtil.overlaps(ann1,relation.getHead()) ||
					AnnotationUtil.overlaps(ann1,relation.getChild());
			boolean case2 =  AnnotationUtil.overlaps(ann2,relation.getHead()) ||
					AnnotationUtil.overlaps(ann2,relation.getChild());
			if(case1 && case2)
				count++;
		}
		return count;
	}
	public static Collection<DependencyRelation> validRelations(JCas cas ) {
		/**
		 * Identify relations for question.
		 * 	What is Barack Obama his wife's favorite hobby? --> wife.hobby
		 */
		Collection<DependencyRelation> relations = new HashSet<DependencyRelation>();
		Collection<NamedEntityMention> mentions = JCasUtil.select(cas,NamedEntityMention.class);
		Collection<DependencyRelation> relationsComp = JCasUtil.select(cas,DependencyRelation.class);
		Collection<DependencyRelation> internal = new HashSet<DependencyRelation>();

		// A relation is left out when any mention's span overlaps both its head and its child,
		// whatever the other mentions add. With no mentions the result is empty, and the set keeps
		// each relation once.
		for(NamedEntityMention mention1 : mentions) {
			for(DependencyRelation relation : relationsComp) {
				if( AnnotationUtil.overlaps(relation.getHead(),mention1) && AnnotationUtil.overlaps(mention1,relation.getChild()) ) 
				{
					//dont count
					internal.add(relation);
				}
				else
					relations.add(relation);
			}
		}
		relations.removeAll(internal);

		return relations;
	}
}
