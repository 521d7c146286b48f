/*
 * Finds a token or parse node tagged "WP" and reports its covered text as a "beginw" feature. As a
 * side effect it adds a BeginWWordAnnotation over the same span to the CAS indexes. For a
 * TopTreebankNode it checks the direct children; for a Sentence it checks the covered tokens in
 * order. Each call stops at the first match, so it adds at most one feature and one annotation.
 * Calling it again on the same annotation indexes a second, duplicate annotation.
 */
package com.welsalor.sendalyzeit.textanalytics.featureextractor;

import com.welsalor.sendalyzeit.textanalytics.annotations.BeginWWordAnnotation;

import java.util.ArrayList;
import java.util.List;

import org.apache.uima.jcas.JCas;
import org.apache.uima.jcas.cas.FSArray;
import org.apache.uima.jcas.tcas.Annotation;
import org.cleartk.classifier.Feature;
import org.cleartk.classifier.feature.extractor.CleartkExtractorException;
import org.cleartk.classifier.feature.extractor.simple.CoveredTextExtractor;
import org.cleartk.classifier.feature.extractor.simple.SimpleFeatureExtractor;
import org.cleartk.srl.feature.NamedEntityExtractor;
import org.cleartk.srl.feature.POSExtractor;
import org.cleartk.syntax.constituent.type.TopTreebankNode;
import org.cleartk.syntax.constituent.type.TreebankNode;
import org.cleartk.syntax.feature.HeadWordExtractor;
import org.cleartk.token.type.Sentence;
import org.cleartk.token.type.Token;
import org.uimafit.util.JCasUtil;

public class BeginWWordFeatureExtractor implements SimpleFeatureExtractor {
	public static final String WP = "WP";
	private SimpleFeatureExtractor headWordExtractor,posExtractor,namedEntityExtractor;
	
	@Override
	public List<Feature> extract(JCas view, Annotation focusAnnotation)
			throws CleartkExtractorException {
		
		List<Feature> ret = new ArrayList<>();
		if(headWordExtractor == null)
			headWordExtractor = new HeadWordExtractor(new  CoveredTextExtractor());
		if(posExtractor == null)
			posExtractor = new POSExtractor();
		if(namedEntityExtractor == null)
			namedEntityExtractor = new NamedEntityExtractor();
		
		//captures the first direct child tagged as a wh-pronoun
		if(focusAnnotation instanceof TopTreebankNode) {
			// With a parse such as (S (WHNP (WP Who)) ...), the WP sits under WHNP rather than
			// directly under the top node, so nothing matches and the list is empty.
			TopTreebankNode node = (TopTreebankNode) focusAnnotation;
			FSArray nodes = node.getChildren();
			int numNodes = nodes.size();
			for(int i = 0; i < numNodes; i++) {
				TreebankNode child = (TreebankNode) nodes.get(i);
				String type = child.getNodeType();
				// The match is exact and case-sensitive, so a tag such as "WP$" does not count.
				if(type.equals(WP)) {
					Feature f =new Feature("beginw",child.getCoveredText()); 
					BeginWWordAnnotation ann = new  BeginWWordAnnotation(view, child.getBegin(), child.getEnd());
					// Indexing makes the span visible to later annotators that select
					// BeginWWordAnnotation from this view.
					ann.addToIndexes();
					ret.add(f);
					return ret;
				}

			}
			return ret;
		}
		else if(focusAnnotation instanceof Sentence) {
			Sentence sentence = (Sentence) focusAnnotation;
			List<Token> list = JCasUtil.selectCovered(Token.class, sentence);
			for(int i = 0; i < list.size(); i++){
				// The match need not be the first word of the sentence: in "And who came ?" the
				// token "who" is found if it is tagged WP.
				String type = list.get(i).getPos();
				if(type.equals(WP)) {
					Feature f =new Feature("beginw",list.get(i).getCoveredText()); 
					BeginWWordAnnotation ann = new  BeginWWordAnnotation(view, list.get(i).getBegin(), list.get(i).getEnd());
					ann.addToIndexes();
					ret.add(f);

					// Returning here keeps only the leftmost WP token of the sentence.
					return ret;

				}
			}
		}
		// Gives an empty list for a sentence with no WP token and for any other annotation type.
		return ret;
	}
}
