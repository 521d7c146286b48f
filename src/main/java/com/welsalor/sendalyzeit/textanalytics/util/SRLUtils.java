/*
 * Builds analysis engine descriptions that either train the semantic role labelling stages or run
 * them from saved models, plus one aggregate that adds gold treebank and Propbank annotations. The
 * methods share no state, so they can be called in any order; the caller decides how the returned
 * descriptions are chained into a pipeline. Each training description pairs the training flag with
 * a data writer class. The identifier and predicate stages use the LIBSVM boolean-outcome writer,
 * while the classifier and annotator stages use the CRFSuite string-outcome writer. Failures while
 * building a description surface as ResourceInitializationException.
 */
package com.welsalor.sendalyzeit.textanalytics.util;

import java.io.File;

import org.apache.uima.analysis_engine.AnalysisEngineDescription;
import org.apache.uima.resource.ResourceInitializationException;
import org.cleartk.classifier.CleartkSequenceAnnotator;
import org.cleartk.classifier.crfsuite.CRFSuiteStringOutcomeDataWriter;
import org.cleartk.classifier.jar.DefaultDataWriterFactory;
import org.cleartk.classifier.jar.DefaultSequenceDataWriterFactory;
import org.cleartk.classifier.jar.DirectoryDataWriterFactory;
import org.cleartk.classifier.libsvm.LIBSVMBooleanOutcomeDataWriter;
import org.cleartk.srl.ArgumentAnnotator;
import org.cleartk.srl.ArgumentClassifier;
import org.cleartk.srl.ArgumentIdentifier;
import org.cleartk.srl.PredicateAnnotator;
import org.cleartk.srl.propbank.PropbankGoldAnnotator;
import org.cleartk.syntax.constituent.TreebankGoldAnnotator;
import org.uimafit.factory.AnalysisEngineFactory;

/**
 * Builds uimaFIT descriptions for the ClearTK semantic role labelling annotators. The training
 * descriptions write data into the given output directory. The classifier descriptions load
 * model.jar files from fixed absolute paths.
 */
public class SRLUtils {


    /**
     * The output string becomes the writer's directory. Building the description writes nothing;
     * data only appears when a pipeline runs the engine in training mode.
     */
    public static AnalysisEngineDescription getArgumentIdentifierTrainingDesc(String output
    ) throws ResourceInitializationException {
        // Configuration is passed as alternating name/value pairs. Training mode plus a LIBSVM
        // boolean-outcome data writer.
        return AnalysisEngineFactory.createPrimitiveDescription(
                ArgumentIdentifier.class,
                CleartkSequenceAnnotator.PARAM_IS_TRAINING, true,
                DirectoryDataWriterFactory.PARAM_OUTPUT_DIRECTORY, output,
                DefaultDataWriterFactory.PARAM_DATA_WRITER_CLASS_NAME,
                LIBSVMBooleanOutcomeDataWriter.class
        );

    }

    /**
     * Uses the same training setup as the argument identifier, so predicate decisions also go
     * through the LIBSVM boolean-outcome writer into output.
     */
    public static AnalysisEngineDescription getPredicateAnnotatorTrainingDesc(String output
    ) throws ResourceInitializationException {
        return AnalysisEngineFactory.createPrimitiveDescription(
                PredicateAnnotator.class,
                CleartkSequenceAnnotator.PARAM_IS_TRAINING, true,
                DirectoryDataWriterFactory.PARAM_OUTPUT_DIRECTORY, output,
                DefaultDataWriterFactory.PARAM_DATA_WRITER_CLASS_NAME,
                LIBSVMBooleanOutcomeDataWriter.class
        );

    }

    /**
     * Sequence annotators take their writer through DefaultSequenceDataWriterFactory's parameter.
     * Here that writer is CRFSuite with string outcomes.
     */
    public static AnalysisEngineDescription getArgumentClassifierTrainingDesc(String output
    ) throws ResourceInitializationException {
        return AnalysisEngineFactory.createPrimitiveDescription(
                ArgumentClassifier.class,
                CleartkSequenceAnnotator.PARAM_IS_TRAINING, true,
                DirectoryDataWriterFactory.PARAM_OUTPUT_DIRECTORY, output,
                DefaultSequenceDataWriterFactory.PARAM_DATA_WRITER_CLASS_NAME,
                CRFSuiteStringOutcomeDataWriter.class
        );

    }

    /**
     * Mirrors the argument classifier training description, with ArgumentAnnotator in place of
     * ArgumentClassifier and the same CRFSuite string-outcome writer.
     */
    public static AnalysisEngineDescription getArgumentAnnotatorTrainingDesc(String output
    ) throws ResourceInitializationException {
        return AnalysisEngineFactory.createPrimitiveDescription(
                ArgumentAnnotator.class,
                CleartkSequenceAnnotator.PARAM_IS_TRAINING, true,
                DirectoryDataWriterFactory.PARAM_OUTPUT_DIRECTORY, output,
                DefaultSequenceDataWriterFactory.PARAM_DATA_WRITER_CLASS_NAME,
                CRFSuiteStringOutcomeDataWriter.class
        );


    }


    public static AnalysisEngineDescription getPropbankGoldAnnotatorDesc() throws ResourceInitializationException {
        // The Propbank gold annotator is built as a plain primitive with default parameters, while
        // the treebank delegate comes from that annotator's own factory method.
        AnalysisEngineDescription primitive = AnalysisEngineFactory.createPrimitiveDescription(PropbankGoldAnnotator.class);
        // Delegates run in the listed order: treebank gold parsing first, then Propbank gold.
        return AnalysisEngineFactory.createAggregateDescription(TreebankGoldAnnotator.getDescription(), primitive);

    }


    /**
     * Returns a description for running, not training, so the model jar must already exist at this
     * path when the engine is initialised.
     */
    public static AnalysisEngineDescription getArgumentAnnotatorClassifierDesc() throws ResourceInitializationException {
        // Absolute path, so it is resolved from the filesystem root, not the classpath or the
        // working directory.
        return ArgumentAnnotator.getClassifierDescription(new File("/srl/args/model.jar"));
    }

    public static AnalysisEngineDescription getArgumentClassifierDesc() throws ResourceInitializationException {
        // This model sits under an output subdirectory, unlike the argument annotator's path,
        // which has none.
        return ArgumentClassifier.getClassifierDescription(
                new File("/srl/argsclassifier/output/model.jar"));
    }


    public static AnalysisEngineDescription getArgumentIdentifierClassifierDesc() throws ResourceInitializationException {
        // The identifier reads its own model jar, separate from the classifier's, so each stage
        // must be trained and saved on its own.
        return ArgumentIdentifier.getClassifierDescription(
                new File("/srl/argsid/output/model.jar"));
    }

    public static AnalysisEngineDescription getPredicateAnnotatorClassifierDesc() throws ResourceInitializationException {
        // Each of the four classifier descriptions points at a different directory under /srl, and
        // every path ends in model.jar.
        return PredicateAnnotator.getClassifierDescription(new File("/srl/predicate/output/model.jar"));



    }

}
