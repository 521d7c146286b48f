/*
 * Stand-in for the JAWS WordNet API (edu.smu.tspell.wordnet, on no registry): only the members the
 * project calls. FileDatabase hands on to JWI over the WordNet 3.0 files in the folder named by the
 * system property wordnet.database.dir.
 */
package edu.smu.tspell.wordnet.impl.file;

import edu.mit.jwi.item.IWord;
import edu.smu.tspell.wordnet.Synset;
import edu.smu.tspell.wordnet.WordSense;

class WordSenseImpl implements WordSense {

	private final FileDatabase database;
	private final IWord word;

	WordSenseImpl(FileDatabase database, IWord word) {
		this.database = database;
		this.word = word;
	}

	@Override
	public String getWordForm() {
		return word.getLemma().replace('_', ' ');
	}

	@Override
	public Synset getSynset() {
		return database.synset(word.getSynset());
	}
}
