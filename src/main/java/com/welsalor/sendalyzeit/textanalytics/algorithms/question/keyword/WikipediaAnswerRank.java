/*
 * Builds training data for answer ranking. For each named entity in a question it fetches the wiki
 * page and keeps the sentences that contain the question's keywords, then loads each sentence into
 * a CAS and sends it through a per-request Akka pipeline. In that pipeline a router passes the CAS
 * to a base engine actor, which annotates it and forwards it to an SRL actor and a
 * relation-extraction actor; these score candidate answers of the right type and send counts and
 * score maps to a map actor. The map actor merges the scores, writes a Weka dataset once the
 * expected count is reached, and stops the request's actors. The outer fields refs, canDiscard and
 * currProcessing are shared by all actors and throttle sending, and loadClassifier must create the
 * actor system and maps before processContent runs.
 */
package com.welsalor.sendalyzeit.textanalytics.algorithms.question.keyword;

import akka.actor.Actor;
import akka.actor.ActorRef;
import akka.actor.ActorSystem;
import akka.actor.Props;
import akka.actor.UntypedActor;
import akka.actor.UntypedActorFactory;
import akka.routing.BroadcastRouter;
import akka.routing.RouterConfig;

import com.welsalor.sendalyzeit.textanalytics.annotations.QuestionType;
import com.welsalor.sendalyzeit.textanalytics.annotations.relationextraction.Relation;
import com.welsalor.sendalyzeit.textanalytics.core.Document;
import com.welsalor.sendalyzeit.textanalytics.dbpedia.ner.util.StringUtil;
import com.welsalor.sendalyzeit.textanalytics.ner.types.NamedEntityTypesService;
import com.welsalor.sendalyzeit.textanalytics.question.rank.AnswerScorer;
import com.welsalor.sendalyzeit.textanalytics.question.rank.AnswerTypeHierarchy;
import com.welsalor.sendalyzeit.textanalytics.question.rank.DocFetcher;
import com.welsalor.sendalyzeit.textanalytics.service.relationextraction.ConceptUimaService;
import com.welsalor.sendalyzeit.textanalytics.util.FileMoverUtil;
import com.welsalor.sendalyzeit.textanalytics.util.WordnetUtil;
import com.welsalor.sendalyzeit.textanalytics.wikipedia.Redirector;

import edu.berkeley.nlp.util.Counter;
import edu.berkeley.nlp.util.CounterMap;
import edu.smu.tspell.wordnet.Synset;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.lang3.StringUtils;
import org.apache.uima.analysis_engine.AnalysisEngine;
import org.apache.uima.cas.CAS;
import org.apache.uima.jcas.JCas;
import org.apache.uima.jcas.tcas.Annotation;
import org.cleartk.ne.type.NamedEntityMention;
import org.cleartk.srl.type.Predicate;
import org.cleartk.token.type.Token;
import org.uimafit.util.JCasUtil;

import weka.core.Attribute;
import weka.core.DenseInstance;
import weka.core.Instance;
import weka.core.Instances;

/**
 * Scrapes wikipedia
 * for an answer
 * using the question type for answers
 * 
 *
 */
@SuppressWarnings("unused")
public class WikipediaAnswerRank extends AnswerRankImpl {

	/**
	 * Maps an entity's text to its redirect target; a null result means the text is used as it is.
	 */
	protected Redirector redirector;
	protected ConceptUimaService uimaService;
	protected DocFetcher fetcher;
	protected NamedEntityTypesService typesService;
	protected AnswerTypeHierarchy answerTypes;
	/**
	 * Each key is a dataset column, and its value is the scorer that fills that column; train and
	 * writeInstances both read this map.
	 */
	protected Map<Attribute,AnswerScorer> scores;
	protected int numSentences = 100;
	/**
	 * Set to true by train and back to false once writeInstances has written a dataset.
	 */
	protected boolean scoring = false;
	private ActorSystem system;
	/**
	 * Number of base engine actors started and not yet stopped, so one for each live request
	 * pipeline; preStart adds one and postStop removes it.
	 */
	protected int currProcessing;
	/**
	 * Request id to the actors that must be stopped when that request ends: the router, the base
	 * actor and its two children.
	 */
	private Map<Long,Collection<ActorRef>> refs;
	/**
	 * Ids that an SRL actor has marked as finished; cleanupUsedIds stops their actors and drops
	 * them from both maps.
	 */
	private Map<Long,Boolean> canDiscard;
	public synchronized  int getCurrProcessing() {
		return currProcessing;
	}

	public synchronized void decrementCurrProcessing() {
		this.currProcessing--;
	}
	
	public synchronized void incrementCurrProcessing() {
		this.currProcessing++;
	}

	/**
	 * With 4 processors the limit is 12, and because the test is <=, sending goes on while 12
	 * pipelines are live and pauses at 13.
	 */
	public boolean canHandleMore() {
		return getCurrProcessing() <= Runtime.getRuntime().availableProcessors() * 3;
	}

	public boolean isScoring() {
		return scoring;
	}

	public void setScoring(boolean scoring) {
		this.scoring = scoring;
	}

	public int getNumSentences() {
		return numSentences;
	}

	public void setNumSentences(int numSentences) {
		this.numSentences = numSentences;
	}



	public Map<Attribute, AnswerScorer> getScores() {
		return scores;
	}



	public void setScores(Map<Attribute, AnswerScorer> scores) {
		this.scores = scores;
	}

	@Override
	public void loadClassifier() {
		super.loadClassifier();
		// refs and canDiscard are created only here, together with a system this method builds, so
		// a system set earlier through setSystem leaves both maps null.
		if(system == null) {
			system = ActorSystem.create("AnnotatorSystem");
			refs = new ConcurrentHashMap<>();
			canDiscard = new ConcurrentHashMap<>();
		}
	}

	/**
	 * An id with no entry counts as not discardable.
	 */
	private boolean canDiscard(Long id) {
		Boolean canDiscardStatus = canDiscard.get(id);
		if(canDiscardStatus == null)
			return false;
		return canDiscardStatus;
	}

	/**
	 * The field keeps the shut-down system, so a later loadClassifier will not build a new one.
	 */
	public void destroy() {
		if(system != null)
			system.shutdown();
	}

	/**
	 * Plain substring test, so the candidate "Paris" also matches "Parisian"; an empty collection
	 * gives false.
	 */
	protected boolean containsAtLeastOneCandidate(String sentence,Collection<String> answerCandidates) {
		for (String s : answerCandidates) {
			if(sentence.contains(s))
				return true;
		}
		return false;
	}
	

	/**
	 * Ids are gathered first and removed after the scan. An id that is marked discardable but has
	 * no refs entry stays in canDiscard.
	 */
	private void cleanupUsedIds() {
		Set<Long> remove = new HashSet<>();
		 for(Long id : canDiscard.keySet()) {
				if(canDiscard(id)) {
					Collection<ActorRef> actors = refs.get(id);
					if(actors != null) {
						for(ActorRef ref : actors) {
							system.stop(ref);
						}
						remove.add(id);
					}
					
				}
			}
		 
		 for(Long staleId : remove) {
				refs.remove(staleId);
				canDiscard.remove(staleId);
			}
	}


	/**
	 * Adds the text of each token to keyWordsString, and adds every word form of every WordNet
	 * synset found for that text, under the synset type derived from the token's part of speech,
	 * to synsetWords.
	 */
	protected void addKeyWords(Collection<Token> keyWords,Collection<String> keyWordsString,Collection<String> synsetWords) {
		for(Token keyWord : keyWords) {
			keyWordsString.add(keyWord.getCoveredText());
			Synset[] synsets = WordnetUtil.wordnet.getSynsets(keyWord.getCoveredText(), WordnetUtil.synsetTypeForPos(keyWord.getPos()));
			for(Synset synset : synsets) {
				for(String wordForm : synset.getWordForms()) {
					synsetWords.add(wordForm);
				}
			}
		}
	}

	
	/**
	 * The string is loaded into a CAS by the UIMA service; params[0] must be the ActorRef of the
	 * request's router.
	 */
	protected void processFile(String filePath,Object...params) throws Exception {
		CAS cas = uimaService.load(filePath);
		ActorRef ref = (ActorRef) params[0];
		processFile(cas,ref);

		
	}
	
	/**
	 * Blocks the calling thread in one-second steps until a pipeline slot frees up. Each step runs
	 * cleanupUsedIds so that finished pipelines are stopped, their postStop lowers currProcessing,
	 * and the loop can end.
	 */
	private void processFile(CAS cas,ActorRef realActor) throws Exception {
		while(!canHandleMore()) {
			System.out.println("Waiting...");
			cleanupUsedIds();
			Thread.sleep(1000);
		}
		realActor.tell(cas, realActor);
	}
	


	protected void processContent(String content,
			Map<Attribute, CounterMap<String, String>> instanceScores,
			final  NamedEntityMention find,
			Counter<String> answers,
			final Collection<String> keyWordsString,
			QuestionType question,
			Set<String> synsetWords) {
		try {
			// The id names the map and base actors and keys refs and canDiscard;
			// AnalysisEngineActor finds the map actor again through the path /user/map plus this
			// id.
			long id = System.currentTimeMillis();
			//split into sentences
			Collection<String> files = uimaService.sentencesWithWords(content, keyWordsString);
			System.out.println("Found " + " " + files.size() + " for question named entity " + find);
			
			// The map actor treats this as the count at which it writes the instances and tears
			// the pipeline down: each of the two engine actors sends a count and a score map for
			// every sentence, so 5 sentences give an expected count of 20.
			int numExpected  = files.size() * 4;
			// The collection is registered under the id so that MapActor and cleanupUsedIds can
			// stop these actors. It is registered before the actors start, because
			// BaseAnalysisEngineActor.preStart appends its two children to this same list.
			List<ActorRef> refsColl = new CopyOnWriteArrayList<>();
			refs.put(id, refsColl);
			MapActorFactory mapFactory = new MapActorFactory(instanceScores, numExpected,id);
			// Created as a top-level actor, so its path is /user/map followed by the id, which is
			// the path AnalysisEngineActor looks up.
			ActorRef mapRef = system.actorOf(new Props(mapFactory),"map" + id);
			RouterConfig mapRouter = BroadcastRouter.create(Collections.singleton(mapRef));
			// Only named entities whose redirected text is one of these keys are scored.
			Set<String> answerCandidates = answers.keySet();
			// mapRouter becomes the router field of the base actor and, through its preStart, of
			// both child actors.
			UntypedActorFactory baseFactory = new BaseAnalysisEngineActorFactory(uimaService.getEngine(),
					question, new HashSet<>(keyWordsString), synsetWords, true, mapRouter,answerCandidates,mapRef,id);
			ActorRef baseRef = system.actorOf(new Props(baseFactory),"base" + id);
			RouterConfig  router = BroadcastRouter.create(Collections.singleton(baseRef));
			// An unnamed router that broadcasts each CAS to the single base actor.
			ActorRef realActor = system.actorOf(new Props().withRouter(router));

			refsColl.add(realActor);
			refsColl.add(baseRef);
			// Strings are sent in order, and each send may wait in processFile for a free slot.
			for(String file : files) {
				processFile(file,realActor);
			}
			
			
		}catch(Exception e) {
			// Any checked failure, from loading or from waiting, is rethrown unchecked to the
			// caller of train.
			throw new RuntimeException(e);
		}

		
		
	

		
		
	}




	/**
	 * Turns merged scores into a Weka dataset with one instance per answer string, labels each
	 * instance by whether the answer is in correctAnswers, and writes the dataset to a new file.
	 */
	protected void writeInstances(Map<Attribute, CounterMap<String, String>> instanceScores) {
	
		Map<String,Instance> instances  = new HashMap<>();
		
		
		// The columns are the keys of scores, in that map's key order, and the capacity equals the
		// number of columns.
		Instances dataset = new Instances(UUID.randomUUID().toString(),
				new ArrayList<>(scores.keySet()),scores.keySet().size());
		// Column 0 is the class; setValue(0, "1") requires that attribute to be nominal with the
		// values "1" and "0".
		dataset.setClassIndex(0);

		for(Attribute attribute : instanceScores.keySet()) {
			CounterMap<String,String> counter = instanceScores.get(attribute);
			// The instances map makes each answer one row across all attributes; the same answer
			// seen under a second attribute reuses its row.
			for(String s : counter.keySet()) {
				Instance instance = instances.get(s);
				if(instance == null) {
					instance = new DenseInstance(dataset.numAttributes());
					instance.setDataset(dataset);
				}

				if(correctAnswers.contains(s))
					instance.setValue(0, "1");
				else
					instance.setValue(0, "0");
				instance.setValue(attribute, counter.getCount(s));
				instances.put(s, instance);
			}

		}

		// Cells that no scorer filled become 0 for numeric columns and "none" for nominal ones, so
		// each nominal column must declare a "none" value.
		for(Instance instance : instances.values()) {
			for(int i = 0; i < instance.numAttributes(); i++) {
				if(instance.isMissing(i)) {
					if(instance.attribute(i).isNumeric()) {
						instance.setValue(i, 0);
					}
					else
						instance.setValue(i, "none");
				}
			}
			dataset.add(instance);
		}

	
		System.out.println("Writing " + dataset.toString());
		// Instances.toString gives ARFF text; each call writes a new file under train/ with a
		// random name.
		FileMoverUtil.writeStringListToFile(Arrays.asList(
				dataset.toString())
				, "train/" + UUID.randomUUID().toString());

		scoring = false;
		System.out.println("Instance scores " + instanceScores);
	}


	@Override
	public void train(Counter<String> answers, QuestionType question,File f) {		
		// Collects keywords and their synonyms, makes sure the actor system exists, and then
		// starts one pipeline for each named entity in the question.
		Collection<Token> keyWords = KeywordSelection.getWordsCovering(question);
		Set<String> keyWordsString = new HashSet<>();
		Set<String> synsetWords = new HashSet<>();
		scoring = true;
		loadClassifier();
		final Map<Attribute,CounterMap<String,String>> instanceScores = new HashMap<>();
		addKeyWords(keyWords, keyWordsString, synsetWords);
		// All pipelines started by one train call share this one instanceScores map, so each map
		// actor merges into, and writes, the scores gathered so far.
		for(final NamedEntityMention s : JCasUtil.selectCovered(NamedEntityMention.class, question)) {
			String find = redirector.redirectsTo(s.getCoveredText());
			if(find == null)
				find = s.getCoveredText();
			String dbpediaTitle = StringUtil.toDbpediaEnding(find);
			Document doc = fetcher.getPage(dbpediaTitle);
			// Accents are stripped and curly braces removed; for example "{{Café}}" becomes
			// "Cafe".
			String cleanedContent = StringUtils.stripAccents(doc.getContent()).replaceAll("\\{", "").replaceAll("\\}", "");
			processContent(cleanedContent,instanceScores,s, answers, keyWordsString, question, synsetWords);
		}

		


	}

	/**
	 * Gives the map actor the shared score map, its expected message count and the request id.
	 */
	private class MapActorFactory implements UntypedActorFactory {
		private static final long serialVersionUID = 1L;
		protected Map<Attribute,CounterMap<String,String>> instanceScores;
		private int numExpected;
		private long id;


		public MapActorFactory(Map<Attribute,CounterMap<String,String>> instanceScores, int numExpected,long id) {
			this.instanceScores = instanceScores;
			this.numExpected = numExpected;
			this.id = id;
		}

		@Override
		public Actor create() throws Exception {
			return new MapActor(instanceScores,numExpected,id);
		}

	}

	/**
	 * Collects results for one request: counts the messages it receives, merges score maps into
	 * instanceScores, and closes the request when done.
	 */
	private class MapActor extends UntypedActor {
		protected Map<Attribute,CounterMap<String,String>> instanceScores;
		private int numMessagesExpected;
		private int count;
		protected long id;


		public MapActor(Map<Attribute,CounterMap<String,String>> instanceScores,
				int numMessagesExpected,long id) {
			this.instanceScores = instanceScores;
			this.numMessagesExpected = numMessagesExpected;
			this.id = id;

		}
		@Override
		public void postStop() {
			super.postStop();
			instanceScores = null;
			
		}
		@SuppressWarnings({ "unchecked", "rawtypes" })
		@Override
		public void onReceive(Object message) throws Exception {
			// A score map counts as 1 toward the expected total.
			if(message instanceof Map) {
				Map<Attribute,CounterMap<String,String>> map = (Map<Attribute, CounterMap<String, String>>) message;
				count++;
				// The loop runs over a copy of the keys, taken from a new ConcurrentHashMap built
				// from the message.
				for(Attribute attribute : new ConcurrentHashMap<>(map).keySet()) {
					CounterMap<String,String> counter = instanceScores.get(attribute);
					CounterMap<String,String> mapCounter = map.get(attribute);
					if(counter == null) {
						counter = new CounterMap<>();
						instanceScores.put(attribute,counter);
					}
					if(mapCounter == null) {
						mapCounter = new CounterMap<>();
						instanceScores.put(attribute, mapCounter);
					}

					else {
						counter.incrementAll(mapCounter);
					}


				}
			}

			else if(message instanceof Integer) {
				Integer increment = (Integer) message;
				count += increment;
			}

			// Any String message ends the request at once. Otherwise, with 5 sentences the
			// expected count is 20, reached after 2 engine actors send 1 and a map for each
			// sentence: 5 × 2 × 2.
			if(message instanceof String || count >= numMessagesExpected) {
				//stop actors for each request
				//don't forget downstream encapsulated ones
				writeInstances(instanceScores);
				
				
				// Stops this actor and every actor registered for the id, then clears the other
				// ids that have been marked discardable.
				getContext().stop(getSelf());
				for(ActorRef ref : refs.get(id)) {
					system.stop(ref);
				}
				
				cleanupUsedIds();
			}

			System.out.println("Counter  " + count + " out of expected " + numMessagesExpected);
		}
	}


	/**
	 * Scores the named entities in one CAS that are answer candidates of the type the question
	 * asks for, and adds each scorer's result into instanceScores under the scorer's attribute.
	 */
	protected void incrementCounts(
			final CAS cas,Collection<String> alreadyEvaluated,
			Collection<String> answerCandidates,QuestionType question,
			Map<Attribute,CounterMap<String,String>> instanceScores,
			Set<String> synsetWords,
			Set<String> keyWordsString) throws Exception {
		// A NoSuchElementException stops the scan and returns without error, keeping the scores
		// gathered so far.
		try {
			for(final NamedEntityMention mention : JCasUtil.select(cas.getJCas(), NamedEntityMention.class)) {
				String curr = redirector.redirectsTo(mention.getCoveredText());
				if(curr == null)
					curr = mention.getCoveredText();

				// Each candidate is scored at most once for each alreadyEvaluated set, which an
				// engine actor keeps across all the CASes it receives.
				if(answerCandidates.contains(curr) && !alreadyEvaluated.contains(curr)) {
					alreadyEvaluated.add(curr);
					// A copy: the types service may hand out the collection its caches hold.
					Collection<String> types = new HashSet<>(typesService.typesFor(mention));
					System.out.println("Trying " + curr + " for types " + types);
					if(mention.getMentionType() != null)
						types.add(mention.getMentionType());
					// Only candidates whose service types, plus the mention's own type, fit the
					// question's answer type are scored.
					if(answerTypes.answerAbout(question, types)) {
						for(Attribute att : scores.keySet()) {
							// Entries with a null attribute or no scorer (the outcome) are skipped.
							if(att == null || scores.get(att) == null)
								continue;
						
							// A one-entry counter, so each scorer rates this single answer with a
							// starting count of 1.
							Counter<String> answerToScore = new Counter<>();
							answerToScore.incrementCount(curr, 1);
							AnswerScorer scorer = scores.get(att);
							// From here in the loop body, scores is the local result and hides the
							// field of the same name.
							CounterMap<String,String> scores = scorer.score(answerToScore, keyWordsString, synsetWords, cas.getJCas());
							CounterMap<String,String> aggregateForAttribute = instanceScores.get(att);
							// The first result for an attribute is stored as it is; later results
							// are added into it.
							if(aggregateForAttribute == null) {
								aggregateForAttribute = scores;
								instanceScores.put(att, aggregateForAttribute);
							}

							else {
								aggregateForAttribute.incrementAll(scores);
							}

						}


					}

				}

			}
		}catch(NoSuchElementException e) {

		}


	}

	/**
	 * The forwardTo argument is not stored; the base actor gets the map router through the router
	 * argument.
	 */
	private class BaseAnalysisEngineActorFactory extends AnalysisEngineActorFactory<Annotation> {

		private static final long serialVersionUID = -7587546064215909791L;

		public BaseAnalysisEngineActorFactory(AnalysisEngine engine,
				QuestionType question, Set<String> keyWordsString,
				Set<String> synsetWords, boolean empty, RouterConfig router,
				Set<String> answerCandidates,ActorRef forwardTo,long id) {
			super(engine, question, keyWordsString, synsetWords, empty, router,answerCandidates,id);
		}

		@Override
		public Actor create() throws Exception {
			BaseAnalysisEngineActor actor = new BaseAnalysisEngineActor(
					engine, question, keyWordsString, synsetWords, empty, router,answerCandidates,id);
			return actor;
		}


	}

	/**
	 * Runs the base engine on each CAS and hands the annotated CAS to its SRL and
	 * relation-extraction child actors.
	 */
	private class BaseAnalysisEngineActor extends AnalysisEngineActor<Annotation> {
		protected ActorRef relationExActor;
		protected ActorRef srlActor;
		protected ActorRef routerActor;

		public BaseAnalysisEngineActor(AnalysisEngine engine,
				QuestionType question, Set<String> keyWordsString,
				Set<String> synsetWords, boolean empty,RouterConfig router,
				Set<String> answerCandidates,long id) {
			super(engine, question, keyWordsString, synsetWords, empty, router,answerCandidates,id);
			
		}

		@Override
		public void preStart() {
			// The two engine actors are children of this actor, so they stop with it. The
			// broadcasting router is top-level in the actor system, which is why postStop stops it
			// by hand.
			super.preStart();
			UntypedActorFactory relationFactory = new RelationExtractionActorFactory(
					uimaService.getRelationExtractionEngine(), question, keyWordsString, synsetWords, false, router,answerCandidates,id);

			UntypedActorFactory srlFactory = new SRLActorFactory(
					uimaService.getSrlEngine(), question, keyWordsString, synsetWords, true, router,answerCandidates,id);

			//save references
			relationExActor = getContext().actorOf(new Props(relationFactory));
			srlActor = getContext().actorOf(new Props(srlFactory));
			routerActor = system.actorOf(new Props().withRouter(BroadcastRouter.create(Arrays.asList(relationExActor,srlActor))));
			// Counts this pipeline against the limit in canHandleMore.
			incrementCurrProcessing();
			System.out.println("Started");
			// processContent stores the list under this id before creating the actor, so this
			// lookup finds it.
			refs.get(id).add(relationExActor);
			refs.get(id).add(srlActor);
		}



		@Override
		public void onReceive(Object message) throws Exception {
			if(message == null)
				return;
			if((message instanceof CAS) || (message instanceof JCas)) {
				sendCas(message);
			}

			else
				unhandled(message);
		}


		/**
		 * The engine annotates the CAS in place, and then both children receive the same object;
		 * AnalysisEngineActor locks on the CAS so that only one of them works on it at a time.
		 */
		private void sendCas(Object cas) throws Exception {
			if(cas instanceof CAS) {
				CAS uimaCas = (CAS) cas;
				engine.process(uimaCas);
			}
			else if(cas instanceof JCas) {
				JCas jcas = (JCas) cas;
				engine.process(jcas);
			}
			System.out.println("Sending...");
			srlActor.tell(cas,getSelf());
			relationExActor.tell(cas, getSelf());
		}

		@Override
		public void postStop() {
			super.postStop();
			getContext().stop(srlActor);
			getContext().stop(relationExActor);
			getContext().stop(routerActor);
			decrementCurrProcessing();
			relationExActor = null;
			srlActor = null;
			routerActor = null;
			System.out.println("Stopped");
		}



	}




	/**
	 * Shared behaviour of the SRL and relation-extraction actors: run an engine on each CAS, score
	 * the candidates in it, and report to the request's map actor.
	 */
	private class AnalysisEngineActor<E extends Annotation> extends UntypedActor {
		protected Set<String> answerCandidates;

		protected boolean empty;
		protected Set<String> keyWordsString;
		protected Set<String> synsetWords;
		protected AnalysisEngine engine;
		protected QuestionType question;
		/**
		 * Holds only the scores of the current CAS; it is replaced after each send.
		 */
		protected Map<Attribute,CounterMap<String,String>> instanceScores;
		protected RouterConfig router;
		/**
		 * Kept across CASes, so a candidate already scored by this actor is skipped in later
		 * sentences.
		 */
		protected Set<String> alreadyEvaluated;
		protected long id;

		public AnalysisEngineActor(AnalysisEngine engine,
				QuestionType question, Set<String> keyWordsString,
				Set<String> synsetWords, boolean empty,RouterConfig router,Set<String> answerCandidates,long id) {
			this.engine = engine;
			this.question = question;
			this.keyWordsString = keyWordsString;
			this.synsetWords = synsetWords;
			this.empty = empty;
			this.router = router;
			this.answerCandidates = answerCandidates;
			this.alreadyEvaluated = new HashSet<>();
			this.instanceScores = new ConcurrentHashMap<>();
			this.id = id;
		}

		@Override
		public void postStop() {
			super.postStop();
			instanceScores.clear();
			question = null;
			router = null;
			answerCandidates = null;
			keyWordsString = null;
			synsetWords = null;
			router = null;
			alreadyEvaluated = null;

		}


		/**
		 * Runs the engine only on a CAS that already carries Relation annotations. It then scores
		 * the candidates found in the CAS and may mark its id discardable. After that it sends the
		 * map actor a count of 1 followed by the scores of this CAS. The SRL and relation-extraction
		 * actors get the same CAS, so they take turns on it.
		 */
		@Override
		public void onReceive(Object message) throws Exception {
			if(message instanceof CAS) {
				CAS currentCas = (CAS) message;
				synchronized(currentCas) {
					Collection<Relation> relations = JCasUtil.select(currentCas.getJCas(), Relation.class);
					if(!relations.isEmpty())
						engine.process(currentCas);
					System.out.println("Relation scores forwarded");
					incrementCounts(currentCas, alreadyEvaluated, answerCandidates, question, instanceScores, synsetWords, keyWordsString);
					emptyCasifNecessary(currentCas);
				}
				// Looks up the top-level map actor created by processContent for this id.
				ActorRef ref = system.actorFor("/user/map" + id);
				if(ref != null) {
					// The count is sent before the map, and both carry the original sender, the
					// base actor, as their sender.
					ref.tell(1,getSender());
					ref.tell(instanceScores,getSender());
					// The next CAS's scores go into a new map, so the map actor adds each once.
					instanceScores = new ConcurrentHashMap<>();
				}
			}


			else
				unhandled(message);

		}



		@Override
		public void preStart() {
			// An actor built without an engine falls back to the service's default engine.
			super.preStart();
			if(engine == null)
				engine = uimaService.getEngine();
		}


		/**
		 * Only actors built with empty set to true mark this id as discardable. The SRL factory
		 * passes true and the relation-extraction factory passes false. The CAS is not reset: the
		 * other engine actor may still be reading the same CAS.
		 */
		protected void emptyCasifNecessary(CAS toEmpty) {
			if(empty) {
				canDiscard.put(id,true);
			}

		}

	}


	/**
	 * Holds the constructor arguments shared by the engine actors; each subclass builds its own
	 * actor type from them.
	 */
	private abstract class AnalysisEngineActorFactory<E extends Annotation> implements UntypedActorFactory {

		private static final long serialVersionUID = 1L;
		protected Set<String> keyWordsString;
		protected Set<String> synsetWords;
		protected Set<String> answerCandidates;
		protected AnalysisEngine engine;
		protected QuestionType question;
		protected boolean empty;
		protected RouterConfig router;
		protected long id;






		public AnalysisEngineActorFactory(
				AnalysisEngine engine,
				QuestionType question,
				Set<String> keyWordsString,
				Set<String> synsetWords,
				boolean empty,
				RouterConfig router,
				Set<String> answerCandidates,long id) {
			this.engine = engine;
			this.question = question;
			this.keyWordsString = keyWordsString;
			this.synsetWords = synsetWords;
			this.answerCandidates = answerCandidates;
			this.empty = empty;
			this.router = router;
			this.id = id;
		}


	}



	/**
	 * Builds relation-extraction actors with the arguments given; the base actor passes empty as
	 * false.
	 */
	private class RelationExtractionActorFactory extends AnalysisEngineActorFactory<Relation> {
		private static final long serialVersionUID = 1L;



		public RelationExtractionActorFactory(AnalysisEngine engine,
				QuestionType question, Set<String> keyWordsString,
				Set<String> synsetWords, boolean empty,RouterConfig router,Set<String> answerCandidates,long id) {
			super(engine, question, keyWordsString, synsetWords, empty, router,answerCandidates,id);
		}

		@Override
		public Actor create() throws Exception {
			RelationExtractionActor actor = new RelationExtractionActor(
					engine, question, keyWordsString, synsetWords, empty, router,answerCandidates,id);
			return actor;
		}

	}

	private class RelationExtractionActor extends AnalysisEngineActor<Relation> {


		public RelationExtractionActor(AnalysisEngine engine,
				QuestionType question, Set<String> keyWordsString,
				Set<String> synsetWords, boolean empty,RouterConfig router,Set<String> answerCandidates,long id) {
			super(engine, question, keyWordsString, synsetWords, empty, router,answerCandidates,id);
		}

	}

	/**
	 * Builds SRL actors; the base actor passes empty as true, so these actors mark the request id
	 * as discardable.
	 */
	private class SRLActorFactory extends AnalysisEngineActorFactory<Predicate> {

		private static final long serialVersionUID = 1L;


		public SRLActorFactory(AnalysisEngine engine,
				QuestionType question, Set<String> keyWordsString,
				Set<String> synsetWords, boolean empty,RouterConfig router,Set<String> answerCandidates,long id) {
			super(engine, question, keyWordsString, synsetWords, empty, router,answerCandidates,id);
		}

		@Override
		public Actor create() throws Exception {
			SRLActor actor = new SRLActor(
					engine, question, keyWordsString, synsetWords, empty, router,answerCandidates,id);
			return actor;
		}

	}

	private class SRLActor extends AnalysisEngineActor<Predicate>{

		public SRLActor(AnalysisEngine engine, QuestionType question,
				Set<String> keyWordsString, Set<String> synsetWords,
				boolean empty,RouterConfig router,Set<String> answerCandidates,long id) {
			super(engine, question, keyWordsString, synsetWords, empty, router,answerCandidates,id);
		}



	}

	@Override
	protected void calculate(Counter<String> answers, QuestionType question) {
		super.calculate(answers, question);
	
	}





	public Redirector getRedirector() {
		return redirector;
	}

	public void setRedirector(Redirector redirector) {
		this.redirector = redirector;
	}

	public DocFetcher getFetcher() {
		return fetcher;
	}

	public void setFetcher(DocFetcher fetcher) {
		this.fetcher = fetcher;
	}

	public ConceptUimaService getUimaService() {
		return uimaService;
	}
	public void setUimaService(ConceptUimaService uimaService) {
		this.uimaService = uimaService;
	}

	public AnswerTypeHierarchy getAnswerTypes() {
		return answerTypes;
	}

	public void setAnswerTypes(AnswerTypeHierarchy answerTypes) {
		this.answerTypes = answerTypes;
	}

	public NamedEntityTypesService getTypesService() {
		return typesService;
	}

	public void setTypesService(NamedEntityTypesService typesService) {
		this.typesService = typesService;
	}

	public ActorSystem getSystem() {
		return system;
	}

	/**
	 * A system set here stops loadClassifier from creating refs and canDiscard, which
	 * processContent relies on.
	 */
	public void setSystem(ActorSystem system) {
		this.system = system;
	}

}
