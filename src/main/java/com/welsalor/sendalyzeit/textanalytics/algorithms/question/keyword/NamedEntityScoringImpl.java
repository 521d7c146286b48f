/*
 * Scores one named entity mention as a candidate answer for a question, starting from the score of
 * its sentence. Bonuses come from the answer-type check, repeated mentions in the question, and
 * WordNet similarity between the mention's relations and the question keywords. The total is then
 * divided down by the position of each supplied document that contains the mention text. The
 * question, CAS and documents are set at construction and read by every scoring call.
 */
package com.welsalor.sendalyzeit.textanalytics.algorithms.question.keyword;

import com.welsalor.sendalyzeit.textanalytics.algorithms.wordnet.WordnetSimilarity;
import com.welsalor.sendalyzeit.textanalytics.annotations.QuestionType;
import com.welsalor.sendalyzeit.textanalytics.annotations.relationextraction.Relation;
import com.welsalor.sendalyzeit.textanalytics.core.Document;
import com.welsalor.sendalyzeit.textanalytics.question.rank.AnswerTypeHierarchy;
import com.welsalor.sendalyzeit.textanalytics.question.rank.NamedEntityScorer;
import com.welsalor.sendalyzeit.textanalytics.util.RelationUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.uima.jcas.JCas;
import org.cleartk.ne.type.NamedEntityMention;
import org.cleartk.token.type.Sentence;
import org.cleartk.token.type.Token;
import org.uimafit.util.JCasUtil;

public class NamedEntityScoringImpl implements NamedEntityScorer {
	
	private Sentence sentence;
	private JCas cas;
	private QuestionType question;
	private AnswerTypeHierarchy answerTypes;
	/**
	 * Answer-type result per mention, filled lazily by about.
	 */
	private Map<NamedEntityMention,Boolean> aboutCache;
	private Map<NamedEntityMention,Collection<String>> types;
	private Collection<Document> docs;
	public NamedEntityScoringImpl(Sentence sentence, JCas cas,
			QuestionType question, AnswerTypeHierarchy answerTypes,Collection<Document> docs) {
		this.sentence = sentence;
		this.cas = cas;
		this.question = question;
		this.answerTypes = answerTypes;
		this.aboutCache = new HashMap<NamedEntityMention, Boolean>();
		this.types = new HashMap<NamedEntityMention, Collection<String>>();
		this.docs = docs;
	}

	public Sentence getSentence() {
		return sentence;
	}

	public void setSentence(Sentence sentence) {
		this.sentence = sentence;
	}

	public QuestionType getQuestion() {
		return question;
	}

	public void setQuestion(QuestionType question) {
		this.question = question;
	}

	public JCas getCas() {
		return cas;
	}

	public void setCas(JCas cas) {
		this.cas = cas;
	}

	private boolean about(NamedEntityMention mention,Collection<String> types) {
		// Only the mention is the key, so the types passed on a later call for the same mention
		// are not consulted again.
		Boolean ret = aboutCache.get(mention);
		if(ret == null) {
			ret = answerTypes.answerAbout(question, types);
			aboutCache.put(mention, ret);
			return ret;
		}
		return ret;
	}
	
	@Override
	public double scoreEntity(NamedEntityMention mention,Collection<String> types,double sentenceScore) {
		//get the question keywords
		Collection<Token> questionKeyWords = KeywordSelection.getWordsCovering(question);
		double score = sentenceScore;
		// Plus one when the entity's types fit the question's coarse answer class.
		if(about(mention, types))
			score++;
		//add weight for each entity in the question with the same text as this one
		for(NamedEntityMention mention2 : JCasUtil.selectCovered(NamedEntityMention.class, question)) {
			if(mention2.getCoveredText().equals(mention.getCoveredText()))
				score += 2;
		}
		//relations involving the entity
		Collection<Relation> relations = RelationUtils.relationsForEntity(mention, cas);
		//add wordnet score for relation text and question keywords
		for(Relation r : relations) {
			for(Token token : questionKeyWords) {
				// The similarity is added only when the keyword text does not already contain the
				// relation text, once per relation and keyword pair.
				if(!token.getCoveredText().contains(r.getCoveredText()))
					score += WordnetSimilarity.resnik(token.getCoveredText(), r.getCoveredText());
			}
		}
		//count frequency as a tie breaker (higher frequency = lower score)
		List<Document> docs = new ArrayList<Document>(this.docs);
		// Each matching document at index i divides the score by i+1. With a score of 6 and
		// matches at indexes 0 and 2, 6/1/3 gives 2, so a mention found in later documents is
		// pushed down further.
		for(int i = 0; i < docs.size(); i++) {
			if(docs.get(i).getContent().contains(mention.getCoveredText()))
				score = score / (i + 1);
		}
		return score;
		

	}

}
