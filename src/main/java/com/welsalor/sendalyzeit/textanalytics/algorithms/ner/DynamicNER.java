package com.welsalor.sendalyzeit.textanalytics.algorithms.ner;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import org.cleartk.syntax.dependency.type.DependencyNode;
import org.cleartk.syntax.dependency.type.DependencyRelation;

/**
 * Finds multi-word names from the dependencies of a document: a word joined to its head by a
 * compound (or nn) relation forms one name with it, e.g. "Barack" and "Obama".
 */
public class DynamicNER {

	private Collection<DependencyRelation> relations;
	private String text;
	private Set<String> solution;

	public DynamicNER(Collection<DependencyRelation> relations, String text) {
		this.relations = relations;
		this.text = text;
	}

	/**
	 * @return the names, each the text from its first word to its head; computed once
	 */
	public Set<String> getSolution() {
		if (solution == null) {
			solution = new LinkedHashSet<String>();
			for (DependencyRelation relation : relations) {
				DependencyNode head = relation.getHead(), child = relation.getChild();
				String label = relation.getRelation();
				if (head == null || child == null || label == null || !(label.startsWith("compound") || label.equals("nn")))
					continue;
				int begin = Math.min(head.getBegin(), child.getBegin()), end = Math.max(head.getEnd(), child.getEnd());
				solution.add(text.substring(begin, end));
			}
		}
		return solution;
	}
}
