/*
 * Tests the question annotators on a fixed text: one statement followed by two questions. run puts
 * Stanford CoreNLP first in an aggregate, processes the text and completes the collection, so
 * annotators in training mode have written their data files by the time it returns. questions
 * lists the Question annotations in text order. The tests cover detection with the shipped models,
 * the training data the detectors write, and models built by the trainers and loaded back.
 */
package com.welsalor.sendalyzeit.textanalytics.classifiers.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.uima.analysis_engine.AnalysisEngine;
import org.apache.uima.analysis_engine.AnalysisEngineDescription;
import org.apache.uima.jcas.JCas;
import org.cleartk.classifier.CleartkSequenceAnnotator;
import org.cleartk.classifier.jar.DefaultDataWriterFactory;
import org.cleartk.classifier.jar.DirectoryDataWriterFactory;
import org.cleartk.classifier.opennlp.MaxentStringOutcomeDataWriter;
import org.cleartk.stanford.StanfordCoreNLPAnnotator;
import org.cleartk.token.type.Sentence;
import org.junit.Test;
import org.uimafit.factory.AnalysisEngineFactory;
import org.uimafit.util.JCasUtil;

import com.welsalor.sendalyzeit.textanalytics.annotations.Question;
import com.welsalor.sendalyzeit.textanalytics.annotations.QuestionType;
import com.welsalor.sendalyzeit.textanalytics.featureextractor.BeginWWordFeatureExtractor;
import com.welsalor.sendalyzeit.textanalytics.model.training.ModelTrainer;

public class QuestionAnnotatorsTest {

	// the detector reads parse nodes between depth 2 and the depth of the first word less 2
	private static final String TEXT = "The tall brother of the old king of France lived in Paris. Who wrote Hamlet? Where is the Louvre?";

	private static JCas run(AnalysisEngineDescription... descs) throws Exception {
		AnalysisEngineDescription[] all = new AnalysisEngineDescription[descs.length + 1];
		all[0] = StanfordCoreNLPAnnotator.getDescription();
		System.arraycopy(descs, 0, all, 1, descs.length);
		AnalysisEngine engine = AnalysisEngineFactory.createAggregate(AnalysisEngineFactory.createAggregateDescription(all));
		JCas cas = engine.newJCas();
		cas.setDocumentText(TEXT);
		engine.process(cas);
		engine.collectionProcessComplete();
		return cas;
	}

	private static List<String> questions(JCas cas) {
		List<String> ret = new ArrayList<String>();
		for (Question question : JCasUtil.select(cas, Question.class))
			ret.add(question.getCoveredText());
		return ret;
	}

	@Test
	public void detectorsMarkTheQuestionsWithTheShippedModels() throws Exception {
		List<String> expected = new ArrayList<String>();
		expected.add("Who wrote Hamlet?");
		expected.add("Where is the Louvre?");
		// Both the 5W1H classifier and the type detector must mark exactly the two questions, in
		// order, and leave the statement alone.
		assertEquals(expected, questions(run(FiveWsOneHQuestionClassifier.getClassifierDescription())));
		assertEquals(expected, questions(run(QuestionTypeDetector.getClassifierDescription())));

		// the fine annotator needs a model of string outcomes; its default jar holds the boolean
		// question model, so it is given the coarse one
		String coarse = new File(getClass().getResource("/coarse/model.jar").toURI()).getPath();
		JCas typed = run(FiveWsOneHQuestionClassifier.getClassifierDescription(),
				CoarseGrainQuestionGoldAnnotator.getClassifierDescription(), FineGrainQuestionGoldAnnotator.getClassifierDescription(coarse));
		List<String> types = new ArrayList<String>();
		for (QuestionType type : JCasUtil.select(typed, QuestionType.class))
			types.add(type.getCoarseGrainType() + " " + type.getFineGrainType());
		// Each question gets a coarse type, HUM and LOC, while the fine type stays null for both.
		assertEquals("[HUM null, LOC null]", types.toString());

		// a sentence with no wh-pronoun gives no features
		Sentence statement = JCasUtil.select(typed, Sentence.class).iterator().next();
		// The first sentence in index order is the statement, which begins with no wh-word.
		assertTrue(new BeginWWordFeatureExtractor().extract(typed, statement).isEmpty());
	}

	@Test
	public void detectorsWriteTrainingData() throws Exception {
		File fivews = new File("target/test-fivews"), detector = new File("target/test-questiondesc");
		FileUtils.deleteQuietly(fivews);
		FileUtils.deleteQuietly(detector);
		JCas cas = run(FiveWsOneHQuestionClassifier.getDescription(fivews.getPath()), QuestionTypeDetector.getDescription(detector.getPath()));
		// In training mode the detectors write instances instead of annotating, so no Question is
		// added.
		assertTrue(questions(cas).isEmpty());
		// one instance a sentence, labelled by its question mark
		List<String> lines = FileUtils.readLines(new File(fivews, "training-data.libsvm"), "UTF-8");
		assertEquals(3, lines.size());
		assertTrue(lines.get(0).startsWith("-1") && lines.get(1).startsWith("+1") && lines.get(2).startsWith("+1"));
		// The type detector's file also holds one line for each of the three sentences.
		assertEquals(3, FileUtils.readLines(new File(detector, "training-data.libsvm"), "UTF-8").size());
	}

	@Test
	public void trainersBuildModelsThatLoad() throws Exception {
		File input = new File("target/test-trainer-input"), output = new File("target/test-trainer");
		FileUtils.deleteQuietly(input);
		FileUtils.deleteQuietly(output);
		// A second statement is appended, so the training text has two negative sentences as well
		// as the two questions.
		FileUtils.writeStringToFile(new File(input, "sentences.txt"), TEXT + " Shakespeare wrote Hamlet.", "UTF-8");
		// ModelTrainer takes the output directory before the input directory, the opposite order
		// to the gold annotator's main below.
		ModelTrainer.main(new String[] { output.getPath(), input.getPath(), "true" });
		JCas cas = run(FiveWsOneHQuestionClassifier.getClassifierDescription(new File(output, "model.jar").getPath()));
		assertTrue(questions(cas).contains("Who wrote Hamlet?"));

		// Each gold line is a coarse:fine label followed by the question text, one question per
		// line.
		String gold = "HUM:ind Who wrote Hamlet?\nLOC:city Where is the Louvre?\nHUM:ind Who painted it?\nHUM:ind Who wrote it?\nLOC:city Where is Paris?\n";
		FileUtils.writeStringToFile(new File(input, "sentences.txt"), gold, "UTF-8");
		// The gold annotator writes coarse training data and a model under output/coarse, and that
		// model is loaded below.
		QuestionTypeGoldAnnotator.main(new String[] { input.getPath(), output.getPath() });
		// the label tokens are no features of their question
		assertTrue(FileUtils.readLines(new File(output, "coarse/training-data.maxent"), "UTF-8").get(0).startsWith("HUM Who "));
		JCas typed = run(FiveWsOneHQuestionClassifier.getClassifierDescription(),
				CoarseGrainQuestionGoldAnnotator.getClassifierDescription(new File(output, "coarse/model.jar").getPath()));
		List<String> types = new ArrayList<String>();
		for (QuestionType type : JCasUtil.select(typed, QuestionType.class))
			types.add(type.getCoarseGrainType());
		assertEquals("[HUM, LOC]", types.toString());

		// the coarse annotator's training data takes its outcomes from the gold types
		File coarse = new File("target/test-coarse-training");
		FileUtils.deleteQuietly(coarse);
		// The gold annotator runs ahead of the coarse annotator, so the gold types are already in
		// the CAS when the coarse annotator writes its training instances.
		AnalysisEngine engine = AnalysisEngineFactory.createAggregate(AnalysisEngineFactory.createAggregateDescription(
				StanfordCoreNLPAnnotator.getDescription(), QuestionTypeGoldAnnotator.getDescription("target/test-gold-training", "coarse"),
				AnalysisEngineFactory.createPrimitiveDescription(CoarseGrainQuestionGoldAnnotator.class, CleartkSequenceAnnotator.PARAM_IS_TRAINING, true,
						DirectoryDataWriterFactory.PARAM_OUTPUT_DIRECTORY, coarse.getPath(),
						DefaultDataWriterFactory.PARAM_DATA_WRITER_CLASS_NAME, MaxentStringOutcomeDataWriter.class)));
		JCas goldCas = engine.newJCas();
		goldCas.setDocumentText(gold);
		engine.process(goldCas);
		engine.collectionProcessComplete();
		List<String> outcomes = new ArrayList<String>();
		for (String line : FileUtils.readLines(new File(coarse, "training-data.maxent"), "UTF-8"))
			outcomes.add(line.split(" ")[0]);
		// There is one outcome for each gold question, in input order: three HUM and two LOC.
		assertEquals("[HUM, LOC, HUM, HUM, LOC]", outcomes.toString());
	}
}
