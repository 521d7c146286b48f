/*
 * Stand-in for the JAWS WordNet API (edu.smu.tspell.wordnet, on no registry): only the members the
 * project calls. FileDatabase hands on to JWI over the WordNet 3.0 files in the folder named by the
 * system property wordnet.database.dir.
 */
package edu.smu.tspell.wordnet.impl.file;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import edu.mit.jwi.Dictionary;
import edu.mit.jwi.IDictionary;
import edu.mit.jwi.item.IIndexWord;
import edu.mit.jwi.item.ISenseEntry;
import edu.mit.jwi.item.ISenseKey;
import edu.mit.jwi.item.ISynset;
import edu.mit.jwi.item.ISynsetID;
import edu.mit.jwi.item.IWord;
import edu.mit.jwi.item.IWordID;
import edu.mit.jwi.item.POS;
import edu.mit.jwi.morph.WordnetStemmer;
import edu.smu.tspell.wordnet.Synset;
import edu.smu.tspell.wordnet.SynsetType;
import edu.smu.tspell.wordnet.WordNetDatabase;

public class FileDatabase extends WordNetDatabase {

	private final IDictionary dictionary;
	private final WordnetStemmer stemmer;

	public FileDatabase() {
		String dir = System.getProperty("wordnet.database.dir");
		if (dir == null)
			throw new IllegalStateException("wordnet.database.dir is not set");
		dictionary = new Dictionary(new File(dir));
		try {
			dictionary.open();
		} catch (IOException e) {
			throw new IllegalStateException("WordNet not readable in " + dir, e);
		}
		stemmer = new WordnetStemmer(dictionary);
	}

	@Override
	public synchronized Synset[] getSynsets(String wordForm) {
		List<Synset> ret = new ArrayList<Synset>();
		for (SynsetType type : SynsetType.values())
			for (Synset synset : getSynsets(wordForm, type))
				ret.add(synset);
		return ret.toArray(new Synset[ret.size()]);
	}

	/** A null type, as callers pass for tags of no WordNet word class, looks in every type. */
	@Override
	public synchronized Synset[] getSynsets(String wordForm, SynsetType type) {
		if (type == null)
			return getSynsets(wordForm);
		POS pos = pos(type);
		Set<String> lemmas = new LinkedHashSet<String>();
		lemmas.add(wordForm.trim().toLowerCase().replace(' ', '_'));
		try {
			lemmas.addAll(stemmer.findStems(wordForm, pos));
		} catch (IllegalArgumentException e) {
			// JWI refuses words that are blank once normalized; they have no synsets
			return new Synset[0];
		}
		Set<Synset> ret = new LinkedHashSet<Synset>();
		for (String lemma : lemmas) {
			IIndexWord index = dictionary.getIndexWord(lemma, pos);
			if (index != null)
				for (IWordID id : index.getWordIDs())
					ret.add(synset(dictionary.getSynset(id.getSynsetID())));
		}
		return ret.toArray(new Synset[ret.size()]);
	}

	Synset synset(ISynset synset) {
		switch (synset.getPOS()) {
		case NOUN:
			return new NounSynsetImpl(this, synset);
		case VERB:
			return new VerbSynsetImpl(this, synset);
		case ADJECTIVE:
			return new AdjectiveSynsetImpl(this, synset);
		default:
			return new AdverbSynsetImpl(this, synset);
		}
	}

	// JWI's dictionary caches are not thread-safe, and the project reads WordNet from several threads

	synchronized ISynset getSynset(ISynsetID id) {
		return dictionary.getSynset(id);
	}

	synchronized IWord getWord(IWordID id) {
		return dictionary.getWord(id);
	}

	synchronized ISenseEntry getSenseEntry(ISenseKey key) {
		return dictionary.getSenseEntry(key);
	}

	static POS pos(SynsetType type) {
		switch (type) {
		case NOUN:
			return POS.NOUN;
		case VERB:
			return POS.VERB;
		case ADJECTIVE:
			return POS.ADJECTIVE;
		default:
			return POS.ADVERB;
		}
	}
}
