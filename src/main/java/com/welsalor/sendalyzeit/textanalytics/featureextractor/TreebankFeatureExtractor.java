/*
 * Turns a constituency-tree node into classifier features: its own label, its parent's label when
 * there is a parent, and how many child nodes it has. Annotations that are not tree nodes yield no
 * features.
 */
package com.welsalor.sendalyzeit.textanalytics.featureextractor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.uima.jcas.JCas;
import org.apache.uima.jcas.tcas.Annotation;
import org.cleartk.classifier.Feature;
import org.cleartk.classifier.feature.extractor.CleartkExtractorException;
import org.cleartk.classifier.feature.extractor.simple.SimpleFeatureExtractor;
import org.cleartk.syntax.constituent.type.TreebankNode;
import org.cleartk.util.UIMAUtil;

/**
 * Extracts the node type, parent type and number of children of a treebank node.
 *
 */
public class TreebankFeatureExtractor implements SimpleFeatureExtractor {

	@Override
	public List<Feature> extract(JCas view, Annotation focusAnnotation)
			throws CleartkExtractorException {
		// A focus annotation that is not a tree node gets an empty list, not an exception, so this
		// extractor can be applied to any annotation.
		if(!(focusAnnotation instanceof TreebankNode)) 
			return Collections.emptyList();
		
		TreebankNode node = (TreebankNode) focusAnnotation;
		List<Feature> ret = new ArrayList<Feature>();
		ret.add(new Feature("nodeType",node.getNodeType()));
		// A node with no parent, such as the root, gets no parentType feature, so its list holds
		// two features instead of three.
		if(node.getParent() != null)
			ret.add(new Feature("parentType",node.getParent().getNodeType()));
		// The children array is turned into a list of nodes and its size becomes the feature
		// value.
		ret.add(new Feature("numChildren",UIMAUtil.toList(node.getChildren(),TreebankNode.class).size()));
		return ret;
		
	}

}
