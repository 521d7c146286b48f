package com.welsalor.sendalyzeit.textanalytics.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.uima.jcas.JCas;
import org.apache.uima.jcas.tcas.Annotation;
import org.cleartk.ne.type.NamedEntityMention;
import org.cleartk.token.type.Sentence;
import org.cleartk.util.AnnotationUtil;
import org.uimafit.util.JCasUtil;

/**
 * Helpers for named entity mentions.
 */
public class NERUtil {

	public static boolean overlap(Annotation first, Annotation second) {
		return AnnotationUtil.overlaps(first, second);
	}

	/**
	 * The mention with the same span as the annotation, else the first mention overlapping it, else
	 * null.
	 */
	public static NamedEntityMention entityMatching(Collection<NamedEntityMention> mentions, Annotation annotation) {
		NamedEntityMention overlapping = null;
		for (NamedEntityMention mention : mentions) {
			if (mention.getBegin() == annotation.getBegin() && mention.getEnd() == annotation.getEnd())
				return mention;
			if (overlapping == null && overlap(mention, annotation))
				overlapping = mention;
		}
		return overlapping;
	}

	public static void printNamedEntities(JCas cas) {
		for (NamedEntityMention mention : JCasUtil.select(cas, NamedEntityMention.class))
			System.out.println(mention.getCoveredText() + " " + mention.getMentionType());
	}

	/**
	 * Merges the mentions of the sentence that follow each other with only white space between
	 * them and have the same type, e.g. "Abraham" and "Lincoln" (both PERSON) become "Abraham
	 * Lincoln".
	 */
	public static void condenseNamedEntities(JCas cas, Sentence sentence) {
		List<NamedEntityMention> mentions = new ArrayList<NamedEntityMention>(
				JCasUtil.selectCovered(cas, NamedEntityMention.class, sentence));
		NamedEntityMention previous = null;
		String text = cas.getDocumentText();
		for (NamedEntityMention mention : mentions) {
			if (previous != null && previous.getEnd() <= mention.getBegin()
					&& text.substring(previous.getEnd(), mention.getBegin()).trim().isEmpty()
					&& previous.getMentionType() != null && previous.getMentionType().equals(mention.getMentionType())) {
				mention.removeFromIndexes();
				// re-indexed, as an indexed annotation must not change its span
				previous.removeFromIndexes();
				previous.setEnd(mention.getEnd());
				previous.addToIndexes();
				continue;
			}
			previous = mention;
		}
	}
}
