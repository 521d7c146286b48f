/*
 * Runs the SemCor path once from start to end. SemcoreGoldAnnotator.main reads a small bundled
 * SemCor file and writes MaxEnt training data. The gold info singleton then exposes the corpus
 * text and its sense-tagged tokens. Train.main builds model.jar from that data, and
 * SemcorClassifier runs over a CAS rebuilt from the same tokens. Each step reads the previous
 * step's output directory, so the order cannot change.
 */
package com.welsalor.sendalyzeit.textanalytics.annotator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.uima.jcas.JCas;
import org.cleartk.classifier.jar.Train;
import org.cleartk.token.type.Sentence;
import org.junit.Test;
import org.uimafit.factory.AnalysisEngineFactory;
import org.uimafit.factory.JCasFactory;
import org.uimafit.pipeline.SimplePipeline;

import com.welsalor.sendalyzeit.textanalytics.annotator.semcore.SemcorClassifier;
import com.welsalor.sendalyzeit.textanalytics.annotator.semcore.SemcoreGoldAnnotator;
import com.welsalor.sendalyzeit.textanalytics.annotator.semcore.SemcoreGoldAnnotatorInfoHolder;
import com.welsalor.sendalyzeit.textanalytics.semcor.WordNetToken;

public class SemcorTest {

	@Test
	public void semcorSensesTrainTheClassifier() throws Exception {
		File output = new File("target/test-semcor");
		// Clearing the output keeps training data from an earlier run out of this one.
		FileUtils.deleteQuietly(output);
		String semcor = new File(getClass().getResource("/semcor/br-test").toURI()).getPath();
		SemcoreGoldAnnotator.main(new String[] { semcor, output.getPath() });

		SemcoreGoldAnnotatorInfoHolder gold = SemcoreGoldAnnotatorInfoHolder.getInstance();
		assertEquals("The bank was steep . Banks lend money . ", gold.getCorpus());
		List<String> tokens = new ArrayList<String>();
		for (WordNetToken token : gold.getTokens())
			tokens.add(gold.getCorpus().substring(token.getBegin(), token.getEnd()) + "/" + token.getWordSense());
		// Each token is shown as its covered text and sense number. Punctuation and "The" carry
		// sense 0, and the two forms of bank differ (2 and 1).
		assertEquals("[The/0, bank/2, was/1, steep/1, ./0, Banks/1, lend/1, money/1, ./0]", tokens.toString());
		assertTrue(FileUtils.readFileToString(new File(output, "training-data.maxent"), "UTF-8").contains("bank-2"));

		// the classifier loads the model trained from that data and labels the same words
		Train.main(output.getPath());
		JCas cas = JCasFactory.createJCas();
		cas.setDocumentText(gold.getCorpus());
		new Sentence(cas, 0, gold.getCorpus().length()).addToIndexes();
		// Only the spans are copied onto the fresh tokens, not the senses. The test checks only
		// that the trained model loads and the pipeline runs without error.
		for (WordNetToken token : gold.getTokens())
			new WordNetToken(cas, token.getBegin(), token.getEnd()).addToIndexes();
		SimplePipeline.runPipeline(cas, AnalysisEngineFactory.createPrimitive(
				SemcorClassifier.getClassifierDescription(new File(output, "model.jar").getPath())));
	}
}
