/*
 * Declares the operations for driving a UIMA analysis pipeline: running text or files through it
 * to get a CAS, loading and saving a CAS, and splitting text into sentences or other strings.
 * Implementations keep an aggregate engine description, one engine, lists of engines and
 * descriptions, and an engine factory. Each of these is exposed through a getter and setter pair.
 * The file variant that takes a CASPostProcessor returns nothing, so its results reach callers
 * only through that processor.
 */
package com.welsalor.sendalyzeit.textanalytics.service.core;

import com.welsalor.sendalyzeit.textanalytics.enginefactory.CASPostProcessor;
import com.welsalor.sendalyzeit.textanalytics.enginefactory.EngineFactory;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collection;
import java.util.List;

import org.apache.uima.analysis_engine.AnalysisEngine;
import org.apache.uima.analysis_engine.AnalysisEngineDescription;
import org.apache.uima.analysis_engine.AnalysisEngineProcessException;
import org.apache.uima.cas.CAS;
import org.apache.uima.cas.CASException;
import org.apache.uima.collection.CollectionException;
import org.apache.uima.resource.ResourceInitializationException;

/**
 * Interface for common ways to interact with uima pipelines
 *
 */
public interface UIMAService {

	/**
	 * Takes a String and returns a CAS, the counterpart of save, which takes a CAS and returns an
	 * untyped Object.
	 */
	public CAS load(String dir) throws Exception;

	public Object save(CAS next) throws Exception;

	public Collection<CAS> parallelizedProcess(String s) throws Exception;

	public Collection<String> parallelizedProcessPersist(String s) throws Exception;

	public Collection<String> sentencesWithWords(String text, Collection<String> words) throws Exception;

	//ensure that the conll views are populated (posNotation, constituencyParse, dependencyParse, shallowParse, posFull)
	public Collection<String> sliceAndDice(CAS cas)throws Exception ;


	/**
	 * Overloads parallelizedProcessPersist with a collection of words, like the words argument of
	 * sentencesWithWords.
	 */
	public Collection<String> parallelizedProcessPersist(String text, Collection<String> words)
			throws Exception;

	public void processAndWrite(String page, OutputStream out);


	public abstract void init() throws Exception;

	public abstract AnalysisEngineDescription[] getDescs();

	public abstract CAS process(File file) throws ResourceInitializationException, CollectionException, IOException, AnalysisEngineProcessException;

	/**
	 * Returns void and may also throw CASException, unlike the other process overloads.
	 */
	public abstract void process(File file,CASPostProcessor postProcessor)	throws ResourceInitializationException, CollectionException, IOException,
	AnalysisEngineProcessException, CASException;

	public abstract CAS process(String text) throws ResourceInitializationException, CollectionException, IOException, AnalysisEngineProcessException;

	public abstract void complete() throws AnalysisEngineProcessException;


	public abstract AnalysisEngineDescription getAaeDesc();


	public abstract void setAaeDesc(AnalysisEngineDescription aaeDesc);


	public abstract AnalysisEngine getEngine();


	public abstract void setEngine(AnalysisEngine engine);


	public abstract EngineFactory getEngineFactory();


	public abstract void setEngineFactory(EngineFactory engineFactory);


	public abstract List<AnalysisEngine> getEngines();


	public abstract void setEngines(List<AnalysisEngine> engines);


	public abstract List<AnalysisEngineDescription> getDescriptions();


	public abstract void setDescriptions(List<AnalysisEngineDescription> descriptions);


}
