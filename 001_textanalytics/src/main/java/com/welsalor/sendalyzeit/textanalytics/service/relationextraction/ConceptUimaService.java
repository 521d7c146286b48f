package com.welsalor.sendalyzeit.textanalytics.service.relationextraction;

import com.welsalor.sendalyzeit.textanalytics.bean.QuestionAndType;
import com.welsalor.sendalyzeit.textanalytics.bean.TextPartofSpeech;
import com.welsalor.sendalyzeit.textanalytics.core.Concept;
import com.welsalor.sendalyzeit.textanalytics.core.SRLPredicate;
import com.welsalor.sendalyzeit.textanalytics.core.SemanticEntity;
import com.welsalor.sendalyzeit.textanalytics.service.core.UIMAService;

import java.util.Collection;

/**
 * UIMA oriented service methods for extracting questions, text, concepts,
 * entities and predicates from a document
 */
public  interface ConceptUimaService  extends UIMAService {

	/**
	 * Every method takes the raw document text. Only getText declares no checked exception, so any
	 * failure in it must be thrown unchecked.
	 */
	Collection<QuestionAndType> getQuestions(String doc) throws Exception;

	Collection<TextPartofSpeech> getText(String doc);

	Collection<Concept> getConcepts(String doc) throws Exception;

	Collection<SemanticEntity> getEntities(String doc) throws Exception;

	Collection<SRLPredicate> getPredicates(String doc) throws Exception;

}
