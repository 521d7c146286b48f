/*
 * Starts the language-detection service, checks its highest-scored guess for an English, a German
 * and a French sentence, and destroys the service in finally whether or not the checks pass.
 */
package com.welsalor.sendalyzeit.textanalytics.service.base;

import static org.junit.Assert.assertEquals;

import java.util.Map;

import org.junit.Test;

public class LangDetectServiceImplTest {

	/**
	 * Returns the key with the largest score; on a tie the key met first in map iteration wins,
	 * and an empty map gives null.
	 */
	private static String best(Map<String, Double> guesses) {
		String best = null;
		for (String language : guesses.keySet())
			if (best == null || guesses.get(language) > guesses.get(best))
				best = language;
		return best;
	}

	@Test
	public void guessesTheLanguageOfASentence() throws Exception {
		LangDetectServiceImpl service = new LangDetectServiceImpl();
		service.init();
		try {
			assertEquals("en", best(service.getLanguageGuesses("The president was born in a small cabin in Kentucky.")));
			assertEquals("de", best(service.getLanguageGuesses("Der Präsident wurde in einer kleinen Hütte geboren.")));
			assertEquals("fr", best(service.getLanguageGuesses("Le président est né dans une petite cabane.")));
		} finally {
			service.destroy();
		}
	}
}
