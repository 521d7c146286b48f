/*
 * Stand-in for the JAWS WordNet API (edu.smu.tspell.wordnet, on no registry): only the members the
 * project calls. FileDatabase hands on to JWI over the WordNet 3.0 files in the folder named by the
 * system property wordnet.database.dir.
 */
package edu.smu.tspell.wordnet;

public interface NounSynset extends Synset {

	NounSynset[] getHypernyms();

	NounSynset[] getInstanceHypernyms();

	NounSynset[] getHyponyms();

	NounSynset[] getInstanceHyponyms();

	NounSynset[] getMemberHolonyms();

	NounSynset[] getPartHolonyms();

	NounSynset[] getSubstanceHolonyms();

	NounSynset[] getMemberMeronyms();

	NounSynset[] getPartMeronyms();

	NounSynset[] getSubstanceMeronyms();

	AdjectiveSynset[] getAttributes();

	NounSynset[] getTopics();

	NounSynset[] getRegions();

	NounSynset[] getUsages();

	Synset[] getTopicMembers();

	Synset[] getRegionMembers();

	Synset[] getUsageMembers();
}
