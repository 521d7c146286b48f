/*
 * Builds a UIMA aggregate analysis engine description from component classes named,
 * comma-separated, in a system property, by calling a description method on each class through
 * reflection. The description is built on the first getDesc call and then cached. setDesc replaces
 * the cache, and both getDescription and makeEngine go through getDesc. Whether the output-path
 * system property is set decides which method signatures are tried first.
 */
package com.welsalor.sendalyzeit.textanalytics.enginefactory.impl;

import com.welsalor.sendalyzeit.textanalytics.enginefactory.EngineFactory;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.uima.analysis_engine.AnalysisEngine;
import org.apache.uima.analysis_engine.AnalysisEngineDescription;
import org.apache.uima.resource.ResourceInitializationException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.uimafit.factory.AnalysisEngineFactory;

public class CommandLineEngineFactory implements EngineFactory {
	private AnalysisEngineDescription desc;
	public static final String GET_DESCRIPTION = "getDescription";
	public static final String GET_CLASSIFIER_DESCRIPTION = "getClassifierDescription";
	public static final String CLAZZ_NAMES = "com.welsalor.sendalyzeit.textanalytics.enginefactory.classnames";
	public static final String INPUT_PATH = "com.welsalor.sendalyzeit.textanalytics.inputpath";
	public static final String OUTPUT_PATH = "com.welsalor.sendalyzeit.textanalytics.output";
	private static Logger log = LoggerFactory.getLogger(CommandLineEngineFactory.class);

	/**
	 * Builds (once) an aggregate description from the classes named in the
	 * class names system property.
	 * @return the aggregate description
	 */
	public AnalysisEngineDescription getDesc()  {
		// Building happens only while desc is null, so a description given to setDesc is used as
		// is and the property is never read.
		if(desc == null){
			String classNames = System.getProperty(CLAZZ_NAMES);
			List<Method> methods = new ArrayList<>();
			List<AnalysisEngineDescription> list = new ArrayList<>();
			if(classNames == null)
				throw new IllegalStateException("no classnames found");
			// Names are not trimmed, so the property must list fully qualified class names with no
			// spaces around the commas.
			String[] split = classNames.split(",");
			String output = System.getProperty(OUTPUT_PATH);
			for(String s : split){
				try {
					Class<?> clazz = Class.forName(s);
					log.info(" Found class " + s);

					Method m = null;
					AnalysisEngineDescription engineDesc = null;
					try {
						// Fallback order with an output path is getDescription(String), then
						// getDescription(), then getClassifierDescription(). Without an output
						// path it is getDescription(), then getClassifierDescription(), then
						// getClassifierDescription() once more.
						if(output != null) {
							m = clazz.getMethod(GET_DESCRIPTION,String.class);
							methods.add(m);
							log.info("Found method " + m.toGenericString() +
									" for " + s);
						}
						else {
							m = clazz.getMethod(GET_DESCRIPTION);
							log.info("Found method " + m.toGenericString() +
									" for " + s);
							methods.add(m);
						}

						log.info("Found method " + m.toGenericString());
						if(output != null)
							engineDesc = (AnalysisEngineDescription) m.invoke(clazz,output);
						else
							engineDesc = (AnalysisEngineDescription) m.invoke(clazz);
					} catch (Exception e) {
						try {
							if(output != null) {
								m = clazz.getMethod(GET_DESCRIPTION);
								methods.add(m);
								log.info("Found method " + m.toGenericString() +
										" for " + s);
								engineDesc = (AnalysisEngineDescription) m.invoke(clazz);
							}
							else {
								m = clazz.getMethod(GET_CLASSIFIER_DESCRIPTION);
								methods.add(m);
								log.info("Found method " + m.toGenericString() +
										" for " + s);
								engineDesc = (AnalysisEngineDescription) m.invoke(clazz);
							}
							log.info("Found method " + m.toGenericString());
						}catch(Exception ex)
						{
							try {
								m = clazz.getMethod(GET_CLASSIFIER_DESCRIPTION);
								engineDesc = (AnalysisEngineDescription) m.invoke(clazz);
								log.info("Found method " + m.toGenericString());

							}catch(Exception e2)
							{
								// A class with no working description method is skipped with a
								// warning instead of aborting the whole build.
								log.warn("Found no usable description method for " + s, e2);
								continue;
							}
						}
					}
					// A method that returns null leaves that class out of the aggregate.
					if(engineDesc != null)
						list.add(engineDesc);
					else
						log.warn("Found no desc for " + s);


				} catch (Exception e) {
					// A class name that cannot be loaded aborts the build with an unchecked
					// exception. desc stays null, so the next call tries again from scratch.
					throw new RuntimeException(e);
				} 
			}

			try {
				// Components appear in the aggregate in the order their classes are listed in the
				// property, minus any that were skipped.
				desc =  AnalysisEngineFactory.createAggregateDescription(
						list.toArray(new AnalysisEngineDescription[list.size()])
						);
				log.info("Build desc with classes " + Arrays.toString(split));
			} catch (ResourceInitializationException e) {
				throw new RuntimeException(e);
			}
		}

		return desc;
	}
	/**
	 * @param desc the desc to set
	 */
	public void setDesc(AnalysisEngineDescription desc) {
		this.desc = desc;
	}

	@Override
	public AnalysisEngineDescription getDescription()  {
		return getDesc();

	}

	@Override
	public AnalysisEngine makeEngine() {
		try {
			// Each call creates a new engine from the same cached description.
			return AnalysisEngineFactory.createAggregate(getDesc());
		} catch (ResourceInitializationException e) {
			throw new RuntimeException(e);
		}
	}
}
