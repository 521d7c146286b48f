/*
 * Answers a question by pooling scored candidate answers from pluggable sources into one shared
 * counter. Optional normalizers may then rewrite that counter, and the top-scoring string is
 * returned. Sources and normalizers are injected through setters, so setCandidateAnswerSources or
 * setAnswerSources must be called before answerQuestion. The remaining collaborators are only held
 * and exposed through accessors.
 */
package com.welsalor.sendalyzeit.textanalytics.algorithms.question.keyword;

import com.welsalor.sendalyzeit.textanalytics.annotations.QuestionType;
import com.welsalor.sendalyzeit.textanalytics.ner.types.NamedEntityTypesService;
import com.welsalor.sendalyzeit.textanalytics.question.rank.AnswerTypeHierarchy;
import com.welsalor.sendalyzeit.textanalytics.question.rank.CandidateAnswerSource;
import com.welsalor.sendalyzeit.textanalytics.question.rank.DataNormalization;
import com.welsalor.sendalyzeit.textanalytics.question.rank.QuestionAnswering;
import com.welsalor.sendalyzeit.textanalytics.question.rank.SentenceRanker;
import com.welsalor.sendalyzeit.textanalytics.service.core.UIMAService;
import com.welsalor.sendalyzeit.textanalytics.solr.WikitextResultsFetcher;
import com.welsalor.sendalyzeit.textanalytics.wikipedia.Redirector;

import edu.berkeley.nlp.util.Counter;

import java.util.Collection;

public class QuestionAnsweringImpl implements QuestionAnswering {

	private SentenceRanker ranker;
	private AnswerTypeHierarchy answerTypes;
	private NamedEntityTypesService namedEntityTypes;
	private WikitextResultsFetcher fetcher;
	private Redirector redirector;
	private UIMAService uimaService;
	/**
	 * Each source adds to the same counter, so a string proposed by several sources accumulates
	 * their scores.
	 */
	private Collection<CandidateAnswerSource> answerSources;
	private Collection<DataNormalization> normalizers;
	/**
	 * Collects candidate answers from all sources, normalizes them
	 * and returns the highest scoring one.
	 */
	@Override
	public String answerQuestion(QuestionType question) {
		// A fresh counter per call keeps answers from earlier questions out of this result.
		Counter<String> answers = new Counter<String>();
		for(CandidateAnswerSource source : answerSources)
			source.addCandidateAnswerTo(question, answers);
		// Normalizers are optional and run in collection order, each seeing the previous one's
		// changes.
		if(normalizers != null)
			for(DataNormalization norm : normalizers)
				norm.normalize(answers);
		// Prints every candidate with its score, then the winner, to standard output on each call.
		System.out.println("Answers " + answers.toStringTabSeparated());
		System.out.println(" Answer " + answers.argMax());
		// Ties and an empty counter are left to the argMax behaviour of the counter class.
		return answers.argMax();
		
	}

	
	public UIMAService getUimaService() {
		return uimaService;
	}


	public void setUimaService(UIMAService uimaService) {
		this.uimaService = uimaService;
	}


	public SentenceRanker getRanker() {
		return ranker;
	}

	public void setRanker(SentenceRanker ranker) {
		this.ranker = ranker;
	}

	public AnswerTypeHierarchy getAnswerTypes() {
		return answerTypes;
	}

	public void setAnswerTypes(AnswerTypeHierarchy answerTypes) {
		this.answerTypes = answerTypes;
	}

	public NamedEntityTypesService getNamedEntityTypes() {
		return namedEntityTypes;
	}

	public void setNamedEntityTypes(NamedEntityTypesService namedEntityTypes) {
		this.namedEntityTypes = namedEntityTypes;
	}


	public WikitextResultsFetcher getFetcher() {
		return fetcher;
	}


	public void setFetcher(WikitextResultsFetcher fetcher) {
		this.fetcher = fetcher;
	}


	public Redirector getRedirector() {
		return redirector;
	}


	public void setRedirector(Redirector redirector) {
		this.redirector = redirector;
	}


	public Collection<CandidateAnswerSource> getCandidateAnswerSources() {
		return answerSources;
	}


	/**
	 * This setter and setAnswerSources write the same field, so whichever runs last decides the
	 * sources.
	 */
	public void setCandidateAnswerSources(
			Collection<CandidateAnswerSource> sources) {
		this.answerSources = sources;
	}


	public void setAnswerSources(Collection<CandidateAnswerSource> answerSources) {
		this.answerSources = answerSources;
	}


	public Collection<DataNormalization> getNormalizers() {
		return normalizers;
	}


	public void setNormalizers(Collection<DataNormalization> normalizers) {
		this.normalizers = normalizers;
	}


	/**
	 * Returns the same collection as getCandidateAnswerSources.
	 */
	public Collection<CandidateAnswerSource> getAnswerSources() {
		return answerSources;
	}

	


}
