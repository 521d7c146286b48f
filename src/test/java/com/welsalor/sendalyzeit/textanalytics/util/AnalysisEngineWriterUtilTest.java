/*
 * Runs AnalysisEngineWriterUtil.main with a class name and an output path, then parses the written
 * file as a UIMA analysis engine description and checks that its annotator implementation is that
 * class.
 */
package com.welsalor.sendalyzeit.textanalytics.util;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.apache.uima.UIMAFramework;
import org.apache.uima.analysis_engine.AnalysisEngineDescription;
import org.apache.uima.util.XMLInputSource;
import org.junit.Test;

import com.welsalor.sendalyzeit.textanalytics.annotator.QueryAnswerAnnotator;

public class AnalysisEngineWriterUtilTest {

	@Test
	public void writesTheDescriptionOfTheNamedClass() throws Exception {
		File out = File.createTempFile("engine", ".xml");
		out.deleteOnExit();
		// main takes the annotator class name first and the output path second.
		AnalysisEngineWriterUtil.main(new String[] { QueryAnswerAnnotator.class.getName(), out.getPath() });
		// If the file is not a valid descriptor, the parser throws and the test fails before the
		// assertion.
		AnalysisEngineDescription desc = UIMAFramework.getXMLParser()
				.parseAnalysisEngineDescription(new XMLInputSource(out));
		assertEquals(QueryAnswerAnnotator.class.getName(), desc.getAnnotatorImplementationName());
	}
}
