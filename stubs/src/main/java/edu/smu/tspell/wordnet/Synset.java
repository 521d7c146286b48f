/*
 * Stand-in for the JAWS WordNet API (edu.smu.tspell.wordnet, on no registry): only the members the
 * project calls. FileDatabase hands on to JWI over the WordNet 3.0 files in the folder named by the
 * system property wordnet.database.dir.
 */
package edu.smu.tspell.wordnet;

public interface Synset {

	/** The words of the synset, with spaces between the parts of a compound. */
	String[] getWordForms();

	String getDefinition();

	String[] getUsageExamples();

	SynsetType getType();

	/** How often the word form was tagged with this sense in the semantic concordance. */
	int getTagCount(String wordForm);

	WordSense[] getDerivationallyRelatedForms(String wordForm);
}
