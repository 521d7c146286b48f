/*
 * A ClearTK annotator that gives each Question annotation a coarse question type. Each question
 * becomes one instance that pools the features of its covered tokens (covered text, named entity,
 * character-category pattern and part of speech) with the head-word text of its covered
 * TreebankNodes. In training, the outcome comes from the gold QuestionType inside the question and
 * the instance is written out. Otherwise the classifier's label is stored on a new QuestionType
 * that spans the question.
 */
package com.welsalor.sendalyzeit.textanalytics.classifiers.question;

import com.welsalor.sendalyzeit.textanalytics.annotations.Question;
import com.welsalor.sendalyzeit.textanalytics.annotations.QuestionType;

import java.io.File;
import java.io.IOException;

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
import org.cleartk.classifier.jar.GenericJarClassifierFactory;
import org.cleartk.classifier.libsvm.LIBSVMBooleanOutcomeDataWriter;
import org.cleartk.srl.feature.NamedEntityExtractor;
import org.cleartk.syntax.constituent.type.TreebankNode;
import org.cleartk.syntax.feature.HeadWordExtractor;
import org.cleartk.token.type.Token;
import org.springframework.core.io.ClassPathResource;
import org.uimafit.factory.AnalysisEngineFactory;
import org.uimafit.util.JCasUtil;

public class CoarseGrainQuestionGoldAnnotator extends CleartkAnnotator<String> {

	protected SimpleFeatureExtractor extractor;
	protected SimpleFeatureExtractor headWordExtractor;
	protected CleartkExtractor contextExtractor;

	/**
	 * Classification-mode description with the model jar read from a file-system path.
	 */
	public static AnalysisEngineDescription getClassifierDescription(String jarPath) throws ResourceInitializationException {
		return AnalysisEngineFactory.createPrimitiveDescription(CoarseGrainQuestionGoldAnnotator.class,
				CleartkSequenceAnnotator.PARAM_IS_TRAINING, false, DefaultDataWriterFactory.PARAM_DATA_WRITER_CLASS_NAME,
				LIBSVMBooleanOutcomeDataWriter.class, GenericJarClassifierFactory.PARAM_CLASSIFIER_JAR_PATH, new File(jarPath));
	}

	/**
	 * Same as above, but the model is read from "/coarse/model.jar" on the classpath; a resolution
	 * IOException becomes a ResourceInitializationException.
	 */
	public static AnalysisEngineDescription getClassifierDescription() throws ResourceInitializationException {
		try {
			return AnalysisEngineFactory.createPrimitiveDescription(CoarseGrainQuestionGoldAnnotator.class,
					CleartkSequenceAnnotator.PARAM_IS_TRAINING, false, DefaultDataWriterFactory.PARAM_DATA_WRITER_CLASS_NAME,
					LIBSVMBooleanOutcomeDataWriter.class, GenericJarClassifierFactory.PARAM_CLASSIFIER_JAR_PATH,
					new ClassPathResource("/coarse/model.jar").getURL().toString());
		} catch (IOException e) {
			throw new ResourceInitializationException(e);
		}
	}

	@Override
	public void initialize(UimaContext context) throws ResourceInitializationException {
		super.initialize(context);
		// Takes the covered text of a node's head word, applied to every TreebankNode inside the
		// question.
		this.headWordExtractor = new HeadWordExtractor(new CoveredTextExtractor());
		this.extractor = new CombinedExtractor(new SimpleFeatureExtractor[] { new CoveredTextExtractor(),
				new NamedEntityExtractor(),
				new CharacterCategoryPatternExtractor(CharacterCategoryPatternExtractor.PatternType.REPEATS_MERGED),
				new TypePathExtractor(Token.class, "pos") });
	}

	@Override
	public void process(JCas aJCas) throws AnalysisEngineProcessException {
		// One instance and one prediction per Question, independent of the others.
		for (Question question : JCasUtil.select(aJCas, Question.class)) {
			Instance<String> instance = new Instance<>();
			// Features from all covered tokens go into one flat instance, so token position inside
			// the question is not kept.
			for (Token token : JCasUtil.selectCovered(Token.class, question)) {
				instance.addAll(this.extractor.extract(aJCas, token));
			}
			for (TreebankNode node : JCasUtil.selectCovered(TreebankNode.class, question)) {
				instance.addAll(this.headWordExtractor.extract(aJCas, node));
			}
			// If several gold QuestionTypes lie inside the question, each setOutcome overwrites
			// the previous one, so the last in index order wins.
			if (this.isTraining()) {
				// The outcome is the coarse type of the gold QuestionType over the question.
				for (QuestionType gold : JCasUtil.selectCovered(QuestionType.class, question))
					instance.setOutcome(gold.getCoarseGrainType());
				this.dataWriter.write(instance);
			} else {
				
				// Classifies the pooled feature list for the whole question.
				String clazz = this.classifier.classify(instance.getFeatures());
				// The new annotation has exactly the question's span; only its coarse type is set.
				QuestionType type = new QuestionType(aJCas,question.getBegin(), question.getEnd());
				type.setCoarseGrainType(clazz);
				type.addToIndexes();
				
			}
		}
	}

}
