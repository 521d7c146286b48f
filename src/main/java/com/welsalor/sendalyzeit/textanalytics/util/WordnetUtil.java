/*
 * Loads a WordNet database from a "wordnet" classpath resource, extracting it from the jar into
 * the working directory when needed, and offers static helpers that turn WordNet synsets into bags
 * of words. The static initializer runs first and fills the shared state every helper relies on:
 * it locates WordNet, sets wordnet.database.dir, builds the Stanford CoreNLP annotator description
 * and loads a stop-word list. Text is tagged by running a lazily built aggregate engine over a
 * fresh CAS in getWords. The glosses of related synsets are tagged the same way to build counters
 * of POS-tagged words, which glossCounts and addBiGrams feed into a WordNetGlossBag and
 * saveSenseCounts writes out as CSV files. Other helpers gather plain token lists from
 * definitions, usage examples and related synsets, keyed by sense index, and map tag prefixes to
 * synset types and back.
 */
package com.welsalor.sendalyzeit.textanalytics.util;

import com.welsalor.sendalyzeit.textanalytics.algorithms.wordnet.SenseGraph;
import com.welsalor.sendalyzeit.textanalytics.algorithms.wordnet.WordNetGlossBag;
import com.welsalor.sendalyzeit.textanalytics.algorithms.wordnet.WordNetMostCommonWord;
import com.welsalor.sendalyzeit.textanalytics.algorithms.wordnet.WordSenseDisambiguation;
import com.welsalor.sendalyzeit.textanalytics.algorithms.wordnet.WordnetSimilarity;
import com.welsalor.sendalyzeit.textanalytics.algorithms.wordnet.wsd.POSTaggedWord;

import edu.berkeley.nlp.util.Counter;
import edu.berkeley.nlp.util.CounterMap;
import edu.mit.jwi.IDictionary;
import edu.smu.tspell.wordnet.AdjectiveSynset;
import edu.smu.tspell.wordnet.AdverbSynset;
import edu.smu.tspell.wordnet.NounSynset;
import edu.smu.tspell.wordnet.Synset;
import edu.smu.tspell.wordnet.SynsetType;
import edu.smu.tspell.wordnet.VerbSynset;
import edu.smu.tspell.wordnet.WordNetDatabase;
import edu.smu.tspell.wordnet.WordSense;
import edu.smu.tspell.wordnet.impl.file.FileDatabase;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Pattern;

import org.apache.uima.analysis_engine.AnalysisEngine;
import org.apache.uima.analysis_engine.AnalysisEngineDescription;
import org.apache.uima.cas.CAS;
import org.apache.uima.jcas.JCas;
import org.apache.uima.resource.ResourceInitializationException;
import org.apache.uima.util.CasCreationUtils;
import org.cleartk.stanford.StanfordCoreNLPAnnotator;
import org.cleartk.token.type.Sentence;
import org.cleartk.token.type.Token;
import org.springframework.core.io.ClassPathResource;
import org.uimafit.factory.AnalysisEngineFactory;
import org.uimafit.util.JCasUtil;

/**
 * Every member is static, so all callers share one database handle, one annotator description and
 * one engine.
 */
public class WordnetUtil {

	
	/**
	 * The WordNet database every lookup goes through; assigned in loadWordnetDir, then replaced in
	 * the static initializer by a FileDatabase.
	 */
	public static WordNetDatabase wordnet;
	public static IDictionary jwiWordNet;
	/**
	 * Used both to create each CAS and to build the aggregate engine, so the CAS type system
	 * matches what the engine expects.
	 */
	public static AnalysisEngineDescription desc;
	/**
	 * Built lazily by getTokenizer unless setTokenizer supplies one first.
	 */
	private static AnalysisEngine engine;
	private static Pattern punctPattern = Pattern.compile("(?![@',&])\\p{Punct}");
	/**
	 * Absolute path of the extracted copy; set only when the two-argument loadWordnetDir extracts
	 * from a jar, otherwise left null.
	 */
	public static String WORDNET_DIR = null;

	/**
	 * Loaded once in the static initializer and read only by the two wordFormsWithin overloads;
	 * the other methods take their stop words as a parameter.
	 */
	private static Collection<String> stopWords;
	
	   static {
		   // Locating WordNet must come first because it sets wordnet.database.dir, which the
		   // database opened below depends on. Any failure is rethrown unchecked, so class
		   // initialisation fails and later uses of the class raise NoClassDefFoundError.
		   try {
			   loadWordnetDir();

			   if(desc == null)
				   desc = StanfordCoreNLPAnnotator.getDescription();
			   
		   }catch(Exception e) {
			   throw new RuntimeException(e);
		   }

		   // Prints the configured WordNet directory and resolves the synset reader's resource
		   // bundle; getBundle throws MissingResourceException if that bundle is absent, which
		   // also aborts initialisation.
		   System.out.println(System.getProperty("wordnet.database.dir"));
		   System.out.println(ResourceBundle.getBundle("edu.smu.tspell.wordnet.impl.file.SynsetReader"));



		   // Created after wordnet.database.dir has been set above, and replaces the instance that
		   // loadWordnetDir assigned.
		   wordnet = new FileDatabase();

		   stopWords = WordSenseDisambiguation.getStopWords();
		   
	   }
	
	
	/**
	 * Collects word tokens from the senses of baseWord, limited to one part of speech. pos goes
	 * through synsetTypeForPos, so an unrecognised tag such as "DT" passes a null type to the
	 * lookup. Each synset is added to a SenseGraph, and the word forms and derivationally related
	 * forms of every graph vertex are tokenised and counted.
	 */
	public static Collection<String> wordFormsWithin(String baseWord,String pos) {
		SynsetType type = synsetTypeForPos(pos);

		Synset[] synsets = wordnet.getSynsets(baseWord,type);
        SenseGraph graph = new SenseGraph();
        for(Synset s : synsets)
        	graph.addSynset(s);

        Set<String> wordForms =  new HashSet<String>();
 	 	Counter<String> counter = new Counter<String>();
	    for(Synset v : graph.vertexSet()) {
	    	counter.incrementAll(getWordForSynset(v));
	     
	    }
	         
	         
	         
	    // Keys to drop are gathered first and removed afterwards, so the key set is not changed
	    // while it is being iterated. A key is dropped if it is a stop word after its double
	    // quotes are stripped and it is lower-cased, or if it holds a comma, period, semicolon or
	    // pipe.
	    Set<String> remove = new HashSet<String>();
	    for(String s : counter.keySet()) {

	    	String normalize =  s.replaceAll("\"", "").toLowerCase();
	    	if(stopWords.contains(normalize ) 
	    			|| containsPunctuation(s)) {
	    		remove.add(s);
	    	}
	    	
	    	
	    	
	    }
	         
	    for(String s: remove)
	    	counter.removeKey(s);
	         



		// Each remaining count is scaled by the Resnik similarity between baseWord and the token;
		// for example, a count of 2 with similarity 3.5 becomes 7.0. Only the keys are copied into
		// the result, so neither weights nor any order are returned.
		for(String s : counter.keySet()) {
			double similarity = WordnetSimilarity.resnik(baseWord,s);
			double currCount = counter.getCount(s);
			
			counter.setCount(s,currCount * similarity);
		}
		
		
		 wordForms.addAll( counter.keySet());
		 return wordForms;

	}
	
	/**
	 * Same pipeline as the two-argument overload, but looks up baseWord across every part of
	 * speech.
	 */
	public static Collection<String> wordFormsWithin(String baseWord) {


		Synset[] synsets = wordnet.getSynsets(baseWord);
        SenseGraph graph = new SenseGraph();
        for(Synset s : synsets)
        	graph.addSynset(s);

        Set<String> wordForms =  new HashSet<String>();
 	 	Counter<String> counter = new Counter<String>();
	    for(Synset v : graph.vertexSet()) {
	    	counter.incrementAll(getWordForSynset(v));
	     
	    }
	         
	         
	         
	    Set<String> remove = new HashSet<String>();
	    for(String s : counter.keySet()) {

	    	String normalize =  s.replaceAll("\"", "").toLowerCase();
	    	if(stopWords.contains(normalize ) 
	    			|| containsPunctuation(s)) {
	    		remove.add(s);
	    	}
	    	
	    	
	    	
	    }
	         
	    for(String s: remove)
	    	counter.removeKey(s);
	         



		for(String s : counter.keySet()) {
			double similarity = WordnetSimilarity.resnik(baseWord,s);
			double currCount = counter.getCount(s);
			
			counter.setCount(s,currCount * similarity);
		}
		
		
		 wordForms.addAll( counter.keySet());
		 return wordForms;

	}



	
	
	
	/**
	 * Counts the whitespace-separated tokens of each word form and of its derivationally related
	 * forms. A form like "ice cream" adds 1 to "ice" and 1 to "cream", and a token found in
	 * several forms is counted once per occurrence.
	 */
	private static Counter<String> getWordForSynset(Synset s) {
		Counter<String> counter= new Counter<String>();
		for(String s2 : s.getWordForms()) {
			StringTokenizer tokenizer = new StringTokenizer(s2);
			while(tokenizer.hasMoreTokens()) {
				String token = tokenizer.nextToken();
				counter.incrementCount(token,1);
			}
			
			WordSense[] senses = s.getDerivationallyRelatedForms(s2);
			for(WordSense w : senses) {
				StringTokenizer tokenizer2 = new StringTokenizer(w.getWordForm());
				while(tokenizer2.hasMoreTokens()) {
					counter.incrementCount(tokenizer2.nextToken(),1);
				}
			}

		}
		
		return counter;
	}
	
	
	/**
	 * Only these four characters are checked; other punctuation, such as a hyphen or an
	 * apostrophe, is kept.
	 */
	private static boolean containsPunctuation(String word) {
		return word.contains(",") || word.contains(".") || word.contains(";") || word.contains("|");
	}
	

	
	
	/**
	 * Writes one CSV per key of the bag into outputDir, named word(POS).csv, such as bank(NN).csv.
	 * The first row names the word and its tag, the header row follows, then one row per sense
	 * number and related word, such as 0,river(NN),2.0. The directory is created if absent. An
	 * IOException on any file ends the loop with a RuntimeException, and files already written
	 * stay in place.
	 */
	public static void saveSenseCounts(WordNetGlossBag bag,String outputDir) {
		File dir = new File(outputDir);
		if(!dir.exists())
			dir.mkdirs();
		
		for(POSTaggedWord word : bag.keySet()) {
			List<String> write = new ArrayList<String>();
			write.add(word.getWord() + " POS " + word.getPos() + ":");

			CounterMap<Integer,POSTaggedWord> counter = bag.getSenses(word);
			
			write.add("Sense,Word,Count");
			for(Integer sense : counter.keySet()) {
				Counter<POSTaggedWord> words = counter.getCounter(sense);
				for(POSTaggedWord word2 : words.keySet()) {
					double count = words.getCount(word2);
					write.add(sense + "," + word2.getWord() + "(" + word2.getPos() + ")," + count);
					
				}
			}
			
			File output = new File(outputDir,word.getWord() + "(" + word.getPos() + ").csv");
			try {
				FileMoverUtil.createFile(output,false);
				FileMoverUtil.writeStringListToFile(write,output.getAbsolutePath());
				
			}catch(IOException e) {
				throw new RuntimeException(e);
			}
			
		}
		
	}
	
	   /**
	    * Lets a caller supply a prebuilt engine, which getTokenizer then returns instead of
	    * building one from desc.
	    */
	   public static void  setTokenizer(AnalysisEngine engine) {
		   WordnetUtil.engine = engine;
	   }
	   
	   
	   /**
	    * Creates the aggregate engine from desc on first use and reuses it afterwards. A creation
	    * failure is rethrown unchecked and leaves engine null, so the next call tries again.
	    */
	   public static AnalysisEngine getTokenizer() {
		   if(engine == null)
	    		try {
	    			engine = AnalysisEngineFactory.createAggregate(desc);
	    		}catch(ResourceInitializationException e) {
	    			throw new RuntimeException(e);
	    		}
	    		
		   return engine;
	   }
	
		/**
		 * Maps a tag to a synset type by case-insensitive substring match, checked in the order
		 * noun, adjective, adverb, verb. For example, "NNS" and "nnp" give NOUN, "VBD" gives VERB
		 * and "RBR" gives ADVERB. Any other tag, such as "DT", gives null, and a null pos throws
		 * NullPointerException.
		 */
		public static SynsetType synsetTypeForPos(String pos) {
			if(pos.toUpperCase().contains("NN"))
				return SynsetType.NOUN;
			else if(pos.toUpperCase().contains("JJ"))
				return SynsetType.ADJECTIVE;
			else if(pos.toUpperCase().contains("RB"))
				return SynsetType.ADVERB;
			else if(pos.toUpperCase().contains("VB"))
				return SynsetType.VERB;
			
			return null;
			
		}
		
		/**
		 * Reverses synsetTypeForPos but yields only the base tag, so VERB gives "VB" even when the
		 * word was tagged "VBD". Any other type gives null, and a null type throws
		 * NullPointerException.
		 */
		public static String posForSynSetType(SynsetType type) {
			if(type.equals(SynsetType.NOUN))
				return "NN";
			else if(type.equals(SynsetType.ADJECTIVE))
				return "JJ";
			else if(type.equals(SynsetType.ADVERB))
				return "RB";
			else if(type.equals(SynsetType.VERB))
				return "VB";
			
			return null;
			
		}
		

		   /**
		    * Uses the lemma when the annotator set one, otherwise the covered text, and delegates
		    * to the String overload.
		    */
		   public static String mostGeneralType(Token token) {
			   String word = token.getLemma() != null ? token.getLemma() : token.getCoveredText();

			   return mostGeneralType(word);
		   }
		   
		   /**
		    * Each call builds a new CAS from desc, so its type system matches the engine returned
		    * by getTokenizer.
		    */
		   public static CAS getCas(String text) throws ResourceInitializationException {
			   CAS cas = CasCreationUtils.createCas(desc);
				cas.setDocumentText(text);
				return cas;
				
		   }
		   
		   /**
		    * Tags text with the shared engine and returns one POSTaggedWord per token, in sentence
		    * order, holding the lemma (or covered text) and the annotator's tag. Only tokens
		    * inside a Sentence annotation are collected. Any failure, including CAS creation, is
		    * rethrown as RuntimeException.
		    */
		   public static List<POSTaggedWord> getWords(String text) {
			   try {
				   CAS cas = getCas(text);
				   getTokenizer().process(cas);
				   
				   Collection<Sentence> sentences = JCasUtil.select(cas.getJCas(), Sentence.class);
				    List<POSTaggedWord> words = new ArrayList<POSTaggedWord>();
					  for(Sentence sentence : sentences) {
					      for(Token token : JCasUtil.selectCovered(Token.class,sentence)) {
					    	   String lemma = token.getLemma() != null ? token.getLemma() : token.getCoveredText();
					    	   POSTaggedWord add = new POSTaggedWord(lemma,token.getPos());
					    	   words.add(add);
					    	  
					      }
					      
					     
					      

						   
						   
					  }
					  
					  return words;
					   
					  
			   }catch(Exception e) {
					throw new RuntimeException(e);
					
			   }

		   }


		   /**
		    * Fills a WordNetGlossBag from the content tokens of cas. A token whose lemma exactly
		    * matches an entry in stopWords is skipped. Otherwise its tag decides which relations
		    * are read: nouns use hypernyms and hyponyms, verbs use troponyms and hypernyms, and
		    * adjectives use attributes, related and similar synsets plus pertainyms. Tokens with
		    * any other tag, adverbs included, add nothing.
		    */
		   public static WordNetGlossBag glossCounts(JCas cas,Collection<String> stopWords) {
			   WordNetGlossBag ret = new WordNetGlossBag();
				  for(Sentence sentence : JCasUtil.select(cas, Sentence.class)) {
				      List<Token> tokens = JCasUtil.selectCovered(Token.class,sentence);
					  for(int i = 0; i < tokens.size(); i++) {
						   Token t = tokens.get(i);
						   String lemma = t.getLemma() != null ? t.getLemma() : t.getCoveredText();
						   if(stopWords.contains(lemma))
							   continue;
						   
						   if(t.getPos().contains("NN")) {
							   Synset[] allSynSets = wordnet.getSynsets(lemma,SynsetType.NOUN);
							   // count is the sense index in the order WordNet returns synsets, so
							   // the first noun sense is recorded as 0 and the second as 1.
							   int count = 0;
							   for(Synset synset : allSynSets) {
								   NounSynset noun = (NounSynset) synset;
								   NounSynset[] hypernyms = noun.getHypernyms();
								   NounSynset[] hyponyms = noun.getHyponyms();
								   noun.getAttributes();
								   // Each related synset's definition is passed through getWords,
								   // so every gloss costs a full annotator pass.
								   Counter<POSTaggedWord> counter = wordCounts(stopWords,hypernyms,hyponyms);
								   ret.addWords(new POSTaggedWord(lemma,t.getPos()), count, counter, synset,stopWords);
								   count++;
							   }
							   
						   }
						   else if(t.getPos().contains("VB")) {
							   Synset[] allSynSets = wordnet.getSynsets(lemma,SynsetType.VERB);
							   int count = 0;
							   for(Synset synset : allSynSets) {
								   VerbSynset verb = (VerbSynset) synset;
								   VerbSynset[] troponyms = verb.getTroponyms();
								   VerbSynset[] hypernyms = verb.getHypernyms();
								   verb.getEntailments();
								   verb.getOutcomes();
								   Counter<POSTaggedWord> counter = wordCounts(stopWords,troponyms,hypernyms);
								   ret.addWords(new POSTaggedWord(lemma,t.getPos()), count, counter, synset,stopWords);
								   count++;
							   }
						   }
						   else if(t.getPos().contains("JJ")) {
							   Synset[] allSynSets = wordnet.getSynsets(lemma,SynsetType.ADJECTIVE);
							   int count = 0;
							   for(Synset synset : allSynSets) {
								   AdjectiveSynset adj = (AdjectiveSynset) synset;
								   NounSynset[] attributes = adj.getAttributes();
								   AdjectiveSynset[] related = adj.getRelated();
								   AdjectiveSynset[] similar = adj.getSimilar();
								   WordSense[] pertains = getPertains(adj);
								   // Pertainyms are word senses rather than synsets, so they are
								   // counted by the WordSense overload and merged into the same
								   // counter.
								   Counter<POSTaggedWord> counter = wordCounts(stopWords,attributes,related,similar);
								   counter.incrementAll(wordCounts(pertains,stopWords));
								  ret.addWords(new POSTaggedWord(lemma,t.getPos()), count, counter, synset,stopWords);
								  count++;
							   }

						   }
					  }
				  }
				  
				  return ret;
			   
		   }
		   
		   public static List<POSTaggedWord> toPOSTaggedWords(Collection<Token> tokens) {
			   List<POSTaggedWord> ret = new ArrayList<POSTaggedWord>();
			   for(Token token : tokens) {
				   ret.add(toPOSTaggedWord(token));
			   }
			   
			   return ret;
		   }
		   
		   /**
		    * Builds the word from the token's covered text and tag, not from its lemma as getWords
		    * and glossCounts do.
		    */
		   public static POSTaggedWord toPOSTaggedWord(Token token) {
			   return new POSTaggedWord(token.getCoveredText(),token.getPos());
		   }
		   
		   
		   /**
		    * Passes an empty stop-word list, so no token is skipped.
		    */
		   public static WordNetGlossBag glossCounts(JCas cas) {
			   return glossCounts(cas,new ArrayList<String>() );
			   
		   }
		   
		   /**
		    * Counts each sense's word form once per occurrence, tagged with the base tag of its
		    * synset's type; forms that exactly match an entry in stopWords are left out.
		    */
		   public static Counter<POSTaggedWord> wordCounts(WordSense[] senses,Collection<String> stopWords) {
			   Counter<POSTaggedWord> counter = new Counter<POSTaggedWord>();
			   for(WordSense sense : senses) {
				   if(stopWords.contains(sense.getWordForm()))
					   continue;
				   counter.incrementCount(new POSTaggedWord(sense.getWordForm(),posForSynSetType(sense.getSynset().getType())),1);
			   }
			   
			   return counter;
		   }
		   /**
		    * Sums the counts of any number of synset arrays, such as hypernyms and hyponyms
		    * together.
		    */
		   public static Counter<POSTaggedWord> wordCounts(Collection<String> stopWords,Synset[]...synsets) {
			   Counter<POSTaggedWord> ret = new Counter<POSTaggedWord>();
			   for(Synset[] arr : synsets)
				   ret.incrementAll(wordCounts(arr,stopWords));
			   return ret;
		   }

		   
		   public static Counter<POSTaggedWord> wordCounts(Synset[] synsets,Collection<String> stopWords) {
			   Counter<POSTaggedWord> ret = new Counter<POSTaggedWord>();
			   for(Synset s : synsets)
				   ret.incrementAll(wordCounts(s,stopWords));
			   
			   return ret;
		   }
		   
		   /**
		    * Counts the tagged lemmas of the synset's definition, leaving out those in stopWords,
		    * then adds each word form once under the base tag of the synset's type. Word forms are
		    * not checked against stopWords.
		    */
		   public static Counter<POSTaggedWord> wordCounts(Synset synset,Collection<String> stopWords) {
			   Counter<POSTaggedWord> counter = new Counter<POSTaggedWord>();
			   Collection<POSTaggedWord> words = getWords(synset.getDefinition());
			   for(POSTaggedWord token : words) {
				   if(stopWords.contains(token.getWord()))
					   continue;
				   counter.incrementCount(token, 1);
			   }
			   
			   String pos = posForSynSetType(synset.getType());
			   for(String s : synset.getWordForms()) {
				   counter.incrementCount(new POSTaggedWord(s,pos), 1);
			   }
			   
			   return counter;
		   }

		   /**
		    * For each adjacent pair in list, joins the two words with a space and looks the phrase
		    * up as one WordNet entry; for example, [hot, dog, stand] tries "hot dog" and "dog
		    * stand". For every sense j found, that synset's gloss counter, with no stop words
		    * removed, is added to bag once under each word it contains, using j as the sense
		    * number. Lists shorter than two return bag unchanged; otherwise bag is changed in
		    * place and returned.
		    */
		   public static WordNetGlossBag addBiGrams(List<POSTaggedWord> list,WordNetGlossBag bag) {
			  if(list.isEmpty() || list.size() < 2)
				  return bag;
			  
			  for(int i = 0; i < list.size() - 1; i++) {
				  POSTaggedWord prev = list.get(i);
				  POSTaggedWord next = list.get(i + 1);
				  String word = prev.getWord() + " " + next.getWord();
				  Synset[] synsets = wordnet.getSynsets(word);
				  // Pairs that are not WordNet entries are skipped.
				  if(synsets == null || synsets.length < 1)
					  continue;
				  
				  for(int j = 0; j < synsets.length; j++) {
					  Synset synset = synsets[j];
					  Counter<POSTaggedWord> counter2 = wordCounts(synset, new ArrayList<String>());
					  for(POSTaggedWord word2 : counter2.keySet()) 
						  bag.addWords(word2,j,counter2,synset);
						  
				  }
				  
			  }
			  
			  return bag;
		   }
		   
		   /**
		    * Counts each sense's word form under the base tag of its synset's type, with no
		    * stop-word filter.
		    */
		   public static Counter<POSTaggedWord> wordCounts(WordSense[] senses) {
			   Counter<POSTaggedWord> counter = new Counter<POSTaggedWord>();
			   for(WordSense sense : senses) {
				   counter.incrementCount(new POSTaggedWord(sense.getWordForm(),posForSynSetType(sense.getSynset().getType())),1);
			   }
			   
			   return counter;
		   }
		   /**
		    * Counterpart of the varargs overload above, without stop-word filtering.
		    */
		   public static Counter<POSTaggedWord> wordCounts(Synset[]...synsets) {
			   Counter<POSTaggedWord> ret = new Counter<POSTaggedWord>();
			   for(Synset[] arr : synsets)
				   ret.incrementAll(wordCounts(arr));
			   return ret;
		   }
		   
		   
		   
		   public static Counter<POSTaggedWord> wordCounts(Synset[] synsets) {
			   Counter<POSTaggedWord> ret = new Counter<POSTaggedWord>();
			   for(Synset s : synsets)
				   ret.incrementAll(wordCounts(s));
			   
			   return ret;
		   }
		   
		   /**
		    * Counterpart of wordCounts(Synset, Collection) without filtering: definition lemmas
		    * carry the annotator's tags, then each word form is added under the base tag of the
		    * synset's type.
		    */
		   public static Counter<POSTaggedWord> wordCounts(Synset synset) {
			   Counter<POSTaggedWord> counter = new Counter<POSTaggedWord>();
			   Collection<POSTaggedWord> words = getWords(synset.getDefinition());
			   for(POSTaggedWord token : words) {
				   counter.incrementCount(token, 1);
			   }
			   
			   String pos = posForSynSetType(synset.getType());
			   for(String s : synset.getWordForms()) {
				   counter.incrementCount(new POSTaggedWord(s,pos), 1);
			   }
			   
			   return counter;
		   }

		   
		   /**
		    * Collects the pertainyms of every word form of the synset into one array, in word-form
		    * order.
		    */
		   public static WordSense[] getPertains(AdjectiveSynset synset) {
            List<WordSense> list = new ArrayList<WordSense>();
			   
			   for(String s : synset.getWordForms())
				   list.addAll(Arrays.asList(synset.getPertainyms(s)));
			   
			   return list.toArray(new WordSense[list.size()]);
		   }
		   
		   /**
		    * Adverb counterpart of the method above.
		    */
		   public static WordSense[] getPertains(AdverbSynset synset) {
			   List<WordSense> list = new ArrayList<WordSense>();
			   
			   for(String s : synset.getWordForms())
				   list.addAll(Arrays.asList(synset.getPertainyms(s)));
			   
			   return list.toArray(new WordSense[list.size()]);
		   }

		   
		   /**
		    * Returns every synset of word, plus every synset of each word form those synsets
		    * contain, which is one level of expansion. Repeats are dropped by the HashSet
		    * according to Synset's equals and hashCode.
		    */
		   public static Collection<Synset> getNeighbors(String word) {
			   Synset[] sets = wordnet.getSynsets(word);
			   Set<Synset> synsets = new HashSet<Synset>();
			   for(Synset set : sets) {
				   String[] wordForms = set.getWordForms();
				   for(String s : wordForms) {
					   Synset[] sets2 = wordnet.getSynsets(s);
					   for(Synset add : sets2)
						   synsets.add(add);
					   
				   }
				   
				   
			   }
			   
			   return synsets;
		   }
		   
		   /**
		    * Concatenates member, part and substance meronyms in that order, keeping repeats.
		    */
		   public static NounSynset[] getMeronyms(NounSynset synset) {
			   List<NounSynset> list = new ArrayList<NounSynset>();
			   list.addAll(Arrays.asList(synset.getMemberMeronyms()));
			   list.addAll(Arrays.asList(synset.getPartMeronyms()));
			   list.addAll(Arrays.asList(synset.getSubstanceMeronyms()));
			   return list.toArray(new NounSynset[list.size()]);
			   
			   
		   }
		   
		   /**
		    * Concatenates holonyms in the same order: member, part, substance.
		    */
		   public static NounSynset[] getHoloNyms(NounSynset synset) {
			    List<NounSynset> list = new ArrayList<NounSynset>();
				list.addAll(Arrays.asList(synset.getMemberHolonyms()));
				list.addAll(Arrays.asList(synset.getPartHolonyms()));
				list.addAll(Arrays.asList(synset.getSubstanceHolonyms()));
				return list.toArray(new NounSynset[list.size()]);
		   }
		   
		   
		   /**
		    * Puts hypernyms, including instance hypernyms, first, followed by hyponyms, including
		    * instance hyponyms, in one new array.
		    */
		   public static NounSynset[] hyperAndHypoNyms(NounSynset noun) {
			   NounSynset[] hypernyms = getHyperNyms(noun);
			   NounSynset[] hyponyms = hyponyms(noun);
			   NounSynset[] ret = new NounSynset[hypernyms.length + hyponyms.length];
			   System.arraycopy(hypernyms, 0, ret, 0, hypernyms.length);
			   System.arraycopy(hyponyms, 0, ret, hypernyms.length, hyponyms.length);
			   return ret;

		   }
		   /**
		    * Returns plain hyponyms followed by instance hyponyms; the local named hypernyms holds
		    * the hyponym array. If reading hyponyms or checking instance hyponyms throws, an empty
		    * array is returned. If building the combined list throws, the plain hyponyms already
		    * read are returned instead.
		    */
		   public static NounSynset[] hyponyms(NounSynset noun) {

			   NounSynset[] hypernyms = null;
			   try {
				   hypernyms = noun.getHyponyms();
			   }catch(Exception e) {
				   return new NounSynset[]{};
			   }
				  
				  try {
				  if(noun.getInstanceHyponyms() == null || noun.getInstanceHyponyms().length < 1)
					  return hypernyms;
				  try {
					  List<NounSynset> synsetsList = new ArrayList<NounSynset>(Arrays.asList(noun.getHyponyms()));
					  NounSynset[] instances = noun.getInstanceHyponyms();
					  for(NounSynset n : instances)
						  synsetsList.add(n);
					  
					  
					  hypernyms = new NounSynset[synsetsList.size()];
					  for(int i = 0; i < hypernyms.length; i++)
						  hypernyms[i] = synsetsList.get(i);
					  
					  
				  }catch(Exception e) {
					 
				  }
				  
			   }catch(Exception e) {
				   return new NounSynset[]{};
			   }
				  
			   return hypernyms;

		   }
		   
		   /**
		    * Returns plain hypernyms followed by instance hypernyms, or only the plain ones when
		    * there are no instance hypernyms. Any exception gives an empty array.
		    */
		   public static NounSynset[] getHyperNyms(NounSynset noun) {
			  NounSynset[] hypernyms = null;
			  try {
				  hypernyms = noun.getHypernyms();
				  if(noun.getInstanceHypernyms() == null || noun.getInstanceHypernyms().length < 1)
					  return hypernyms;
				  
				  List<NounSynset> synsetsList = new ArrayList<NounSynset>(Arrays.asList(noun.getHypernyms()));
				  NounSynset[] instances = noun.getInstanceHypernyms();
				  for(NounSynset n : instances)
					  synsetsList.add(n);
				  
				  
				  hypernyms = new NounSynset[synsetsList.size()];
				  for(int i = 0; i < hypernyms.length; i++)
					  hypernyms[i] = synsetsList.get(i);
				  
			   }catch(Exception e) {
				   return new NounSynset[]{};
			   }
				  
			   return hypernyms;
		   }
		   
		   /**
		    * Runs WordNetMostCommonWord over text with the shared database and returns its result.
		    */
		   public static String mostGeneralType(String text) {
			   return new WordNetMostCommonWord(text,wordnet,3).calculate().getResult();
			 
		   }
		   
		   
		   /**
		    * Adds each whitespace-separated token of breakSentence to coll; for example, "the big
		    * dog" adds "the", "big" and "dog" in order, and a single word is added as is. The loop
		    * adds each token one step late and adds the last one after the loop. A string with no
		    * tokens, whether empty or all whitespace, makes nextToken throw
		    * NoSuchElementException.
		    */
		   private static void addAllWords(String breakSentence,Collection<String> coll) {
			    StringTokenizer tok = new StringTokenizer(breakSentence);
			    if(tok.countTokens() > 1) {
			    	String add = null;
			    	while(tok.hasMoreElements()) {
			    		
			    		if(add != null)
				    		coll.add(add);
				    	add = tok.nextToken();
				    	
				    	
			    	}
			    	coll.add(add);
			    }
			    
			    else
			    	coll.add(tok.nextToken());
					
		   }
		   
		   /**
		    * Appends the tokens of s's usage examples, then its definition, then its word forms,
		    * to the list stored under key's string form; key 3, for example, uses "3". An existing
		    * list for that key is extended, so several synsets can share one sense slot. A null
		    * key is stored under "null".
		    */
		   public static void  loadSynset(Map<String,Collection<String>> map,Integer key,Synset s) {
			   String[] usages = s.getUsageExamples();
			   
			   Collection<String> coll = map.get(String.valueOf(key));
			   if(coll == null)
				   coll = new ArrayList<String>();
			   for(String sentence : usages) 
				   addAllWords(sentence,coll);
			   
			   addAllWords(s.getDefinition(),coll);
			   
			   for(String wordForm : s.getWordForms())
				   addAllWords(wordForm,coll);
			   
			   
			   map.put(String.valueOf(key),coll);
		   }
		   
		   /**
		    * Loads every synset in the array under the same key.
		    */
		   public static void loadSynsets(Map<String,Collection<String>> map,Integer i,Synset[] synsets) {
			   for(Synset s : synsets)
				   loadSynset(map,i,s);
		   }
		   
		   public static void countWordsInSynsets(Collection<String> coll,Synset...s) {
			   for(Synset syn : s)
				   countWordsInSynset(coll,syn);
		   }
		   
		   /**
		    * Appends to coll the tokens of the usage examples, then the definition, then each word
		    * form followed by its derivationally related forms, keeping repeats.
		    */
		   public static void countWordsInSynset(Collection<String> coll,Synset s) {
			   String[] usages = s.getUsageExamples();
			   
			   for(String sentence : usages) 
				   addAllWords(sentence,coll);
			   
			   addAllWords(s.getDefinition(),coll);
			   
			   for(String wordForm : s.getWordForms()) {
				   addAllWords(wordForm,coll);
				  WordSense[] senses = s.getDerivationallyRelatedForms(wordForm);
				   for(WordSense sense  : senses)
					   addAllWords(sense.getWordForm(),coll);
				   
			   }
		   }
		   
		   
		   /**
		    * Adds the words of synsets related to s, choosing the relations by its runtime type.
		    * Adjectives use related, attribute, region and topic synsets, while adverbs and verbs
		    * use only regions and topics. Nouns use member and part holonyms and meronyms, usage
		    * members, regions, topics, hypernyms, hyponyms, instance hypernyms and attributes. Any
		    * other type adds nothing.
		    */
		   public static void countWordsInSurroundingSynsets(Collection<String> add,Synset s) {
			   if(s instanceof AdjectiveSynset) {
				   AdjectiveSynset a = (AdjectiveSynset) s;
				   countWordsInSynsets(add,a.getRelated());
				   countWordsInSynsets(add,a.getAttributes());
				   countWordsInSynsets(add,a.getRegions());
				   countWordsInSynsets(add,a.getTopics());
			   }
			   else if(s instanceof AdverbSynset) {
				   AdverbSynset a = (AdverbSynset) s;
				   countWordsInSynsets(add,a.getRegions());
				   countWordsInSynsets(add,a.getTopics());
			   }
			   else if(s instanceof NounSynset) {
				   NounSynset n = (NounSynset) s;
				   countWordsInSynsets(add,n.getMemberHolonyms());
				   countWordsInSynsets(add,n.getMemberMeronyms());
				   countWordsInSynsets(add,n.getPartHolonyms());
				   countWordsInSynsets(add,n.getPartMeronyms());
				   countWordsInSynsets(add,n.getUsageMembers());
				   countWordsInSynsets(add,n.getRegions());
				   countWordsInSynsets(add,n.getTopics());
				   countWordsInSynsets(add,n.getHypernyms());
				   countWordsInSynsets(add,n.getHyponyms());
				   countWordsInSynsets(add,n.getInstanceHypernyms());
				   countWordsInSynsets(add,n.getAttributes());
			   }
			   else if(s instanceof VerbSynset) {
				   VerbSynset v = (VerbSynset) s;
				   countWordsInSynsets(add,v.getRegions());
				   countWordsInSynsets(add,v.getTopics());
			   }
		   }
		   
		   /**
		    * Uses the same relations as countWordsInSurroundingSynsets, but stores the words under
		    * key i through loadSynset, without derivationally related forms.
		    */
		   public static void loadSurroundingSynsets(Map<String,Collection<String>> map,Integer i,Synset s) {
			   if(s instanceof AdjectiveSynset) {
				   AdjectiveSynset a = (AdjectiveSynset) s;
				   loadSynsets(map,i,a.getRelated());
				   loadSynsets(map,i,a.getAttributes());
				   loadSynsets(map,i,a.getRegions());
				   loadSynsets(map,i,a.getTopics());
			   }
			   else if(s instanceof AdverbSynset) {
				   AdverbSynset a = (AdverbSynset) s;
				   loadSynsets(map,i,a.getRegions());
				   loadSynsets(map,i,a.getTopics());
			   }
			   else if(s instanceof NounSynset) {
				   NounSynset n = (NounSynset) s;
				   loadSynsets(map,i,n.getMemberHolonyms());
				   loadSynsets(map,i,n.getMemberMeronyms());
				   loadSynsets(map,i,n.getPartHolonyms());
				   loadSynsets(map,i,n.getPartMeronyms());
				   loadSynsets(map,i,n.getUsageMembers());
				   loadSynsets(map,i,n.getRegions());
				   loadSynsets(map,i,n.getTopics());
				   loadSynsets(map,i,n.getHypernyms());
				   loadSynsets(map,i,n.getHyponyms());
				   loadSynsets(map,i,n.getInstanceHypernyms());
				   loadSynsets(map,i,n.getAttributes());
				   
			   }
			   else if(s instanceof VerbSynset) {
				   VerbSynset v = (VerbSynset) s;
				   loadSynsets(map,i,v.getRegions());
				   loadSynsets(map,i,v.getTopics());
			   }
		   }
		   /**
		    * Pools the tokens of every sense of word, taking for each synset its usage examples,
		    * then its word forms, then its definition, and keeping repeats.
		    */
		   public static Collection<String> bag(String word) {
			   Synset[] synsets = wordnet.getSynsets(word);
			   Collection<String> ret = new ArrayList<String>();
			   for(Synset s : synsets) {
				   String[] usageExamples = s.getUsageExamples();
				   String[] wordForms = s.getWordForms();
				   for(String usage : usageExamples)
					   addAllWords(usage,ret);
				   
				   
				  for(String w : wordForms)
					  addAllWords(w,ret);
				  
				  addAllWords(s.getDefinition(),ret);
				   
			   }
			   	   
			   
			   return ret;
			   
		  } 
		   
		   /**
		    * Appends the tokens of the usage examples, word forms and definition to coll, in that
		    * order.
		    */
		   public static void addAllForSynset(Synset synset,Collection<String> coll) {
			   String[] usages = synset.getUsageExamples();
			   String[] wordForms = synset.getWordForms();
			   String definition = synset.getDefinition();
			   for(String s : usages)
				   addAllWords(s,coll);
			   
			   for(String s : wordForms)
				   addAllWords(s,coll);
			   
			   addAllWords(definition,coll);

				List<String> add = new ArrayList<String>();
				
				coll.addAll(add);

			   
		   }
		   
		   public static void addAllForSynsets(Collection<String> coll,Synset[] synsets) {
			   for(Synset synset : synsets)
				   addAllForSynset(synset,coll);
			   
		   }
		   
		   /**
		    * Maps each sense index of word, as the string "0", "1" and so on, to that synset's
		    * tokens from addAllForSynset. The values are token lists with repeats, not numeric
		    * counts.
		    */
		   public static Map<String,Collection<String>> synsetWordCounts(String word) {
			   Synset[] synsets = wordnet.getSynsets(word);
			   Map<String,Collection<String>> map =  new HashMap<String,Collection<String>>();
			   
			   for(int i = 0; i < synsets.length;i++) {
				   Synset s = synsets[i];
				  List<String> list = new ArrayList<String>();
				  addAllForSynset(s,list);
				  
				  map.put(String.valueOf(i), list);
				  
			   }
			   
			   return map;
		   }
		   
		   
	/**
	 * Finds the "wordnet" classpath resource and points the database at it, throwing
	 * IllegalStateException if the resource is missing. Inside a jar the URI has the form
	 * jar:file:<jar path>!/wordnet. Stripping "!/wordnet" and "jar:file:", then URL-decoding so
	 * %20 becomes a space, leaves the jar path, which goes to the extracting overload. Outside a
	 * jar the resource is a directory on disk, so its absolute path becomes wordnet.database.dir
	 * directly and WORDNET_DIR stays unset.
	 */
	public static File loadWordnetDir() throws IOException {
	    String wordnetDir = "wordnet";

		ClassPathResource resource = new ClassPathResource(wordnetDir);
		
		if(!resource.exists())
			throw new IllegalStateException("Wordnet doesn't exist ");

		String uri = resource.getURI().toString();
		if(uri.startsWith("jar:")) {
			uri = uri.replace("!/wordnet", "");
			uri = uri.replace("jar:file:", "");
			

			return loadWordnetDir(new File(URLDecoder.decode(uri, "UTF-8")),wordnetDir);
			
			
		}
		
		else {
			try {
				File ret = resource.getFile();
				System.setProperty("wordnet.database.dir",ret.getAbsolutePath());
				wordnet = WordNetDatabase.getFileInstance();
				return ret;

				
			}catch(FileNotFoundException e) {
				// Reached when Spring cannot resolve the resource to a file on disk; the URI is
				// kept in the message.
				throw new RuntimeException("Wordnet couldn't be loaded " + resource.getURI());
			}
		}
		
		
		
		
	}
	


	
	
	
	/**
	 * Extracts every jar entry whose name begins with wordnetDir into a directory of that name
	 * under the working directory, then opens the database there and records WORDNET_DIR. If input
	 * is already a directory it is returned unchanged and nothing is set. The jar must hold a
	 * directory entry named wordnetDir + "/", otherwise IllegalArgumentException is thrown.
	 */
	public static File loadWordnetDir(File input,String wordnetDir) throws IOException {

		if(input.isDirectory())
			return input;
		
		JarFile jar = new JarFile(input);
	    int numEntriesLoaded = 0 ;
	    List<String> files = new ArrayList<String>();
	    JarEntry directory = jar.getJarEntry(wordnetDir + "/");
	    if(directory == null)
	        throw new IllegalArgumentException("Entry " + wordnetDir + " not found!");
	    if(!directory.isDirectory())
	        throw new IllegalArgumentException(" Entry " + wordnetDir + " not a directory!");


	       Enumeration<JarEntry> entries = jar.entries();
		   File dir = new File(wordnetDir);
	       File wordnetCheck =  new File(wordnetDir);
	       // An existing copy in the working directory is passed to deleteSubDirectories before
	       // extraction.
	       if(wordnetCheck.exists()) {
	         	FileMoverUtil.deleteSubDirectories(wordnetCheck);
        }


	       while (entries.hasMoreElements()) {

	              JarEntry next = entries.nextElement();

	              String name = next.getName();
	              files.add(name);

	              // indexOf == 0 is a prefix test on the entry name, so an entry such as
	              // "wordnet/a.txt" matches.
	              if (name.indexOf(wordnetDir) == 0 ) {
	                  numEntriesLoaded++;
	                  // directories are recreated, files are copied out of the jar
	                  if (next.isDirectory()) {
		                 
		                  new File(next.getName()).mkdirs();
	                  }

	                  else
	                  {
	                	  InputStream is = jar.getInputStream(next);
	                	  // Entry names keep the wordnetDir prefix, so the file lands inside dir.
	                	  // createNewFile throws IOException if an earlier directory entry has not
	                	  // yet created its parent.
	                	  File f = new File(name);
	                	  f.createNewFile();
	                	  FileOutputStream fos = new FileOutputStream(f);
	                	  FileMoverUtil.copyInputStream(is, fos);
	                	  fos.flush();
	                	  fos.close();
	                	  is.close();
	                  }

	               }

	             }

	       	   // The property is set before getFileInstance so that the database reads the
	       	   // extracted copy.
	       	   jar.close();
		   System.setProperty("wordnet.database.dir",dir.getAbsolutePath());
		   wordnet = WordNetDatabase.getFileInstance();
		   
		  WORDNET_DIR = dir.getAbsolutePath();
		  return dir;

	 }
	

	

}
