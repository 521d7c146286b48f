/*
 * Builds a pipeline from an engine factory chosen at runtime, followed by the question classifier,
 * and runs it over a file collection. In training mode the classifier writes training data to the
 * output directory, and a model is then trained from it. Otherwise the classifier's annotating
 * description is used and no training follows. train runs any prebuilt description and always
 * trains afterwards.
 */
package com.welsalor.sendalyzeit.textanalytics.model.training;

import com.welsalor.sendalyzeit.textanalytics.classifiers.question.FiveWsOneHQuestionClassifier;
import com.welsalor.sendalyzeit.textanalytics.enginefactory.EngineFactory;

import org.apache.uima.analysis_engine.AnalysisEngine;
import org.apache.uima.analysis_engine.AnalysisEngineDescription;
import org.apache.uima.collection.CollectionReader;
import org.cleartk.classifier.jar.Train;
import org.cleartk.util.cr.FilesCollectionReader;
import org.uimafit.factory.AnalysisEngineFactory;
import org.uimafit.pipeline.SimplePipeline;

/**
 *Runs the annotation pipeline over the input files and optionally trains the model.
 *
 */
public class ModelTrainer {
	public static void main(String[] args) throws Exception {
		// args[0] is the output directory and args[1] the input path. Fewer than two arguments
		// throws ArrayIndexOutOfBoundsException.
		String output = args[0];
		String input = args[1];
		Boolean training = true;
		// parseBoolean yields true only for "true" in any case, so a third argument such as "yes"
		// turns training off.
		if(args.length >= 3)
			training = Boolean.parseBoolean(args[2]);
		String className = System.getProperty("com.welsalor.sendalyzeit.textanalytics.enginefactory.name","com.welsalor.sendalyzeit.textanalytics.enginefactory.impl.MaltParserEngineFactory");
		// The named class must implement EngineFactory and have an accessible no-argument
		// constructor, or newInstance or the cast throws.
		EngineFactory factory = (EngineFactory) Class.forName(className).newInstance();
		System.out.println(" Engine factory class  " + factory.getClass().getName());
		// The factory's pipeline (Stanford annotation by default) runs first, so the question
		// classifier sees its annotations.
		AnalysisEngineDescription desc =
				AnalysisEngineFactory.createAggregateDescription(
						factory.getDescription(),
						training ? FiveWsOneHQuestionClassifier.getDescription(output)
								: FiveWsOneHQuestionClassifier.getClassifierDescription());



		CollectionReader reader = FilesCollectionReader.getCollectionReader(input);
		System.out.println(" Reading " + input);
		long diff = System.currentTimeMillis();
		AnalysisEngine engine = AnalysisEngineFactory.createAggregate(desc);
		SimplePipeline.runPipeline(reader,engine);
		// Train reads the data the pipeline wrote into output, so it must run after runPipeline
		// returns.
		if(training)
			Train.main(output);
		long end = System.currentTimeMillis();
		// Integer division prints whole seconds, so 2500 ms shows as 2.
		System.out.println(" Took " + (end - diff) / 1000 + " seconds ");


	}

	/**
	 * The description must write its training data into output for Train to find it. Training
	 * starts only after the whole collection has been processed.
	 */
	public static void train(CollectionReader reader,AnalysisEngineDescription desc,String input,String output) throws Exception {
		long diff = System.currentTimeMillis();
		SimplePipeline.runPipeline(reader,
				AnalysisEngineFactory.createAggregate(desc));
		Train.main(output);
		long end = System.currentTimeMillis();
		System.out.println(" Took " + (end - diff) / 1000 + " seconds ");
	}

}
