/*
 * Runs Stanford CoreNLP, an English Snowball stemmer and one semantic-role stage over a file
 * collection, then trains a model from the output directory. The third argument picks the stage.
 * predicate, argid, argclass and args select training descriptions from SRLUtils, and any other
 * value falls back to the SemanticRoleLabeler description.
 */
package com.welsalor.sendalyzeit.textanalytics.model.training;

import com.welsalor.sendalyzeit.textanalytics.util.SRLUtils;

import org.apache.uima.analysis_engine.AnalysisEngineDescription;
import org.apache.uima.collection.CollectionReader;
import org.cleartk.classifier.jar.Train;
import org.cleartk.clearnlp.SemanticRoleLabeler;
import org.cleartk.stanford.StanfordCoreNLPAnnotator;
import org.cleartk.token.stem.snowball.DefaultSnowballStemmer;
import org.cleartk.util.cr.FilesCollectionReader;
import org.uimafit.factory.AnalysisEngineFactory;
import org.uimafit.pipeline.SimplePipeline;

/**
 *Trains semantic role labeling models.
 *
 */
public class SRLTrainer {
	public static void main(String[] args) throws Exception {
		String output = args[0];
		String input = args[1];
		// All three arguments are required. A shorter array throws ArrayIndexOutOfBoundsException.
		String type = args[2];
		AnalysisEngineDescription typeDesc = null;
		// equals is case-sensitive, so "Predicate" falls through to the default labeler.
		if(type.equals("predicate"))
			typeDesc = SRLUtils.getPredicateAnnotatorTrainingDesc(output);
		else if(type.equals("argid"))
			typeDesc = SRLUtils.getArgumentIdentifierTrainingDesc(output);
		else if(type.equals("argclass"))
			typeDesc = SRLUtils.getArgumentClassifierTrainingDesc(output);
		else if(type.equals("args"))
			typeDesc = SRLUtils.getArgumentAnnotatorTrainingDesc(output);
		else
			typeDesc = SemanticRoleLabeler.getDescription();
		
		
		// The aggregate runs its engines in the listed order, so the chosen stage sees the
		// annotations added by the Stanford annotator and the stemmer.
		AnalysisEngineDescription desc =
				AnalysisEngineFactory.createAggregateDescription(StanfordCoreNLPAnnotator.getDescription(),
						DefaultSnowballStemmer.getDescription("English"),typeDesc				);

	
		
		CollectionReader reader = FilesCollectionReader.getCollectionReader(input);
		long diff = System.currentTimeMillis();
		SimplePipeline.runPipeline(reader,
				AnalysisEngineFactory.createAggregate(desc));
		// This must follow runPipeline, since it trains from what the pipeline wrote into output.
		Train.main(output);
		long end = System.currentTimeMillis();
		// Integer division reports whole seconds only.
		System.out.println(" Took " + (end - diff) / 1000 + " seconds ");

		
	}
	
	

}
