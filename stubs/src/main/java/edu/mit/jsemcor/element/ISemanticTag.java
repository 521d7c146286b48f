/*
 * Stand-in for the MIT JSemcor library (edu.mit.jsemcor, on no registry): reads SemCor tagged
 * files with the members SemcoreGoldAnnotator calls.
 */
package edu.mit.jsemcor.element;

import java.util.List;

public interface ISemanticTag {

	String getLemma();

	/** The WordNet sense numbers the word is tagged with. */
	List<Integer> getSenseNumber();
}
