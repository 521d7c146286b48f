/*
 * Prints annotations of one configured type to standard output. getDescription sets the class name
 * parameter, initialize turns that name into a Class once, and process selects every annotation of
 * that class in each document. Predicates are printed with their toString, the text of their
 * arguments and each argument; other annotations are printed as their covered text.
 */
package com.welsalor.sendalyzeit.textanalytics.annotator;

import java.util.Arrays;

import org.apache.uima.UimaContext;
import org.apache.uima.analysis_engine.AnalysisEngineDescription;
import org.apache.uima.analysis_engine.AnalysisEngineProcessException;
import org.apache.uima.jcas.JCas;
import org.apache.uima.jcas.tcas.Annotation;
import org.apache.uima.resource.ResourceInitializationException;
import org.cleartk.srl.type.Argument;
import org.cleartk.srl.type.Predicate;
import org.cleartk.srl.type.SemanticArgument;
import org.cleartk.util.UIMAUtil;
import org.uimafit.component.JCasAnnotator_ImplBase;
import org.uimafit.descriptor.ConfigurationParameter;
import org.uimafit.factory.AnalysisEngineFactory;
import org.uimafit.factory.ConfigurationParameterFactory;
import org.uimafit.util.JCasUtil;

public class PrintAnnotator extends JCasAnnotator_ImplBase {

  /**
   * The key is derived from this class and the field name className, so it must match the field
   * below.
   */
  public static final String CLASS_TO_PRINT = ConfigurationParameterFactory
          .createConfigurationParameterName(PrintAnnotator.class, "className");

  @ConfigurationParameter(mandatory = true, description = "provides the full name of the SequenceClassifierFactory class to be used.")
  private String className;

  /**
   * Set only in initialize, so process relies on initialize having run first.
   */
  private Class<? extends Annotation> clazz;


  public static AnalysisEngineDescription getDescription(String className)
          throws ResourceInitializationException {
    return AnalysisEngineFactory.createPrimitiveDescription(PrintAnnotator.class,
            CLASS_TO_PRINT, className);

  }

  @Override
  public void process(JCas aJCas) throws AnalysisEngineProcessException {
    for (Annotation ann : JCasUtil.select(aJCas, clazz)) {
      // toText takes a collection, so a lone annotation is wrapped in a one-element list.
      if (!(ann instanceof Predicate)) {
        System.out.println("Annotastion of type " + className + " text "
                + JCasUtil.toText(Arrays.asList(new Annotation[] { ann })));
        continue;
      }
      Predicate pred = (Predicate) ann;
      System.out.println("Pred toString " + pred);
      System.out.println("Pred args "
              + JCasUtil.toText(UIMAUtil.toList(pred.getArguments(), Argument.class)));
      // Each argument is cast to SemanticArgument, so an argument of any other Argument subtype
      // throws ClassCastException here.
      for (Object arg : UIMAUtil.toList(pred.getArguments(), Argument.class)) {
        SemanticArgument sarg = (SemanticArgument) arg;
        System.out.println(sarg);
      }
    }
  }

  @SuppressWarnings("unchecked")
  @Override
  public void initialize(UimaContext context) throws ResourceInitializationException {
    // The superclass call injects the className parameter; without it className would still be
    // null when Class.forName runs.
    super.initialize(context);
    try {
      this.clazz = (Class<? extends Annotation>) Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new ResourceInitializationException(e);
    }
  }
}
