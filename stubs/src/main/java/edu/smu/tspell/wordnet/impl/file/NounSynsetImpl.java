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
import edu.smu.tspell.wordnet.Synset;

class NounSynsetImpl extends SynsetImpl implements NounSynset {

	NounSynsetImpl(FileDatabase database, ISynset synset) {
		super(database, synset);
	}

	public NounSynset[] getHypernyms() { return related(Pointer.HYPERNYM, NounSynset.class); }
	public NounSynset[] getInstanceHypernyms() { return related(Pointer.HYPERNYM_INSTANCE, NounSynset.class); }
	public NounSynset[] getHyponyms() { return related(Pointer.HYPONYM, NounSynset.class); }
	public NounSynset[] getInstanceHyponyms() { return related(Pointer.HYPONYM_INSTANCE, NounSynset.class); }
	public NounSynset[] getMemberHolonyms() { return related(Pointer.HOLONYM_MEMBER, NounSynset.class); }
	public NounSynset[] getPartHolonyms() { return related(Pointer.HOLONYM_PART, NounSynset.class); }
	public NounSynset[] getSubstanceHolonyms() { return related(Pointer.HOLONYM_SUBSTANCE, NounSynset.class); }
	public NounSynset[] getMemberMeronyms() { return related(Pointer.MERONYM_MEMBER, NounSynset.class); }
	public NounSynset[] getPartMeronyms() { return related(Pointer.MERONYM_PART, NounSynset.class); }
	public NounSynset[] getSubstanceMeronyms() { return related(Pointer.MERONYM_SUBSTANCE, NounSynset.class); }
	public AdjectiveSynset[] getAttributes() { return related(Pointer.ATTRIBUTE, AdjectiveSynset.class); }
	public Synset[] getTopicMembers() { return related(Pointer.TOPIC_MEMBER, Synset.class); }
	public Synset[] getRegionMembers() { return related(Pointer.REGION_MEMBER, Synset.class); }
	public Synset[] getUsageMembers() { return related(Pointer.USAGE_MEMBER, Synset.class); }
}
