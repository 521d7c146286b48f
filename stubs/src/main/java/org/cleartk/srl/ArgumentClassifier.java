/*
 * Stand-in for cleartk-semantic-roles (org.cleartk.srl, on no registry): a plain ClearTK annotator
 * over simple token features (text, part of speech, stem), labelled from the dependency parse, so
 * that SRLTrainer's stages can write training data, train a model and load it.
 */
package org.cleartk.srl;

import java.io.File;

import org.apache.uima.analysis_engine.AnalysisEngineDescription;
import org.apache.uima.resource.ResourceInitializationException;
import org.cleartk.classifier.jar.GenericJarClassifierFactory;
import org.uimafit.factory.AnalysisEngineFactory;

/** Labels the arguments of predicates with their roles, as ArgumentAnnotator does. */
public class ArgumentClassifier extends ArgumentAnnotator {

	public static AnalysisEngineDescription getClassifierDescription(File modelJar) throws ResourceInitializationException {
		return AnalysisEngineFactory.createPrimitiveDescription(ArgumentClassifier.class,
				GenericJarClassifierFactory.PARAM_CLASSIFIER_JAR_PATH, modelJar.getPath());
	}
}
