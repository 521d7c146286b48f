/*
 * Drives a UimaService built through CommandLineEngineFactory with only the Stanford annotator.
 * The tests cover plain text, folder and stream processing, save and load, parallel processing
 * that persists batches, sentence filtering by word, a pipeline built from descriptions, and init
 * without any pipeline. The class-name property is needed only while init runs, so it is cleared
 * right after.
 */
package com.welsalor.sendalyzeit.textanalytics.service.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.uima.cas.CAS;
import org.apache.uima.cas.impl.Serialization;
import org.apache.uima.jcas.JCas;
import org.apache.uima.util.CasCreationUtils;
import org.cleartk.ne.type.NamedEntityMention;
import org.cleartk.stanford.StanfordCoreNLPAnnotator;
import org.cleartk.token.type.Sentence;
import org.cleartk.token.type.Token;
import org.junit.BeforeClass;
import org.junit.Test;
import org.uimafit.util.JCasUtil;

import com.welsalor.sendalyzeit.textanalytics.annotations.SubjectAnnotation;
import com.welsalor.sendalyzeit.textanalytics.annotator.QueryAnswerAnnotator;
import com.welsalor.sendalyzeit.textanalytics.enginefactory.CASPostProcessor;
import com.welsalor.sendalyzeit.textanalytics.enginefactory.impl.CommandLineEngineFactory;
import com.welsalor.sendalyzeit.textanalytics.parallel.AnalysisParallelization;
import com.welsalor.sendalyzeit.textanalytics.persistence.FileCasPersistence;

public class UimaServiceTest {

	/**
	 * The page has four sentences; only "Abraham Lincoln was born in Kentucky." and "Lincoln moved
	 * to Illinois." contain the word Lincoln.
	 */
	private static final String PAGE = "Abraham Lincoln was born in Kentucky. The sky was blue that day. "
			+ "Lincoln moved to Illinois. He became president in 1861.";
	private static UimaService service;

	@BeforeClass
	public static void startService() throws Exception {
		System.setProperty(CommandLineEngineFactory.CLAZZ_NAMES, StanfordCoreNLPAnnotator.class.getName());
		service = new UimaService();
		service.setEngineFactory(new CommandLineEngineFactory());
		service.init();
		// Clearing the property once init has read it keeps it from leaking into other test
		// classes.
		System.clearProperty(CommandLineEngineFactory.CLAZZ_NAMES);
	}

	/**
	 * The texts folder on the test classpath; the folder test below expects it to yield two
	 * documents.
	 */
	private static File texts() {
		return new File(UimaServiceTest.class.getResource("/texts").getFile());
	}

	@Test
	public void processesTextsFilesAndFolders() throws Exception {
		JCas jcas = service.process(PAGE).getJCas();
		assertEquals(4, JCasUtil.select(jcas, Sentence.class).size());

		final List<String> seen = new ArrayList<String>();
		// The post-processor is called with each file's CAS and records its trimmed text and token
		// count; the checked exception from getJCas is rethrown unchecked because postProcess
		// declares none.
		service.process(texts(), new CASPostProcessor() {
			@Override
			public void postProcess(CAS cas) {
				try {
					seen.add(cas.getDocumentText().trim() + "/" + JCasUtil.select(cas.getJCas(), Token.class).size());
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
		// The list is sorted so the assertion does not depend on the order in which files are
		// processed.
		Collections.sort(seen);
		// Token counts include the final period: "Abraham Lincoln was born in Kentucky ." gives 7
		// and "George Washington lived in Virginia ." gives 6.
		assertEquals(Arrays.asList("Abraham Lincoln was born in Kentucky./7", "George Washington lived in Virginia./6"), seen);
		// the CAS returned holds the last file processed
		assertFalse(JCasUtil.select(service.process(texts()).getJCas(), Token.class).isEmpty());

		ByteArrayOutputStream written = new ByteArrayOutputStream();
		service.processAndWrite("Lincoln was born in Kentucky.", written);
		// The bytes are read into a CAS created from the service's own aggregate description, so
		// the type system matches; the sentence gives 6 tokens with its period.
		CAS read = CasCreationUtils.createCas(service.getAaeDesc());
		Serialization.deserializeCAS(read, new ByteArrayInputStream(written.toByteArray()));
		assertEquals(6, JCasUtil.select(read.getJCas(), Token.class).size());
	}

	@Test
	public void savedCasesLoadBack() throws Exception {
		CAS cas = service.process(PAGE);
		// save returns the stored path, and the file is deleted in finally.
		String path = service.save(cas).toString();
		try {
			CAS loaded = service.load(path);
			assertEquals(PAGE, loaded.getDocumentText());
			assertEquals(JCasUtil.select(cas.getJCas(), Token.class).size(),
					JCasUtil.select(loaded.getJCas(), Token.class).size());
		} finally {
			new File(path).delete();
		}
	}

	@Test
	public void parallelizedProcessingPersistsAnalysedBatches() throws Exception {
		// The four sentences come back as two persisted batches; the sentence counts must add up
		// to 4, so no sentence is lost or duplicated across batches.
		Collection<String> paths = service.parallelizedProcessPersist(PAGE);
		assertEquals(2, paths.size());
		int sentences = 0;
		List<String> mentions = new ArrayList<String>();
		for (String path : paths) {
			JCas jcas = service.load(path).getJCas();
			sentences += JCasUtil.select(jcas, Sentence.class).size();
			assertFalse(JCasUtil.select(jcas, Token.class).isEmpty());
			for (NamedEntityMention mention : JCasUtil.select(jcas, NamedEntityMention.class))
				mentions.add(mention.getCoveredText());
			new File(path).delete();
		}
		assertEquals(4, sentences);
		assertTrue(mentions.toString(), mentions.contains("Abraham Lincoln") && mentions.contains("Illinois"));

		// The non-persisting variant also splits the page into two results.
		assertEquals(2, service.parallelizedProcess(PAGE).size());

		// a batch that cannot be saved fails the processing
		AnalysisParallelization parallelization = new AnalysisParallelization();
		parallelization.setAggregateProcessor(service.getEngine());
		parallelization.init();
		FileCasPersistence nowhere = new FileCasPersistence();
		// The base folder does not exist, so saving a batch throws FileNotFoundException out of
		// process.
		nowhere.setBaseDir("target/no-such-folder");
		parallelization.setPersistence(nowhere);
		// The CAS is created from the service's aggregate description so it carries the types the
		// engine writes.
		CAS cas = CasCreationUtils.createCas(service.getAaeDesc());
		cas.setDocumentText(PAGE);
		try {
			parallelization.process(cas);
			fail();
		} catch (FileNotFoundException expected) {
		}
	}

	@Test
	public void onlySentencesWithTheWordsAreKept() throws Exception {
		// Each kept sentence is saved as its own CAS, and the paths come back in page order.
		Collection<String> paths = service.sentencesWithWords(PAGE, Arrays.asList("Lincoln"));
		List<String> texts = new ArrayList<String>();
		for (String path : paths) {
			texts.add(service.load(path).getDocumentText());
			new File(path).delete();
		}
		assertEquals(Arrays.asList("Abraham Lincoln was born in Kentucky.", "Lincoln moved to Illinois."), texts);

		// With the word filter, the persisting parallel run gives a single batch holding the two
		// kept sentences.
		paths = service.parallelizedProcessPersist(PAGE, Arrays.asList("Lincoln"));
		assertEquals(1, paths.size());
		String path = paths.iterator().next();
		assertEquals(2, JCasUtil.select(service.load(path).getJCas(), Sentence.class).size());
		new File(path).delete();
	}

	@Test
	public void pipelineFromDescriptions() throws Exception {
		UimaService fromDescriptions = new UimaService();
		// This service is built from a list of descriptions rather than an engine factory.
		fromDescriptions.setDescriptions(Arrays.asList(StanfordCoreNLPAnnotator.getDescription(),
				QueryAnswerAnnotator.getDescription()));
		fromDescriptions.init();
		JCas jcas = fromDescriptions.process("Abraham Lincoln was born in Kentucky.").getJCas();
		assertEquals("Abraham Lincoln", JCasUtil.select(jcas, SubjectAnnotation.class).iterator().next().getCoveredText());
	}

	@Test(expected = IllegalStateException.class)
	public void initNeedsAPipeline() throws Exception {
		// With neither an engine factory nor descriptions set, init throws IllegalStateException.
		new UimaService().init();
	}
}
