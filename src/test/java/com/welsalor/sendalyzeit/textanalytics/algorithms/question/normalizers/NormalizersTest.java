/*
 * Checks the two answer normalizers, which rewrite a Counter of candidate answers in place.
 * SubstringNormalizer folds an answer into one that contains it. DateNormalizer uses isSupported
 * to decide whether a string reads as a date, then merges different written forms of the same date
 * and sums their counts.
 */
package com.welsalor.sendalyzeit.textanalytics.algorithms.question.normalizers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import edu.berkeley.nlp.util.Counter;

public class NormalizersTest {

	@Test
	public void substringNormalizerMergesContainedAnswers() {
		Counter<String> answers = new Counter<String>();
		answers.incrementCount("Lincoln", 2);
		answers.incrementCount("Abraham Lincoln", 1);
		answers.incrementCount("Washington", 1);
		// The test leaves open which of the two Lincoln strings survives. It asserts only that
		// their counts sum to 2 + 1 = 3, and that Washington, contained in neither, keeps its 1.
		new SubstringNormalizer().normalize(answers);
		assertEquals(2, answers.size());
		assertEquals(1.0, answers.getCount("Washington"), 0.0);
		assertEquals(3.0, answers.getCount("Lincoln") + answers.getCount("Abraham Lincoln"), 0.0);

		// a chain of contained answers becomes one answer holding each count once
		answers = new Counter<String>();
		answers.incrementCount("Lincoln", 1);
		answers.incrementCount("Abraham Lincoln", 1);
		answers.incrementCount("President Abraham Lincoln", 1);
		new SubstringNormalizer().normalize(answers);
		assertEquals(1, answers.size());
		assertEquals(3.0, answers.totalCount(), 0.0);
	}

	@Test
	public void dateNormalizerRecognisesWrittenDates() {
		DateNormalizer normalizer = new DateNormalizer();
		// A comma with no space after it and an ordinal suffix such as "th" are both accepted,
		// while a plain name is not.
		assertTrue(normalizer.isSupported("February 29,2004"));
		assertTrue(normalizer.isSupported("12/25/1990"));
		assertFalse(normalizer.isSupported("Abraham Lincoln"));
		assertTrue(normalizer.isSupported("December 15th, 1832"));

		// the same date written two ways becomes one answer with both counts
		Counter<String> answers = new Counter<String>();
		answers.incrementCount("February 12, 1809", 2);
		answers.incrementCount("2/12/1809", 1);
		answers.incrementCount("Kentucky", 1);
		normalizer.normalize(answers);
		assertEquals(2, answers.size());
		assertEquals(3.0, answers.getCount("February 12, 1809") + answers.getCount("2/12/1809"), 0.0);

		// a date followed by other words is taken as a date but merges with none
		answers = new Counter<String>();
		answers.incrementCount("February 12, 1809", 1);
		answers.incrementCount("2/12/1809 in Kentucky", 1);
		assertTrue(normalizer.isSupported("2/12/1809 in Kentucky"));
		normalizer.normalize(answers);
		assertEquals(2, answers.size());
	}
}
