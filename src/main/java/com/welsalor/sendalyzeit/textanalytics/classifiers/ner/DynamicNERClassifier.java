/*
 * Per document, selects every DependencyRelation annotation in the CAS and passes them, with the
 * document text, to a new DynamicNER, whose getSolution is then called.
 */
package com.welsalor.sendalyzeit.textanalytics.classifiers.ner;

import com.welsalor.sendalyzeit.textanalytics.algorithms.ner.DynamicNER;
import com.welsalor.sendalyzeit.textanalytics.featureextractor.RelationArgumentExtractor;

import java.util.Collection;

import org.apache.uima.UimaContext;
import org.apache.uima.analysis_engine.AnalysisEngineDescription;
import org.apache.uima.analysis_engine.AnalysisEngineProcessException;
import org.apache.uima.jcas.JCas;
import org.apache.uima.resource.ResourceInitializationException;
import org.cleartk.classifier.feature.extractor.simple.CombinedExtractor;
import org.cleartk.classifier.feature.extractor.simple.CoveredTextExtractor;
import org.cleartk.classifier.feature.extractor.simple.SimpleFeatureExtractor;
import org.cleartk.syntax.dependency.type.DependencyRelation;
import org.uimafit.component.JCasAnnotator_ImplBase;
import org.uimafit.factory.AnalysisEngineFactory;
import org.uimafit.factory.TypeSystemDescriptionFactory;
import org.uimafit.util.JCasUtil;

public class DynamicNERClassifier extends JCasAnnotator_ImplBase {
  
  private DynamicNER wrapper;
  private SimpleFeatureExtractor combinedExtractor;

  public static AnalysisEngineDescription getDescription() throws ResourceInitializationException {
    // The type system comes from uimaFIT's classpath discovery of registered type descriptors, so
    // DependencyRelation must be listed there for select to find it.
    return AnalysisEngineFactory.createPrimitiveDescription(DynamicNERClassifier.class,
    	TypeSystemDescriptionFactory.createTypeSystemDescription());
	}
  
  @Override
  public void initialize(UimaContext context) throws ResourceInitializationException {
	  super.initialize(context);
	  // CombinedExtractor joins the features of the covered-text and relation-argument extractors
	  // into one list per annotation.
	  combinedExtractor = new CombinedExtractor(new CoveredTextExtractor(), new RelationArgumentExtractor());
  }

  @Override
  public void process(JCas aJCas) throws AnalysisEngineProcessException {
    Collection<DependencyRelation> relations = JCasUtil.select(aJCas, DependencyRelation.class);
    // A new DynamicNER is built for each document, so the field only holds the instance from the
    // latest process call.
    wrapper = new DynamicNER(relations, aJCas.getDocumentText());
    wrapper.getSolution();
  }

}
