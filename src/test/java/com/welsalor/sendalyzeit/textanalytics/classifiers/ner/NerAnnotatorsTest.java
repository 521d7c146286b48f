/*
 * Tests the named-entity annotators by running each one behind Stanford CoreNLP and reading back
 * its NamedEntityMention annotations as "text/type" strings. run puts the Stanford description
 * first and builds an aggregate, process feeds one text through an engine, and mentions flattens
 * the result. Later tests train the token adder, the bridger and the WordNet chunker into target
 * directories and load or read what they write.
 */
package com.welsalor.sendalyzeit.textanalytics.classifiers.ner;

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
import org.cleartk.classifier.crfsuite.CRFSuiteStringOutcomeDataWriter;
import org.cleartk.classifier.jar.DefaultSequenceDataWriterFactory;
import org.cleartk.classifier.jar.DirectoryDataWriterFactory;
import org.cleartk.ne.type.NamedEntityMention;
import org.cleartk.stanford.StanfordCoreNLPAnnotator;
import org.cleartk.syntax.dependency.type.DependencyRelation;
import org.cleartk.token.type.Sentence;
import org.cleartk.token.type.Token;
import org.junit.Test;
import org.uimafit.factory.AnalysisEngineFactory;
import org.uimafit.util.JCasUtil;

import com.welsalor.sendalyzeit.textanalytics.algorithms.ner.DynamicNER;
import com.welsalor.sendalyzeit.textanalytics.enginefactory.impl.CommandLineEngineFactory;

public class NerAnnotatorsTest {

	private static final String TEXT = "The dog of Barack Obama was born on May 5, 2008 in the White House.";

	private static JCas run(String text, AnalysisEngineDescription... descs) throws Exception {
		// The array has one extra slot so that Stanford CoreNLP comes first and tokenizes and
		// parses the text before any annotator under test sees it.
		AnalysisEngineDescription[] all = new AnalysisEngineDescription[descs.length + 1];
		all[0] = StanfordCoreNLPAnnotator.getDescription();
		System.arraycopy(descs, 0, all, 1, descs.length);
		return process(AnalysisEngineFactory.createAggregate(AnalysisEngineFactory.createAggregateDescription(all)), text);
	}

	private static JCas process(AnalysisEngine engine, String text) throws Exception {
		JCas cas = engine.newJCas();
		cas.setDocumentText(text);
		engine.process(cas);
		return cas;
	}

	private static List<String> mentions(JCas cas) {
		List<String> ret = new ArrayList<String>();
		// Annotation index order is by begin offset, so the expected lists below are in text
		// order.
		for (NamedEntityMention mention : JCasUtil.select(cas, NamedEntityMention.class))
			ret.add(mention.getCoveredText() + "/" + mention.getMentionType());
		return ret;
	}

	@Test
	public void annotatorsBuiltFromClassNames() throws Exception {
		// The factory reads the comma-separated engine classes from a system property. The
		// property is cleared in finally so that the setting cannot leak into other tests.
		System.setProperty(CommandLineEngineFactory.CLAZZ_NAMES, StanfordCoreNLPAnnotator.class.getName() + ","
				+ TimeClassifier.class.getName() + "," + NERCleaner.class.getName() + "," + DynamicNERClassifier.class.getName());
		try {
			List<String> found = mentions(process(new CommandLineEngineFactory().makeEngine(), TEXT));
			// The time mention is expected to take in the following "in", while the person keeps
			// just the name.
			assertTrue(found.toString(), found.contains("May 5, 2008 in/TIME") && found.contains("Barack Obama/PERSON"));
		} finally {
			System.clearProperty(CommandLineEngineFactory.CLAZZ_NAMES);
		}
		JCas parsed = run(TEXT);
		// DynamicNER works only from the dependency relations of the parsed text and the text
		// itself, and is expected to find the person.
		assertTrue(new DynamicNER(JCasUtil.select(parsed, DependencyRelation.class), TEXT).getSolution().contains("Barack Obama"));
	}

	@Test
	public void mentionsAreWidenedJoinedAndFound() throws Exception {
		// The adder widens the person mention by the word before it. The bridger joins the date,
		// the words between and the place into one DATE mention.
		assertTrue(mentions(run(TEXT, NERTokenAdder.getClassifierDescription())).contains("of Barack Obama/PERSON"));
		assertTrue(mentions(run(TEXT, NERTokenBridger.getClassifierDescription())).contains("May 5, 2008 in the White House/DATE"));
		// a chain of merges reaches its last mention, and no merge crosses the end of a sentence
		assertEquals("[Barack Obama of Chicago in Illinois met Putin/PERSON]",
				mentions(run("Barack Obama of Chicago in Illinois met Putin.", NERTokenBridger.getClassifierDescription())).toString());
		assertEquals("[London/LOCATION, Paris/LOCATION]",
				mentions(run("She lived in London. Paris was next.", NERTokenBridger.getClassifierDescription())).toString());
		// runs of every type, in every sentence, up to the sentence end
		assertEquals("[dog/BONE, cat/PLACENTAL, bird/ANIMAL, tree/PLANT]",
				mentions(run("The dog chased the cat. The bird saw a tree.", WordnetNamedEntityChunker.getClassifierDescription())).toString());
	}

	@Test
	public void nameFinderTypesTheMentionsItFinds() throws Exception {
		AnalysisEngine engine = AnalysisEngineFactory.createPrimitive(NamedEntityTypeClassifier.getDescription(NamedEntityTypeClassifier.PERSON));
		JCas cas = engine.newJCas();
		String text = "Yesterday Barack Obama was born in Honolulu .";
		cas.setDocumentText(text);
		// The sentence and tokens are built by hand from single-space splits, so the offsets are
		// exact: 10 to 22 covers "Barack Obama" and 10 to 16 covers "Barack".
		new Sentence(cas, 0, text.length()).addToIndexes();
		int begin = 0;
		for (String word : text.split(" ")) {
			new Token(cas, begin, begin + word.length()).addToIndexes();
			begin += word.length() + 1;
		}
		NamedEntityMention mention = new NamedEntityMention(cas, 10, 22);
		mention.setMentionType("UNKNOWN");
		mention.addToIndexes();
		// begins where the name does but ends elsewhere
		NamedEntityMention shorter = new NamedEntityMention(cas, 10, 16);
		shorter.setMentionType("UNKNOWN");
		shorter.addToIndexes();
		engine.process(cas);
		// Only the span that matches a found name is retyped. The shorter span that begins at the
		// same place keeps UNKNOWN.
		assertEquals("[Barack Obama/PERSON, Barack/UNKNOWN]", mentions(cas).toString());
	}

	@Test
	public void trainersWriteModelsThatLoad() throws Exception {
		File input = new File("target/test-ner-input"), adder = new File("target/test-nertokenadder"),
				bridger = new File("target/test-nertokenbridger");
		for (File f : new File[] { input, adder, bridger })
			FileUtils.deleteQuietly(f);
		FileUtils.writeStringToFile(new File(input, "text.txt"), "Then Barack Obama met the Queen of England in London.", "UTF-8");
		// Each trainer reads the text directory and writes its libsvm training data and model.jar
		// into its own output directory.
		NERTokenAdder.main(new String[] { input.getPath(), adder.getPath(), "true" });
		// "Then" does not join the mention after it, "of" and "in" do
		String adderData = FileUtils.readFileToString(new File(adder, "training-data.libsvm"), "UTF-8");
		// The first libsvm line starts with -1, so the first instance is negative, and some later
		// line starts with +1.
		assertTrue(adderData, adderData.startsWith("-1") && adderData.contains("\n+1"));
		NERTokenBridger.main(new String[] { input.getPath(), bridger.getPath(), "true" });
		assertTrue(new File(adder, "model.jar").exists() && new File(bridger, "model.jar").exists());
		assertTrue(mentions(run(TEXT, NERTokenAdder.getClassifierDescription(new File(adder, "model.jar").getPath())))
				.contains("of Barack Obama/PERSON"));
		NERTokenBridger.main(new String[] { input.getPath(), bridger.getPath() });

		// the chunker writes each sentence's sequence once: 6 + 6 token lines
		File chunker = new File("target/test-wordnetchunker");
		FileUtils.deleteQuietly(chunker);
		AnalysisEngine engine = AnalysisEngineFactory.createAggregate(AnalysisEngineFactory.createAggregateDescription(
				StanfordCoreNLPAnnotator.getDescription(), AnalysisEngineFactory.createPrimitiveDescription(WordnetNamedEntityChunker.class,
						CleartkSequenceAnnotator.PARAM_IS_TRAINING, true, DirectoryDataWriterFactory.PARAM_OUTPUT_DIRECTORY, chunker.getPath(),
						DefaultSequenceDataWriterFactory.PARAM_DATA_WRITER_CLASS_NAME, CRFSuiteStringOutcomeDataWriter.class)));
		process(engine, "The dog chased the cat. The bird saw a tree.");
		// collectionProcessComplete is called before the file is read, so that the data writer has
		// finished writing the training file.
		engine.collectionProcessComplete();
		int tokens = 0;
		for (String line : FileUtils.readLines(new File(chunker, "crfsuite.training"), "UTF-8"))
			tokens += line.trim().isEmpty() ? 0 : 1;
		// Blank lines separate the sequences, so only non-blank lines are counted. Each sentence
		// has six tokens, including the period, which gives 12.
		assertEquals(12, tokens);
	}
}
