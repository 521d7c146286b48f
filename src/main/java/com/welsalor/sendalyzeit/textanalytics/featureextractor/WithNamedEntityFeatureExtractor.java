package com.welsalor.sendalyzeit.textanalytics.featureextractor;

import edu.berkeley.nlp.util.SetUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.uima.jcas.JCas;
import org.apache.uima.jcas.tcas.Annotation;
import org.cleartk.classifier.Feature;
import org.cleartk.classifier.feature.extractor.CleartkExtractorException;
import org.cleartk.classifier.feature.extractor.annotationpair.AnnotationPairFeatureExtractor;
import org.cleartk.classifier.feature.extractor.simple.SimpleFeatureExtractor;
import org.cleartk.srl.feature.NamedEntityExtractor;

/**
 *Based on the with named entity feature extractor from clear tk.
 *This basically allows for 2 named entities involved.
 *The features will be summed up (over booleans acts as or'ing the boolean (true if it exists), 
 *otherwise it will be concat. strings (and nothing if there's no features for some reason)
 *
 */
public class WithNamedEntityFeatureExtractor implements AnnotationPairFeatureExtractor {
	/**
	 * The same single instance is applied to both the left and the right annotation.
	 */
	private SimpleFeatureExtractor subExtractor = new NamedEntityExtractor(); 
	@Override
	public List<Feature> extract(JCas view, Annotation leftAnnotation,
			Annotation rightAnnotation) throws CleartkExtractorException {
		List<Feature> list1 = subExtractor.extract(view, leftAnnotation);
		List<Feature> list2 = subExtractor.extract(view, rightAnnotation);
		List<Feature> ret = new ArrayList<>();
		Map<String,Object> map1 = new HashMap<>();
		Map<String,Object> map2 = new HashMap<>();

		// If a list repeats a feature name, the later value replaces the earlier one in the map.
		for(Feature f1 : list1) {
			map1.put(f1.getName(), f1.getValue());
		}

		for(Feature f2 :list2) {
			map2.put(f2.getName(), f2.getValue());
		}

		// Only names produced for both annotations are merged. Every other feature is copied
		// through unchanged below.
		Set<String> bothKeys = SetUtils.intersection(map1.keySet(), map2.keySet());

		for(String s : bothKeys) {
			Object firstVal = map1.get(s);
			Object secondVal = map2.get(s);
			//named entity boolean includes
			//boolean named entity (at all present)
			//as well as named entity type (one boolean for each named entity type)
			//logical or named entity types when two features are present
			if(firstVal instanceof Boolean) {
				// When the first value is a Boolean, the second value under the same name must
				// also be a non-null Boolean.
				Boolean firstBool = (Boolean) firstVal;
				Boolean secondBool = (Boolean) secondVal;
				ret.add(new Feature(s,firstBool.booleanValue() || secondBool.booleanValue()));

			}
			//concat
			else {
				// A null side becomes "", so "PER" and null give "PER", and "PER" and "LOC" give
				// "PERLOC".
				ret.add(new Feature(s, ensureNotNull(firstVal) + ensureNotNull(secondVal)));

			}

		}

		// Output order is merged features first, then left-only, then right-only. Within each
		// group the order is HashMap iteration order.
		for(String s : map1.keySet()) {
			if(!bothKeys.contains(s)) {
				ret.add(new Feature(s, map1.get(s)));

			}

		}

		for(String s2 : map2.keySet()) {
			if(!bothKeys.contains(s2)) {
				ret.add(new Feature(s2, map2.get(s2)));

			}

		}
		return ret;
	}

	private String ensureNotNull(Object s) {
		if(s == null)
			return "";
		else
			return s.toString();
	}

}
