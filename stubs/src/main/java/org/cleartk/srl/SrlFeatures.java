/*
 * Stand-in for cleartk-semantic-roles (org.cleartk.srl, on no registry): a plain ClearTK annotator
 * over simple token features (text, part of speech, stem), labelled from the dependency parse, so
 * that SRLTrainer's stages can write training data, train a model and load it.
 */
package org.cleartk.srl;

import java.util.ArrayList;
import java.util.List;

import org.apache.uima.jcas.JCas;
import org.cleartk.classifier.Feature;
import org.cleartk.syntax.dependency.type.DependencyNode;
import org.cleartk.syntax.dependency.type.DependencyRelation;
import org.cleartk.token.type.Token;
import org.uimafit.util.JCasUtil;

/** The features and the parse-derived labels the stand-in annotators share. */
class SrlFeatures {

	static List<Feature> of(Token token) {
		List<Feature> ret = new ArrayList<Feature>();
		ret.add(new Feature("Text", token.getCoveredText().toLowerCase()));
		ret.add(new Feature("POS", token.getPos()));
		if (token.getStem() != null)
			ret.add(new Feature("Stem", token.getStem()));
		return ret;
	}

	static boolean isPredicate(Token token) {
		return token.getPos() != null && token.getPos().startsWith("VB");
	}

	/** The label of the relation joining the token to a verb that heads it, or "O". */
	static String argumentLabel(JCas jCas, Token token) {
		for (DependencyNode node : JCasUtil.selectCovered(jCas, DependencyNode.class, token))
			for (DependencyRelation relation : JCasUtil.select(node.getHeadRelations(), DependencyRelation.class))
				for (Token head : JCasUtil.selectCovered(jCas, Token.class, relation.getHead()))
					if (head.getBegin() == relation.getHead().getBegin() && isPredicate(head))
						return relation.getRelation();
		return "O";
	}
}
