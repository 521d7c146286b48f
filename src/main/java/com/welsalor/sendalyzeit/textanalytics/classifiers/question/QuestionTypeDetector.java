/*
 * Finds which sentences are questions, using a boolean classifier over syntactic features taken
 * from the sentence's parse tree. For each Sentence, process gathers features from the tree nodes
 * that getMiddleNodes picks, using the depth window that treeHeight gives. In training mode it
 * labels the instance by whether the sentence ends with "?" and writes it through the LIBSVM data
 * writer. In classification mode it asks the model loaded from a jar and adds a Question
 * annotation for each positive sentence. The static factories build either kind of description,
 * and initialize must run before process because it creates the extractors.
 */
package com.welsalor.sendalyzeit.textanalytics.classifiers.question;

import com.welsalor.sendalyzeit.textanalytics.annotations.Question;
import com.welsalor.sendalyzeit.textanalytics.classifiers.question.featureextractor.POSStringFeatureExtractor;
import com.welsalor.sendalyzeit.textanalytics.classifiers.question.featureextractor.SyntaticFeatureExtractor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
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
import org.cleartk.classifier.feature.extractor.simple.SimpleFeatureExtractor;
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

public class QuestionTypeDetector  extends CleartkAnnotator<Boolean> {

	private SimpleFeatureExtractor posExtractor;
	/**
	 * Created in initialize and applied in process to each middle parse node, so it is null until
	 * initialize has run.
	 */
	private SimpleFeatureExtractor syntaticExtractor;
	
	private static Logger log = LoggerFactory.getLogger(QuestionTypeDetector.class);

    /**
     * Training-mode description: Assert.hasLength rejects a null or empty output path, and the
     * LIBSVM boolean writer saves instances into that directory.
     */
    public static AnalysisEngineDescription getDescription(String outputPath) throws ResourceInitializationException {
        Assert.hasLength(outputPath, "Jar path invalid");
    	return AnalysisEngineFactory.createPrimitiveDescription(
              QuestionTypeDetector.class,
            		CleartkSequenceAnnotator.PARAM_IS_TRAINING,
            		true,
            		DirectoryDataWriterFactory.PARAM_OUTPUT_DIRECTORY, outputPath,
            		DefaultDataWriterFactory.PARAM_DATA_WRITER_CLASS_NAME, LIBSVMBooleanOutcomeDataWriter.class
            		
        );
    }
    
    /**
     * Classification-mode description that loads the model from a jar at a file-system path.
     */
    public static AnalysisEngineDescription getClassifierDescription(String jarPath) throws ResourceInitializationException {

    	return AnalysisEngineFactory.createPrimitiveDescription(
              QuestionTypeDetector.class,
              CleartkSequenceAnnotator.PARAM_IS_TRAINING,
        		false,
        		DefaultDataWriterFactory.PARAM_DATA_WRITER_CLASS_NAME, LIBSVMBooleanOutcomeDataWriter.class,
        		GenericJarClassifierFactory.PARAM_CLASSIFIER_JAR_PATH, new File(jarPath)
        );
        		
    }
    
    /**
     * Classification-mode description that loads the model from the classpath resource
     * "/questiondesc/model.jar", passed as a URL string.
     */
    public static AnalysisEngineDescription getClassifierDescription() throws ResourceInitializationException {
    	try { 
	    	return AnalysisEngineFactory.createPrimitiveDescription(
	    			QuestionTypeDetector.class,
	        		CleartkSequenceAnnotator.PARAM_IS_TRAINING,
	        		false,
	        		DefaultDataWriterFactory.PARAM_DATA_WRITER_CLASS_NAME, LIBSVMBooleanOutcomeDataWriter.class,
	        		GenericJarClassifierFactory.PARAM_CLASSIFIER_JAR_PATH, new ClassPathResource("/questiondesc/model.jar").getURL().toString()
	        );
        }catch(IOException e) {
			// getURL throws an IOException if the resource cannot be resolved, and that is wrapped
			// here so callers only deal with the UIMA initialization exception.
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
        	// A fresh feature list for each sentence, so features never leak between instances.
        	List<Feature> features = new ArrayList<Feature>();
            
            //Syntactic features of the middle nodes of the parse tree
            for(TreebankNode node : getMiddleNodes(sentence, aJCas)) {
            	// Every middle node adds its features to the same flat list, in the set's
            	// iteration order.
            	features.addAll(syntaticExtractor.extract(aJCas,node));
            }//END FOR  node(s)
        	
        	//Create an instance to be written
            Instance<Boolean> write = new Instance<Boolean>(features);
        	
        	// For training, the outcome is whether the sentence ends with a question mark
            if ( this.isTraining() ) {
                // Trained outcome: "Is it late?" gives true and "It is late." gives false, so the
                // label comes from punctuation alone.
                write.setOutcome(sentence.getCoveredText().endsWith("?"));//indicate the correct result
                this.dataWriter.write(write);
            } else {
                //Else classify
                Boolean isQuestion = this.classifier.classify(write.getFeatures());
                // Only a true result creates an annotation, and it spans the whole sentence.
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
		
		Set<TreebankNode> ret = new HashSet<TreebankNode>();	
		// The height is read from the first sentence of the CAS, so every sentence is filtered
		// with the same window.
		int totalHeight = treeHeight(cas);
		int begin = 2;//Top level priject
		// With a leaf depth of 7 the window keeps depths 2 to 5, dropping the two levels at the
		// top and the two at the leaf end; a height of 3 or less leaves the window empty, so such
		// sentences get no syntactic features.
		int end = totalHeight-2; //to avoid leaves
		// Only nodes covered by this sentence are considered, even though the height came from the
		// first sentence.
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
		// process only calls this while looping over sentences, so at least one sentence exists;
		// if that sentence has no tokens, next() throws.
		Sentence firstSentence = JCasUtil.select(cas, Sentence.class).iterator().next();				
		Token firstToken =JCasUtil.selectCovered(Token.class, firstSentence).iterator().next();
		// Needs parse-tree annotations from an earlier parser in the pipeline, because the leaf is
		// looked up for the token.
		TreebankNode treeBankNode =  TreebankNodeUtil.selectMatchingLeaf(cas, firstToken);
		return TreebankNodeUtil.getDepth(treeBankNode);
		
	}
	
	/**Gets all nodes two levels deeper than the given node, or none if it is a leaf
	 * @param cas
	 * @param nodeRelative
	 * @return
	 */
	private Set<TreebankNode> nodesFromNodeToDepth(JCas cas, TreebankNode nodeRelative){
		// A leaf has nothing below it, so the result is an empty set.
		if(nodeRelative.getLeaf())
			return Collections.emptySet();
		
		int depth = TreebankNodeUtil.getDepth(nodeRelative);
		int targetDepth = depth+2;
		
		Set<TreebankNode> ret = new HashSet<TreebankNode>();
		// This scans every TreebankNode in the CAS, not only the descendants of the given node, so
		// a node at depth 1 collects all depth-3 nodes of all sentences.
		for(TreebankNode node : JCasUtil.select(cas,TreebankNode.class)) {
			int currDepth = TreebankNodeUtil.getDepth(node);
			if(currDepth == targetDepth)
				ret.add(node);
		}
		return ret;
	}
	
	 @Override
	 public void initialize(UimaContext context) throws ResourceInitializationException { 		 
		// super.initialize runs first so the classifier or data writer is set up from the
		// parameters before the extractors are created.
		super.initialize(context);
		posExtractor = new POSStringFeatureExtractor(); 
		syntaticExtractor = new SyntaticFeatureExtractor();
	 }	
	
	
}
