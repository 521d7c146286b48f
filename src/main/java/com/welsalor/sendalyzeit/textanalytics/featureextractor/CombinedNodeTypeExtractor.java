/*
 * Describes how two annotations relate in a parse tree. It always emits the concatenated node
 * types of the two annotations and the concatenated types of their parents. A side that is not a
 * TreebankNode adds nothing to these strings, and a side without a parent adds nothing to the
 * parent string. When both sides are TreebankNodes, it also emits the type of their lowest common
 * subsumer, the node types along the tree path between them, and the length of that path.
 */
package com.welsalor.sendalyzeit.textanalytics.featureextractor;

import com.welsalor.sendalyzeit.textanalytics.algorithms.trees.lcs.PathFinder;

import java.util.ArrayList;
import java.util.List;

import org.apache.uima.jcas.JCas;
import org.apache.uima.jcas.tcas.Annotation;
import org.cleartk.classifier.Feature;
import org.cleartk.classifier.feature.extractor.CleartkExtractorException;
import org.cleartk.classifier.feature.extractor.annotationpair.AnnotationPairFeatureExtractor;
import org.cleartk.syntax.constituent.type.TopTreebankNode;
import org.cleartk.syntax.constituent.type.TreebankNode;
import org.cleartk.syntax.constituent.type.TreebankNodeUtil;
import org.uimafit.util.JCasUtil;

public class CombinedNodeTypeExtractor  implements AnnotationPairFeatureExtractor {


	@Override
	public List<Feature> extract(JCas view, Annotation leftAnnotation,
			Annotation rightAnnotation) throws CleartkExtractorException {
		// For a left NP and a right VP that both sit under an S, the concatenations are "NPVP" and
		// "SS"; there is no separator between the parts.
		String combinedFeature ="",combinedParent ="";
		List<Feature> ret = new ArrayList<>();

		if(leftAnnotation instanceof TreebankNode) {
			TreebankNode n1 = (TreebankNode) leftAnnotation;
			combinedFeature += n1.getNodeType();
			TreebankNode parent = n1.getParent();
			if(parent != null)
				combinedParent += parent.getNodeType();
		}

		if(rightAnnotation instanceof TreebankNode) {
			TreebankNode n2 = (TreebankNode) rightAnnotation;
			combinedFeature += n2.getNodeType();
			TreebankNode parent = n2.getParent();
			if(parent != null)
				combinedParent += parent.getNodeType();
		}
		
		
		

		if(rightAnnotation instanceof TreebankNode && leftAnnotation instanceof TreebankNode) {
			TreebankNode left =(TreebankNode)  leftAnnotation;
			TreebankNode right = (TreebankNode) rightAnnotation;
			PathFinder path = new PathFinder();
			TreebankNode lcs =path.lcs(left, right);
			// When PathFinder finds no common node, the first TopTreebankNode in the view is used
			// instead, so the view must hold at least one, or next() throws.
			if(lcs == null)
				lcs = JCasUtil.select(view, TopTreebankNode.class).iterator().next();
			
			ret.add(new Feature("LCSType" ,  lcs.getNodeType()));
			
			TreebankNodeUtil.TreebankNodePath treePath = TreebankNodeUtil.getPath(left, right);
			ret.add(new Feature("NodePath", getPath(treePath)));
			// The value is the number of nodes on the source half plus the number on the target
			// half, as an int.
			ret.add(new Feature("SyntaticPath", treePath.getSourceToAncestorPath().size() + treePath.getTargetToAncestorPath().size()));

		}

		ret.add(new Feature("CombinedNodeType", combinedFeature));
		ret.add(new Feature("CombinedParentType", combinedParent));

		return ret;
	}

	/**
	 * Joins the node types of the source-to-ancestor path and then the target-to-ancestor path, in
	 * that order, with no separator.
	 */
	private String getPath(TreebankNodeUtil.TreebankNodePath path) {
		StringBuffer sb = new StringBuffer();
		for(TreebankNode node : path.getSourceToAncestorPath())
			sb.append(node.getNodeType());
		for(TreebankNode node : path.getTargetToAncestorPath())
			sb.append(node.getNodeType());
		return sb.toString();
	}

}
