package com.welsalor.sendalyzeit.textanalytics.service.base;

import com.welsalor.sendalyzeit.textanalytics.enginefactory.CASPostProcessor;
import com.welsalor.sendalyzeit.textanalytics.enginefactory.EngineFactory;
import com.welsalor.sendalyzeit.textanalytics.parallel.AnalysisParallelization;
import com.welsalor.sendalyzeit.textanalytics.persistence.FileCasPersistence;
import com.welsalor.sendalyzeit.textanalytics.service.core.UIMAService;
import com.welsalor.sendalyzeit.textanalytics.util.WordnetUtil;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import org.apache.uima.analysis_engine.AnalysisEngine;
import org.apache.uima.analysis_engine.AnalysisEngineDescription;
import org.apache.uima.analysis_engine.AnalysisEngineProcessException;
import org.apache.uima.cas.CAS;
import org.apache.uima.cas.CASException;
import org.apache.uima.jcas.JCas;
import org.apache.uima.cas.impl.Serialization;
import org.apache.uima.collection.CollectionException;
import org.apache.uima.collection.CollectionReader;
import org.apache.uima.resource.ResourceInitializationException;
import org.apache.uima.resource.metadata.ResourceMetaData;
import org.apache.uima.util.CasCreationUtils;
import org.cleartk.token.type.Sentence;
import org.cleartk.util.cr.FilesCollectionReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;
import org.uimafit.factory.AnalysisEngineFactory;
import org.uimafit.util.JCasUtil;

public class UimaService implements UIMAService {
	protected static Logger log = LoggerFactory.getLogger(UimaService.class);

	protected AnalysisEngineDescription aaeDesc;
	protected AnalysisEngine engine;
	protected EngineFactory engineFactory;

	protected List<AnalysisEngine> engines;
	protected List<AnalysisEngineDescription> descriptions;

	/** The views sliceAndDice reads. */
	private static final String[] CONLL_VIEWS = { "posNotation", "constituencyParse", "dependencyParse",
			"shallowParse", "posFull" };
	private FileCasPersistence persistence = new FileCasPersistence();
	private AnalysisParallelization parallelization;

	/**
	 * Either descriptions or engineFactory must be set, or this throws IllegalStateException. Both
	 * branches must leave engine and aaeDesc set, because process(String) builds its CAS from
	 * aaeDesc.
	 */
	public void init() throws Exception {
		if (descriptions != null) {
			// The aggregate is built from descriptions, in list order.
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
			// One CAS is reused for every file. reset clears it before the reader fills it with
			// the next document, so the last document stays in it.
			cas.reset();
			reader.getNext(cas);

			engine.process(cas);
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

	/**
	 * Loads a CAS saved by save (or by the parallelized processing) into a new CAS of this
	 * service's type system.
	 */
	@Override
	public CAS load(String path) throws Exception {
		CAS cas = CasCreationUtils.createCas(aaeDesc);
		persistence.load(path, cas);
		return cas;
	}

	/**
	 * Saves the CAS as XCAS and returns its path.
	 */
	@Override
	public Object save(CAS cas) throws Exception {
		return persistence.save(cas);
	}

	private synchronized AnalysisParallelization parallelization() throws Exception {
		if (parallelization == null) {
			parallelization = new AnalysisParallelization();
			parallelization.setAggregateProcessor(engine);
			parallelization.init();
		}
		return parallelization;
	}

	/**
	 * Splits the text into sentences and runs this service's engine on batches of them.
	 */
	private synchronized AnalysisParallelization parallelize(String text, FileCasPersistence persistence)
			throws Exception {
		AnalysisParallelization parallelization = parallelization();
		parallelization.setPersistence(persistence);
		CAS cas = CasCreationUtils.createCas(aaeDesc);
		cas.setDocumentText(text);
		parallelization.process(cas);
		return parallelization;
	}

	@Override
	public synchronized Collection<CAS> parallelizedProcess(String text) throws Exception {
		return new HashSet<CAS>(parallelize(text, null).getProcessed().values());
	}

	/**
	 * @return the paths of the saved batches, which load reads back
	 */
	@Override
	public synchronized Collection<String> parallelizedProcessPersist(String text) throws Exception {
		return new ArrayList<String>(parallelize(text, persistence).getProcessedFiles());
	}

	/**
	 * Like the single-argument form, on the sentences that contain one of the words.
	 */
	@Override
	public Collection<String> parallelizedProcessPersist(String text, Collection<String> words) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (String sentence : sentences(text, words))
			sb.append(sentence).append('\n');
		return parallelizedProcessPersist(sb.toString());
	}

	/**
	 * Saves each sentence that contains one of the words as a CAS of its own, not yet processed.
	 * @return the paths of the saved sentences, which load reads back
	 */
	@Override
	public Collection<String> sentencesWithWords(String text, Collection<String> words) throws Exception {
		List<String> ret = new ArrayList<String>();
		for (String sentence : sentences(text, words)) {
			CAS cas = CasCreationUtils.createCas(aaeDesc);
			cas.setDocumentText(sentence);
			ret.add(save(cas).toString());
		}
		return ret;
	}

	private synchronized List<String> sentences(String text, Collection<String> words) throws Exception {
		JCas jcas = CasCreationUtils.createCas(aaeDesc).getJCas();
		jcas.setDocumentText(text);
		parallelization().getSentenceAnnotator().process(jcas);
		List<String> ret = new ArrayList<String>();
		for (Sentence sentence : JCasUtil.select(jcas, Sentence.class)) {
			for (String word : words) {
				if (sentence.getCoveredText().contains(word)) {
					ret.add(sentence.getCoveredText());
					break;
				}
			}
		}
		return ret;
	}

	/**
	 * @return the texts of the conll views, which must be populated
	 */
	@Override
	public Collection<String> sliceAndDice(CAS cas) throws Exception {
		List<String> ret = new ArrayList<String>();
		for (String view : CONLL_VIEWS)
			ret.add(cas.getView(view).getDocumentText());
		return ret;
	}

}
