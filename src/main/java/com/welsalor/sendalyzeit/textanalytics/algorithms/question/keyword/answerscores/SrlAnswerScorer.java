/*
 * Rewards answers named in semantic-role arguments of predicates that are keywords. For each
 * predicate in the analysed text whose covered text is in keyWords, every candidate answer that
 * contains the text of one of its semantic arguments gains 1 under that predicate's text.
 */
package com.welsalor.sendalyzeit.textanalytics.algorithms.question.keyword.answerscores;

import com.welsalor.sendalyzeit.textanalytics.question.rank.AnswerScorer;

import edu.berkeley.nlp.util.Counter;
import edu.berkeley.nlp.util.CounterMap;

import java.util.Collection;

import org.apache.uima.jcas.JCas;
import org.cleartk.srl.type.Argument;
import org.cleartk.srl.type.Predicate;
import org.cleartk.srl.type.SemanticArgument;
import org.uimafit.util.JCasUtil;

public class SrlAnswerScorer implements AnswerScorer {

	@Override
	public CounterMap<String, String> score(Counter<String> answerCandidates,
			Collection<String> keyWords, Collection<String> synsetWords,
			JCas toAnalyze) {

		CounterMap<String,String> ret = new CounterMap<String, String>();
		
		for(Predicate p : JCasUtil.select(toAnalyze, Predicate.class)) {
			if(keyWords.contains(p.getCoveredText())) {
				for(int i = 0; i < p.getArguments().size(); i++) {
					Argument a = p.getArguments(i);
					// Arguments of any other type are skipped.
					if(a instanceof SemanticArgument) {
						SemanticArgument sem = (SemanticArgument) a;
						for(String answer : answerCandidates.keySet()) {
							// A case-sensitive substring test: the argument "Hamlet" credits the
							// candidate "Hamlet (play)", and an answer matching several arguments
							// of one predicate is credited once per argument.
							if(answer.contains(sem.getCoveredText())) 
								ret.incrementCount(answer, p.getCoveredText(), 1);
							
						}
							
						
						
					}
					
				}
				
			}
			
		}
		
		return ret;
	}

	

}
