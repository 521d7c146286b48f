package com.welsalor.sendalyzeit.textanalytics.classifiers.ner;

import com.welsalor.sendalyzeit.textanalytics.enginefactory.impl.MaltParserEngineFactory;
import com.welsalor.sendalyzeit.textanalytics.util.NERUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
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
import org.cleartk.classifier.Feature;
import org.cleartk.classifier.Instance;
import org.cleartk.classifier.feature.extractor.CleartkExtractor;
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

/**
 * Boolean classifier that decides whether a named entity mention should merge with the nearest
 * earlier mention. A merged pair becomes one mention spanning from the earlier begin to the later
 * end.
 */
public class NERTokenBridger extends CleartkAnnotator<Boolean> {
  
  private CleartkExtractor combinedExtractor;
  
  public static final List<String> VALID_POS = Arrays.asList("DT", "IN");
  
  public static AnalysisEngineDescription getDescription(String outputPath) throws ResourceInitializationException {
    return AnalysisEngineFactory.createPrimitiveDescription(
        NERTokenBridger.class,
        CleartkSequenceAnnotator.PARAM_IS_TRAINING,
        true,
        DirectoryDataWriterFactory.PARAM_OUTPUT_DIRECTORY,
        outputPath,
        DefaultDataWriterFactory.PARAM_DATA_WRITER_CLASS_NAME,
        LIBSVMBooleanOutcomeDataWriter.class);
  }

  public static AnalysisEngineDescription getClassifierDescription(String jarPath)
      throws ResourceInitializationException {
    return AnalysisEngineFactory.createPrimitiveDescription(
        NERTokenBridger.class,
    	CleartkSequenceAnnotator.PARAM_IS_TRAINING,
    	false,
        GenericJarClassifierFactory.PARAM_CLASSIFIER_JAR_PATH,
        new File(jarPath));
  }

  public static AnalysisEngineDescription getClassifierDescription()
      throws ResourceInitializationException {
    try {
      return AnalysisEngineFactory.createPrimitiveDescription(
    	NERTokenBridger.class,
    	CleartkSequenceAnnotator.PARAM_IS_TRAINING,
    	false,
        GenericJarClassifierFactory.PARAM_CLASSIFIER_JAR_PATH,
        new ClassPathResource("/nertokenbridger/output/model.jar").getURL().toString());
    } catch (IOException e) {
      throw new ResourceInitializationException(e);
    }
  }

  @Override
  public void process(JCas aJCas) throws AnalysisEngineProcessException {
    Map<NamedEntityMention, NamedEntityMention> replace = new HashMap<>();  
    
    //TODO: Use list of valid POS
    for (Sentence sentence : JCasUtil.select(aJCas, Sentence.class)) {
      for (NamedEntityMention mention: JCasUtil.selectCovered(NamedEntityMention.class, sentence)) { 
        // get NamedEntityMentions preceding the current NamedEntityMention
        Collection<NamedEntityMention> previous = JCasUtil.selectPreceding(aJCas, NamedEntityMention.class, mention, 1);
        List<Instance<Boolean>> list = new ArrayList<>();
        
        // a mention of an earlier sentence is not bridged
        if (previous != null && !previous.isEmpty() && previous.iterator().next().getBegin() >= sentence.getBegin()) {
          // TODO: How to handle multiple previous NamedEntityMentions?
          NamedEntityMention previousEntity = previous.iterator().next();
          
          // create list containing all Tokens between the two NamedEntityMentions
          List<Token> tokensBetween = new ArrayList<>(JCasUtil.selectBetween(Token.class, previousEntity, mention));
          
          // instantiate Instance class and set the bridge outcome value
          Instance<Boolean> instance = new Instance<>();
          // Label rule: two or fewer tokens between the mentions gives true. For example, one
          // token such as "of" gives true, and three tokens give false.
          if (tokensBetween.size() <= 2) {
        	  // if there are few words between the two NamedEntityMentions
        	  instance.setOutcome(true);
          } else {
        	  instance.setOutcome(false);
          }
          //  the number of words between the two NamedEntityMentions is added as a collective feature
          instance.add(new Feature("WordBetween", tokensBetween.size()));
          
          // Adjacent mentions have no tokens between them, so only WordBetween = 0 is added.
          if (tokensBetween != null && !tokensBetween.isEmpty()) {
            for (Token t: tokensBetween) {
              // add the POS of the two tokens preceding each word between the two
              // NamedEntityMentions to the instance
              instance.addAll(combinedExtractor.extract(aJCas, t));
            }
          }
          list.add(instance);
          
          // WordBetween is always added, so the feature list is never empty here. Training
          // therefore writes every pair, and prediction classifies every pair.
          if (!instance.getFeatures().isEmpty() && isTraining()) {
            // create a training data instance
            this.dataWriter.write(instance);
          } else {
            // get the result of the classifier
            boolean ret = this.classifier.classify(instance.getFeatures());
            // A merge needs both a positive prediction and a gap of at most two tokens, so no
            // prediction can bridge a wider gap.
            if (ret && (tokensBetween.size() <= 2)) {
              // if the classifier predicts that the two NamedEntityMentions should be merged
              replace.put(mention, previousEntity);
            }
          }
          
        }
      }
    }
    
    // replacement of named entities
    for (NamedEntityMention mentionToReplace : replace.keySet()) {
      // The later mention's end is read before that mention is removed. The first mention of its
      // chain of merges then keeps its own begin and type and stretches to this end.
      int end = mentionToReplace.getEnd();
      NamedEntityMention mention = replace.get(mentionToReplace);
      while (replace.containsKey(mention))
        mention = replace.get(mention);
      mentionToReplace.removeFromIndexes();
      // It leaves the indexes while its end changes.
      mention.removeFromIndexes();
      mention.setEnd(Math.max(mention.getEnd(), end));
      mention.addToIndexes();
    }
    // Prints the mentions as they stand after merging.
    NERUtil.printNamedEntities(aJCas);
  }

  @Override
  public void initialize(UimaContext context) throws ResourceInitializationException {
    super.initialize(context);
    // For each token it is given, this yields the part of speech of the two tokens before it.
    this.combinedExtractor = new CleartkExtractor(Token.class,
        new POSExtractor(),
        new CleartkExtractor.Preceding(2));
  }
  
  /**
   * Arguments: input path, output directory, and an optional third argument ("true" in any letter
   * case) that turns on training. Prediction uses the classpath model.
   */
  public static void main(String[] args) throws Exception {
    String input = args[0];
    String output = args[1];
    Boolean training = false;
    if (args.length >= 3) {
      training = Boolean.parseBoolean(args[2]);
    }
    if (training) {
      AnalysisEngineDescription desc = AnalysisEngineFactory.createAggregateDescription(
          new MaltParserEngineFactory().getDescription(),
          NERTokenBridger.getDescription(output));
      CollectionReader reader = FilesCollectionReader.getCollectionReader(input);
  	  SimplePipeline.runPipeline(reader, desc);
  	  // Runs only after the pipeline has written all instances, and builds the model jar in the
  	  // same output directory.
  	  Train.main(output);
    } else {
      AnalysisEngineDescription desc = AnalysisEngineFactory.createAggregateDescription(
          new MaltParserEngineFactory().getDescription(),
          NERTokenBridger.getClassifierDescription());
      CollectionReader reader = FilesCollectionReader.getCollectionReader(input);
  	  SimplePipeline.runPipeline(reader, desc);
    }
  }

}
