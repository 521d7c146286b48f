/*
 * Runs the JSON writer's main over a fresh folder holding one copied text, passing the folder
 * through the input-path system property, then reads back the single output file written next to
 * the input.
 */
package com.welsalor.sendalyzeit.textanalytics.jsonwriter;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

import com.welsalor.sendalyzeit.textanalytics.enginefactory.impl.CommandLineEngineFactory;

public class JsonAnnotationWriterTest {

	@Test
	public void mainMarksTheEntitiesOfTheFolderGiven() throws Exception {
		File dir = new File("target/jsonwriter");
		// The folder is emptied first, so after main every file other than the copied text is
		// output, and exactly one is expected.
		FileUtils.deleteQuietly(dir);
		FileUtils.copyFileToDirectory(new File(getClass().getResource("/texts/lincoln.txt").getFile()), dir);
		System.setProperty(CommandLineEngineFactory.INPUT_PATH, dir.getPath());
		try {
			JsonAnnotationWriter.main(new String[0]);
		} finally {
			// The property is cleared even if main throws, so it cannot leak into other tests.
			System.clearProperty(CommandLineEngineFactory.INPUT_PATH);
		}
		List<String> written = new ArrayList<String>();
		for (File f : dir.listFiles())
			if (!f.getName().equals("lincoln.txt"))
				written.add(FileUtils.readFileToString(f, "UTF-8").trim());
		assertEquals(1, written.size());
		// each mention's span is replaced by {"<type>":"<text>"}
		assertEquals("{\"org.cleartk.ne.type.NamedEntityMention\":\"Abraham Lincoln\"} was born in "
				+ "{\"org.cleartk.ne.type.NamedEntityMention\":\"Kentucky\"}.", written.get(0));
	}
}
