/*
 * Stand-in for cleartk-semantic-roles (org.cleartk.srl, on no registry): a plain ClearTK annotator
 * over simple token features (text, part of speech, stem), labelled from the dependency parse, so
 * that SRLTrainer's stages can write training data, train a model and load it.
 */
package org.cleartk.srl;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.uima.analysis_engine.AnalysisEngineDescription;
import org.apache.uima.analysis_engine.AnalysisEngineProcessException;
import org.apache.uima.jcas.JCas;
import org.apache.uima.resource.ResourceInitializationException;
import org.cleartk.classifier.CleartkSequenceAnnotator;
import org.cleartk.classifier.Instance;
import org.cleartk.classifier.jar.GenericJarClassifierFactory;
import org.cleartk.srl.type.SemanticArgument;
import org.cleartk.token.type.Sentence;
import org.cleartk.token.type.Token;
import org.uimafit.factory.AnalysisEngineFactory;
import org.uimafit.util.JCasUtil;

/**
 * Labels the tokens of each sentence with the role they take for a predicate (labelled: the
 * dependency from their verb, e.g. nsubj) or O, and marks the labelled ones as arguments.
 */
public class ArgumentAnnotator extends CleartkSequenceAnnotator<String> {

	public static AnalysisEngineDescription getClassifierDescription(File modelJar) throws ResourceInitializationException {
		return AnalysisEngineFactory.createPrimitiveDescription(ArgumentAnnotator.class,
				GenericJarClassifierFactory.PARAM_CLASSIFIER_JAR_PATH, modelJar.getPath());
	}

	@Override
	public void process(JCas jCas) throws AnalysisEngineProcessException {
		for (Sentence sentence : JCasUtil.select(jCas, Sentence.class)) {
			List<Token> tokens = JCasUtil.selectCovered(jCas, Token.class, sentence);
			List<Instance<String>> instances = new ArrayList<Instance<String>>();
			for (Token token : tokens)
				instances.add(new Instance<String>(SrlFeatures.argumentLabel(jCas, token), SrlFeatures.of(token)));
			if (isTraining()) {
				dataWriter.write(instances);
				continue;
			}
			List<String> labels = classify(instances);
			for (int i = 0; i < tokens.size(); i++) {
				if (labels.get(i).equals("O"))
					continue;
				SemanticArgument argument = new SemanticArgument(jCas, tokens.get(i).getBegin(), tokens.get(i).getEnd());
				argument.setLabel(labels.get(i));
				argument.addToIndexes();
			}
		}
	}
}
