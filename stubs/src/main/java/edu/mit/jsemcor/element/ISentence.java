/*
 * Stand-in for the MIT JSemcor library (edu.mit.jsemcor, on no registry): reads SemCor tagged
 * files with the members SemcoreGoldAnnotator calls.
 */
package edu.mit.jsemcor.element;

import java.util.List;

/** The tokens (words and punctuation) of a sentence. */
public interface ISentence extends Iterable<IToken> {

	int size();

	IToken get(int index);

	List<IWordform> getWordList();
}
