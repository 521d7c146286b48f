/*
 * A ClearTK sequence annotator that marks tokens belonging to time expressions and turns each run
 * of marked tokens into a NamedEntityMention of type "TIME". In training it labels tokens itself:
 * a token gets outcome "1" when the combined extractor yields features under at least three
 * distinct names, otherwise "0". The labelled sequences go to the CRFSuite data writer one
 * sentence at a time. In classification the same features are built, the loaded model returns one
 * outcome per token, getChunks groups consecutive "1" tokens, and addNamedEntityMentions indexes
 * them. initialize must run before process, because both extractors are created there.
 */
package com.welsalor.sendalyzeit.textanalytics.classifiers.ner;

import com.welsalor.sendalyzeit.textanalytics.featureextractor.DateFeatureExtractor;
import com.welsalor.sendalyzeit.textanalytics.featureextractor.EndsFeatureExtractor;
import com.welsalor.sendalyzeit.textanalytics.featureextractor.EndsFeatureFunction;
import com.welsalor.sendalyzeit.textanalytics.featureextractor.PrevWordHasShape;
import com.welsalor.sendalyzeit.textanalytics.featureextractor.PrevWordIsFeatureExtractor;
import com.welsalor.sendalyzeit.textanalytics.featureextractor.PrevWordRegexMatcher;
import com.welsalor.sendalyzeit.textanalytics.featureextractor.RegexFeatureExtractor;
import com.welsalor.sendalyzeit.textanalytics.featureextractor.SentenceRegexFeatureExtractor;
import com.welsalor.sendalyzeit.textanalytics.featureextractor.WordEqualsFeatureExtractor;
import com.welsalor.sendalyzeit.textanalytics.featureextractor.WordShapeFeatureExtractor;
import com.welsalor.sendalyzeit.textanalytics.featureextractor.WordShapeFeatureFunction;
import com.welsalor.sendalyzeit.textanalytics.util.RegexUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.uima.UimaContext;
import org.apache.uima.analysis_engine.AnalysisEngineDescription;
import org.apache.uima.analysis_engine.AnalysisEngineProcessException;
import org.apache.uima.jcas.JCas;
import org.apache.uima.resource.ResourceInitializationException;
import org.cleartk.classifier.CleartkProcessingException;
import org.cleartk.classifier.CleartkSequenceAnnotator;
import org.cleartk.classifier.Feature;
import org.cleartk.classifier.Instance;
import org.cleartk.classifier.crfsuite.CRFSuiteStringOutcomeDataWriter;
import org.cleartk.classifier.feature.extractor.CleartkExtractor;
import org.cleartk.classifier.feature.extractor.CleartkExtractorException;
import org.cleartk.classifier.feature.extractor.simple.CombinedExtractor;
import org.cleartk.classifier.feature.extractor.simple.CoveredTextExtractor;
import org.cleartk.classifier.feature.extractor.simple.SimpleFeatureExtractor;
import org.cleartk.classifier.feature.function.FeatureFunction;
import org.cleartk.classifier.feature.function.FeatureFunctionExtractor;
import org.cleartk.classifier.jar.DefaultSequenceDataWriterFactory;
import org.cleartk.classifier.jar.DirectoryDataWriterFactory;
import org.cleartk.classifier.jar.GenericJarClassifierFactory;
import org.cleartk.ne.type.NamedEntityMention;
import org.cleartk.token.type.Sentence;
import org.cleartk.token.type.Token;
import org.springframework.core.io.ClassPathResource;
import org.springframework.util.Assert;
import org.uimafit.factory.AnalysisEngineFactory;
import org.uimafit.util.JCasUtil;

public class TimeClassifier extends CleartkSequenceAnnotator<String> {

	/**
	 * Supplies the covered text of the token and of up to three tokens on each side; its features
	 * are added to every instance but play no part in the training label.
	 */
	private CleartkExtractor baseExtractor;
	/**
	 * Its features go into every instance and, during training, also decide the label, so adding,
	 * removing or renaming a source here changes which tokens count as time tokens.
	 */
	private CombinedExtractor combinedExtractor;

	/**
	 * Training-mode description: the sequences are written under outputPath with
	 * CRFSuiteStringOutcomeDataWriter, and nothing is classified.
	 */
	public static AnalysisEngineDescription getDescription(String outputPath) throws ResourceInitializationException {
		return AnalysisEngineFactory.createPrimitiveDescription(TimeClassifier.class, CleartkSequenceAnnotator.PARAM_IS_TRAINING,
				true, DirectoryDataWriterFactory.PARAM_OUTPUT_DIRECTORY, outputPath,
				DefaultSequenceDataWriterFactory.PARAM_DATA_WRITER_CLASS_NAME, CRFSuiteStringOutcomeDataWriter.class);
	}

	/**
	 * Classification-mode description that reads the model from a jar at the given file-system
	 * path.
	 */
	public static AnalysisEngineDescription getClassifierDescription(String jarPath) throws ResourceInitializationException {
		return AnalysisEngineFactory.createPrimitiveDescription(TimeClassifier.class, CleartkSequenceAnnotator.PARAM_IS_TRAINING,
				false, GenericJarClassifierFactory.PARAM_CLASSIFIER_JAR_PATH, new File(jarPath));
	}

	/**
	 * Classification-mode description that reads the model from "/date/output/model.jar" on the
	 * classpath.
	 */
	public static AnalysisEngineDescription getClassifierDescription() throws ResourceInitializationException {
		try {
			return AnalysisEngineFactory.createPrimitiveDescription(TimeClassifier.class, CleartkSequenceAnnotator.PARAM_IS_TRAINING,
					false, GenericJarClassifierFactory.PARAM_CLASSIFIER_JAR_PATH,
					new ClassPathResource("/date/output/model.jar").getURL().toString());
		} catch (IOException e) {
			// Spring's getURL throws an IOException when the resource cannot be resolved; it is
			// wrapped so that a missing model fails at engine creation.
			throw new ResourceInitializationException(e);
		}
	}

	@Override
	public void initialize(UimaContext context) throws ResourceInitializationException {
		// Must come first, since it sets up the training flag and either the data writer or the
		// classifier that process uses.
		super.initialize(context);

		// Preceding(3) and Following(3) give a window of three tokens on each side of the focus
		// token.
		this.baseExtractor = new CleartkExtractor(Token.class, new CoveredTextExtractor(), new CleartkExtractor.Preceding(3),
				new CleartkExtractor.Following(3));
		// Sources, in order: covered text, an ending in "day", endings after a previous word from
		// a fixed list, date regexes on the token, previous word and sentence, previous-word
		// shape, word shapes, a fixed word list, and DateFeatureExtractor.
		this.combinedExtractor = new CombinedExtractor(new SimpleFeatureExtractor[] {
				new CoveredTextExtractor(), new EndsFeatureExtractor("day"),

				new FeatureFunctionExtractor(new PrevWordIsFeatureExtractor(new String[] { "of", "Jan", "Feb", "Apr" }, 1),
						new FeatureFunction[] { new EndsFeatureFunction("th"), new EndsFeatureFunction("rd"),
								new EndsFeatureFunction("st"), }),

				new RegexFeatureExtractor(RegexUtil.dates),

				new PrevWordRegexMatcher(RegexUtil.dates),

				new SentenceRegexFeatureExtractor(RegexUtil.dates),

				new FeatureFunctionExtractor(new PrevWordHasShape(new String[] { "d" }, 1), new FeatureFunction[] {
						new WordShapeFeatureFunction("Xxx"), new WordShapeFeatureFunction("Xxx."), }),

				new FeatureFunctionExtractor(new WordShapeFeatureExtractor(), new FeatureFunction[] {
						new WordShapeFeatureFunction("x.x."), new WordShapeFeatureFunction("dd:dd"),
						new WordShapeFeatureFunction(":dd"), new WordShapeFeatureFunction("dd"),
						new WordShapeFeatureFunction("d:dd"), new WordShapeFeatureFunction("dd:dd:dd"),
						new WordShapeFeatureFunction("dd:dd:d"), new WordShapeFeatureFunction("dd:dd:dd XXX"),
						new WordShapeFeatureFunction("dd/dd"), new WordShapeFeatureFunction("d/dd"),
						new WordShapeFeatureFunction("dxx"), new WordShapeFeatureFunction("dd/dd/dd"),
						new WordShapeFeatureFunction("dd/dd/dddd"), new WordShapeFeatureFunction("dddd/dd/dd"),
						new WordShapeFeatureFunction("XXX"), new WordShapeFeatureFunction("d:dd"),
						new WordShapeFeatureFunction("Xxx."), new WordShapeFeatureFunction("dddd"), }),

				new WordEqualsFeatureExtractor("currently", "of", "past", "now", "afternoon", "noon", "midnight", "sometime",
						"future", "Monday", "morning", "Tuesday", "Wednesday", "day", "night", "Thursday", "Friday", "Saturday",
						"Sunday", "January", "tomorrow", "February", "March", "April", "May", "June", "July", "August",
						"September", "October", "November", "December"),

				new DateFeatureExtractor() });

	}

	/**
	 * Each Sentence is one sequence; training writes each sequence whole, and classification turns
	 * it into mentions at once.
	 */
	@Override
	public void process(JCas cas) throws AnalysisEngineProcessException {

		// Without sentence annotations, treat all tokens of the document as one sequence.
		Collection<Sentence> sentences = JCasUtil.select(cas, Sentence.class);
		if (sentences.isEmpty()) {
			List<Token> tokens = new ArrayList<Token>(JCasUtil.select(cas, Token.class));
			List<Instance<String>> instances = new ArrayList<Instance<String>>();
			for (Token token : tokens) {
				Instance<String> instance = this.getInstance(cas, token);
				instances.add(instance);
			}
			// The whole list is written as one sequence so the CRF data keeps token order within
			// it.
			if (this.isTraining()) {
				this.dataWriter.write(instances);
			} else {

				// Classification reuses the token list, so the outcome at index i belongs to
				// tokens.get(i).
				List<List<Token>> chunks = this.getChunks(tokens, instances);
				addNamedEntityMentions(chunks, cas);
			}
		}

		// When the document has no sentences this loop does nothing, so the document is never
		// handled twice.
		for (Sentence sentence : sentences) {
			// uimaFIT returns the covered tokens in index order, which keeps the outcomes lined up
			// with the token positions.
			List<Token> tokens = JCasUtil.selectCovered(cas, Token.class, sentence);
			List<Instance<String>> instances = new ArrayList<>();
			for (Token token : tokens) {
				Instance<String> instance = this.getInstance(cas, token);
				instances.add(instance);
			}
			if (this.isTraining()) {
				this.dataWriter.write(instances);
			} else {
				List<List<Token>> chunks = this.getChunks(tokens, instances);
				addNamedEntityMentions(chunks, cas);
			}
		}

	}

	/**
	 * getChunks only emits non-empty lists. Chunks get mention type "TIME"; multi-token chunks
	 * cover first begin to last end.
	 */
	private void addNamedEntityMentions(List<List<Token>> chunks, JCas cas) {
		// A chunk of two or more tokens takes the first branch, and a one-token chunk takes the
		// else branch; both give the same span for a single token.
		for (List<Token> list : chunks) {
			if (list != null && list.size() > 1) {
				NamedEntityMention mention = new NamedEntityMention(cas);
				Token first = list.get(0);
				Token last = list.get(list.size() - 1);
				mention.setMentionType("TIME");
				mention.setBegin(first.getBegin());
				mention.setEnd(last.getEnd());
				// The head is always the first token of the chunk, including in multi-token
				// chunks.
				mention.setHead(first);
				mention.addToIndexes();
			} else {
				NamedEntityMention mention = new NamedEntityMention(cas);
				Token first = list.get(0);
				mention.setMentionType("TIME");
				mention.setBegin(first.getBegin());
				mention.setEnd(first.getEnd());
				mention.setHead(first);
				mention.addToIndexes();
			}
		}

	}

	/**
	 * Builds one token's instance; in classification no outcome is set and only the features
	 * matter.
	 */
	private Instance<String> getInstance(JCas cas, Token token) throws CleartkExtractorException {
		Instance<String> instance = new Instance<String>();
		List<Feature> features = this.combinedExtractor.extract(cas, token);
		if (this.isTraining()) {
			// clearDuplicates leaves one feature per name, so the size is the number of distinct
			// names; for example, names A, B, B, C give 3 and the outcome "1", while A, A gives 1
			// and the outcome "0".
			if (this.clearDuplicates(features).size() >= 3) {
				instance.setOutcome("1");
			} else {
				instance.setOutcome("0");
			}
		}
		// The full list is added, duplicate names included; the deduplicated set is used only for
		// counting.
		instance.addAll(features);
		// Added after the label is chosen, so these context features never affect the outcome.
		instance.addAll(this.baseExtractor.extract(cas, token));
		return instance;
	}

	/**
	 * Classifies the whole sequence in one call, then splits it into maximal runs of "1" outcomes.
	 */
	private List<List<Token>> getChunks(List<Token> tokens, List<Instance<String>> instances) throws CleartkProcessingException {

		// Spring's Assert throws IllegalArgumentException with this message when the sizes differ.
		Assert.isTrue(tokens.size() == instances.size(), "Tokens and instance mismatch");
		List<String> outcomes = this.classify(instances);
		Assert.isTrue(outcomes.size() == instances.size(), "Out come instances mismatch");

		// Convert back to token chunks.

		List<List<Token>> chunks = new ArrayList<>();
		List<Token> current = null;

		// Example: outcomes 0,1,1,0,1 over t0..t4 open a run at t1, extend it to t2, close it at
		// t3, and open a new one at t4.
		for (int i = 0; i < outcomes.size(); i++) {
			String outcome = outcomes.get(i);
			if (outcome.equals("1")) {
				if (current == null) {
					current = new ArrayList<Token>();
					current.add(tokens.get(i));
				} else {
					current.add(tokens.get(i));
				}

			} else {
				if (current != null) {
					chunks.add(current);
					current = null;
				}
			}
		}
		// Flushes a run that reaches the end of the sequence; without this, t4 in the example
		// above would be lost.
		if (current != null) {
			chunks.add(current);
		}
		return chunks;

	}

	/**
	 * Keeps the first feature met for each name and drops later ones with that name whatever their
	 * value; callers use only the size of the result.
	 */
	private Set<Feature> clearDuplicates(Collection<Feature> features) {
		Set<Feature> ret = new HashSet<Feature>();
		Set<String> names = new HashSet<>();
		for (Feature f : features) {
			if (!names.contains(f.getName())) {
				ret.add(f);
				names.add(f.getName());
			}
		}
		return ret;
	}
}
