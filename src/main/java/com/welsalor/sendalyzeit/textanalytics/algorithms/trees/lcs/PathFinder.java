/*
 * Collects the parse-tree nodes lying strictly between two constituents. pathBetween finds their
 * lowest common ancestor, then for each input node intersects its ancestors with that ancestor's
 * descendants, merging both results into one set.
 */
package com.welsalor.sendalyzeit.textanalytics.algorithms.trees.lcs;

import edu.berkeley.nlp.util.SetUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.cleartk.syntax.constituent.type.TopTreebankNode;
import org.cleartk.syntax.constituent.type.TreebankNode;
import org.cleartk.syntax.constituent.type.TreebankNodeUtil;
import org.cleartk.util.UIMAUtil;

public class PathFinder {

	public PathFinder() {
		Set<TreebankNode> set = new HashSet<TreebankNode>();

		Map<TreebankNode, Collection<TreebankNode>> map = new HashMap<TreebankNode, Collection<TreebankNode>>();

	}

	/**
	 * Adds ancestors of n1 but not n1 itself, stopping at a TopTreebankNode; the top node is still
	 * added when its child is visited.
	 */
	public void parents(TreebankNode n1, Collection<TreebankNode> coll) {
		if (n1 == null)
			return;
		if (n1 instanceof TopTreebankNode)
			return;
		else {
			coll.add(n1.getParent());
			parents(n1.getParent(), coll);
		}

	}

	public Collection<TreebankNode> pathBetween(TreebankNode n1,
			TreebankNode n2) {
		Set<TreebankNode> ret = new HashSet<TreebankNode>();

		TreebankNode lcs = lcs(n1, n2);

		// The result excludes n1, n2 and the common ancestor, because neither set includes its own
		// starting node.
		ret.addAll(pathBetweenNodes(lcs, n1));
		ret.addAll(pathBetweenNodes(lcs, n2));

		return ret;

	}

	private Collection<TreebankNode> pathBetweenNodes(TreebankNode parent,
			TreebankNode child) {

		Set<TreebankNode> parentsOfChild = new HashSet<TreebankNode>();
		Set<TreebankNode> childOfParent = new HashSet<TreebankNode>();
		parents(child, parentsOfChild);
		children(parent, childOfParent);

		return SetUtils.intersection(parentsOfChild, childOfParent);
	}

	/**
	 * Recurses depth-first; a NullPointerException ends only the branch where it occurs, keeping
	 * nodes already added.
	 */
	private void children(TreebankNode node, Collection<TreebankNode> nodes) {
		try {
			List<TreebankNode> children = UIMAUtil.toList(node.getChildren(),
					TreebankNode.class);
			nodes.addAll(children);
			for (TreebankNode n : children)
				children(n, nodes);
		} catch (NullPointerException e) {
			return;
		}
	}

	public TreebankNode lcs(TreebankNode n1, TreebankNode n2) {

		return TreebankNodeUtil.getPath(n1, n2).getCommonAncestor();

	}
}
