/*
 * Stand-in for the JAWS WordNet API (edu.smu.tspell.wordnet, on no registry): only the members the
 * project calls. FileDatabase hands on to JWI over the WordNet 3.0 files in the folder named by the
 * system property wordnet.database.dir.
 */
package edu.smu.tspell.wordnet.impl.file;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

import edu.mit.jwi.item.IPointer;
import edu.mit.jwi.item.ISenseEntry;
import edu.mit.jwi.item.ISynset;
import edu.mit.jwi.item.ISynsetID;
import edu.mit.jwi.item.IWord;
import edu.mit.jwi.item.IWordID;
import edu.mit.jwi.item.Pointer;
import edu.smu.tspell.wordnet.NounSynset;
import edu.smu.tspell.wordnet.Synset;
import edu.smu.tspell.wordnet.SynsetType;
import edu.smu.tspell.wordnet.WordSense;

/** A synset read through JWI; synsets are equal when they are the same WordNet synset. */
class SynsetImpl implements Synset {

	protected final FileDatabase database;
	protected final ISynset synset;

	SynsetImpl(FileDatabase database, ISynset synset) {
		this.database = database;
		this.synset = synset;
	}

	@Override
	public String[] getWordForms() {
		List<IWord> words = synset.getWords();
		String[] ret = new String[words.size()];
		for (int i = 0; i < ret.length; i++)
			ret[i] = words.get(i).getLemma().replace('_', ' ');
		return ret;
	}

	/** The gloss before its quoted examples. */
	@Override
	public String getDefinition() {
		String gloss = synset.getGloss();
		int examples = gloss.indexOf("; \"");
		return (examples < 0 ? gloss : gloss.substring(0, examples)).trim();
	}

	@Override
	public String[] getUsageExamples() {
		List<String> ret = new ArrayList<String>();
		String[] parts = synset.getGloss().split("\"");
		for (int i = 1; i < parts.length; i += 2)
			ret.add(parts[i]);
		return ret.toArray(new String[ret.size()]);
	}

	@Override
	public SynsetType getType() {
		return SynsetType.values()[synset.getPOS().ordinal()];
	}

	@Override
	public int getTagCount(String wordForm) {
		IWord word = word(wordForm);
		if (word == null)
			return 0;
		ISenseEntry entry = database.getSenseEntry(word.getSenseKey());
		return entry == null ? 0 : entry.getTagCount();
	}

	@Override
	public WordSense[] getDerivationallyRelatedForms(String wordForm) {
		return related(wordForm, Pointer.DERIVATIONALLY_RELATED);
	}

	public NounSynset[] getTopics() {
		return related(Pointer.TOPIC, NounSynset.class);
	}

	public NounSynset[] getRegions() {
		return related(Pointer.REGION, NounSynset.class);
	}

	public NounSynset[] getUsages() {
		return related(Pointer.USAGE, NounSynset.class);
	}

	/** The senses that the word form of this synset points to. */
	protected WordSense[] related(String wordForm, IPointer pointer) {
		List<WordSense> ret = new ArrayList<WordSense>();
		IWord word = word(wordForm);
		if (word != null)
			for (IWordID id : word.getRelatedWords(pointer))
				ret.add(new WordSenseImpl(database, database.getWord(id)));
		return ret.toArray(new WordSense[ret.size()]);
	}

	/** The synsets this synset points to that are of the given kind. */
	@SuppressWarnings("unchecked")
	protected <T> T[] related(IPointer pointer, Class<T> kind) {
		List<T> ret = new ArrayList<T>();
		for (ISynsetID id : synset.getRelatedSynsets(pointer)) {
			Synset related = database.synset(database.getSynset(id));
			if (kind.isInstance(related))
				ret.add(kind.cast(related));
		}
		return ret.toArray((T[]) Array.newInstance(kind, ret.size()));
	}

	private IWord word(String wordForm) {
		for (IWord word : synset.getWords())
			if (word.getLemma().replace('_', ' ').equalsIgnoreCase(wordForm.trim()))
				return word;
		return null;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof SynsetImpl && ((SynsetImpl) o).synset.getID().equals(synset.getID());
	}

	@Override
	public int hashCode() {
		return synset.getID().hashCode();
	}

	@Override
	public String toString() {
		return synset.getID() + " " + java.util.Arrays.toString(getWordForms()) + ": " + getDefinition();
	}
}
