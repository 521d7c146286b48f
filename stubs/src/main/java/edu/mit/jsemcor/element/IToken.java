/*
 * Stand-in for the MIT JSemcor library (edu.mit.jsemcor, on no registry): reads SemCor tagged
 * files with the members SemcoreGoldAnnotator calls.
 */
package edu.mit.jsemcor.element;

public interface IToken {

	String getText();
}
