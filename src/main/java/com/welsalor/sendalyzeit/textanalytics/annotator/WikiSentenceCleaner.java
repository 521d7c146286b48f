/*
 * Filters Wikipedia-derived sentences out of a CAS by fixed rules and, in training mode, writes
 * each sentence's features with the rule's decision as a boolean outcome, so a LIBSVM model can
 * learn those rules. The static factories build either the training description or a
 * classification description backed by a model jar. initialize builds the feature extractor that
 * process applies to each sentence. Removed sentences leave the indexes only after every sentence
 * has been visited.
 */
package com.welsalor.sendalyzeit.textanalytics.annotator;

import com.welsalor.sendalyzeit.textanalytics.wikipedia.featureextractor.LinkFeatureExtractor;
import com.welsalor.sendalyzeit.textanalytics.wikipedia.featureextractor.PictureFeatureExtractor;
import com.welsalor.sendalyzeit.textanalytics.wikipedia.featureextractor.ReferenceFeatureExtractor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.uima.UimaContext;
import org.apache.uima.analysis_engine.AnalysisEngineDescription;
import org.apache.uima.analysis_engine.AnalysisEngineProcessException;
import org.apache.uima.jcas.JCas;
import org.apache.uima.resource.ResourceInitializationException;
import org.cleartk.classifier.CleartkAnnotator;
import org.cleartk.classifier.CleartkSequenceAnnotator;
import org.cleartk.classifier.Instance;
import org.cleartk.classifier.feature.extractor.simple.CombinedExtractor;
import org.cleartk.classifier.feature.extractor.simple.CoveredTextExtractor;
import org.cleartk.classifier.feature.extractor.simple.SimpleFeatureExtractor;
import org.cleartk.classifier.jar.DefaultDataWriterFactory;
import org.cleartk.classifier.jar.DirectoryDataWriterFactory;
import org.cleartk.classifier.jar.GenericJarClassifierFactory;
import org.cleartk.classifier.libsvm.LIBSVMBooleanOutcomeDataWriter;
import org.cleartk.token.type.Sentence;
import org.springframework.core.io.ClassPathResource;
import org.springframework.util.Assert;
import org.uimafit.factory.AnalysisEngineFactory;
import org.uimafit.util.JCasUtil;

public class WikiSentenceCleaner extends CleartkAnnotator<Boolean> {

	/**
	 * Joins the covered-text, link, reference and picture extractors. It is set in initialize, so
	 * process needs initialize to have run first.
	 */
	private CombinedExtractor extractor;

	/**
	 * Training description: data is written as LIBSVM boolean-outcome files under outputDir. A
	 * null or empty outputDir fails with IllegalArgumentException before any description is built.
	 */
	public static AnalysisEngineDescription getDescription(String outputDir)
			throws ResourceInitializationException {

		Assert.hasLength(outputDir, "Jar path invalid");

		return AnalysisEngineFactory.createPrimitiveDescription(
				WikiSentenceCleaner.class, CleartkSequenceAnnotator.PARAM_IS_TRAINING,
				true, DirectoryDataWriterFactory.PARAM_OUTPUT_DIRECTORY,
				outputDir, DefaultDataWriterFactory.PARAM_DATA_WRITER_CLASS_NAME,
				LIBSVMBooleanOutcomeDataWriter.class);

	}
	
	/**
	 * Classification description that loads its model from the jar file at jarPath.
	 */
	public static AnalysisEngineDescription getClassifierDescription(String jarPath)
			throws ResourceInitializationException
	           {
		return AnalysisEngineFactory
				.createPrimitiveDescription(
						WikiSentenceCleaner.class,
						CleartkSequenceAnnotator.PARAM_IS_TRAINING,
						false,
						DefaultDataWriterFactory.PARAM_DATA_WRITER_CLASS_NAME,
						LIBSVMBooleanOutcomeDataWriter.class,
						GenericJarClassifierFactory.PARAM_CLASSIFIER_JAR_PATH,
						new File(jarPath));
	}
	
	/**
	 * Works like the jarPath variant, but the model is the model.jar resource on the classpath,
	 * passed as a URL string. An IOException while resolving it becomes a
	 * ResourceInitializationException.
	 */
	public static AnalysisEngineDescription getClassifierDescription()
			throws ResourceInitializationException
	           {
		try {
			return AnalysisEngineFactory
					.createPrimitiveDescription(
							WikiSentenceCleaner.class,
							CleartkSequenceAnnotator.PARAM_IS_TRAINING,
							false,
							DefaultDataWriterFactory.PARAM_DATA_WRITER_CLASS_NAME,
							LIBSVMBooleanOutcomeDataWriter.class,
							GenericJarClassifierFactory.PARAM_CLASSIFIER_JAR_PATH,
							new ClassPathResource("/wikiclean/output/model.jar").getURL().toString());
		} catch (IOException e) {
			throw new ResourceInitializationException(e);
		}
	}

	@Override
	public void process(JCas aJCas) throws AnalysisEngineProcessException {

		// Stays true once a references or see-also heading is met, so every later sentence of the
		// document is removed too. For example, in the sentences A, '==See also==', B, only A can
		// survive.
		boolean referenceEncountered = false;
		
		List<Sentence> remove = new ArrayList<Sentence>();
		for (Sentence sentence : JCasUtil.select(aJCas, Sentence.class)) {
			Instance<Boolean> instance = new Instance<Boolean>();
			instance.addAll(this.extractor.extract(aJCas, sentence));
			System.out.println("Reading" + sentence.getCoveredText());
			// A sentence whose text starts with one of these characters, such as '{{Infobox', is
			// dropped. The covered text must be non-empty, since its first character is read.
			List<Character> list = Arrays.asList('|','}','{','[',']','*','=','<','>','(',')','-',';');
			if ((referenceEncountered == false && sentence.getCoveredText().contains("==References=="))
					|| sentence.getCoveredText().contains("==See also==")	) {
				referenceEncountered = true;
			} 
			// drop markup lines and everything after the references section
			if (list.contains(sentence.getCoveredText().charAt(0)) || referenceEncountered == true ) {
				remove.add(sentence);
			} 
			// The outcome is the rule's decision, with true meaning removed. In either mode, the
			// rules above decide which sentences are removed.
			if (this.isTraining()) {
				instance.setOutcome(remove.contains(sentence));
				this.dataWriter.write(instance);
			}
		}
		
		// Removal waits until the loop ends, so the Sentence index being iterated is not changed
		// underneath it.
		for (Sentence sentence : remove) {
			sentence.removeFromIndexes();
		}
	}

	/**
	 * super.initialize runs first so the base class sets up its training flag and its data writer
	 * or classifier from the parameters.
	 */
	public void initialize(UimaContext context) throws ResourceInitializationException {
		super.initialize(context);

		this.extractor = new CombinedExtractor(new SimpleFeatureExtractor[] {

		// extract the covered text as a feature
		new CoveredTextExtractor(),

		// extract the presence or absence of links as a feature
				new LinkFeatureExtractor(),

				// extract the presence or absence of references as a feature
				new ReferenceFeatureExtractor(),

				// extract the presence or absence of images
				new PictureFeatureExtractor()
		});
	}

}
