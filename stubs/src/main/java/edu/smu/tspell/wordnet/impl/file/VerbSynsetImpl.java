/*
 * Stand-in for the JAWS WordNet API (edu.smu.tspell.wordnet, on no registry): only the members the
 * project calls. FileDatabase hands on to JWI over the WordNet 3.0 files in the folder named by the
 * system property wordnet.database.dir.
 */
package edu.smu.tspell.wordnet.impl.file;

import edu.mit.jwi.item.ISynset;
import edu.mit.jwi.item.Pointer;
import edu.smu.tspell.wordnet.VerbSynset;

class VerbSynsetImpl extends SynsetImpl implements VerbSynset {

	VerbSynsetImpl(FileDatabase database, ISynset synset) {
		super(database, synset);
	}

	public VerbSynset[] getHypernyms() { return related(Pointer.HYPERNYM, VerbSynset.class); }
	public VerbSynset[] getTroponyms() { return related(Pointer.HYPONYM, VerbSynset.class); }
	public VerbSynset[] getEntailments() { return related(Pointer.ENTAILMENT, VerbSynset.class); }
	public VerbSynset[] getOutcomes() { return related(Pointer.CAUSE, VerbSynset.class); }
	public VerbSynset[] getVerbGroup() { return related(Pointer.VERB_GROUP, VerbSynset.class); }
}
