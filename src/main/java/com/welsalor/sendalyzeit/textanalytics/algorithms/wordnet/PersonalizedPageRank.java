/*
 * Ranks the WordNet senses of the words in an annotated text and picks, for each token, the sense
 * whose synset ranks highest. The constructor does all the work in a fixed order. First,
 * initSenses records each token's candidate synsets with their sense index and grows a SenseGraph
 * from them and from the synsets of their word forms and gloss words. Next, populateInitialRanks
 * seeds a rank per vertex from its degree. Last, calcPageRank reruns the update over the graph.
 * senseForToken and printRanksAsCSV only read the resulting wordsToSenses and pageRank maps.
 */
package com.welsalor.sendalyzeit.textanalytics.algorithms.wordnet;

import com.welsalor.sendalyzeit.textanalytics.algorithms.wordnet.wsd.POSTaggedWord;
import com.welsalor.sendalyzeit.textanalytics.algorithms.wordnet.wsd.WordSenseDisambiguator;
import com.welsalor.sendalyzeit.textanalytics.util.FileMoverUtil;
import com.welsalor.sendalyzeit.textanalytics.util.WordnetUtil;

import edu.berkeley.nlp.util.Pair;
import edu.smu.tspell.wordnet.Synset;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.uima.cas.CAS;
import org.apache.uima.jcas.JCas;
import org.cleartk.token.type.Sentence;
import org.cleartk.token.type.Token;
import org.jgrapht.graph.DefaultEdge;
import org.uimafit.util.JCasUtil;

public class PersonalizedPageRank implements WordSenseDisambiguator {

	private SenseGraph senseGraph;
	private JCas cas;
	/**
	 * Used only for the initial ranks; the update step uses alpha, which is fixed at 0.15 and does
	 * not follow changes to this field.
	 */
	private double dampingFactor = DEFAULT_DAMPING_FACTOR;
	public static final double DEFAULT_DAMPING_FACTOR = 0.85;
	private int numIterations = 20;
	private double alpha = 1 - DEFAULT_DAMPING_FACTOR;
	/**
	 * Maps each tagged word to pairs of a synset and that synset's zero-based position in
	 * WordNet's list for the word, which serves as the sense number.
	 */
	private Map<POSTaggedWord,Collection<Pair<Synset,Integer>>> wordsToSenses;
	private Map<Synset,Double> pageRank;
	
	public PersonalizedPageRank(JCas cas) {
		super();
		this.cas = cas;
		wordsToSenses = new HashMap<POSTaggedWord,Collection<Pair<Synset,Integer>>>();

		this.senseGraph = new SenseGraph();
		pageRank = new HashMap<Synset,Double>();

		initSenses();
		populateInitialRanks();

		calcPageRank();
		
	}
	
	public Collection<Pair<Synset, Integer>> getSynsets(POSTaggedWord word) {
		return wordsToSenses.get(word);
	}
	
	public void printRanksAsCSV(String outputFile) {
		List<String> print = new ArrayList<String>();
		print.add("Word,Sense,Rank");
		// One row per word and sense, as word(pos),sense,rank; a sense with no rank is written as
		// 0.
		for(POSTaggedWord word : wordsToSenses.keySet()) { 
			Collection<Pair<Synset,Integer>> coll = wordsToSenses.get(word);
			for(Pair<Synset,Integer> pair : coll) {
				Double rank = pageRank.get(pair.getFirst());
				if(rank == null) {
					rank = 0d;
				}
				print.add(word.getWord() + "(" + word.getPos() +")" + "," + pair.getSecond() + "," + rank);
			}
		}
		FileMoverUtil.writeStringListToFile(print, outputFile);
	}
	
	public SenseGraph getSenseGraph() {
		return senseGraph;
	}
	
	public void setSenseGraph(SenseGraph senseGraph) {
		this.senseGraph = senseGraph;
	}

	public static PersonalizedPageRank getPageRank(String text) throws Exception {
		CAS cas = WordnetUtil.getCas(text);
		// Tokenizing first creates the Sentence and Token annotations that initSenses selects.
		WordnetUtil.getTokenizer().process(cas);
		return new PersonalizedPageRank(cas.getJCas());
	}
	
	private void populateInitialRanks() {
		// Seed rank = (1 - dampingFactor) + degree / (2 * edges): with 10 edges and degree 4 that
		// is 0.15 + 4/20 = 0.35. With no edges the constant is infinite, and 0 times infinity
		// gives NaN.
		double size = senseGraph.edgeSet().size();
		double constant = 1d / (2d * size);
		for(Synset synset : senseGraph.vertexSet()) {
			double rank = senseGraph.containsVertex(synset) ?  1d - dampingFactor + constant  * senseGraph.degreeOf(synset) : -1d;
			pageRank.put(synset, rank);
		}
	}
	
	
	private void initSenses() {
		//map synset -> sense
		Map<Synset,Integer> map = new HashMap<Synset,Integer>();
		for(Sentence sentence : JCasUtil.select(cas, Sentence.class)) {
			for(Token token : JCasUtil.selectCovered(Token.class, sentence)) {
				POSTaggedWord word = WordnetUtil.toPOSTaggedWord(token);

				Collection<Pair<Synset,Integer>> senseColl = wordsToSenses.get(word);
				if(senseColl == null) {
					senseColl = new HashSet<Pair<Synset,Integer>>();
					wordsToSenses.put(word, senseColl);
				}

				Synset[] synsets = WordnetUtil.wordnet.getSynsets(word.getWord(), WordnetUtil.synsetTypeForPos(word.getPos()));
				for(int i = 0; i < synsets.length; i++) {
					// A synset already claimed by an earlier word is skipped, so each synset is
					// kept under the first word that reaches it, with that word's sense index.
					if(map.get(synsets[i]) == null) {
						senseColl.add(new Pair<Synset,Integer>(synsets[i],i));
						senseGraph.addSynset(synsets[i]);				
						map.put(synsets[i],i);
						
						// Word forms and whitespace-split gloss tokens are looked up with the
						// original token's POS, and their unseen synsets join the graph too.
						for(String s : synsets[i].getWordForms()) {
							addWord(s,token.getPos(),map);
						}

						StringTokenizer tokenizer = new StringTokenizer(synsets[i].getDefinition());

						while(tokenizer.hasMoreElements()) {
							String token2 = tokenizer.nextToken();
							addWord(token2,token.getPos(),map);
						}

					}
				}
			}
		}
		// Pruning runs once all synsets are in, so the degrees used for seeding reflect the pruned
		// graph.
		senseGraph.pruneSenses();
		senseGraph.setSenses(map);
		
		for(POSTaggedWord word : wordsToSenses.keySet()) {
			Collection<Pair<Synset,Integer>> sensesForWord = this.wordsToSenses.get(word);
			for(Pair<Synset,Integer> pair : sensesForWord) {
				senseGraph.addSynset(pair.getFirst());
			}
		}
	}
	
	private void addWord(String word, String pos, Map<Synset,Integer> soFar) {
		Synset[] wordSynsets = WordnetUtil.wordnet.getSynsets(word, WordnetUtil.synsetTypeForPos(pos));
		POSTaggedWord posWord = new POSTaggedWord(word, pos);

		// Reuses an existing entry, so a gloss word seen before keeps its earlier senses and gains
		// new ones.
		Collection<Pair<Synset, Integer>> wordSenses = wordsToSenses.get(posWord);
		if(wordSenses == null) {
			wordSenses = new HashSet<Pair<Synset,Integer>>();
		}

		for(int j = 0; j < wordSynsets.length; j++) {
			if(soFar.get(wordSynsets[j]) == null) {
				wordSenses.add(new Pair<Synset,Integer>(wordSynsets[j],j));
				senseGraph.addSynset(wordSynsets[j]);				
				soFar.put(wordSynsets[j], j);
			}
		}
		wordsToSenses.put(posWord, wordSenses);
	}
	
	private void calcPageRank() {
		// Updates are in place: within one pass, a synset later in vertex-set order already sees
		// its earlier neighbours' new ranks.
		for(int i = 0; i < numIterations; i++) {
			System.err.println("Pagerank Iteration... " + i);
			for(Synset synset : senseGraph.vertexSet()) {
				updateSynset(synset);
			}
		}
	}

	/**
	 * Each incident edge adds half of the rank at its other end, and parallel edges each count
	 * separately. The new value weighs that input by 1 - alpha and the degree by alpha.
	 */
	private void updateSynset(Synset synset) {
		// Example: neighbours ranked 0.4 and 0.2 give input 0.3, and with degree 2 the new value
		// is 0.85 * 0.3 + 0.15 * 2 = 0.555; a neighbour without a rank counts as 0.
		double input = 0d;		
		for(DefaultEdge edge : senseGraph.edgesOf(synset)) {
			Synset src = senseGraph.getEdgeSource(edge);
			Synset dest = senseGraph.getEdgeTarget(edge);
			Synset[] vertices = {src,dest};
			for(Synset v : vertices) {
				if(!v.equals(synset)) {
					Double curr = pageRank.get(v);
					if(curr == null) {
						curr = 0d;
					}
					input += curr / (double) 2;
				}
			}
		}
		
		double newVal;
		if(alpha > 0) {
			double randomWalkPart = (1d - alpha) * input;
			double teleportPart = alpha * senseGraph.degreeOf(synset);
			newVal = randomWalkPart + teleportPart;
		} else {
			newVal = input;
		}
		
		pageRank.put(synset, newVal);
	}

	@Override
	public Integer senseForToken(Token token) {
		POSTaggedWord word = WordnetUtil.toPOSTaggedWord(token);
		// Keeps the strictly highest rank, so on a tie the first pair in the set's iteration order
		// wins. An empty collection yields null, and a word with no entry throws
		// NullPointerException in the loop.
		Collection<Pair<Synset,Integer>> sensesForWord = wordsToSenses.get(word);
		Integer max = null;
		Double currPageRank = null;
		for(Pair<Synset,Integer> pair : sensesForWord) {
			if(currPageRank == null) {
				max = pair.getSecond();
				currPageRank = pageRank.get(pair.getFirst());
			} else {
				double pageRank = this.pageRank.get(pair.getFirst());
				if(pageRank > currPageRank) {
					max = pair.getSecond();
					currPageRank = pageRank;
				}
			}
		}
		return max;
	}
	
	private double similarityWeight(Token other) {
		// Sums the Resnik similarity between other and each token whose covered text differs, so
		// repeats of the same word add nothing.
		double ret = 0d;
		for(Sentence sentence : JCasUtil.select(cas, Sentence.class)) {
			for(Token token : JCasUtil.selectCovered(Token.class, sentence)) {
				if(other.getCoveredText().equals(token.getCoveredText())) {
					continue;
				}
				ret += WordnetSimilarity.resnik(token.getCoveredText(), other.getCoveredText());
			}
		}
		
		return ret;
	}

}
