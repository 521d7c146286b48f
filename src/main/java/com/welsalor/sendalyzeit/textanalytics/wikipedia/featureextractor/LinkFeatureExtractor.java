/*
 * Emits one ClearTK feature per focus annotation, named "Link-" plus its covered text, valued by
 * whether that text contains http.
 */
package com.welsalor.sendalyzeit.textanalytics.wikipedia.featureextractor;

import java.util.Collections;
import java.util.List;

import org.apache.uima.jcas.JCas;
import org.apache.uima.jcas.tcas.Annotation;
import org.cleartk.classifier.Feature;
import org.cleartk.classifier.feature.extractor.CleartkExtractorException;
import org.cleartk.classifier.feature.extractor.simple.SimpleFeatureExtractor;

public class LinkFeatureExtractor implements SimpleFeatureExtractor {

	@Override
	public List<Feature> extract(JCas view, Annotation focusAnnotation) throws CleartkExtractorException {

		if(focusAnnotation.getCoveredText().contains("http")){
			return Collections.singletonList(new Feature("Link-"+focusAnnotation.getCoveredText(),true));
			
		}
		else{
			return Collections.singletonList(new Feature("Link-"+focusAnnotation.getCoveredText(),false));
			
		}
	}

}
