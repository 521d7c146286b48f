/*
 * Builds a single nodePath feature from the node labels along the path between two tree nodes.
 * PathFinder supplies the path, and the labels are joined in the order it returns them.
 */
package com.welsalor.sendalyzeit.textanalytics.featureextractor;

import com.welsalor.sendalyzeit.textanalytics.algorithms.trees.lcs.PathFinder;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.uima.jcas.JCas;
import org.cleartk.classifier.Feature;
import org.cleartk.syntax.constituent.type.TreebankNode;

/**
 * Finds the node path in the tree. 
 *
 */
public class TreebankPathExtractor {

	/**
	 * The view argument is not read. The result is always a one-element list.
	 */
	public List<Feature> extractPath(JCas cas,TreebankNode n1,TreebankNode n2) {
		return Collections.singletonList(
				new Feature("nodePath",pathString(n1, n2))
				);
	}
	
	private String pathString(TreebankNode n1,TreebankNode n2) {
		StringBuffer sb = new StringBuffer();
		PathFinder path = new PathFinder();
		
		Collection<TreebankNode> nodePath = path.pathBetween(n1, n2);
		for(TreebankNode node : nodePath) {
			// Labels are appended with no separator. For example, a path of NP, VP and S gives
			// "NPVPS".
			sb.append(node.getNodeType());
		}
		
		return sb.toString();
	}
	
}
