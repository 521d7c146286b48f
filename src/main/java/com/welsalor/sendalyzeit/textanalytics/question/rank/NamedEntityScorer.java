/*
 * Declares a scorer that keeps a sentence, a question type and a CAS as settable context, and
 * scores named entity mentions against them.
 */
package com.welsalor.sendalyzeit.textanalytics.question.rank;

import com.welsalor.sendalyzeit.textanalytics.annotations.QuestionType;

import java.util.Collection;

import org.apache.uima.jcas.JCas;
import org.cleartk.ne.type.NamedEntityMention;
import org.cleartk.token.type.Sentence;

/**
 * Scoring mechanism for scoring NamedEntities with respect to question types
 *
 */
public interface NamedEntityScorer {

	Sentence getSentence();

	void setSentence(Sentence sentence);

	QuestionType getQuestion();

	void setQuestion(QuestionType question);

	JCas getCas();

	void setCas(JCas cas);

	/**
	 * Returns a score for one mention, given a collection of entity type names and a numeric
	 * weight.
	 */
	double scoreEntity(NamedEntityMention ne,Collection<String> neTypes,double weight);
}
