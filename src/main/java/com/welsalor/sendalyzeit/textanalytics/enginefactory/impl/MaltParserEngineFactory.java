/*
 * Builds an aggregate description in the constructor from the Stanford CoreNLP annotator
 * description and hands out engines built from it. It also holds paths for a parser, WordNet and
 * four classifiers, each exposed through a getter and setter.
 */
package com.welsalor.sendalyzeit.textanalytics.enginefactory.impl;

import com.welsalor.sendalyzeit.textanalytics.enginefactory.EngineFactory;

import org.apache.uima.analysis_engine.AnalysisEngine;
import org.apache.uima.analysis_engine.AnalysisEngineDescription;
import org.cleartk.stanford.StanfordCoreNLPAnnotator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.uimafit.factory.AnalysisEngineFactory;

public class MaltParserEngineFactory  implements EngineFactory {
	private static Logger   log = LoggerFactory.getLogger(MaltParserEngineFactory.class);

	private AnalysisEngineDescription desc;
	/**
	 * The parser and WordNet paths have defaults; the time, event, describes and WordNet
	 * classifier paths start as null.
	 */
	private String maltParserPath = "/engmalt.linear-1.7",wordNetPath = "WordNet-3.0",timeClassifierPath,eventClassifierPath,describesClassifierPath,wordNetClassifierPath;

	/**
	 * Any failure while creating the description propagates out of the constructor, so an instance
	 * never exists with desc unset.
	 */
	public MaltParserEngineFactory() throws Exception {
		desc =  AnalysisEngineFactory.createAggregateDescription(
				StanfordCoreNLPAnnotator.getDescription()
				);

	}
	/**
	 * Makes an engine from the Stanford CoreNLP aggregate description
	 * @return  the engine
	 */
	@Override
	public AnalysisEngine makeEngine() {
		try {
			// Each call creates a new engine from the same description; a failure is rethrown
			// wrapped in a RuntimeException.
			return AnalysisEngineFactory.createAggregate(desc);
		} catch(Exception e) {
			throw new RuntimeException(e);
		}    	
	}
	/**
	 * @return the WordNet path
	 */
	public String getWordNetPath() {
		return wordNetPath;
	}

	/**
	 * @param aEngineDescription the WordNet path to set
	 */
	public void setWordNetPath(String aEngineDescription) {
		wordNetPath = aEngineDescription;
	}

	/**
	 * @return the malt parser path
	 */
	public String getMaltParserPath() {
		return maltParserPath;
	}

	/**
	 * @param aEngineDescription the malt parser path to set
	 */
	public void setMaltParserPath(String aEngineDescription) {
		maltParserPath = aEngineDescription;
	}

	@Override
	public AnalysisEngineDescription getDescription() {
		// Returns the same description object that the constructor built, not a new one per call.
		return desc;
	}
	public String getTimeClassifierPath() {
		return timeClassifierPath;
	}
	public void setTimeClassifierPath(String timeClassifierPath) {
		this.timeClassifierPath = timeClassifierPath;
	}
	public String getEventClassifierPath() {
		return eventClassifierPath;
	}
	public void setEventClassifierPath(String eventClassifierPath) {
		this.eventClassifierPath = eventClassifierPath;
	}
	public String getDescribesClassifierPath() {
		return describesClassifierPath;
	}
	public void setDescribesClassifierPath(String describesClassifierPath) {
		this.describesClassifierPath = describesClassifierPath;
	}
	public String getWordNetClassifierPath() {
		return wordNetClassifierPath;
	}
	public void setWordNetClassifierPath(String wordNetClassifierPath) {
		this.wordNetClassifierPath = wordNetClassifierPath;
	}

}
