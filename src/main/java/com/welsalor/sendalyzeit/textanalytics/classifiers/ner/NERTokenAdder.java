/*
 * Decides, with a boolean classifier, whether the token right before a named entity mention
 * belongs to that mention. Each mention whose preceding token lies in the same sentence yields one
 * instance built from that token's covered text, part of speech and character case. In training
 * mode the instance, labelled by VALID_POS, is written as LIBSVM data. Otherwise a model jar
 * classifies it, and a true result widens the mention to begin at that token. main puts a
 * MaltParser engine ahead of this annotator and runs both over the input files, training a model
 * afterwards when asked.
 */
package com.welsalor.sendalyzeit.textanalytics.classifiers.ner;

import com.welsalor.sendalyzeit.textanalytics.enginefactory.impl.MaltParserEngineFactory;
import com.welsalor.sendalyzeit.textanalytics.featureextractor.CharacterCaseFeatureExtractor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.uima.UimaContext;
import org.apache.uima.analysis_engine.AnalysisEngineDescription;
import org.apache.uima.analysis_engine.AnalysisEngineProcessException;
import org.apache.uima.collection.CollectionReader;
import org.apache.uima.jcas.JCas;
import org.apache.uima.resource.ResourceInitializationException;
import org.cleartk.classifier.CleartkAnnotator;
import org.cleartk.classifier.CleartkSequenceAnnotator;
import org.cleartk.classifier.Instance;
import org.cleartk.classifier.feature.extractor.simple.CombinedExtractor;
import org.cleartk.classifier.feature.extractor.simple.CoveredTextExtractor;
import org.cleartk.classifier.feature.extractor.simple.SimpleFeatureExtractor;
import org.cleartk.classifier.jar.DefaultDataWriterFactory;
import org.cleartk.classifier.jar.DirectoryDataWriterFactory;
import org.cleartk.classifier.jar.GenericJarClassifierFactory;
import org.cleartk.classifier.jar.Train;
import org.cleartk.classifier.libsvm.LIBSVMBooleanOutcomeDataWriter;
import org.cleartk.ne.type.NamedEntityMention;
import org.cleartk.srl.feature.POSExtractor;
import org.cleartk.token.type.Sentence;
import org.cleartk.token.type.Token;
import org.cleartk.util.cr.FilesCollectionReader;
import org.springframework.core.io.ClassPathResource;
import org.uimafit.factory.AnalysisEngineFactory;
import org.uimafit.pipeline.SimplePipeline;
import org.uimafit.util.JCasUtil;

public class NERTokenAdder extends CleartkAnnotator<Boolean> {
  
  private CombinedExtractor combinedExtractor;
  
  /**
   * A preceding token whose getPos() is one of these tags gets outcome true, and any other tag
   * gets false; this label is only used for training data.
   */
  public static final List<String> VALID_POS = Arrays.asList("DT", "IN", "VBG");
  
  /**
   * Training setup: boolean-outcome LIBSVM data is written into outputPath, where Train later
   * builds model.jar.
   */
  public static AnalysisEngineDescription getDescription(String outputPath) throws ResourceInitializationException {
    return AnalysisEngineFactory.createPrimitiveDescription(
        NERTokenAdder.class,
        CleartkSequenceAnnotator.PARAM_IS_TRAINING,
        true,
        DirectoryDataWriterFactory.PARAM_OUTPUT_DIRECTORY,
        outputPath,
        DefaultDataWriterFactory.PARAM_DATA_WRITER_CLASS_NAME,
        LIBSVMBooleanOutcomeDataWriter.class);
  }

  /**
   * Loads the trained model from a jar file on disk.
   */
  public static AnalysisEngineDescription getClassifierDescription(String jarPath)
      throws ResourceInitializationException {
    return AnalysisEngineFactory.createPrimitiveDescription(NERTokenAdder.class,
    	CleartkSequenceAnnotator.PARAM_IS_TRAINING,
    	false,
        GenericJarClassifierFactory.PARAM_CLASSIFIER_JAR_PATH,
        new File(jarPath));
  }

  /**
   * Loads the model jar from the classpath; if its URL cannot be resolved, the IOException is
   * rethrown as ResourceInitializationException.
   */
  public static AnalysisEngineDescription getClassifierDescription()
      throws ResourceInitializationException {
    try {
      return AnalysisEngineFactory.createPrimitiveDescription(
    	NERTokenAdder.class,
    	CleartkSequenceAnnotator.PARAM_IS_TRAINING,
    	false,
        GenericJarClassifierFactory.PARAM_CLASSIFIER_JAR_PATH,
        new ClassPathResource("/nertokenadder/output/model.jar").getURL().toString());
    } catch (IOException e) {
      throw new ResourceInitializationException(e);
    }
  }

  @Override
  public void process(JCas aJCas) throws AnalysisEngineProcessException {
    Map<NamedEntityMention, NamedEntityMention> replace = new HashMap<>();  
    
    for (Sentence sentence : JCasUtil.select(aJCas, Sentence.class)) {
      for (NamedEntityMention mention: JCasUtil.selectCovered(NamedEntityMention.class, sentence)) {
        // Holds at most the single nearest token ending before the mention. It is empty when the
        // mention starts the document; a token of an earlier sentence is not used.
        List<Token> beforeTokens = JCasUtil.selectPreceding(aJCas, Token.class, mention, 1);
        List<Instance<Boolean>> list = new ArrayList<>();
        
        // The begin check keeps the decision inside one sentence: for a sentence starting at 40, a
        // mention at 40 whose nearest token spans 35 to 39 is skipped, since 35 < 40.
        if (beforeTokens != null && !beforeTokens.isEmpty() && beforeTokens.get(0).getBegin() >= sentence.getBegin()) {
          Instance<Boolean> instance = new Instance<>();
          Token previousToken = beforeTokens.iterator().next();
          // The features describe the preceding token only, not the mention itself.
          instance.addAll(combinedExtractor.extract(aJCas, previousToken));
          list.add(instance);
          // The training label: a preceding token of a valid part of speech belongs to the mention.
          instance.setOutcome(VALID_POS.contains(previousToken.getPos()));
          // Training instances are written only when the extractor produced at least one feature.
          if (!instance.getFeatures().isEmpty() && isTraining()) {
            // create a training data instance
            this.dataWriter.write(instance);
          } else {
            // get the result of the classifier
            boolean ret = this.classifier.classify(instance.getFeatures());
            if (ret) {
              mention.getCoveredText();
              // Only the begin moves, so the mention now also covers the preceding token and keeps
              // its end. It leaves the indexes while its offsets change.
              mention.removeFromIndexes();
              mention.setBegin(previousToken.getBegin());
              mention.addToIndexes();
            }
          }    
        }
      }
      
      
      // replacement of named entities
      for (NamedEntityMention mentionToReplace : replace.keySet()) {
        // The end is read before the key mention is removed, and the value mention then takes it
        // over.
        int end = mentionToReplace.getEnd();
        NamedEntityMention mention = replace.get(mentionToReplace);
        mentionToReplace.removeFromIndexes();
        mention.setEnd(end);
      }
    }
    
    
  }

  @Override
  public void initialize(UimaContext context) throws ResourceInitializationException {
    // super.initialize must run first: depending on the training flag, it sets up the dataWriter
    // or the classifier that process uses.
    super.initialize(context);
    // The same three extractors must be used in training and classification, or the model's
    // features will not match.
    combinedExtractor = new CombinedExtractor(new CoveredTextExtractor(),
        new POSExtractor(),
        new CharacterCaseFeatureExtractor());
  }
  
  public static void main(String[] args) throws Exception {
    // Arguments: input path, output directory, and an optional third flag; any value other than a
    // case-insensitive "true" selects classification.
    String input = args[0];
    String output = args[1];
    Boolean training = false;
    if (args.length >= 3) {
      training = Boolean.parseBoolean(args[2]);
    }
    if (training) {
      AnalysisEngineDescription desc = AnalysisEngineFactory.createAggregateDescription(
          new MaltParserEngineFactory().getDescription(),
          NERTokenAdder.getDescription(output));
      CollectionReader reader = FilesCollectionReader.getCollectionReader(input);
  	  SimplePipeline.runPipeline(reader, desc);
  	  // Train runs only after the pipeline has finished, so the training data in the output
  	  // directory is complete.
  	  Train.main(output);
    } else {
      AnalysisEngineDescription desc = AnalysisEngineFactory.createAggregateDescription(
          new MaltParserEngineFactory().getDescription(),
          NERTokenAdder.getClassifierDescription());
      CollectionReader reader = FilesCollectionReader.getCollectionReader(input);
  	  SimplePipeline.runPipeline(reader, desc);
    }
  }

}
