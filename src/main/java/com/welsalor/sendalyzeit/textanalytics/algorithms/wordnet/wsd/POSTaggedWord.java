package com.welsalor.sendalyzeit.textanalytics.algorithms.wordnet.wsd;

/**
 * A word with its part of speech tag; two are equal when both word and tag are.
 */
public class POSTaggedWord {

	private String word;
	private String pos;

	public POSTaggedWord(String word, String pos) {
		this.word = word;
		this.pos = pos;
	}

	public String getWord() {
		return word;
	}

	public String getPos() {
		return pos;
	}

	/**
	 * Whether the two tags are of one word class: their first two letters agree, so NN and NNS
	 * match, NN and VB do not.
	 */
	public static boolean roughlySamePOS(POSTaggedWord word1, POSTaggedWord word2) {
		String pos1 = word1.getPos(), pos2 = word2.getPos();
		if (pos1 == null || pos2 == null || pos1.length() < 2 || pos2.length() < 2)
			return pos1 != null && pos1.equalsIgnoreCase(pos2);
		return pos1.substring(0, 2).equalsIgnoreCase(pos2.substring(0, 2));
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof POSTaggedWord))
			return false;
		POSTaggedWord other = (POSTaggedWord) o;
		return (word == null ? other.word == null : word.equals(other.word))
				&& (pos == null ? other.pos == null : pos.equals(other.pos));
	}

	@Override
	public int hashCode() {
		return 31 * (word == null ? 0 : word.hashCode()) + (pos == null ? 0 : pos.hashCode());
	}

	@Override
	public String toString() {
		return word + "(" + pos + ")";
	}
}
