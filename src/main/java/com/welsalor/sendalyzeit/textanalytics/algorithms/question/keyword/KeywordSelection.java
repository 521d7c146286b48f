/*
 * Picks keyword tokens out of UIMA annotations and joins them into a query string. A stop-word
 * list is read once from the classpath when the class loads, and every selection method shares it.
 * Each selector keeps quoted tokens outright. Otherwise it drops stop words and any tokens that
 * overlap the excluded annotations, then keeps tokens whose part-of-speech tag contains NN, VB or
 * RB. Results are HashSets, so buildQuery emits words in unspecified order.
 */
package com.welsalor.sendalyzeit.textanalytics.algorithms.question.keyword;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.uima.jcas.JCas;
import org.apache.uima.jcas.tcas.Annotation;
import org.cleartk.token.type.Sentence;
import org.cleartk.token.type.Token;
import org.cleartk.util.AnnotationUtil;
import org.springframework.core.io.ClassPathResource;
import org.uimafit.util.JCasUtil;

public class KeywordSelection {

	/**
	 * Holds one entry per line of the resource, with no trimming, and is searched with
	 * List.contains, so each lookup is a linear scan.
	 */
	private static List<String> stopWords;
	
	static {
		// Runs once at class initialisation; a read failure escapes as a RuntimeException, which
		// Java reports as ExceptionInInitializerError, leaving the class unusable.
		loadStopWords();
	}
	
	private static void loadStopWords() {
		
		ClassPathResource resource = new ClassPathResource("/stopwords");
		
		stopWords = new ArrayList<String>();
		
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(resource.getInputStream()))) {
			String line = null;
			while((line = reader.readLine()) != null)
				stopWords.add(line);
		} catch (IOException e) {
			// Wraps the checked exception so it can leave the static initialiser.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Tokens lying outside every Sentence are never seen; a token covered by two sentences appears
	 * once because the result is a set.
	 */
	public static Collection<Token> getWords(JCas cas) {
		Set<Token> ret = new HashSet<Token>();
		for(Sentence sentence: JCasUtil.select(cas, Sentence.class)) {
			Collection<Token> tokens = JCasUtil.selectCovered(Token.class, sentence);
			for(Token token: tokens) {
				// A token whose text starts and ends with a double quote, other than a lone quote
				// mark, is kept without the stop-word or part-of-speech checks.
				if(token.getCoveredText().length() > 1 && token.getCoveredText().charAt(0) == '"' && token.getCoveredText().endsWith("\"")) {
					ret.add(token);
					continue;
				}
				// Only the token is lowercased, so "The" matches a list entry "the", but an entry
				// written "The" never matches anything.
				if(!stopWords.contains(token.getCoveredText().toLowerCase()))
					if(token.getPos().contains("NN") || token.getPos().contains("VB") 
							|| token.getPos().contains("RB"))
						ret.add(token);
			}
		}
		return ret;
	}
	
	/**
	 * Uses lemma, else stem, else surface text; tokens with lemmas "run" and "cat" give "run cat "
	 * with a trailing space, and an empty collection gives "".
	 */
	public static String buildQuery(Collection<Token> tokens) {
		StringBuffer sb = new StringBuffer();
		for(Token t : tokens) {
			String add = t.getLemma() != null ? t.getLemma() : 
					(t.getStem() != null ? t.getStem() : t.getCoveredText());
			sb.append(add + " ");
		}
		return sb.toString();
	}
	
	/**
	 * Returns true on the first overlap found and false for an empty collection; the type
	 * parameter T is not used in the body.
	 */
	public static <T extends Annotation> boolean overlapsAny(Token token, Collection<? extends Annotation> mentions) {
		for(Annotation ann: mentions)
			if(AnnotationUtil.overlaps(ann, token))
				return true;
		return false;
	}
	
	/**
	 * Varargs form of the overlap check; with no arguments it returns false.
	 */
	public static boolean overlapsAny(Annotation target, Annotation... comp) {
		for(Annotation ann: comp)
			if(AnnotationUtil.overlaps(ann, target))
				return true;
		return false;
	}
	
	/**
	 * A null sentence yields an empty set; tokens overlapping the single excluded annotation are
	 * dropped before the part-of-speech test.
	 */
	public static Collection<Token> getWordsCovering(Annotation sentence, Annotation notOverlapping) {
		Set<Token> ret = new HashSet<Token>();
		if(sentence == null)
			return ret;
		Collection<Token> tokens = JCasUtil.selectCovered(Token.class, sentence);
		for(Token token: tokens) {
			if(token.getCoveredText().length() > 1 && token.getCoveredText().charAt(0) == '"' && token.getCoveredText().endsWith("\"")) {
				ret.add(token);
				continue;
			}
			if(!stopWords.contains(token.getCoveredText().toLowerCase()))
				if(!AnnotationUtil.overlaps(notOverlapping, token))
					if(token.getPos().contains("NN") || token.getPos().contains("VB") 
							|| token.getPos().contains("RB"))
						ret.add(token);
		}
		return ret;
	}
	
	/**
	 * Same filtering as the single-annotation form, but a token is dropped if it overlaps any
	 * annotation in the collection.
	 */
	public static Collection<Token> getWordsCovering(Annotation sentence, Collection<Annotation> notOverlapping) {
		Set<Token> ret = new HashSet<Token>();
		if(sentence == null)
			return ret;
		Collection<Token> tokens = JCasUtil.selectCovered(Token.class, sentence);
		for(Token token: tokens) {
			if(token.getCoveredText().length() > 1 && token.getCoveredText().charAt(0) == '"' && token.getCoveredText().endsWith("\"")) {
				ret.add(token);
				continue;
			}
			if(!stopWords.contains(token.getCoveredText().toLowerCase()))
				if(!overlapsAny(token, notOverlapping))
					if(token.getPos().contains("NN") || token.getPos().contains("VB") 
							|| token.getPos().contains("RB"))
						ret.add(token);
		}
		return ret;
	}
	
	
/**
 * Behaves like the collection overload of getWordsCovering, but accepts a collection of any
 * Annotation subtype.
 */
public static Collection<Token> getWordsNotMentions(Annotation sentence, Collection<? extends Annotation> mentions) {
		
		Set<Token> ret = new HashSet<Token>();
		if(sentence == null)
			return ret;
		Collection<Token> tokens = JCasUtil.selectCovered(Token.class, sentence);
		for(Token token: tokens) {
			if(token.getCoveredText().length() > 1 && token.getCoveredText().charAt(0) == '"' && token.getCoveredText().endsWith("\"")) {
				ret.add(token);
				continue;
			}
			if(!stopWords.contains(token.getCoveredText().toLowerCase()))
				if(!overlapsAny(token, mentions))
					if(token.getPos().contains("NN") || token.getPos().contains("VB") 
							|| token.getPos().contains("RB"))
						ret.add(token);
		}
		return ret;
	}
		
	/**
	 * Varargs variant; calling it with no exclusions keeps the same tokens as the one-argument
	 * overload.
	 */
	public static Collection<Token> getWordsCovering(Annotation sentence, Annotation... notOverlapping) {
		Set<Token> ret = new HashSet<Token>();
		if(sentence == null)
			return ret;
		Collection<Token> tokens = JCasUtil.selectCovered(Token.class, sentence);
		for(Token token: tokens) {
			if(token.getCoveredText().length() > 1 && token.getCoveredText().charAt(0) == '"' && token.getCoveredText().endsWith("\"")) {
				ret.add(token);
				continue;
			}
			if(!stopWords.contains(token.getCoveredText().toLowerCase()))
				if(!overlapsAny(token, notOverlapping))
					if(token.getPos().contains("NN") || token.getPos().contains("VB") 
							|| token.getPos().contains("RB"))
						ret.add(token);
		}
		return ret;
	}
	
	
	/**
	 * No overlap exclusion: only the quote rule, the stop words and the part-of-speech tags
	 * decide.
	 */
	public static Collection<Token> getWordsCovering(Annotation sentence) {
		Set<Token> ret = new HashSet<Token>();
		if(sentence == null)
			return ret;
		Collection<Token> tokens = JCasUtil.selectCovered(Token.class, sentence);
		for(Token token: tokens) {
			if(token.getCoveredText().length() > 1 && token.getCoveredText().charAt(0) == '"' && token.getCoveredText().endsWith("\"")) {
				ret.add(token);
				continue;
			}
			if(!stopWords.contains(token.getCoveredText().toLowerCase()))
				if(token.getPos().contains("NN") || token.getPos().contains("VB") 
						|| token.getPos().contains("RB"))
					ret.add(token);
		}
		return ret;
	}
	
}
