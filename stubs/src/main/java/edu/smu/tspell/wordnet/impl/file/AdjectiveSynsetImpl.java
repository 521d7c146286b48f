/*
 * Stand-in for the JAWS WordNet API (edu.smu.tspell.wordnet, on no registry): only the members the
 * project calls. FileDatabase hands on to JWI over the WordNet 3.0 files in the folder named by the
 * system property wordnet.database.dir.
 */
package edu.smu.tspell.wordnet.impl.file;

import edu.mit.jwi.item.ISynset;
import edu.mit.jwi.item.Pointer;
import edu.smu.tspell.wordnet.AdjectiveSynset;
import edu.smu.tspell.wordnet.NounSynset;
import edu.smu.tspell.wordnet.WordSense;

class AdjectiveSynsetImpl extends SynsetImpl implements AdjectiveSynset {

	AdjectiveSynsetImpl(FileDatabase database, ISynset synset) {
		super(database, synset);
	}

	public NounSynset[] getAttributes() { return related(Pointer.ATTRIBUTE, NounSynset.class); }
	public AdjectiveSynset[] getRelated() { return related(Pointer.ALSO_SEE, AdjectiveSynset.class); }
	public AdjectiveSynset[] getSimilar() { return related(Pointer.SIMILAR_TO, AdjectiveSynset.class); }
	public WordSense[] getPertainyms(String wordForm) { return related(wordForm, Pointer.PERTAINYM); }
}
