/*
 * Trains or applies a maxent word-sense classifier over WordNetToken annotations, where each label
 * is the token's covered text joined by "-" to its sense number. In training mode, process first
 * copies the gold sentences and tokens from SemcoreGoldAnnotatorInfoHolder into the CAS, so
 * SemcoreGoldAnnotator must have run first and this CAS's text must be the corpus it built. Each
 * token gets its own features plus those of three Token annotations on either side. Per document,
 * at most ten instances are kept for each word and sense pair. Every kept instance is also written
 * to a CSV file through ConversionUtil.
 */
package com.welsalor.sendalyzeit.textanalytics.annotator.semcore;

import com.welsalor.sendalyzeit.textanalytics.semcor.WordNetToken;
import com.welsalor.sendalyzeit.textanalytics.util.ConversionUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.apache.uima.UimaContext;
import org.apache.uima.analysis_engine.AnalysisEngineDescription;
import org.apache.uima.analysis_engine.AnalysisEngineProcessException;
import org.apache.uima.jcas.JCas;
import org.apache.uima.resource.ResourceInitializationException;
import org.cleartk.classifier.CleartkAnnotator;
import org.cleartk.classifier.CleartkSequenceAnnotator;
import org.cleartk.classifier.Instance;
import org.cleartk.classifier.feature.extractor.CleartkExtractor;
import org.cleartk.classifier.feature.extractor.simple.CharacterCategoryPatternExtractor;
import org.cleartk.classifier.feature.extractor.simple.CombinedExtractor;
import org.cleartk.classifier.feature.extractor.simple.CoveredTextExtractor;
import org.cleartk.classifier.feature.extractor.simple.SimpleFeatureExtractor;
import org.cleartk.classifier.feature.extractor.simple.TypePathExtractor;
import org.cleartk.classifier.jar.DefaultDataWriterFactory;
import org.cleartk.classifier.jar.DirectoryDataWriterFactory;
import org.cleartk.classifier.jar.GenericJarClassifierFactory;
import org.cleartk.classifier.opennlp.MaxentStringOutcomeDataWriter;
import org.cleartk.token.type.Sentence;
import org.cleartk.token.type.Token;
import org.springframework.core.io.ClassPathResource;
import org.springframework.util.Assert;
import org.uimafit.factory.AnalysisEngineFactory;
import org.uimafit.util.JCasUtil;

public class SemcorClassifier extends
		CleartkAnnotator<String> {
	
	/**
	 * Applied to the focus token: its covered text, its character category pattern with repeats
	 * merged, and the pos feature read through the Token type.
	 */
	private SimpleFeatureExtractor extractor;
	/**
	 * Applies the same features to surrounding Token annotations, set up in initialize.
	 */
	private CleartkExtractor contextExtractor;

	/**
	 * Builds a training-mode description that writes maxent training data into outputPath;
	 * Spring's Assert rejects a null or empty path with IllegalArgumentException.
	 */
	public static AnalysisEngineDescription getDescription(String outputPath) throws ResourceInitializationException {
		Assert.hasLength(outputPath,"Jar path invalid");
		return AnalysisEngineFactory.createPrimitiveDescription(SemcorClassifier.class, 
				PARAM_IS_TRAINING, true,
				DirectoryDataWriterFactory.PARAM_OUTPUT_DIRECTORY,
				outputPath,
				DefaultDataWriterFactory.PARAM_DATA_WRITER_CLASS_NAME,
				MaxentStringOutcomeDataWriter.class);
				
	}
	
	/**
	 * Builds a classification-mode description that loads the model jar from the given file path.
	 */
	public static AnalysisEngineDescription getClassifierDescription(
			String jarPath) throws ResourceInitializationException {

		return AnalysisEngineFactory.createPrimitiveDescription(SemcorClassifier.class,
				CleartkSequenceAnnotator.PARAM_IS_TRAINING, false,
				DefaultDataWriterFactory.PARAM_DATA_WRITER_CLASS_NAME,
				MaxentStringOutcomeDataWriter.class, GenericJarClassifierFactory.PARAM_CLASSIFIER_JAR_PATH,
				new File(jarPath));
		

	}

	/**
	 * Like the overload above, but locates the model jar as a classpath resource and passes its
	 * URL.
	 */
	public static AnalysisEngineDescription getClassifierDescription() throws ResourceInitializationException {

		try {
			return AnalysisEngineFactory.createPrimitiveDescription(SemcorClassifier.class,
					CleartkSequenceAnnotator.PARAM_IS_TRAINING, false,
					DefaultDataWriterFactory.PARAM_DATA_WRITER_CLASS_NAME,
					MaxentStringOutcomeDataWriter.class, GenericJarClassifierFactory.PARAM_CLASSIFIER_JAR_PATH,
					new ClassPathResource("/relation/output/model.jar").getURL().toString());
		} catch (IOException e) {
			// Raised when the classpath resource cannot be resolved to a URL.
			throw new ResourceInitializationException(e);
		}
		

	}
	
	
	public void initialize(UimaContext context)
			throws ResourceInitializationException {
		// Runs first so the base class can set up the data writer or the classifier that process
		// uses.
		super.initialize(context);

		this.extractor = new CombinedExtractor(
				new CoveredTextExtractor(),
				new CharacterCategoryPatternExtractor(
						CharacterCategoryPatternExtractor.PatternType.REPEATS_MERGED),new TypePathExtractor(Token.class,
				"pos"));
		this.contextExtractor = new CleartkExtractor(Token.class, extractor,
				new CleartkExtractor.Context[] { new CleartkExtractor.Preceding(3), new CleartkExtractor.Following(3) });
	}
	

	
	
	public void process(JCas aJCas) throws AnalysisEngineProcessException {
		// An empty or missing document text means the corpus was not placed in the CAS, so
		// processing stops at once.
		if(aJCas.getDocumentText() == null || aJCas.getDocumentText().isEmpty()) {
			throw new IllegalStateException("Couldn't get semcor text ");
		}
		
		if(isTraining()) {
			addToIndices(aJCas);
		}
		

		// Maps each word's text to the sense numbers already kept for it in this document, which
		// drives the per-sense cap.
		Map<String,Collection<Integer>> map = new HashMap<String,Collection<Integer>> ();
		Collection<Instance<? extends Object>> list = new ArrayList<Instance<? extends Object>>();
		for(Sentence sentence : JCasUtil.select(aJCas, Sentence.class)) {
			// A sentence ending past the text shows that the gold offsets do not match this CAS.
			// The instances gathered so far are written, and the remaining sentences are skipped.
			if(sentence.getEnd() > aJCas.getDocumentText().length()) {
				System.out.println("Found invalid sentence " + sentence.getEnd() + " when cas text length was  " + aJCas.getDocumentText().length()) ;
				try {
					ConversionUtil.writeInstance(list, "/home/relationtraining/train.csv");
				} catch (IOException e) {
					throw new AnalysisEngineProcessException(e);
				}

				System.out.println("Wrote " + list.size() + " instances ");
				return;
			}
			for(WordNetToken token : JCasUtil.selectCovered(WordNetToken.class, sentence)) {
				Instance<String> instance = new Instance<String>();
				Collection<Integer> senses = map.get(token.getCoveredText());
				if(senses == null) {
					senses = new ArrayList<Integer>();
				}
				
				// Tokens with no sense tag are counted under sense 0, so they share one cap bucket
				// per word.
				Integer sense = token.getWordSense();
				if(sense == null) {
					sense = 0;
				}
				// caps the number of instances per word and sense
				if(overThreshold(senses,sense,10)) {
					// With a threshold of 10, the first ten "bank" tokens with sense 2 are kept
					// and the eleventh is skipped, because overThreshold sees a count of 10.
					continue;
				}
				
				senses.add(sense);
				// The put is needed when the list was just created, since it is not yet in the
				// map.
				map.put(token.getCoveredText(), senses);

				instance.addAll(extractor.extract(aJCas, token));
				instance.addAll(contextExtractor.extract(aJCas, token));
				list.add(instance);
				
				if(this.isTraining()) {
					// For the word "bank" with sense 2, the outcome is "bank-2".
					instance.setOutcome(token.getCoveredText() + "-" + sense);
					this.dataWriter.write(instance);
				}
				
				else {
					// The predicted label is only printed and not stored in the CAS.
					String outcome = classifier.classify(instance.getFeatures());
					System.out.println("Word sense " + outcome);

				}
			}
		}
		
		// Runs in both modes, so the CSV gets every kept instance even when classifying.
		try {
			ConversionUtil.writeInstance(list, "/home/relationtraining/train.csv");
		} catch (IOException e) {
			throw new AnalysisEngineProcessException(e);
		} 
		
		
		System.out.println("Wrote " + list.size() + " instances ");
	}
	
	/**
	 * Counts how often target occurs in ints and returns true once that count reaches threshold.
	 */
	private boolean overThreshold(Collection<Integer> ints,
			int target,int threshold) {
		
		int count = 0;
		for(Integer i : ints) {
			if(i.intValue() == target) {
				count++;
			}
		}
		
		if(count >= threshold) {
			return true;
		}
		
		return false;
	}
	
	
	
	/**
	 * Rebuilds the holder's annotations in this CAS from their offsets, because the stored ones
	 * belong to the gold annotator's CAS. The loops throw NullPointerException if the holder was
	 * never filled.
	 */
	private void addToIndices(JCas cas) {
		for(Sentence sentence : SemcoreGoldAnnotatorInfoHolder.getInstance().getSentences()) {
			Sentence add = new Sentence(cas,sentence.getBegin(),sentence.getEnd());
			add.addToIndexes();
		}
		
		for(WordNetToken token : SemcoreGoldAnnotatorInfoHolder.getInstance().getTokens()) {
			WordNetToken add = new WordNetToken(cas,token.getBegin(),token.getEnd());
			add.setLemma(token.getLemma());
			add.setWordSense(token.getWordSense());
			add.setPos(token.getPos());
			add.setStem(token.getStem());
			add.addToIndexes();
		}
		
	}

}
