/*
 * Checks AnswerHierarchyImpl against hand-built question types: whether an answer's entity types
 * fit a question's coarse type, and which coarse type an entity type name maps to.
 */
package com.welsalor.sendalyzeit.textanalytics.algorithms.question.keyword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.apache.uima.jcas.JCas;
import org.junit.Test;
import org.uimafit.factory.JCasFactory;

import com.welsalor.sendalyzeit.textanalytics.annotations.QuestionType;

public class AnswerHierarchyImplTest {

	/**
	 * Builds and indexes a QuestionType covering the whole fixed question text in a fresh CAS;
	 * only the coarse type varies between calls.
	 */
	private static QuestionType questionType(String coarse) throws Exception {
		JCas cas = JCasFactory.createJCas();
		cas.setDocumentText("Who was the first president?");
		QuestionType type = new QuestionType(cas, 0, cas.getDocumentText().length());
		type.setCoarseGrainType(coarse);
		type.addToIndexes();
		return type;
	}

	@Test
	public void answerAboutMatchesEntityTypesOfTheCoarseType() throws Exception {
		AnswerHierarchyImpl hierarchy = new AnswerHierarchyImpl();
		QuestionType human = questionType("HUM");
		// A "HUM" question accepts a list containing Person even alongside Thing, but rejects
		// place types and an empty list; an "ABBR" question and a null question reject Person.
		assertTrue(hierarchy.answerAbout(human, Arrays.asList("Thing", "Person")));
		assertFalse(hierarchy.answerAbout(human, Arrays.asList("Place", "City")));
		assertFalse(hierarchy.answerAbout(human, Collections.<String>emptyList()));
		assertFalse(hierarchy.answerAbout(questionType("ABBR"), Arrays.asList("Person")));
		assertFalse(hierarchy.answerAbout(null, Arrays.asList("Person")));
	}

	@Test
	public void answerTypeIgnoresCaseAndFallsBackToEntity() {
		AnswerHierarchyImpl hierarchy = new AnswerHierarchyImpl();
		// Lower-case "date" still maps to NUM, while an unknown name and null both fall back to
		// ENTITY.
		assertEquals("NUM", hierarchy.getAnswerType("date"));
		assertEquals("LOC", hierarchy.getAnswerType("City"));
		assertEquals("ENTITY", hierarchy.getAnswerType("Planet"));
		assertEquals("ENTITY", hierarchy.getAnswerType(null));
	}
}
