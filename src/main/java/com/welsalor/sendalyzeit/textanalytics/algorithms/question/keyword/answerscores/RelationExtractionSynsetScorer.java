/*
 * Works like the keyword relation scorer but matches relation text against synsetWords, so
 * relations phrased with synonyms of the question words are counted. Each match adds 1 to the cell
 * keyed by the redirected first argument and the relation text; the answer candidates and keyWords
 * are not read.
 */
package com.welsalor.sendalyzeit.textanalytics.algorithms.question.keyword.answerscores;

import com.welsalor.sendalyzeit.textanalytics.annotations.relationextraction.Relation;
import com.welsalor.sendalyzeit.textanalytics.question.rank.AnswerScorer;
import com.welsalor.sendalyzeit.textanalytics.wikipedia.Redirector;

import edu.berkeley.nlp.util.Counter;
import edu.berkeley.nlp.util.CounterMap;

import java.util.Collection;

import org.apache.uima.jcas.JCas;
import org.uimafit.util.JCasUtil;

/**
 * Counts, per relation first argument, the relations whose covered text is in synsetWords.
 */
public class RelationExtractionSynsetScorer implements AnswerScorer {

	private Redirector redirector;

	@Override
	public CounterMap<String, String> score(Counter<String> answerCandidates,
			Collection<String> keyWords, Collection<String> synsetWords,
			JCas toAnalyze) {

		CounterMap<String, String> ret = new CounterMap<String, String>();
		
		for(Relation relation : JCasUtil.select(toAnalyze, Relation.class)) {
			// The match is on the relation's whole covered text, so casing and surrounding words
			// must agree with the synset entry.
			if(synsetWords.contains(relation.getCoveredText())) {
			
				String redirectFirst = redirector.redirectsTo(relation.getFirst().getCoveredText());
				String redirectSecond = redirector.redirectsTo(relation.getSecond().getCoveredText());
				
				// A null from the redirector means it knows no target, and the first argument's
				// raw text is used instead.
				if(redirectFirst == null)
					redirectFirst = relation.getFirst().getCoveredText();
				if(redirectSecond == null)
					redirectSecond = relation.getSecond().getCoveredText();
				
				ret.incrementCount(redirectFirst, relation.getCoveredText(), 1);
				
			}
		}
		
		return ret;
	}
	

	public Redirector getRedirector() {
		return redirector;
	}

	public void setRedirector(Redirector redirector) {
		this.redirector = redirector;
	}

	
	
}
