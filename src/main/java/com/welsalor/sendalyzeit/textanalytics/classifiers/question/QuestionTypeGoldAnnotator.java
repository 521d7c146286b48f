/*
 * Writes training data for a question-type classifier from sentences that carry their own gold
 * labels. For each sentence of more than three tokens, token 0 gives the coarse type and token 2
 * the fine type, and the text from token 3 to the end is the question. Features come from each
 * question token and from the head word of each parse node the question covers. The configured
 * type decides which label becomes the outcome, and the Maxent string writer stores the instance.
 * main runs the Stanford CoreNLP pipeline and then this annotator over a file collection, and
 * afterwards trains the coarse model from what was written.
 */
package com.welsalor.sendalyzeit.textanalytics.classifiers.question;

import com.welsalor.sendalyzeit.textanalytics.annotations.Question;
import com.welsalor.sendalyzeit.textanalytics.annotations.QuestionType;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.uima.UimaContext;
import org.apache.uima.analysis_engine.AnalysisEngineDescription;
import org.apache.uima.analysis_engine.AnalysisEngineProcessException;
import org.apache.uima.collection.CollectionReader;
import org.apache.uima.jcas.JCas;
import org.apache.uima.resource.ResourceInitializationException;
import org.cleartk.classifier.CleartkAnnotator;
import org.cleartk.classifier.CleartkProcessingException;
import org.cleartk.classifier.CleartkSequenceAnnotator;
import org.cleartk.classifier.Instance;
import org.cleartk.classifier.feature.extractor.CleartkExtractor;
import org.cleartk.classifier.feature.extractor.simple.CharacterCategoryPatternExtractor;
import org.cleartk.classifier.feature.extractor.simple.CombinedExtractor;
import org.cleartk.classifier.feature.extractor.simple.CoveredTextExtractor;
import org.cleartk.classifier.feature.extractor.simple.SimpleFeatureExtractor;
import org.cleartk.classifier.feature.extractor.simple.TypePathExtractor;
import org.cleartk.classifier.jar.DefaultDataWriterFactory;
import org.cleartk.classifier.jar.DirectoryDataWriterFactory;
import org.cleartk.classifier.jar.Train;
import org.cleartk.classifier.opennlp.MaxentStringOutcomeDataWriter;
import org.cleartk.srl.feature.NamedEntityExtractor;
import org.cleartk.stanford.StanfordCoreNLPAnnotator;
import org.cleartk.syntax.constituent.type.TreebankNode;
import org.cleartk.syntax.feature.HeadWordExtractor;
import org.cleartk.token.type.Sentence;
import org.cleartk.token.type.Token;
import org.cleartk.util.cr.FilesCollectionReader;
import org.springframework.util.Assert;
import org.uimafit.descriptor.ConfigurationParameter;
import org.uimafit.factory.AnalysisEngineFactory;
import org.uimafit.factory.ConfigurationParameterFactory;
import org.uimafit.pipeline.SimplePipeline;
import org.uimafit.util.JCasUtil;

public class QuestionTypeGoldAnnotator extends CleartkAnnotator<String> {
	
	
	/**
	 * Joins lexical, named-entity, character-pattern and POS features for every question token; it
	 * is built in initialize.
	 */
	protected SimpleFeatureExtractor extractor;
	protected SimpleFeatureExtractor headWordExtractor;
	protected CleartkExtractor contextExtractor;
	
	/**
	 * uimaFIT builds the full parameter name from this class and the field name "type", and
	 * getDescription uses it to set the field.
	 */
	public static final String QUESTIONCLASS_TYPE =
	ConfigurationParameterFactory.createConfigurationParameterName(QuestionTypeGoldAnnotator.class, "type");
		  
	/**
	 * writeQuestion compares this value with "fine" exactly; any other value, including the
	 * default, gives coarse outcomes.
	 */
	@ConfigurationParameter(
	mandatory = true,
	defaultValue = "coarse",
	description = "specifies the type of classifier to use "
	+ "Valid values for this parameter are 'XMI' (default) and 'XCAS'.")
	private String type;
	
	 /**
	  * Training-only description: the output path must be non-empty, and the chosen type is passed
	  * through as the parameter.
	  */
	 public static AnalysisEngineDescription getDescription(String outputPath,String type) throws ResourceInitializationException {
		 Assert.hasLength(outputPath, "Jar path invalid");
	   		return AnalysisEngineFactory.createPrimitiveDescription(
	   				QuestionTypeGoldAnnotator.class,
	   				CleartkSequenceAnnotator.PARAM_IS_TRAINING, true,
	   				QuestionTypeGoldAnnotator.QUESTIONCLASS_TYPE,type,
	   				DirectoryDataWriterFactory.PARAM_OUTPUT_DIRECTORY,outputPath,
	   				DefaultDataWriterFactory.PARAM_DATA_WRITER_CLASS_NAME,
	   				MaxentStringOutcomeDataWriter.class
	   		);
	 }

	 @Override
	 public void process(JCas aJCas) throws AnalysisEngineProcessException {
	
		 
	        // Get the sentences from the text
	    Collection<Sentence> sentences = JCasUtil.select(aJCas, Sentence.class);
	    
	        // for each sentence 
	    for(Sentence sentence : sentences) {
	   		  
	    	   // Copied into a list so that tokens can be read by index for the labels.
	    	   List<Token> tokens = new ArrayList<Token>(JCasUtil.selectCovered(Token.class, sentence ));
	    	  
	    	   // Index 3 must exist for the question to start, so a sentence needs at least four
	    	   // tokens; for example, three tokens hold only the labels and are skipped.
	    	   if (tokens.size()<=3)   {
	    		   System.out.println("Invalid question "+sentence.getCoveredText()) ;
	    		   continue;
	    	   }
	    	   
	    	   // Rebuilt only for the progress print below, by joining the tokens with spaces.
	    	   StringBuffer sb = new StringBuffer();
	    	   for(Token t : tokens)
	    		   sb.append(t.getCoveredText()+" ");
	    	   
	    	   System.out.println("Processing  "+sb.toString());
	    	   // Starting at token 3 leaves the label tokens out of the question span; for tokens
	    	   // "A", ":", "b", "What", "is", "x", the question covers "What is x".
	    	   Question question = new Question(aJCas, tokens.get(3).getBegin(), sentence.getEnd() );
	    	   // Uses the same span as the question.
	    	   QuestionType type = new QuestionType(aJCas,tokens.get(3).getBegin(), sentence.getEnd());
	    	      	  	
	    	   Instance<String> instance = new Instance<String>();
	    	   		        	
	        //Get the tokens within the question, leaving out the label tokens
   		 	  for(Token token : JCasUtil.selectCovered(Token.class, question )) {
	    	      // Token features are selected from the question span, so the label tokens add
	    	      // nothing.
	    	      instance.addAll(this.extractor.extract(aJCas, token));	    	
	   		    }
   		          	
	             // add features for head words of the tree nodes in the question
	             for (TreebankNode node : JCasUtil.selectCovered(TreebankNode.class, question)) {
	             	 // Adds the head word of each parse node covered by the question.
	             	 instance.addAll(this.headWordExtractor.extract(aJCas, node));
	             }
	             
	             // Token 0 becomes the coarse label and token 2 the fine label, while token 1 is
	             // used for neither.
	             type.setCoarseGrainType(tokens.get(0).getCoveredText());
	             type.setFineGrainType(tokens.get(2).getCoveredText());
	             
	             type.addToIndexes();
	             // Both annotations are indexed before writing, so later engines in the pipeline
	             // can find them.
	             question.addToIndexes();
	             
	             writeQuestion(question,type, instance );
	        
	      }
	    }
	
	 
	 	/**
	 	 * The fine-grain type for the type "fine", else the coarse-grain type, becomes the instance
	 	 * outcome before the instance is written.
	 	 */
	 	protected void writeQuestion(Question question, QuestionType type,Instance<String> instance) throws CleartkProcessingException {
	   		//the configured grain type is the outcome
	   		instance.setOutcome("fine".equals(this.type) ? type.getFineGrainType() : type.getCoarseGrainType());
	   		
	   		System.out.println(" Set out come "+instance.getOutcome());
	   		// Every written instance has an outcome by this point, because it is set just above.
	   		this.dataWriter.write(instance);
	   		
	   	}

		 @Override
		 public void initialize(UimaContext context) throws ResourceInitializationException { 		 
		     // super.initialize runs first so the data writer and the parameter are ready before
		     // the extractors are built.
		     super.initialize(context); 
		   
		     // Gives each parse node's head word as its covered text.
		     this.headWordExtractor = new HeadWordExtractor(
	                 new CoveredTextExtractor());
			 
			//Feature extractor
		    this.extractor = new CombinedExtractor(
		    		new CoveredTextExtractor(), //lexical 
		    		new NamedEntityExtractor(), //capitalized
		    		new CharacterCategoryPatternExtractor(CharacterCategoryPatternExtractor.PatternType.REPEATS_MERGED),
		    		new TypePathExtractor(Token.class, "pos")
		    );
			 
		 }
	 	 	 
	 	/**
	 	 * args[0] is the input location and args[1] the output root; with fewer arguments the
	 	 * array access throws.
	 	 */
	 	public static void main(String[] args) throws Exception {
			 String input = args[0];
			 String output = args[1];
			 CollectionReader reader;
	   		    reader = FilesCollectionReader.getCollectionReader(input);
		    
	  	    // CoreNLP runs first so that the sentences, tokens, POS tags and parse nodes read by
	  	    // this annotator already exist; the training data goes to output/coarse.
	  	    AnalysisEngineDescription desc = AnalysisEngineFactory.createAggregateDescription(
	  	         	StanfordCoreNLPAnnotator.getDescription(),
	  	         	QuestionTypeGoldAnnotator.getDescription(output+File.separator+"coarse","coarse")
	   		  
	  	    );
	  	    
	  	   
	  	  SimplePipeline.runPipeline(
	               reader, 
	               desc
	       );
	  
			 // The directories are made only if absent, after the pipeline has already written
			 // into coarse.
			 File fine = new File(output+File.separator+"fine");
			 File coarse = new File(output+File.separator+"coarse");
			 
			 if(!fine.exists())
				 fine.mkdir();
			 if(!coarse.exists())
				 coarse.mkdir();
			 
			 // Trains a model from the coarse training data that the pipeline wrote.
			 Train.main(new String[]{coarse.getAbsolutePath()});
			 
		 }
}
