/*
 * Builds WordNet features for a token: it maps the token's part-of-speech tag to a synset type,
 * counts the synsets of the lemma, or of the covered text when no lemma is set, and for nouns adds
 * the value from WordnetUtil.mostGeneralType.
 */
package com.welsalor.sendalyzeit.textanalytics.featureextractor;

import java.util.ArrayList;
import java.util.List;

import org.apache.uima.jcas.JCas;
import org.apache.uima.jcas.tcas.Annotation;
import org.cleartk.classifier.Feature;
import org.cleartk.classifier.feature.extractor.simple.SimpleFeatureExtractor;
import org.cleartk.token.type.Token;

import com.welsalor.sendalyzeit.textanalytics.util.WordnetUtil;

import edu.smu.tspell.wordnet.SynsetType;

/**
 * WordNet features of a token: how many senses its word has for its part of speech and, for a
 * noun, its most general type.
 */
public class WordNetFeatureExtractor implements SimpleFeatureExtractor {

	@Override
	public List<Feature> extract(JCas view, Annotation focusAnnotation) {
		List<Feature> ret = new ArrayList<Feature>();
		// Non-token annotations and tokens without a tag give an empty list.
		if (!(focusAnnotation instanceof Token) || ((Token) focusAnnotation).getPos() == null)
			return ret;
		Token token = (Token) focusAnnotation;
		SynsetType type = WordnetUtil.synsetTypeForPos(token.getPos());
		// When the tag maps to no synset type, no features are produced.
		if (type == null)
			return ret;
		String word = token.getLemma() != null ? token.getLemma() : token.getCoveredText();
		ret.add(new Feature("WordNetSenses", WordnetUtil.wordnet.getSynsets(word, type).length));
		if (type == SynsetType.NOUN)
			ret.add(new Feature("WordNetType", WordnetUtil.mostGeneralType(token)));
		return ret;
	}
}
