/*
 * Stand-in for the JAWS WordNet API (edu.smu.tspell.wordnet, on no registry): only the members the
 * project calls. FileDatabase hands on to JWI over the WordNet 3.0 files in the folder named by the
 * system property wordnet.database.dir.
 */
package edu.smu.tspell.wordnet;

import edu.smu.tspell.wordnet.impl.file.FileDatabase;

public abstract class WordNetDatabase {

	/** A database over the folder in the system property wordnet.database.dir. */
	public static WordNetDatabase getFileInstance() {
		return new FileDatabase();
	}

	/** The synsets of every type that hold the word or one of its base forms, in sense order. */
	public abstract Synset[] getSynsets(String wordForm);

	public abstract Synset[] getSynsets(String wordForm, SynsetType type);
}
