/*
 * Runs an OpenNLP name finder over the document's tokens and relabels existing
 * NamedEntityMentions. Where a found span covers exactly the same offsets as a mention, the
 * mention's type is set to the span's type in upper case; no mentions are created. Model files and
 * name types sit in two static tables that share an index, and getDescription picks one model per
 * engine, so each entity kind needs its own engine. tokens(cas) must run before equal, because
 * equal maps span token indices back to character offsets through the tokens field.
 */
package com.welsalor.sendalyzeit.textanalytics.classifiers.ner;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import opennlp.tools.namefind.NameFinderME;
import opennlp.tools.namefind.TokenNameFinderModel;
import opennlp.tools.util.Span;
import opennlp.uima.namefind.TokenNameFinderModelResource;
import opennlp.uima.namefind.TokenNameFinderModelResourceImpl;
import opennlp.uima.postag.POSTagger;
import opennlp.uima.util.AnnotatorUtil;
import opennlp.uima.util.UimaUtil;

import org.apache.uima.UimaContext;
import org.apache.uima.analysis_engine.AnalysisEngineDescription;
import org.apache.uima.analysis_engine.AnalysisEngineProcessException;
import org.apache.uima.jcas.JCas;
import org.apache.uima.jcas.tcas.Annotation;
import org.apache.uima.resource.ResourceAccessException;
import org.apache.uima.resource.ResourceInitializationException;
import org.cleartk.ne.type.NamedEntityMention;
import org.cleartk.token.type.Sentence;
import org.cleartk.token.type.Token;
import org.uimafit.component.JCasAnnotator_ImplBase;
import org.uimafit.factory.AnalysisEngineFactory;
import org.uimafit.factory.ExternalResourceFactory;
import org.uimafit.util.JCasUtil;

public class NamedEntityTypeClassifier extends JCasAnnotator_ImplBase {
  
  private NameFinderME mNameFinder;
  /** The tokens last handed to the name finder, whose spans count tokens. */
  private List<Token> tokens;
  
  /**
   * Both maps are filled once in the static block; entry i of one pairs with entry i of the other.
   */
  private static Map<Integer, String> nameTypes;
  private static Map<Integer, String> fileNames;
  
  static {
	  nameTypes = new HashMap<Integer, String>();
	  fileNames = new HashMap<Integer, String>();
	  initMap();
  }
  
  // indices into the model tables built by initMap()
  public static final int PERSON = 1;
  public static final int ORGANIZATION = 2;
  /**
   * LOCATION is 0 because initMap lists Location first.
   */
  public static final int LOCATION = 0;

  public static AnalysisEngineDescription getDescription(int type) throws ResourceInitializationException {
	String modelPath = fileNames.get(type);
	// The path begins with "/", so it is looked up from the classpath root rather than relative to
	// POSTagger's package. If the model is not found, getDescription throws IllegalStateException.
	URL u = POSTagger.class.getResource(modelPath);
	if (u == null) {
	  throw new IllegalStateException("Illegal url");
	}
    // The name type is the entry with the same index as the model, e.g. index 1 gives
    // opennlp.uima.Person with en-ner-person.bin.
    return AnalysisEngineFactory.createPrimitiveDescription(NamedEntityTypeClassifier.class,
    	UimaUtil.MODEL_PARAMETER,
    	ExternalResourceFactory.createExternalResourceDescription(TokenNameFinderModelResourceImpl.class.getName(),
    			TokenNameFinderModelResourceImpl.class, u.toString()),
    	UimaUtil.SENTENCE_TYPE_PARAMETER,
    	"opennlp.uima.Sentence",
    	"opennlp.uima.TokenType",
    	"opennlp.uima.Token",
    	"opennlp.uima.NameType",
    	nameTypes.get(type));
  }
    
	@Override
	public void initialize(UimaContext context) throws ResourceInitializationException {

		super.initialize(context);
		
		TokenNameFinderModel model;

		try {
			TokenNameFinderModelResource modelResource =
				(TokenNameFinderModelResource) context.getResourceObject(UimaUtil.MODEL_PARAMETER);

			model = modelResource.getModel();

		} catch (ResourceAccessException e) {
			throw new ResourceInitializationException(e);
		}

		// getDescription does not set opennlp.uima.BeamSize, so engines built from it use the
		// default of 3.
		Integer beamSize = AnnotatorUtil.getOptionalIntegerParameter(context,
				"opennlp.uima.BeamSize");
		if (beamSize == null)
			beamSize = 3;

		mNameFinder = new NameFinderME(model, beamSize);
	}

  @Override
  public void process(JCas cas) throws AnalysisEngineProcessException {
    // Tokens of all sentences go to the finder as one sequence, so span indices count from the
    // first token of the document.
    String[] tokens = tokens(cas);
    Span[] spans = mNameFinder.find(tokens);
    Collection<NamedEntityMention> mentions = JCasUtil.select(cas, NamedEntityMention.class);
    // The copy is iterated because mentions are removed and re-added to the index inside the loop.
    for (NamedEntityMention m: new CopyOnWriteArrayList<NamedEntityMention>(mentions)) {
      for (Span span: spans) {
		if (equal(m, span)) {
		  String type = span.getType();
		  m.setMentionType(type.toUpperCase());
		  m.removeFromIndexes();
		  m.addToIndexes();
		}
	  }
    }
  }
  
  private boolean equal(Annotation ann, Span span) {
	// Span ends are exclusive: span [2,4) covers tokens 2 and 3, and it matches a mention that
	// begins at token 2's begin and ends at token 3's end.
	return ann.getBegin() == tokens.get(span.getStart()).getBegin()
			&& ann.getEnd() == tokens.get(span.getEnd() - 1).getEnd();
  }

  private String[] tokens(JCas cas) {
    Collection<Sentence> sentence = JCasUtil.select(cas, Sentence.class);
    // The field is rebuilt on each call, so equal sees only the current document's tokens.
    tokens = new ArrayList<Token>();
    for (Sentence s: sentence) {
      // Tokens that lie outside every sentence are left out, so they are not part of the index
      // space used by spans.
      Collection<Token> tokens2 = JCasUtil.selectCovered(cas, Token.class, s);
      tokens.addAll(tokens2);
    }
    String[] ret = new String[tokens.size()];
    for (int i = 0; i < ret.length; i++) {
      Token t = tokens.get(i);
      ret[i] = t.getCoveredText();
    }
    return ret;
  }
  
  private static void initMap() {
	String base      = "opennlp.uima.";
	String baseFile  = "/models/";
	String [] names  = {"Location", "Person", "Organization", "Date", "Time", "Money", "Percentage"};
	String [] files  = {"en-ner-location.bin", "en-ner-person.bin", "en-ner-organization.bin",
		                "en-ner-date.bin", "en-ner-time.bin", "en-ner-money.bin", "en-ner-percentage.bin"};
    // The loop bound 7 equals the length of both arrays.
    for (int i = 0; i < 7; i++) {
	  nameTypes.put(i, base + names[i]);
	  fileNames.put(i, baseFile + files[i]);
    }
  }

}
