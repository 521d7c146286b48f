package com.welsalor.sendalyzeit.textanalytics.classifiers.question;

import com.welsalor.sendalyzeit.textanalytics.annotations.Question;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.uima.UimaContext;
import org.apache.uima.analysis_engine.AnalysisEngineDescription;
import org.apache.uima.analysis_engine.AnalysisEngineProcessException;
import org.apache.uima.jcas.JCas;
import org.apache.uima.resource.ResourceInitializationException;
import org.cleartk.classifier.CleartkAnnotator;
import org.cleartk.classifier.CleartkSequenceAnnotator;
import org.cleartk.classifier.Feature;
import org.cleartk.classifier.Instance;
import org.cleartk.classifier.jar.DefaultDataWriterFactory;
import org.cleartk.classifier.jar.DirectoryDataWriterFactory;
import org.cleartk.classifier.jar.GenericJarClassifierFactory;
import org.cleartk.classifier.libsvm.LIBSVMBooleanOutcomeDataWriter;
import org.cleartk.syntax.constituent.type.TreebankNode;
import org.cleartk.syntax.constituent.type.TreebankNodeUtil;
import org.cleartk.token.type.Sentence;
import org.cleartk.token.type.Token;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.ClassPathResource;
import org.springframework.util.Assert;
import org.uimafit.factory.AnalysisEngineFactory;
import org.uimafit.util.JCasUtil;

/**
 * Labels each sentence as a question or not. It builds one boolean instance per sentence, which is
 * written as training data or classified, depending on the training flag.
 */
public class FiveWsOneHQuestionClassifier  extends CleartkAnnotator<Boolean> {
	
	private static Logger log = LoggerFactory.getLogger(QuestionTypeDetector.class);
	/**
	 * Entries are compared against the lowercased first token, so they must stay lowercase to ever
	 * match.
	 */
	private List<String> words = Arrays.asList("who","what","where","when","what","why","how");

    /**
     * Training-mode description: instances are written as LIBSVM boolean-outcome data under
     * outputPath. A null or empty path fails the assertion before any engine is built.
     */
    public static AnalysisEngineDescription getDescription(String outputPath) throws ResourceInitializationException {
        Assert.hasLength(outputPath, "Jar path invalid");
    	return AnalysisEngineFactory.createPrimitiveDescription(
              FiveWsOneHQuestionClassifier.class,
            		CleartkSequenceAnnotator.PARAM_IS_TRAINING,
            		true,
            		DirectoryDataWriterFactory.PARAM_OUTPUT_DIRECTORY, outputPath,
            		DefaultDataWriterFactory.PARAM_DATA_WRITER_CLASS_NAME, LIBSVMBooleanOutcomeDataWriter.class
            		
        );
    }
    
    /**
     * Classification-mode description that loads the model from a jar file at jarPath.
     */
    public static AnalysisEngineDescription getClassifierDescription(String jarPath) throws ResourceInitializationException {

    	return AnalysisEngineFactory.createPrimitiveDescription(
    			FiveWsOneHQuestionClassifier.class,
        		CleartkSequenceAnnotator.PARAM_IS_TRAINING,
        		false,
        		DefaultDataWriterFactory.PARAM_DATA_WRITER_CLASS_NAME, LIBSVMBooleanOutcomeDataWriter.class,
        		GenericJarClassifierFactory.PARAM_CLASSIFIER_JAR_PATH, new File(jarPath)
        );
        		
    }
    
    /**
     * Classification-mode description using the model jar on the classpath. A resource that cannot
     * be resolved to a URL is rethrown as ResourceInitializationException.
     */
    public static AnalysisEngineDescription getClassifierDescription() throws ResourceInitializationException {
    	try { 
	    	return AnalysisEngineFactory.createPrimitiveDescription(
	    			FiveWsOneHQuestionClassifier.class,
	        		CleartkSequenceAnnotator.PARAM_IS_TRAINING,
	        		false,
	        		DefaultDataWriterFactory.PARAM_DATA_WRITER_CLASS_NAME, LIBSVMBooleanOutcomeDataWriter.class,
	        		GenericJarClassifierFactory.PARAM_CLASSIFIER_JAR_PATH, new ClassPathResource("/fivews/model.jar").getURL().toString()
	        );
        }catch(IOException e) {
			throw new ResourceInitializationException(e);
		}
        		
    }

    @Override
    public void process(JCas aJCas) throws AnalysisEngineProcessException {
   
       // Get the sentences from the text
        Collection<Sentence> sentences = JCasUtil.select(aJCas, Sentence.class);
        System.out.println("Sentences "+sentences.size());
        
        // for each sentence 
        for(Sentence sentence : sentences) {
        	// A new list per sentence, so features never carry over from one instance to the next.
        	List<Feature> features = new ArrayList<Feature>();
            
            //Get the tokens within the sentence
        	List<Token> tokens = new ArrayList<Token>(JCasUtil.selectCovered(Token.class, sentence ));
        	
        	//feature frist and last token
        	Token first = tokens.get(0);
        	// Both lookups need at least one token in the sentence. For a one-token sentence,
        	// first and last are the same token.
        	Token last = tokens.get(tokens.size()-1);
        	
        	//true if the first word is one of who,what,where,when,why,how
        	features.add(new Feature("FirstWord",words.contains(first.getCoveredText().toLowerCase())));
        	//the last character should ?
        	//not sure if I should use this as a distance
        	features.add(new Feature("LastWord",last.getCoveredText()));
        	
        	
        	//TODO add more features
        	
        	
        	//Create an instance to be written
            Instance<Boolean> write = new Instance<Boolean>(features);
        	
        	// For training, the outcome is whether the sentence ends with a question mark
            if ( this.isTraining() ) {
                // The label comes from the sentence text only. "Who came?" gives true and "He
                // came." gives false, whatever the features say.
                write.setOutcome(sentence.getCoveredText().endsWith("?"));//indicate the correct result
                this.dataWriter.write(write);
            } else {
                //Else classify
                Boolean isQuestion = this.classifier.classify(write.getFeatures());
                // Only sentences classified as questions get a Question annotation, and it spans
                // the whole sentence.
                if ( isQuestion) {
                    Question question = new Question(aJCas, sentence.getBegin(), sentence.getEnd());
                    question.addToIndexes();
                }
                
            }
        }
    }
    
    /**
	 * @param sentence
	 * @param cas
	 * @return treeBank Depth Set , where the exculde top level AND bottom level (leaves)
	 */
	private Set<TreebankNode> getMiddleNodes(Sentence sentence, JCas cas) {
		
		// Keeps nodes whose depth lies between 2 and height-2 inclusive. With a leaf depth of 6,
		// depths 2, 3 and 4 are kept. If the height is below 4, the range is empty and no nodes
		// are returned.
		Set<TreebankNode> ret = new HashSet<TreebankNode>();	
		int totalHeight = treeHeight(cas);
		int begin = 2;//Top level priject
		int end = totalHeight-2; //to avoid leaves
		for(TreebankNode node : JCasUtil.selectCovered(TreebankNode.class,sentence)) {
			int depth = TreebankNodeUtil.getDepth(node);
			if(depth >= begin && depth <=end)	
				ret.add(node);
		}
		return ret;
	}
	
	/**
	 * Depth of the leaf matching the first token of the first sentence
	 * @param cas
	 * @return
	 */
	private int treeHeight(JCas cas) {
		// Height always comes from the first sentence of the document, not the sentence being
		// processed. This needs at least one sentence, one token in it and a parse leaf for that
		// token.
		Sentence firstSentence = JCasUtil.select(cas, Sentence.class).iterator().next();				
		Token firstToken =JCasUtil.selectCovered(Token.class, firstSentence).iterator().next();
		TreebankNode treeBankNode =  TreebankNodeUtil.selectMatchingLeaf(cas, firstToken);
		return TreebankNodeUtil.getDepth(treeBankNode);
		
	}
	
	/**Gets all nodes two levels deeper than the given node, or none if it is a leaf
	 * @param cas
	 * @param nodeRelative
	 * @return
	 */
	private Set<TreebankNode> nodesFromNodeToDepth(JCas cas, TreebankNode nodeRelative){
		// A leaf has nothing below it, so the search is skipped.
		if(nodeRelative.getLeaf())
			return Collections.emptySet();
		
		int depth = TreebankNodeUtil.getDepth(nodeRelative);
		int targetDepth = depth+2;
		
		Set<TreebankNode> ret = new HashSet<TreebankNode>();
		// Scans every node in the CAS, not only those under nodeRelative. A depth-1 node therefore
		// yields every depth-3 node in the document.
		for(TreebankNode node : JCasUtil.select(cas,TreebankNode.class)) {
			int currDepth = TreebankNodeUtil.getDepth(node);
			if(currDepth == targetDepth)
				ret.add(node);
		}
		return ret;
	}

	 @Override
	 public void initialize(UimaContext context) throws ResourceInitializationException { 		 
		// No extra setup here; the word list is set as a field initializer.
		super.initialize(context);
	 }

}
