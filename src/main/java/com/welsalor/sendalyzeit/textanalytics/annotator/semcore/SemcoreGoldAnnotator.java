/*
 * Reads the SemCor corpus through JSemcor and joins all its tokens, each followed by a space, into
 * one text. It creates Sentence and WordNetToken annotations whose offsets point into that text,
 * copying POS, lemma and first sense where a wordform matches. The results are handed to
 * SemcoreGoldAnnotatorInfoHolder rather than indexed in the CAS. main runs this annotator, then
 * trains SemcorClassifier on a second CAS that holds the joined text.
 */
package com.welsalor.sendalyzeit.textanalytics.annotator.semcore;

import com.welsalor.sendalyzeit.textanalytics.semcor.WordNetToken;

import edu.mit.jsemcor.element.IContext;
import edu.mit.jsemcor.element.ISentence;
import edu.mit.jsemcor.element.IToken;
import edu.mit.jsemcor.element.IWordform;
import edu.mit.jsemcor.main.IConcordanceSet;
import edu.mit.jsemcor.main.Semcor;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.uima.UimaContext;
import org.apache.uima.analysis_engine.AnalysisEngine;
import org.apache.uima.analysis_engine.AnalysisEngineDescription;
import org.apache.uima.analysis_engine.AnalysisEngineProcessException;
import org.apache.uima.cas.CAS;
import org.apache.uima.jcas.JCas;
import org.apache.uima.resource.ResourceInitializationException;
import org.apache.uima.util.CasCreationUtils;
import org.cleartk.token.type.Sentence;
import org.uimafit.component.JCasAnnotator_ImplBase;
import org.uimafit.descriptor.ConfigurationParameter;
import org.uimafit.factory.AnalysisEngineFactory;
import org.uimafit.factory.ConfigurationParameterFactory;
import org.uimafit.pipeline.SimplePipeline;

public class SemcoreGoldAnnotator extends JCasAnnotator_ImplBase {

	public final static String SEMCORE_PATH = ConfigurationParameterFactory
			.createConfigurationParameterName(SemcoreGoldAnnotator.class,
					"semcorePath");
	/**
	 * Filesystem path of the corpus; initialize turns it into a file URL.
	 */
	@ConfigurationParameter(mandatory = true, description = "provides the full name of the SequenceClassifierFactory class to be used.")
	private String semcorePath;
	
	/**
	 * Opened in initialize, checked again at the start of each process call, and closed at its
	 * end.
	 */
	private IConcordanceSet semcor;
	
	
	public static AnalysisEngineDescription getDescription(String semcorePath) throws ResourceInitializationException {
		return AnalysisEngineFactory.createPrimitiveDescription(SemcoreGoldAnnotator.class,
				SEMCORE_PATH,
				semcorePath);
	}

	
	
	public void process(JCas aJCas) throws AnalysisEngineProcessException {
		if(!semcor.open()) {
			throw new IllegalStateException("Couldn't open semcore");
		}
		
		Iterator<IContext> iter = semcor.iterator();
		StringBuffer sb = new StringBuffer();
		List<Sentence> sentences = new ArrayList<Sentence>();

		List<WordNetToken> tokens = new ArrayList<WordNetToken>();

		// Offset in the joined text where the next sentence begins.
		int currBegin = 0;
		while(iter.hasNext()) {
			IContext curr = iter.next();
			for(ISentence sentence : curr.getSentences()) {
				String currSentence = getSentence(sentence);
				// The end includes the trailing space: "The dog " gives begin 0 and end 8, and the
				// next sentence starts at 8.
				int end = currBegin + currSentence.length();
				Map<String,IWordform> wordForms = wordForms(sentence);
				// These annotations are kept in the list and never added to this CAS's indexes.
				Sentence s = new Sentence(aJCas,currBegin,end);
				sentences.add(s);
				sb.append(currSentence);
				
				int tokenBegin = currBegin;
				
				for(int i = 0; i < sentence.size(); i++) {
					IToken token = sentence.get(i);
					// Lookup is by text, so repeated words in a sentence all take the tags of the
					// last wordform with that text.
					IWordform wordForm = wordForms.get(token.getText());
					// Holds the token's end offset. In "The dog ", "The" spans 0 to 3 and "dog"
					// spans 4 to 7.
					int tokenLength = token.getText().length() + tokenBegin;
					WordNetToken wordNetToken = new WordNetToken(aJCas, tokenBegin, tokenLength);
					if(wordForm != null) {
						wordNetToken.setPos(wordForm.getPOSTag().getValue());
						if(wordForm.getSemanticTag() != null) {
							wordNetToken.setLemma(wordForm.getSemanticTag().getLemma());
							// Only the first listed sense number is kept.
							wordNetToken.setWordSense(wordForm.getSemanticTag().getSenseNumber().get(0));
						}
					}
					
					tokens.add(wordNetToken);
					
					// Each token is followed by one space in the sentence text.
					tokenBegin += token.getText().length() + 1;
				}
				currBegin += currSentence.length();
			}
		}
		
		// Publishes the corpus and its annotations for SemcorClassifier, which reads them from the
		// holder in training mode.
		SemcoreGoldAnnotatorInfoHolder.getInstance().setCorpus(sb.toString());
		SemcoreGoldAnnotatorInfoHolder.getInstance().setSentences(sentences);
		SemcoreGoldAnnotatorInfoHolder.getInstance().setTokens(tokens);
		SemcoreGoldAnnotatorInfoHolder.getInstance().setCas(aJCas.getCas());
		semcor.close();
		
	}
	
	/**
	 * Later wordforms with the same text replace earlier ones.
	 */
	private Map<String,IWordform> wordForms(ISentence sentence) {
		Map<String,IWordform> map = new HashMap<String,IWordform>();
		for(IWordform word : sentence.getWordList()) {
			map.put(word.getText(), word);
		}
		
		return map;

	}
	private Map<String,IToken> tokens(ISentence sentence) {
		Map<String,IToken> tokens = new HashMap<String,IToken>();
		for(IToken token : sentence) {
			tokens.put(token.getText(), token);
		}
		
		return tokens;

	}
	
	/**
	 * Every token, including the last, is followed by one space, which the offset arithmetic in
	 * process relies on.
	 */
	private String getSentence(ISentence sentence) {
		StringBuffer sb = new StringBuffer();
		for(IToken token : sentence) {
			sb.append(token.getText());
			sb.append(" ");
		}
		
		return sb.toString();
	}
	
	
	
	public void initialize(UimaContext context)
			throws ResourceInitializationException {
		super.initialize(context);
		try {
			URL url = new URL("file", null, semcorePath);
			semcor = new Semcor(url);
			semcor.open();

		} catch (MalformedURLException e) {
			throw new ResourceInitializationException(e);
		}
		

	}
	
	
	 /**
	  * args[0] is the corpus path and args[1] the training output directory. With fewer than two
	  * arguments, main prints usage and exits with status 0.
	  */
	 public static void main(String[] args) throws Exception {
		    if (args.length < 2) {
		      System.out.println("Usage: input output ");
		      System.exit(0);
		    }

		 
		  AnalysisEngineDescription desc = SemcorClassifier.getDescription(args[1]);
		  AnalysisEngine goldAnnotator = AnalysisEngineFactory.createPrimitive(getDescription(args[0]) );

		  AnalysisEngineFactory.createAggregate(desc);
		  
		  // The CAS's type system comes from the gold annotator's description; its text is left
		  // empty because process builds the corpus itself.
		  CAS cas = CasCreationUtils.createCas(getDescription(args[0]));
		  System.out.println("Loading semcor corpus...");
		  

		  SimplePipeline.runPipeline(cas, goldAnnotator);
		  
		  CAS cas2 = CasCreationUtils.createCas(getDescription(args[0]));
		  // Setting the joined corpus as the text makes the holder's offsets line up with cas2,
		  // where SemcorClassifier recreates the annotations.
		  cas2.setDocumentText(SemcoreGoldAnnotatorInfoHolder.getInstance().getCorpus());

		  
		  System.out.println("Training..");
		  
		  SimplePipeline.runPipeline(cas2, desc);
		  
}

	
	
}
