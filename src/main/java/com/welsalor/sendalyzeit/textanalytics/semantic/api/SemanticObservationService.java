package com.welsalor.sendalyzeit.textanalytics.semantic.api;

import com.welsalor.sendalyzeit.textanalytics.bean.TextPartofSpeech;
import com.welsalor.sendalyzeit.textanalytics.core.Concept;
import com.welsalor.sendalyzeit.textanalytics.core.SemanticEntity;

import edu.berkeley.nlp.util.Pair;

import java.io.IOException;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

import org.apache.uima.analysis_engine.AnalysisEngineProcessException;
import org.apache.uima.collection.CollectionException;
import org.apache.uima.resource.ResourceInitializationException;
import org.cleartk.syntax.dependency.type.DependencyRelation;

/** Defines a repeatable reusable algorithm model that is intended for feature extraction **/
public interface SemanticObservationService {

	/**
	 * Shared key strings; callers and implementations should reference these constants rather than
	 * repeat the literals.
	 */
	public static final String WHO = "who";
	public static final String WHAT="what";
	public static final String WHEN="when";
	public static final String WHERE="where";
	public static final String CONCEPTS="concepts";
	
	public int numSentences(String text);
	
	public Collection<TextPartofSpeech> tokens(String text);
	
	public Collection<SemanticEntity> getEntities(String text);
	public Collection<Concept> getConcepts(String text);
	
	/**
	 * Unlike getEntities, this declares pipeline and I/O checked exceptions that callers must
	 * handle.
	 */
	public Collection<Pair<String,String>> entities(String text)
			throws AnalysisEngineProcessException,
			ResourceInitializationException, CollectionException, IOException;
	public Map<String,Set<String>> map(String text) throws Exception;
	
	
	/**
	 * The wildcard value type lets callers read values only as Object and not put into the
	 * returned map.
	 */
	public Map<String,? extends Object> textinfo(String text) throws Exception;

	public Map<String,? extends Object> synset(String text) throws Exception;
	/**
	 * Overloaded with the collection form below; a bare null argument is ambiguous between the two
	 * and needs a cast.
	 */
	public String toString(DependencyRelation relation);

	/**
	 * Returns the specific relation in string format
	 * @param conllDependencies the set of relations to get
	 * @return a grid like string format representing the relations between dependencies
	 */
	public Set<String> relations(Collection<DependencyRelation> conllDependencies);
	public String toString(Collection<DependencyRelation> conllDependencies);
}
