/*
 * Stand-in for the MIT JSemcor library (edu.mit.jsemcor, on no registry): reads SemCor tagged
 * files with the members SemcoreGoldAnnotator calls.
 */
package edu.mit.jsemcor.main;

import edu.mit.jsemcor.element.IContext;

/** A set of SemCor contexts (one a tagged file or context element). */
public interface IConcordanceSet extends Iterable<IContext> {

	boolean open();

	void close();
}
