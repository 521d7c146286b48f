/*
 * Stand-in for the JAWS WordNet API (edu.smu.tspell.wordnet, on no registry): only the members the
 * project calls. FileDatabase hands on to JWI over the WordNet 3.0 files in the folder named by the
 * system property wordnet.database.dir.
 */
package edu.smu.tspell.wordnet.impl.file;

import edu.mit.jwi.item.ISynset;
import edu.mit.jwi.item.Pointer;
import edu.smu.tspell.wordnet.AdverbSynset;
import edu.smu.tspell.wordnet.WordSense;

class AdverbSynsetImpl extends SynsetImpl implements AdverbSynset {

	AdverbSynsetImpl(FileDatabase database, ISynset synset) {
		super(database, synset);
	}

	public WordSense[] getPertainyms(String wordForm) { return related(wordForm, Pointer.PERTAINYM); }
}
