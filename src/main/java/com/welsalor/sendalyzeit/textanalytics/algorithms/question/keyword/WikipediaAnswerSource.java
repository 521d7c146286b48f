/*
 * Collects candidate answers for a question from retrieved wiki articles and scores the named
 * entities found in them. A SearchState, built for each call, maps each question mention to a
 * redirected entity and fetches documents once per entity. It also caches redirects, entity types
 * and sentence ranks. addCandidateAnswerTo runs the documents through the UIMA service and loads
 * each resulting CAS. It scores mentions sentence by sentence with NamedEntityScoringImpl, drops
 * mentions that appear in the question text or fail the answer-type test, and adds the rest to the
 * caller's counter. All six collaborators must be set before a call.
 */
package com.welsalor.sendalyzeit.textanalytics.algorithms.question.keyword;

import com.welsalor.sendalyzeit.textanalytics.annotations.QuestionType;
import com.welsalor.sendalyzeit.textanalytics.core.Document;
import com.welsalor.sendalyzeit.textanalytics.ner.types.NamedEntityTypesService;
import com.welsalor.sendalyzeit.textanalytics.question.rank.AnswerTypeHierarchy;
import com.welsalor.sendalyzeit.textanalytics.question.rank.CandidateAnswerSource;
import com.welsalor.sendalyzeit.textanalytics.question.rank.NamedEntityScorer;
import com.welsalor.sendalyzeit.textanalytics.question.rank.SentenceRanker;
import com.welsalor.sendalyzeit.textanalytics.service.core.UIMAService;
import com.welsalor.sendalyzeit.textanalytics.solr.WikitextResultsFetcher;
import com.welsalor.sendalyzeit.textanalytics.wikipedia.Redirector;

import edu.berkeley.nlp.util.Counter;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.solr.client.solrj.SolrServerException;
import org.apache.uima.cas.CAS;
import org.apache.uima.cas.CASException;
import org.apache.uima.jcas.JCas;
import org.cleartk.ne.type.NamedEntityMention;
import org.cleartk.token.type.Sentence;
import org.cleartk.token.type.Token;
import org.uimafit.util.JCasUtil;

public class WikipediaAnswerSource implements CandidateAnswerSource {
	private SentenceRanker ranker;
	private AnswerTypeHierarchy answerTypes;
	private NamedEntityTypesService namedEntityTypes;
	private WikitextResultsFetcher fetcher;
	private Redirector redirector;
	private UIMAService uimaService;

	/**
	 * Scores are added to addTo with incrementCount, so they sum with any counts already there. A
	 * null question throws IllegalArgumentException before any lookup.
	 */
	public void addCandidateAnswerTo(QuestionType question,
			Counter<String> addTo) {
		if (question == null)
			throw new IllegalArgumentException("Question was null ");
		SearchState searchState = new SearchState(question);
		// fetch source documents for each named entity in the question
		try {
			// Every NamedEntityMention in the question's whole JCas is queried, not only those
			// inside the question annotation. A CASException is rethrown unchecked.
			for (NamedEntityMention mention : JCasUtil.select(question
					.getCAS().getJCas(), NamedEntityMention.class))
				searchState.addDocsIfNotQueried(mention);
		} catch (CASException e) {
			throw new RuntimeException(e);
		}
		System.out.println("Docs " + searchState.getDocs().size());
		Collection<String> sentences = new HashSet<>();
		// The strings returned for all documents go into one set, so a string returned for two
		// documents is loaded only once.
		for (Document doc : searchState.getDocs()) {
			try {
				Collection<String> parsed = uimaService
						.parallelizedProcessPersist(doc.getContent());
				sentences.addAll(parsed);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			} catch (Exception e) {

			}
		}
		System.out.println("After processing " + sentences.size());
		Counter<String> namedEntityScores = new Counter<>();
		for (String s : sentences) {
			CAS cas;
			JCas jcas;
			try {
				// Each collected string is loaded as a CAS and later deleted as a file if one
				// exists at that path. A failure to load deletes the files and aborts the call.
				cas = uimaService.load(s);
				jcas = cas.getJCas();
				System.out.println("Loaded cas " + s);
			} catch (Exception e) {
				for (String path : sentences)
					new File(path).delete();
				throw new RuntimeException(e);
			}

			for (Sentence sentence : JCasUtil.select(jcas, Sentence.class)) {

				if (sentence == null) {
					System.out.println("Sentence null");
					continue;
				}

				// Ranks are cached per Sentence in the SearchState, so ranker.rank runs once per
				// sentence.
				double sentenceScore = searchState.getRank(sentence);
				// get named entities for each sentence
				for (NamedEntityMention mention : JCasUtil.selectCovered(
						NamedEntityMention.class, sentence)) {
					// figure out the types for the given entity
					Collection<String> types = searchState.getTypes(mention);
					// getTypes returns the collection held in the SearchState cache, so this added
					// type stays with the entity for its later mentions.
					if (mention.getMentionType() != null)
						types.add(mention.getMentionType());
					// Only mentions whose types answerTypes accepts for this question are scored.
					Boolean about = searchState.isAbout(mention);
					if (about) {
						NamedEntityScorer scoring = new NamedEntityScoringImpl(
								sentence, jcas, question, answerTypes,
								searchState.getDocs());
						double score = scoring.scoreEntity(mention, types,
								sentenceScore);
						// Scores are keyed by surface text, not by the redirected entity, so
						// repeated mentions sum: two sentences scoring 0.4 and 0.3 give 0.7.
						namedEntityScores.incrementCount(
								mention.getCoveredText(), score);
					}

				}
			}

			// clean up file system
			if (cas != null) {
				// Once its sentences are scored, the CAS is cleared and the file at path s is
				// deleted, so files are not kept across strings.
				cas.reset();
				cas = null;
				jcas.reset();
				jcas = null;
				File f = new File(s);
				if (f.exists())
					f.delete();

			}

		}

		// remove keywords
		Set<String> remove = new HashSet<>();
		// Keys are gathered here and removed after the loop, so the key set does not change while
		// it is iterated.
		for (String mention : namedEntityScores.keySet()) {
			// contains is a plain substring test, so a key is dropped wherever it occurs in the
			// question text. Otherwise isAbout(String) judges the key by types looked up under its
			// surface text.
			if (question.getCoveredText().contains(mention)) {
				remove.add(mention);
			} else if (!searchState.isAbout(mention))
				remove.add(mention);
			System.out.println(mention + " count "
					+ namedEntityScores.getCount(mention));
		}

		for (String mention : remove) {
			namedEntityScores.removeKey(mention);
		}

		for (String mention : namedEntityScores.keySet()) {
			addTo.incrementCount(mention, namedEntityScores.getCount(mention));
		}

	}

	public SentenceRanker getRanker() {
		return ranker;
	}

	public void setRanker(SentenceRanker ranker) {
		this.ranker = ranker;
	}

	public AnswerTypeHierarchy getAnswerTypes() {
		return answerTypes;
	}

	public void setAnswerTypes(AnswerTypeHierarchy answerTypes) {
		this.answerTypes = answerTypes;
	}

	public NamedEntityTypesService getNamedEntityTypes() {
		return namedEntityTypes;
	}

	public void setNamedEntityTypes(NamedEntityTypesService namedEntityTypes) {
		this.namedEntityTypes = namedEntityTypes;
	}

	public WikitextResultsFetcher getFetcher() {
		return fetcher;
	}

	public void setFetcher(WikitextResultsFetcher fetcher) {
		this.fetcher = fetcher;
	}

	public Redirector getRedirector() {
		return redirector;
	}

	public void setRedirector(Redirector redirector) {
		this.redirector = redirector;
	}

	public UIMAService getUimaService() {
		return uimaService;
	}

	public void setUimaService(UIMAService uimaService) {
		this.uimaService = uimaService;
	}

	/**
	 * Lives for a single addCandidateAnswerTo call and uses the outer class's collaborators, so
	 * its caches never outlast that call.
	 */
	private class SearchState {
		private QuestionType question;
		private Collection<NamedEntityMention> mentions;
		private Collection<Token> keyWords;
		private String extraKeyWords;
		private Set<Document> docs;
		/**
		 * Maps a mention's covered text to the entity it resolves to.
		 */
		private Map<String, String> redirects;
		/**
		 * Type sets keyed either by a resolved entity (from getTypes(mention)) or by raw text
		 * (from getTypes(String)).
		 */
		private Map<String, Collection<String>> mentionTypes;
		private Set<String> entitiesQueried;
		private Map<String, Boolean> aboutCache;
		/**
		 * Caches each sentence's rank so the ranker is asked once per sentence.
		 */
		private Map<Sentence, Double> ranks;

		public SearchState(QuestionType question) {
			this.question = question;
			// Only mentions inside the question annotation. keyWords comes from KeywordSelection,
			// given the question and these mentions.
			mentions = JCasUtil.selectCovered(NamedEntityMention.class,
					question);
			redirects = new HashMap<>();
			mentionTypes = new HashMap<>();
			aboutCache = new HashMap<>();
			entitiesQueried = new HashSet<>();
			docs = new HashSet<>();
			keyWords = KeywordSelection.getWordsNotMentions(question, mentions);
			ranks = new HashMap<>();
			// Joins the keyword texts with a space after each: tokens "capital" and "of" give
			// "capital of ". With no keywords the result is an empty string.
			StringBuffer sb = new StringBuffer();
			for (Token t : keyWords) {
				sb.append(t.getCoveredText());
				sb.append(" ");
			}
			extraKeyWords = sb.toString();
		}

		/**
		 * Adds to the set of docs the articles pertaining to the given mention
		 * PRECONDITION: mention not null
		 * 
		 * @param mention
		 *            the mention to retrieve predicted articles for
		 */
		public void addDocsIfNotQueried(NamedEntityMention mention) {
			String entity = getEntity(mention);
			try {
				// The entity is recorded before the query; a query that fails forgets it again, so
				// a later mention of that entity retries it.
				if (getEntitiesQueried().contains(entity))
					return;
				else
					getEntitiesQueried().add(entity);

				// A blank keyword string falls back to querying by the entity alone.
				if (extraKeyWords != null && !extraKeyWords.trim().isEmpty())
					getDocs().addAll(
							fetcher.getDocsForQuery(entity, extraKeyWords));
				else
					getDocs().addAll(fetcher.getDocsForQuery(entity));
				System.out.println("Docs for " + mention.getCoveredText());
				StringBuffer sb = new StringBuffer();
				// Prints every document collected so far, not only those from this query.
				for (Document doc : docs) {
					sb.append(doc.getTitle() + "\n");
				}
				System.out.println(sb.toString());
			}

			catch (SolrServerException s) {
				s.printStackTrace();
				getEntitiesQueried().remove(entity);
			}
		}

		public Double getRank(Sentence sentence) {
			Double rank = ranks.get(sentence);
			if (rank == null) {
				rank = ranker.rank(sentence);
				ranks.put(sentence, rank);
			}
			return rank;
		}

		/**
		 * Takes raw text and gets its types through getTypes(String), keyed by that text.
		 */
		public boolean isAbout(String entity) {

			Boolean about = getAboutCache().get(entity);

			Collection<String> types = getTypes(entity);
			if (about == null)
				about = answerTypes.answerAbout(question, types);
			return about;
		}

		public Collection<String> getTypes(String entity) {
			// On a miss, asks namedEntityTypes for the types of the text and stores them under
			// that text. No mention type is added on this path.
			Collection<String> types = getMentionTypes().get(entity) == null ? namedEntityTypes
					.typesFor(entity) : getMentionTypes().get(entity);
			if (getMentionTypes().get(entity) == null)
				getMentionTypes().put(entity, types);
			return types;
		}

		public boolean isAbout(NamedEntityMention mention) {
			String entity = getEntity(mention);
			Boolean about = getAboutCache().get(entity);
			Collection<String> types = getTypes(mention);
			if (about == null)
				about = answerTypes.answerAbout(question, types);
			return about;
		}

		public Collection<String> getTypes(NamedEntityMention mention) {
			String entity = getEntity(mention);
			// A copy: the types service may hand out the collection its caches hold.
			Collection<String> types = getMentionTypes().get(entity) == null ? new HashSet<>(namedEntityTypes
					.typesFor(mention)) : getMentionTypes().get(entity);

			// The mention's own type is added only on the first lookup of an entity. Later
			// mentions of that entity get the cached set back unchanged.
			if (getMentionTypes().get(entity) == null) {
				if (mention.getMentionType() != null)
					types.add(mention.getMentionType());
				getMentionTypes().put(entity, types);
			}
			return types;
		}

		public String getEntity(NamedEntityMention mention) {
			// Redirects are cached by covered text. If redirector returns null, the text stands
			// for itself, and that mapping is cached too, so redirector is asked at most once per
			// text.
			String entity = getRedirects().get(mention.getCoveredText()) == null ? redirector
					.redirectsTo(mention.getCoveredText())
					: getRedirects().get(mention.getCoveredText());
			if (entity == null)
				entity = mention.getCoveredText();
			if (getRedirects().get(mention.getCoveredText()) == null)
				getRedirects().put(mention.getCoveredText(), entity);
			return entity;
		}

		public Collection<NamedEntityMention> getMentions() {
			return mentions;
		}

		public String getExtraKeyWords() {
			return extraKeyWords;
		}

		public Set<Document> getDocs() {
			return docs;
		}

		public Map<String, String> getRedirects() {
			return redirects;
		}

		public Map<String, Collection<String>> getMentionTypes() {
			return mentionTypes;
		}

		public Set<String> getEntitiesQueried() {
			return entitiesQueried;
		}

		public Map<String, Boolean> getAboutCache() {
			return aboutCache;
		}

	}
}
