/*
 * Scores every sentence of an analysed document against a question and orders the sentences by
 * that score. rank sums four signals: entities whose types fit the question's answer class,
 * relations inside the sentence, shared keyword lemmas, and the longest common substring length
 * with the question text. rankedSentences and getScores both feed each sentence through rank. The
 * question, entity type service and answer hierarchy must be set through setters first.
 */
package com.welsalor.sendalyzeit.textanalytics.algorithms.question.keyword;

import com.welsalor.sendalyzeit.textanalytics.annotations.QuestionType;
import com.welsalor.sendalyzeit.textanalytics.annotations.relationextraction.Relation;
import com.welsalor.sendalyzeit.textanalytics.ner.types.NamedEntityTypesService;
import com.welsalor.sendalyzeit.textanalytics.question.rank.AnswerTypeHierarchy;
import com.welsalor.sendalyzeit.textanalytics.question.rank.SentenceRanker;

import edu.berkeley.nlp.util.Counter;
import edu.berkeley.nlp.util.PriorityQueue;
import edu.berkeley.nlp.util.SetUtils;
import edu.berkeley.nlp.util.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.uima.jcas.JCas;
import org.apache.uima.jcas.tcas.Annotation;
import org.cleartk.ne.type.NamedEntityMention;
import org.cleartk.token.type.Sentence;
import org.cleartk.token.type.Token;
import org.uimafit.util.JCasUtil;

public class SentenceRankerImpl implements SentenceRanker {

	private QuestionType question;
	private NamedEntityTypesService types;
	private AnswerTypeHierarchy answerTypes;

	public QuestionType getQuestion() {
		return question;
	}

	public void setQuestion(QuestionType question) {
		this.question = question;
	}

	public AnswerTypeHierarchy getAnswerTypes() {
		return answerTypes;
	}

	public void setAnswerTypes(AnswerTypeHierarchy answerTypes) {
		this.answerTypes = answerTypes;
	}

	@Override
	public List<Sentence> rankedSentences(JCas cas) {
		// Each sentence from select is counted once, so its count equals its rank score.
		Counter<Sentence> counter = new Counter<Sentence>();
		List<Sentence> ret = new ArrayList<Sentence>();
		for(Sentence sentence : JCasUtil.select(cas, Sentence.class)) {
			double score = rank(sentence);
			counter.incrementCount(sentence, score);
		}

		// The min priority queue hands sentences back lowest score first, so the list runs in
		// ascending score order; a document with no sentences gives an empty list.
		PriorityQueue<Sentence> prior = counter.asMinPriorityQueue();
		if(!prior.hasNext()) {
			return ret;
		}


		Sentence sentence = prior.next();
		ret.add(sentence);
		while(prior.hasNext()) {
			sentence = prior.next();
			ret.add(sentence);
		}
		return ret;

	}

	public NamedEntityTypesService getTypes() {
		return types;
	}

	public void setTypes(NamedEntityTypesService types) {
		this.types = types;
	}

	@Override
	public double rank(Sentence sentence) {
		//entity type of word
		//number of recognized entities (could favor sentences that have a large number of answers)
		double score = 0;
		// One point per covered entity whose types fit the question's coarse answer class.
		for(NamedEntityMention mention : JCasUtil.selectCovered(NamedEntityMention.class, sentence)) {
			Collection<String> answers = types.typesFor(mention);
			if(answerTypes.answerAbout(question, answers))
				score++;
		}
		//add some relation weight
		for(Relation relation : JCasUtil.selectCovered(Relation.class, sentence)) {
			if(sentence.getCoveredText().contains(relation.getCoveredText()))
				score++;
		}

		// Two fitting entities, one relation, three shared keywords and a twelve-character common
		// substring give 2 + 1 + 3 + 12 = 18, so the substring length tends to dominate.
		score += overlappingTokens(sentence, question);
		//figure out which sentence is relevant by looking at the sequence
		//alignment
		try {
			// A NullPointerException from this alignment step, such as when the question or a
			// covered text is missing, drops only this term and keeps the rest of the score.
			Integer other = StringUtils.longestCommonSubstring(sentence.getCoveredText(), question.getCoveredText());
			if(other != null)
				score += other;
		}catch(NullPointerException e) {

		}

		return score;
	}

	private double overlappingTokens(Annotation ann1,Annotation ann2) {
		Collection<Token> ann1Tokens = KeywordSelection.getWordsCovering(ann1);
		Collection<Token> ann2Tokens = KeywordSelection.getWordsCovering(ann2);
		Set<String> ann1Text = new HashSet<String>();
		Set<String> ann2Text = new HashSet<String>();
		for(Token token : ann1Tokens)
			ann1Text.add(token.getLemma() != null ? token.getLemma() : token.getCoveredText());
		for(Token token : ann2Tokens)
			ann2Text.add(token.getLemma() != null ? token.getLemma() : token.getCoveredText());
		return SetUtils.intersection(ann1Text,ann2Text).size();
	}

	@Override
	public Counter<Sentence> getScores(JCas cas) {
		// Same scores as rankedSentences, but returned unsorted as a counter.
		Counter<Sentence> counter = new Counter<Sentence>();
		List<Sentence> ret = new ArrayList<Sentence>();
		for(Sentence sentence : JCasUtil.select(cas, Sentence.class)) {
			double score = rank(sentence);
			counter.incrementCount(sentence, score);
		}

		return counter;
	}
	@Override
	public Counter<Sentence> getScores(Collection<Sentence> sentences) {
		Counter<Sentence> ret = new Counter<Sentence>();
		// A sentence listed twice has its scores added together by incrementCount.
		for(Sentence sentence : sentences) {
			double score = rank(sentence);
			ret.incrementCount(sentence, score);
		}

		PriorityQueue<Sentence> prior = ret.asMinPriorityQueue();
		if(!prior.hasNext()) {
			return ret;
		}
		return ret;
	}


}
