/*
 * Extends the UIMA pipeline contract with question handling and with extraction of concepts,
 * entities, SRL predicates and entity types from text. It also exposes the three extra engines
 * involved: relation extraction, SRL and question analysis. Unlike the other extraction methods
 * here, getText declares no checked exception.
 */
package com.welsalor.sendalyzeit.textanalytics.service.relationextraction;

import com.welsalor.sendalyzeit.textanalytics.bean.QuestionAndType;
import com.welsalor.sendalyzeit.textanalytics.bean.TextPartofSpeech;
import com.welsalor.sendalyzeit.textanalytics.core.Concept;
import com.welsalor.sendalyzeit.textanalytics.core.SRLPredicate;
import com.welsalor.sendalyzeit.textanalytics.core.SemanticEntity;
import com.welsalor.sendalyzeit.textanalytics.service.core.UIMAService;

import java.util.Collection;
import java.util.Map;

import org.apache.uima.analysis_engine.AnalysisEngine;
import org.apache.uima.cas.CAS;

public interface ConceptUimaService extends UIMAService {

	public CAS processQuestion(String question) throws Exception;

	public Collection<QuestionAndType> getQuestions(String question) throws Exception;

	/** all text, no whitespace, punctuation **/
	public Collection<TextPartofSpeech> getText(String text);

	public Collection<Concept> getConcepts(String text) throws Exception;
	public Collection<SemanticEntity> getEntities(String text) throws Exception;

	public Collection<SRLPredicate> getPredicates(String text) throws Exception;

	/**
	 * Maps each SemanticEntity to a collection of strings, so one entity may carry several types.
	 */
	public Map<SemanticEntity,Collection<String>> getTypes(String text) throws Exception;

	public AnalysisEngine getRelationExtractionEngine();
	public AnalysisEngine getSrlEngine();
	public AnalysisEngine getQuestionEngine();





}
