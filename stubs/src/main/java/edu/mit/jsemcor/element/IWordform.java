/*
 * Stand-in for the MIT JSemcor library (edu.mit.jsemcor, on no registry): reads SemCor tagged
 * files with the members SemcoreGoldAnnotator calls.
 */
package edu.mit.jsemcor.element;

/** A word with its tags; a word without a lemma has no semantic tag. */
public interface IWordform extends IToken {

	IPOSTag getPOSTag();

	ISemanticTag getSemanticTag();
}
