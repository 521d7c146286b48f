/*
 * Gives common-noun tokens a WordNet-based type and records runs of equally typed tokens as
 * NamedEntityMention annotations, inside a ClearTK CRFsuite sequence annotator. initialize()
 * builds per-token and windowed feature extractors. process() turns each sentence into one
 * sequence of instances, labelled with WordnetUtil.mostGeneralType for common nouns and empty
 * otherwise. In training the sequence goes to the data writer. Otherwise the same type rule sets
 * each token's outcome, adjacent equal outcomes merge into mentions, and these are added or
 * swapped in against mentions already in the sentence.
 */
package com.welsalor.sendalyzeit.textanalytics.classifiers.ner;

import com.welsalor.sendalyzeit.textanalytics.featureextractor.WordNetFeatureExtractor;
import com.welsalor.sendalyzeit.textanalytics.util.WordnetUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

import org.apache.uima.UimaContext;
import org.apache.uima.analysis_engine.AnalysisEngineDescription;
import org.apache.uima.analysis_engine.AnalysisEngineProcessException;
import org.apache.uima.jcas.JCas;
import org.apache.uima.resource.ResourceInitializationException;
import org.cleartk.classifier.CleartkSequenceAnnotator;
import org.cleartk.classifier.Feature;
import org.cleartk.classifier.Instance;
import org.cleartk.classifier.crfsuite.CRFSuiteStringOutcomeDataWriter;
import org.cleartk.classifier.feature.extractor.CleartkExtractor;
import org.cleartk.classifier.feature.extractor.simple.CharacterCategoryPatternExtractor;
import org.cleartk.classifier.feature.extractor.simple.CombinedExtractor;
import org.cleartk.classifier.feature.extractor.simple.CoveredTextExtractor;
import org.cleartk.classifier.feature.extractor.simple.SimpleFeatureExtractor;
import org.cleartk.classifier.feature.extractor.simple.TypePathExtractor;
import org.cleartk.classifier.jar.DefaultSequenceDataWriterFactory;
import org.cleartk.classifier.jar.GenericJarClassifierFactory;
import org.cleartk.ne.type.NamedEntityMention;
import org.cleartk.token.type.Sentence;
import org.cleartk.token.type.Token;
import org.springframework.core.io.ClassPathResource;
import org.springframework.util.Assert;
import org.uimafit.factory.AnalysisEngineFactory;
import org.uimafit.util.JCasUtil;

public class WordnetNamedEntityChunker extends CleartkSequenceAnnotator<String> {



    private SimpleFeatureExtractor extractor;

    private CleartkExtractor contextExtractor;


    /**
     * The model jar is taken from the classpath; any failure resolving its URL is rethrown as
     * ResourceInitializationException.
     */
    public static AnalysisEngineDescription getClassifierDescription() throws ResourceInitializationException {

        try {
            return AnalysisEngineFactory.createPrimitiveDescription(
                    WordnetNamedEntityChunker.class,
                    CleartkSequenceAnnotator.PARAM_IS_TRAINING, false,
                    DefaultSequenceDataWriterFactory.PARAM_DATA_WRITER_CLASS_NAME,
                    CRFSuiteStringOutcomeDataWriter.class,
                    GenericJarClassifierFactory.PARAM_CLASSIFIER_JAR_PATH,
                    new ClassPathResource("/wordnetclassifier/model.jar").getURL().toString());

        }

        catch (Exception e) {
            throw new ResourceInitializationException(e);
        }





    }

    /**
     * Spring's Assert throws IllegalArgumentException unless both arguments are non-empty; the
     * model jar is given as a File.
     */
    public static AnalysisEngineDescription getClassifierDescription(String modelJarPath,String wordNetPath) throws ResourceInitializationException {

        Assert.hasLength(modelJarPath);
        Assert.hasLength(wordNetPath);

        return AnalysisEngineFactory.createPrimitiveDescription(
                WordnetNamedEntityChunker.class,
                CleartkSequenceAnnotator.PARAM_IS_TRAINING, false,
                DefaultSequenceDataWriterFactory.PARAM_DATA_WRITER_CLASS_NAME, CRFSuiteStringOutcomeDataWriter.class,
                GenericJarClassifierFactory.PARAM_CLASSIFIER_JAR_PATH, new File(modelJarPath));


    }




    @SuppressWarnings("deprecation")
    @Override
    public void initialize(UimaContext context) throws ResourceInitializationException {
        super.initialize(context);
        // Per-token features: the token text, its character-category pattern with repeats merged,
        // its POS, and WordNet features.
        this.extractor = new CombinedExtractor(
                new CoveredTextExtractor(),
                new CharacterCategoryPatternExtractor(CharacterCategoryPatternExtractor.PatternType.REPEATS_MERGED),
                new TypePathExtractor(Token.class, "pos"),
                new WordNetFeatureExtractor());        
        // Applies the same extractor to up to 3 tokens before and 3 tokens after the focus token.
        this.contextExtractor = new CleartkExtractor(Token.class,this.extractor,new CleartkExtractor.Preceding(3),new CleartkExtractor.Following(3));       
        
    }

    @Override
    public void process(JCas jCas) throws AnalysisEngineProcessException {
        for(Sentence sentence : JCasUtil.select(jCas,Sentence.class)) {
            List<Token> tokens = JCasUtil.selectCovered(jCas,Token.class,sentence);
            // Each sentence is one sequence of instances.
            List<Instance<String>> instances = new ArrayList<>();

            List<List<Feature>> featureLists = new ArrayList<>();
            Map<String,String> types = new HashMap<>();
            for (Token token : tokens) {
                List<Feature> features = new ArrayList<>();
                features.addAll(this.extractor.extract(jCas, token));
                try{
                	features.addAll(this.contextExtractor.extract(jCas, token));
                } catch(Exception be){
                	//context features are skipped when they cannot be extracted
                }
                
                featureLists.add(features);
                // Lower-cased NNP and NNPS both contain nnp and get an empty outcome; NN and NNS
                // get a WordNet type.
                String pos = token.getPos().toLowerCase();
                boolean isProper = pos.contains("nnp");
                String type = (!isProper && pos.contains("nn")) ? WordnetUtil.mostGeneralType(token) : "";
                Instance<String> instance = new Instance<>(features);
                instance.setOutcome(type);
                instances.add(instance);
            }



            if (this.isTraining()) {
                // The whole sentence is written as one sequence, so token order is kept for the
                // sequence model.
                this.dataWriter.write(instances);
            } else {

                // Outcomes are computed with the same type rule that labels training instances.
                List<String> outcomes = new ArrayList<>();
                for(Token t : tokens) {
                    String pos = t.getPos().toLowerCase();
                    boolean isProper = pos.contains("nnp");
                    String type = (!isProper && pos.contains("nn")) ? WordnetUtil.mostGeneralType(t) : "";

                    if(type == null || type.isEmpty())
                        outcomes.add("");
                    else {
                        String outcome =  WordnetUtil.mostGeneralType(t);
                        outcomes.add(outcome);
                        // Maps token text to its type, and the type of each run is looked up by
                        // its first token's text; a text seen twice keeps its last type.
                        types.put(t.getCoveredText(),outcome);
                    }


                }


                List<Token> currentTokens = new ArrayList<>();
                Collection<NamedEntityMention> mentions = JCasUtil.selectCovered(jCas,NamedEntityMention.class,sentence);
                Set<NamedEntityMention> mentionsToAdd = new CopyOnWriteArraySet<>();


                //coalesce the mentions
                String previous = null;
                // previous is the type of the current run of equal outcomes; past the last token an
                // empty outcome ends the run that reaches the sentence end.
                for(int i = 0; i <= outcomes.size(); i++) {
                    // previous is always null or non-empty, so the empty sentinel at i == size
                    // never extends a run and tokens.get(i) is never read past the end. Trace for
                    // person, person, empty, location: index 2 closes tokens 0-1 as one PERSON
                    // mention, and the sentinel closes token 3 as LOCATION.
                    String s = i < outcomes.size() ? outcomes.get(i) : "";
                    if(previous == null && !s.isEmpty())
                        previous = s;




                    // A run is emitted when a different outcome follows it.
                    if(previous != null && previous.equals(s))
                        currentTokens.add(tokens.get(i));

                    else if(!currentTokens.isEmpty()) {
                        // A multi-token run spans from the first token's begin to the last token's
                        // end; its type is the first token's type, upper-cased.
                        if(currentTokens.size() > 1) {
                            Token begin = currentTokens.get(0);
                            Token end = currentTokens.get(currentTokens.size() - 1);
                            String type = types.get(begin.getCoveredText());
                            NamedEntityMention mention = new NamedEntityMention(jCas,begin.getBegin(),end.getEnd());
                            mention.setMentionType(type.toUpperCase());
                            mentionsToAdd.add(mention);
                            currentTokens.clear();
                        }

                        else {
                            NamedEntityMention mention = new NamedEntityMention(jCas,currentTokens.get(0).getBegin(),currentTokens.get(0).getEnd());
                            String type = types.get(currentTokens.get(0).getCoveredText());
                            mention.setMentionType(type.toUpperCase());
                            mentionsToAdd.add(mention);
                            currentTokens.clear();
                        }

                        // A run of another type starts at this token.
                        previous = s.isEmpty() ? null : s;
                        if(previous != null)
                            currentTokens.add(tokens.get(i));
                    }
                }

                // With no mentions already in the sentence, every new mention is indexed.
                if(mentions.isEmpty()) {
                    for(NamedEntityMention m : mentionsToAdd) {
                        m.addToIndexes();
                    }
                }
                else {
                    // The loop runs over a copy, so existing mentions can be removed from the CAS
                    // indexes inside it. In this branch a new mention is indexed only when it lies
                    // inside an existing mention's span, and each existing mention that contains
                    // one is removed.
                    mentions = new CopyOnWriteArrayList<>(mentions);
                    //if an extracted mention lies within an original mention, replace the original
                    for(NamedEntityMention m : mentions) {
                        int mBegin = m.getBegin();
                        int mEnd = m.getEnd();
                        for(NamedEntityMention m2 : mentionsToAdd) {
                            int m2Begin = m2.getBegin();
                            int m2End = m2.getEnd();
                            // Containment is inclusive, so a new mention with exactly the same
                            // span also replaces the existing one.
                            if(m2Begin >= mBegin && m2End <= mEnd) {
                                m.removeFromIndexes();
                                m2.addToIndexes();

                            }
                        }
                    }

                }



            }



        }

    }


}
