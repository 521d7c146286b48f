/*
 * Builds a CAS by hand, with sentences and tokens but no annotator run, and checks that
 * PassageRankingImpl ranks chunks of consecutive sentences by how many keywords their lemmas
 * match. The number of chunks kept and the chunk size are set on the ranker before each call.
 */
package com.welsalor.sendalyzeit.textanalytics.question.rank;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.apache.uima.jcas.JCas;
import org.cleartk.token.type.Sentence;
import org.cleartk.token.type.Token;
import org.junit.Test;
import org.uimafit.factory.JCasFactory;

public class PassageRankingImplTest {

	/** One sentence per line, one token per space-separated word; the lemma is the word in lower case. */
	private static JCas cas(String... sentences) throws Exception {
		JCas cas = JCasFactory.createJCas();
		StringBuilder text = new StringBuilder();
		for (String s : sentences)
			text.append(s).append('\n');
		cas.setDocumentText(text.toString());
		int begin = 0;
		for (String s : sentences) {
			// The first sentence, "Paris is a city", spans 0-15; the next begins at 16 because of
			// the newline appended after each sentence.
			new Sentence(cas, begin, begin + s.length()).addToIndexes();
			int tokenBegin = begin;
			for (String word : s.split(" ")) {
				Token token = new Token(cas, tokenBegin, tokenBegin + word.length());
				token.setLemma(word.toLowerCase());
				token.addToIndexes();
				// Adding one skips the single space, so words must be separated by exactly one
				// space.
				tokenBegin += word.length() + 1;
			}
			// Adding one skips the newline that was appended to the text, keeping sentence offsets
			// in step with it.
			begin += s.length() + 1;
		}
		return cas;
	}

	@Test
	public void chunksAreRankedByKeywordMatches() throws Exception {
		JCas cas = cas("Paris is a city", "Lincoln was born in Kentucky", "Lincoln was president", "The sky is blue");
		PassageRankingImpl ranker = new PassageRankingImpl();
		ranker.setKeyWords(Arrays.asList("lincoln", "born", "kentucky"));
		ranker.setNumSentenceChunks(1);
		ranker.setSentencesToKeep(2);
		List<List<Sentence>> ranked = ranker.getRankedSentences(cas);
		assertEquals(2, ranked.size());
		// "Lincoln was born in Kentucky" matches all three keywords and "Lincoln was president"
		// matches one; the other two sentences match none, and only two chunks are kept.
		assertEquals("Lincoln was born in Kentucky", ranked.get(0).get(0).getCoveredText());
		assertEquals("Lincoln was president", ranked.get(1).get(0).getCoveredText());

		ranker.setNumSentenceChunks(2);
		ranked = ranker.getRankedSentences(cas);
		assertEquals(2, ranked.get(0).size());
		// With chunks of two, the first chunk ("Paris is a city" plus the born-in-Kentucky
		// sentence) has three matches and the second has one, so the chunk that starts with
		// "Paris" ranks first.
		assertEquals("Paris is a city", ranked.get(0).get(0).getCoveredText());
	}
}
