package com.welsalor.sendalyzeit.textanalytics.enginefactory;

import org.apache.uima.analysis_engine.AnalysisEngine;
import org.apache.uima.analysis_engine.AnalysisEngineDescription;

/**
 * Builds the analysis engine of a pipeline and gives its description
 *
 */
public interface EngineFactory {

	/**
	 * Makes a new engine from this factory's description
	 * @return the engine
	 */
	AnalysisEngine makeEngine();

	/**
	 * The description the engines are made from
	 * @return the description
	 */
	AnalysisEngineDescription getDescription();
}
