package com.welsalor.sendalyzeit.textanalytics.service.base;

import com.welsalor.sendalyzeit.textanalytics.enginefactory.CASPostProcessor;
import com.welsalor.sendalyzeit.textanalytics.enginefactory.EngineFactory;
import com.welsalor.sendalyzeit.textanalytics.service.core.UIMAService;
import com.welsalor.sendalyzeit.textanalytics.util.WordnetUtil;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;

import org.apache.uima.analysis_engine.AnalysisEngine;
import org.apache.uima.analysis_engine.AnalysisEngineDescription;
import org.apache.uima.analysis_engine.AnalysisEngineProcessException;
import org.apache.uima.cas.CAS;
import org.apache.uima.cas.CASException;
import org.apache.uima.cas.impl.Serialization;
import org.apache.uima.collection.CollectionException;
import org.apache.uima.collection.CollectionReader;
import org.apache.uima.resource.ResourceInitializationException;
import org.apache.uima.resource.metadata.ResourceMetaData;
import org.apache.uima.util.CasCreationUtils;
import org.cleartk.util.cr.FilesCollectionReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;
import org.uimafit.factory.AnalysisEngineFactory;

public class UimaService implements UIMAService {
	protected static Logger log = LoggerFactory.getLogger(UimaService.class);

	protected AnalysisEngineDescription aaeDesc;
	protected AnalysisEngine engine;
	protected EngineFactory engineFactory;

	protected List<AnalysisEngine> engines;
	protected List<AnalysisEngineDescription> descriptions;

	/**
	 * Either aaeDesc or engineFactory must be set, or this throws IllegalStateException. Both
	 * branches must leave engine and aaeDesc set, because process(String) builds its CAS from
	 * aaeDesc.
	 */
	public void init() throws Exception {
		if (aaeDesc != null) {
			// An aaeDesc set beforehand only selects this branch. It is replaced by an aggregate
			// built from descriptions, which must then be non-null.
			aaeDesc = AnalysisEngineFactory.createAggregateDescription(getDescs());
			engine = AnalysisEngineFactory.createAggregate(aaeDesc);
		} else if (engineFactory != null) {
			engine = engineFactory.makeEngine();
			aaeDesc = engineFactory.getDescription();

			Assert.notNull(engine, "Engine factory returned null");
		} else {
			throw new IllegalStateException("No analysis engine found");
		}

		// Runs after either branch so WordnetUtil gets the same engine this service uses.
		WordnetUtil.setTokenizer(engine);
	}

	/**
	 * Copies descriptions in list order, which sets the order of the aggregate pipeline. An empty
	 * list yields an empty array.
	 */
	public AnalysisEngineDescription[] getDescs() {
		AnalysisEngineDescription[] descs = new AnalysisEngineDescription[descriptions.size()];
		for (int i = 0; i < descs.length; i++) {
			descs[i] = descriptions.get(i);
			log.info("Initialized: " + descs[i].toString());
		}

		return descs;
	}

	/**
	 * Process a path of files with this service's analysis engine
	 * 
	 * @param path the file or directory of files to process
	 * @return the CAS that was processed
	 * @throws ResourceInitializationException
	 * @throws CollectionException
	 * @throws IOException
	 * @throws AnalysisEngineProcessException
	 */
	@Override
	public CAS process(File path) throws ResourceInitializationException,
			CollectionException, IOException, AnalysisEngineProcessException {
		CollectionReader reader = FilesCollectionReader
				.getCollectionReader(path.getAbsolutePath());

		// Merges reader and engine metadata so the CAS type system holds the types of both.
		CAS cas = CasCreationUtils.createCas(Arrays.asList(new ResourceMetaData[] { reader.getMetaData(),
				engine.getMetaData() }));

		while (reader.hasNext()) {
			reader.getNext(cas);

			engine.process(cas);
			// One CAS is reused for every file. reset clears it before the reader fills it with
			// the next document.
			cas.reset();
		}

		return cas;
	}

	@Override
	public void process(File path, CASPostProcessor postProcessor)
			throws ResourceInitializationException, CollectionException, IOException,
			AnalysisEngineProcessException, CASException {
		CollectionReader reader = FilesCollectionReader
				.getCollectionReader(path.getAbsolutePath());

		CAS cas = CasCreationUtils.createCas(Arrays.asList(new ResourceMetaData[] { reader.getMetaData(),
				engine.getMetaData() }));

		while (reader.hasNext()) {
			reader.getNext(cas);

			engine.process(cas);
			// Must run before reset, which discards the text and annotations the post-processor
			// reads.
			postProcessor.postProcess(cas);
			cas.reset();
		}

	}

	@Override
	public CAS process(String text) throws ResourceInitializationException,
			CollectionException, IOException, AnalysisEngineProcessException {

		// A fresh CAS per call, so separate texts never share annotations.
		CAS cas = CasCreationUtils.createCas(aaeDesc);

		if (log.isDebugEnabled()) {
			log.debug("Created cas and processing: " + text);
		}

		cas.setDocumentText(text);
		engine.process(cas);

		if (log.isDebugEnabled()) {
			log.debug("Processed cas");
		}

		// Calls collectionProcessComplete on the engine after every single text.
		complete();

		return cas;
	}

	@Override
	public void complete() throws AnalysisEngineProcessException {
		log.info("Text processing complete");
		engine.collectionProcessComplete();
	}

	public AnalysisEngineDescription getAaeDesc() {
		return aaeDesc;
	}

	public void setAaeDesc(AnalysisEngineDescription aaeDesc) {
		this.aaeDesc = aaeDesc;
	}

	public AnalysisEngine getEngine() {
		return engine;
	}

	public void setEngine(AnalysisEngine engine) {
		this.engine = engine;
	}

	public EngineFactory getEngineFactory() {
		return engineFactory;
	}

	public void setEngineFactory(EngineFactory engineFactory) {
		this.engineFactory = engineFactory;
	}

	public List<AnalysisEngine> getEngines() {
		return engines;
	}

	public void setEngines(List<AnalysisEngine> engines) {
		this.engines = engines;
	}

	public List<AnalysisEngineDescription> getDescriptions() {
		return descriptions;
	}

	public void setDescriptions(List<AnalysisEngineDescription> descriptions) {
		this.descriptions = descriptions;
	}

	@Override
	public void processAndWrite(String text, OutputStream output) {
		try {
			CAS cas = process(text);

			Serialization.serializeCAS(cas, output);

		} catch (Exception e) {
			// The method declares no checked exceptions, so any failure in processing or
			// serialization is rethrown unchecked with its cause.
			throw new RuntimeException(e);
		}

	}

}
