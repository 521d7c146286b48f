/*
 * Stand-in for the MIT JSemcor library (edu.mit.jsemcor, on no registry): reads SemCor tagged
 * files with the members SemcoreGoldAnnotator calls.
 */
package edu.mit.jsemcor.main;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import edu.mit.jsemcor.element.IContext;
import edu.mit.jsemcor.element.IPOSTag;
import edu.mit.jsemcor.element.ISemanticTag;
import edu.mit.jsemcor.element.ISentence;
import edu.mit.jsemcor.element.IToken;
import edu.mit.jsemcor.element.IWordform;

/**
 * The SemCor files at a file URL (a tagged file, or a folder of them): each &lt;context&gt;
 * element, or each file without one, is a context; &lt;s&gt; elements are sentences of &lt;wf&gt;
 * words (attributes pos, lemma, wnsn) and &lt;punc&gt; punctuation.
 */
public class Semcor implements IConcordanceSet {

	private static final Pattern ELEMENT = Pattern.compile("<(context|s|wf|punc)\\b([^>]*)>([^<]*)");
	private static final Pattern ATTRIBUTE = Pattern.compile("(\\w+)=(\"[^\"]*\"|[^\\s>]*)");

	private final File location;
	private List<IContext> contexts;

	public Semcor(URL url) {
		location = new File(url.getPath());
	}

	@Override
	public boolean open() {
		File[] files = location.isDirectory() ? location.listFiles() : new File[] { location };
		if (files == null)
			return false;
		Arrays.sort(files);
		contexts = new ArrayList<IContext>();
		try {
			for (File file : files)
				if (file.isFile())
					read(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
		} catch (IOException e) {
			return false;
		}
		return true;
	}

	private void read(String text) {
		Context context = null;
		Sentence sentence = null;
		Matcher matcher = ELEMENT.matcher(text);
		while (matcher.find()) {
			String element = matcher.group(1), content = matcher.group(3).trim();
			if (element.equals("context") || context == null) {
				context = new Context();
				contexts.add(context);
				if (element.equals("context"))
					continue;
			}
			if (element.equals("s")) {
				sentence = new Sentence();
				context.sentences.add(sentence);
			} else if (sentence != null && element.equals("punc")) {
				sentence.tokens.add(new Token(content));
			} else if (sentence != null && element.equals("wf")) {
				Word word = new Word(content);
				Matcher attributes = ATTRIBUTE.matcher(matcher.group(2));
				while (attributes.find()) {
					String value = attributes.group(2).replace("\"", "");
					if (attributes.group(1).equals("pos"))
						word.pos = value;
					else if (attributes.group(1).equals("lemma"))
						word.lemma = value;
					else if (attributes.group(1).equals("wnsn"))
						for (String sense : value.split(";"))
							if (sense.matches("\\d+"))
								word.senses.add(Integer.valueOf(sense));
				}
				sentence.tokens.add(word);
			}
		}
	}

	@Override
	public void close() {
		contexts = null;
	}

	@Override
	public Iterator<IContext> iterator() {
		return contexts.iterator();
	}

	private static class Context implements IContext {
		private final List<ISentence> sentences = new ArrayList<ISentence>();

		public List<ISentence> getSentences() {
			return sentences;
		}
	}

	private static class Sentence implements ISentence {
		private final List<IToken> tokens = new ArrayList<IToken>();

		public int size() {
			return tokens.size();
		}

		public IToken get(int index) {
			return tokens.get(index);
		}

		public Iterator<IToken> iterator() {
			return tokens.iterator();
		}

		public List<IWordform> getWordList() {
			List<IWordform> ret = new ArrayList<IWordform>();
			for (IToken token : tokens)
				if (token instanceof IWordform)
					ret.add((IWordform) token);
			return ret;
		}
	}

	private static class Token implements IToken {
		private final String text;

		Token(String text) {
			this.text = text;
		}

		public String getText() {
			return text;
		}
	}

	private static class Word extends Token implements IWordform, IPOSTag, ISemanticTag {
		private String pos;
		private String lemma;
		private final List<Integer> senses = new ArrayList<Integer>();

		Word(String text) {
			super(text);
		}

		public IPOSTag getPOSTag() {
			return this;
		}

		public ISemanticTag getSemanticTag() {
			return lemma == null ? null : this;
		}

		public String getValue() {
			return pos;
		}

		public String getLemma() {
			return lemma;
		}

		public List<Integer> getSenseNumber() {
			return senses;
		}
	}
}
