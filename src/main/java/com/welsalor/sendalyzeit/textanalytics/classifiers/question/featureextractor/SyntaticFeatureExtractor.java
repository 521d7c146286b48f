/*
 * Emits one feature for a parse-tree node, built from a single string that joins the node type,
 * "SyntaticPath" and the node's treebank rendering. Any other annotation yields an empty list. The
 * private helpers build a space-separated list of node types, made of the node followed by its
 * descendants down to a fixed number of levels.
 */
package com.welsalor.sendalyzeit.textanalytics.classifiers.question.featureextractor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.uima.jcas.JCas;
import org.apache.uima.jcas.tcas.Annotation;
import org.cleartk.classifier.Feature;
import org.cleartk.classifier.feature.extractor.CleartkExtractorException;
import org.cleartk.classifier.feature.extractor.simple.SimpleFeatureExtractor;
import org.cleartk.syntax.constituent.type.TreebankNode;
import org.cleartk.syntax.constituent.type.TreebankNodeUtil;
import org.cleartk.util.UIMAUtil;

public class SyntaticFeatureExtractor  implements SimpleFeatureExtractor {
	/**
	 * The number of levels below the node that getChildrenWithDepth gathers; it starts at 2, the
	 * same as DEFAULT_DEPTH.
	 */
	private int depth = 2;
	public static final int  DEFAULT_DEPTH = 2;
	@Override
	public List<Feature> extract(JCas view, Annotation focusAnnotation)
			throws CleartkExtractorException {
		if(!(focusAnnotation instanceof TreebankNode) )
			return Collections.emptyList();
		TreebankNode node = (TreebankNode) focusAnnotation;
		return Collections.singletonList(new Feature(Feature.createName(
				node.getNodeType(), "SyntaticPath",   TreebankNodeUtil.toTreebankString(node))) 
		);
	}

	/**
	 * Suppose an S has children NP and VP, NP has DT and NN, and VP has VBZ. With depth 2 this
	 * returns "S NP VP DT NN VBZ ", with a trailing space.
	 */
	private String getPartOfSpeechPattern(TreebankNode node) {
		StringBuffer sb = new StringBuffer();
		sb.append(node.getNodeType());
		sb.append(" ");
		List<TreebankNode> children = new ArrayList<>();
		getChildrenWithDepth(children, node, 0);
		for(int i = 0; i < children.size(); i++){
			sb.append(children.get(i).getNodeType());
			sb.append(" ");
		}
		return sb.toString();
	}

	/**
	 * Adds all children of the node to the list, then recurses into each of them with a separate
	 * list. It appends that list afterwards, so the result is level by level: all direct children
	 * first, then all grandchildren.
	 */
	private void getChildrenWithDepth(List<TreebankNode> children,
			TreebankNode node, int currDepth) {
		if(currDepth >= depth)
			return;
		children.addAll(UIMAUtil.toList(node.getChildren(), TreebankNode.class));
		List<TreebankNode> otherChildren = new CopyOnWriteArrayList<TreebankNode>();
		currDepth++;
		// This stops before recursing when the next level would reach the depth limit, so depth 2
		// collects exactly children and grandchildren.
		if(currDepth >= depth)
			return;
		for(TreebankNode child : children)
			getChildrenWithDepth(otherChildren, child, currDepth);
		children.addAll(otherChildren);
	}
	
}
