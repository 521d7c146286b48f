/*
 * Tests the two engine factories by building an analysis engine from each, running it over a
 * two-sentence text and checking the annotations it leaves. The MaltParser test checks sentences,
 * part-of-speech tags and lemmas, named entities, constituency and dependency parses. The
 * command-line factory reads its annotator class names from a system property. Each test that sets
 * that property clears it in a finally block, so later tests in the same JVM start without it.
 */
package com.welsalor.sendalyzeit.textanalytics.enginefactory.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.apache.uima.analysis_engine.AnalysisEngine;
import org.apache.uima.jcas.JCas;
import org.cleartk.ne.type.NamedEntityMention;
import org.cleartk.syntax.constituent.type.TopTreebankNode;
import org.cleartk.syntax.dependency.type.DependencyRelation;
import org.cleartk.syntax.dependency.type.TopDependencyNode;
import org.cleartk.token.type.Sentence;
import org.cleartk.token.type.Token;
import org.junit.Test;
import org.uimafit.util.JCasUtil;

import com.welsalor.sendalyzeit.textanalytics.annotations.SubjectAnnotation;
import com.welsalor.sendalyzeit.textanalytics.annotator.QueryAnswerAnnotator;

public class EngineFactoryTest {

	/**
	 * The text has two sentences, so two sentences and two parse roots of each kind are expected,
	 * and "born" spans offsets 20 to 24 ("Abraham " 0-8, "Lincoln " 8-16, "was " 16-20).
	 */
	private static final String TEXT = "Abraham Lincoln was born in Kentucky. He became president in 1861.";

	@Test
	public void maltParserFactoryAnnotatesSentencesTokensEntitiesAndParses() throws Exception {
		AnalysisEngine engine = new MaltParserEngineFactory().makeEngine();
		JCas cas = engine.newJCas();
		cas.setDocumentText(TEXT);
		engine.process(cas);

		assertEquals(2, JCasUtil.select(cas, Sentence.class).size());
		// The span 20-24 covers exactly "born", and get(0) requires the tokenizer to have made a
		// token lying inside it.
		Token born = JCasUtil.selectCovered(cas, Token.class, 20, 24).get(0);
		assertEquals("VBN", born.getPos());
		assertEquals("bear", born.getLemma());
		List<String> mentions = new ArrayList<String>();
		for (NamedEntityMention mention : JCasUtil.select(cas, NamedEntityMention.class))
			mentions.add(mention.getCoveredText() + "/" + mention.getMentionType());
		assertTrue(mentions.toString(), mentions.contains("Abraham Lincoln/PERSON"));
		assertTrue(mentions.toString(), mentions.contains("Kentucky/LOCATION"));
		assertEquals(2, JCasUtil.select(cas, TopTreebankNode.class).size());
		assertEquals(2, JCasUtil.select(cas, TopDependencyNode.class).size());
		TopTreebankNode first = JCasUtil.select(cas, TopTreebankNode.class).iterator().next();
		// The first sentence has seven terminals, the period included: Abraham, Lincoln, was,
		// born, in, Kentucky, and the final period.
		assertEquals(7, first.getTerminals().size());
		boolean subject = false;
		for (DependencyRelation relation : JCasUtil.select(cas, DependencyRelation.class))
			subject |= relation.getRelation().startsWith("nsubj") && relation.getChild().getCoveredText().equals("Lincoln");
		assertTrue(subject);
	}

	@Test
	public void commandLineFactoryChainsTheNamedClasses() throws Exception {
		// The value is a comma-separated list of fully qualified class names, set before the
		// factory is created.
		System.setProperty(CommandLineEngineFactory.CLAZZ_NAMES,
				"org.cleartk.stanford.StanfordCoreNLPAnnotator," + QueryAnswerAnnotator.class.getName());
		try {
			AnalysisEngine engine = new CommandLineEngineFactory().makeEngine();
			JCas cas = engine.newJCas();
			cas.setDocumentText(TEXT);
			engine.process(cas);
			List<String> subjects = new ArrayList<String>();
			for (SubjectAnnotation s : JCasUtil.select(cas, SubjectAnnotation.class))
				subjects.add(s.getCoveredText());
			assertTrue(subjects.toString(), subjects.contains("Abraham Lincoln"));
		} finally {
			System.clearProperty(CommandLineEngineFactory.CLAZZ_NAMES);
		}
	}

	@Test(expected = IllegalStateException.class)
	public void commandLineFactoryNeedsClassNames() {
		// No class-name property is set here, and building the description without one is expected
		// to throw IllegalStateException.
		new CommandLineEngineFactory().getDescription();
	}

	@Test
	public void commandLineFactorySkipsClassesWithoutDescription() {
		// java.lang.String has no UIMA description, so of the two names only QueryAnswerAnnotator
		// becomes a delegate, giving the count of 1; an output path is set too, and both
		// properties are cleared afterwards.
		System.setProperty(CommandLineEngineFactory.CLAZZ_NAMES, QueryAnswerAnnotator.class.getName() + ",java.lang.String");
		System.setProperty(CommandLineEngineFactory.OUTPUT_PATH, "target/unused");
		try {
			assertEquals(1, new CommandLineEngineFactory().getDescription().getDelegateAnalysisEngineSpecifiersWithImports().size());
		} finally {
			System.clearProperty(CommandLineEngineFactory.CLAZZ_NAMES);
			System.clearProperty(CommandLineEngineFactory.OUTPUT_PATH);
		}
	}
}
