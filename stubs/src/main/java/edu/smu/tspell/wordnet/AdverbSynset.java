/*
 * Stand-in for the JAWS WordNet API (edu.smu.tspell.wordnet, on no registry): only the members the
 * project calls. FileDatabase hands on to JWI over the WordNet 3.0 files in the folder named by the
 * system property wordnet.database.dir.
 */
package edu.smu.tspell.wordnet;

public interface AdverbSynset extends Synset {

	WordSense[] getPertainyms(String wordForm);

	NounSynset[] getTopics();

	NounSynset[] getRegions();

	NounSynset[] getUsages();
}
