/*
 * Process-wide singleton that carries SemcoreGoldAnnotator's output to SemcorClassifier: the
 * joined corpus text, its Sentence and WordNetToken annotations, and the CAS they were created in.
 * Each setter replaces the previous value, so the last gold run wins. The fields stay null until
 * the gold annotator has run.
 */
package com.welsalor.sendalyzeit.textanalytics.annotator.semcore;

import com.welsalor.sendalyzeit.textanalytics.semcor.WordNetToken;

import java.util.Collection;

import org.apache.uima.cas.CAS;
import org.cleartk.token.type.Sentence;

public class SemcoreGoldAnnotatorInfoHolder {

	/**
	 * Private so that getInstance is the only way to obtain the holder.
	 */
	private SemcoreGoldAnnotatorInfoHolder() {}
	
	private static SemcoreGoldAnnotatorInfoHolder holder;
	
	private Collection<Sentence> sentences;
	private Collection<WordNetToken> tokens;
	private String corpus;
	/**
	 * The CAS in which the stored annotations were created, which differs from the CAS the
	 * classifier processes.
	 */
	private CAS cas;
	
	public CAS getCas() {
		return cas;
	}

	public void setCas(CAS cas) {
		this.cas = cas;
	}

	public Collection<Sentence> getSentences() {
		return sentences;
	}

	public void setSentences(Collection<Sentence> sentences) {
		this.sentences = sentences;
	}

	public Collection<WordNetToken> getTokens() {
		return tokens;
	}

	public void setTokens(Collection<WordNetToken> tokens) {
		this.tokens = tokens;
	}

	public String getCorpus() {
		return corpus;
	}

	public void setCorpus(String corpus) {
		this.corpus = corpus;
	}

	/**
	 * Creates the holder on the first call and returns that same holder afterwards.
	 */
	public static SemcoreGoldAnnotatorInfoHolder getInstance() {
		if(holder == null) {
			holder = new SemcoreGoldAnnotatorInfoHolder();
		}
		return holder;
	}
	
	
}
