/*
 * For two TreebankNode arguments, extract asks TreebankNodeUtil for the tree path between them.
 * For every input the method returns null rather than a list, so callers must check for null
 * before using the result.
 */
package com.welsalor.sendalyzeit.textanalytics.featureextractor;

import java.util.List;

import org.apache.uima.jcas.JCas;
import org.apache.uima.jcas.tcas.Annotation;
import org.cleartk.classifier.Feature;
import org.cleartk.syntax.constituent.type.TreebankNode;
import org.cleartk.syntax.constituent.type.TreebankNodeUtil;

/**
 * PMI feature extractor based on the path
 *
 */
public class PMIFeatureExtractor {

	public PMIFeatureExtractor() {
	}

	public List<Feature> extract(Annotation ann1, Annotation ann2, JCas cas) {
		if ((ann1 instanceof TreebankNode) && (ann2 instanceof TreebankNode)) {
			TreebankNode n1 = (TreebankNode) ann1;
			TreebankNode n2 = (TreebankNode) ann2;
			TreebankNodeUtil.getPath(n1, n2);

		}
		return null;
	}

}
