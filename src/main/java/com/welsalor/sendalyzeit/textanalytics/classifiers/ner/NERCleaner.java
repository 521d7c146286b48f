/*
 * Prints the document's named entity mentions, runs NERUtil.condenseNamedEntities once per
 * sentence, then prints the mentions again, so the output shows each document before and after
 * condensing.
 */
package com.welsalor.sendalyzeit.textanalytics.classifiers.ner;

import com.welsalor.sendalyzeit.textanalytics.util.NERUtil;

import java.util.HashSet;
import java.util.Set;

import org.apache.uima.analysis_engine.AnalysisEngineDescription;
import org.apache.uima.analysis_engine.AnalysisEngineProcessException;
import org.apache.uima.jcas.JCas;
import org.apache.uima.resource.ResourceInitializationException;
import org.cleartk.ne.type.NamedEntityMention;
import org.cleartk.token.type.Sentence;
import org.uimafit.component.JCasAnnotator_ImplBase;
import org.uimafit.factory.AnalysisEngineFactory;
import org.uimafit.util.JCasUtil;

public class NERCleaner extends JCasAnnotator_ImplBase {

  public static AnalysisEngineDescription getDescription() throws ResourceInitializationException {
	  return AnalysisEngineFactory.createPrimitiveDescription(NERCleaner.class);
	}

  @Override
  public void process(JCas aJCas) throws AnalysisEngineProcessException {
    NERUtil.printNamedEntities(aJCas);
    Set<NamedEntityMention> numbers = new HashSet<>();
    for (NamedEntityMention ne : numbers) {
      ne.removeFromIndexes();
    }
    // Sentences come from the CAS index in begin order, so condensing runs through the document
    // from start to end, one sentence at a time.
    for (Sentence sentence : JCasUtil.select(aJCas, Sentence.class)) {
      NERUtil.condenseNamedEntities(aJCas, sentence);
    }
    NERUtil.printNamedEntities(aJCas);
  }

}
