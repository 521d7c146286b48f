/*
 * Stand-in for cleartk-semantic-roles (org.cleartk.srl, on no registry): a plain ClearTK annotator
 * over simple token features (text, part of speech, stem), labelled from the dependency parse, so
 * that SRLTrainer's stages can write training data, train a model and load it.
 */
package org.cleartk.srl;

import java.io.File;

import org.apache.uima.analysis_engine.AnalysisEngineDescription;
import org.apache.uima.analysis_engine.AnalysisEngineProcessException;
import org.apache.uima.jcas.JCas;
import org.apache.uima.resource.ResourceInitializationException;
import org.cleartk.classifier.CleartkAnnotator;
import org.cleartk.classifier.Instance;
import org.cleartk.classifier.jar.GenericJarClassifierFactory;
import org.cleartk.srl.type.SemanticArgument;
import org.cleartk.token.type.Token;
import org.uimafit.factory.AnalysisEngineFactory;
import org.uimafit.util.JCasUtil;

/** Marks the tokens that are arguments of a predicate (labelled: a verb heads them). */
public class ArgumentIdentifier extends CleartkAnnotator<Boolean> {

	public static AnalysisEngineDescription getClassifierDescription(File modelJar) throws ResourceInitializationException {
		return AnalysisEngineFactory.createPrimitiveDescription(ArgumentIdentifier.class,
				GenericJarClassifierFactory.PARAM_CLASSIFIER_JAR_PATH, modelJar.getPath());
	}

	@Override
	public void process(JCas jCas) throws AnalysisEngineProcessException {
		for (Token token : JCasUtil.select(jCas, Token.class)) {
			Instance<Boolean> instance = new Instance<Boolean>(!SrlFeatures.argumentLabel(jCas, token).equals("O"),
					SrlFeatures.of(token));
			if (isTraining())
				dataWriter.write(instance);
			else if (classifier.classify(instance.getFeatures()))
				new SemanticArgument(jCas, token.getBegin(), token.getEnd()).addToIndexes();
		}
	}
}
