/*
 * Trains a semantic-role model for each of four stages through SRLTrainer.main on a small
 * three-sentence corpus. It then loads the "predicate" and "args" models into an aggregate that
 * runs after the Stanford annotator, and checks the predicate and argument labels found in a new
 * sentence. A final call with an unknown stage name is expected to fail.
 */
package com.welsalor.sendalyzeit.textanalytics.model.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.uima.analysis_engine.AnalysisEngine;
import org.apache.uima.jcas.JCas;
import org.cleartk.srl.ArgumentAnnotator;
import org.cleartk.srl.ArgumentClassifier;
import org.cleartk.srl.PredicateAnnotator;
import org.cleartk.srl.type.Predicate;
import org.cleartk.srl.type.SemanticArgument;
import org.cleartk.stanford.StanfordCoreNLPAnnotator;
import org.junit.Test;
import org.uimafit.factory.AnalysisEngineFactory;
import org.uimafit.util.JCasUtil;

import com.welsalor.sendalyzeit.textanalytics.util.SRLUtils;

public class SRLTrainerTest {

	@Test
	public void eachStageTrainsAModelThatLoads() throws Exception {
		File input = new File("target/test-srl-input");
		FileUtils.deleteQuietly(input);
		FileUtils.writeStringToFile(new File(input, "text.txt"),
				"Shakespeare wrote Hamlet. Gustave Eiffel designed the tower. Barack Obama visited Paris.", "UTF-8");
		// Each stage writes into its own folder and must leave a model.jar there; only the
		// predicate and args models are used by the pipeline below.
		for (String stage : new String[] { "predicate", "argid", "argclass", "args" }) {
			File output = new File("target/test-srl-" + stage);
			FileUtils.deleteQuietly(output);
			// The arguments are, in order, the output folder, the input folder and the stage name.
			SRLTrainer.main(new String[] { output.getPath(), input.getPath(), stage });
			assertTrue(stage, new File(output, "model.jar").exists());
		}
		AnalysisEngine engine = AnalysisEngineFactory.createAggregate(AnalysisEngineFactory.createAggregateDescription(
				StanfordCoreNLPAnnotator.getDescription(),
				PredicateAnnotator.getClassifierDescription(new File("target/test-srl-predicate/model.jar")),
				ArgumentAnnotator.getClassifierDescription(new File("target/test-srl-args/model.jar"))));
		JCas cas = engine.newJCas();
		cas.setDocumentText("Shakespeare wrote Hamlet.");
		engine.process(cas);
		// Every predicate found must cover "wrote", the only verb in the sentence.
		for (Predicate predicate : JCasUtil.select(cas, Predicate.class))
			assertEquals("wrote", predicate.getCoveredText());
		List<String> arguments = new ArrayList<String>();
		for (SemanticArgument argument : JCasUtil.select(cas, SemanticArgument.class))
			arguments.add(argument.getCoveredText() + "/" + argument.getLabel());
		assertTrue(arguments.toString(), arguments.contains("Shakespeare/nsubj"));
		// the argument classifier's description runs the classifier
		assertEquals(ArgumentClassifier.class.getName(), SRLUtils.getArgumentClassifierDesc().getAnnotatorImplementationName());

		// any other stage runs ClearNLP's labeller over the input, which leaves nothing to train
		try {
			SRLTrainer.main(new String[] { "target/test-srl-other", input.getPath(), "other" });
			// fail() is reached only if main returns normally; the expected FileNotFoundException
			// is caught and ignored.
			fail();
		} catch (FileNotFoundException expected) {
		}
	}
}
