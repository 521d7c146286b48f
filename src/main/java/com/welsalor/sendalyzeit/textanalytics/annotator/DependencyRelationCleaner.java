/*
 * Drops every DependencyNode from the CAS indexes for each document and prints how many were
 * dropped. The nodes stay in the CAS, but index selections such as JCasUtil.select no longer
 * return them.
 */
package com.welsalor.sendalyzeit.textanalytics.annotator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.uima.analysis_engine.AnalysisEngineProcessException;
import org.apache.uima.jcas.JCas;
import org.apache.uima.jcas.tcas.Annotation;
import org.cleartk.syntax.dependency.type.DependencyNode;
import org.cleartk.token.type.Sentence;
import org.uimafit.component.JCasAnnotator_ImplBase;
import org.uimafit.util.JCasUtil;

public class DependencyRelationCleaner extends JCasAnnotator_ImplBase {

  @Override
  public void process(JCas aJCas) throws AnalysisEngineProcessException {
    int numRemoved = 0;
    List<DependencyNode> remove = new ArrayList<DependencyNode>();
    Collection<Sentence> sentences = JCasUtil.select(aJCas, Sentence.class);
    Collection<DependencyNode> nodes = JCasUtil.select(aJCas, DependencyNode.class);
    // every dependency node is collected first, then dropped from the indexes
    for (DependencyNode node : nodes) {
      remove.add(node);
    }
    for (DependencyNode node : remove) {
      node.removeFromIndexes();
      // The printed count equals the number of nodes found, so a document without dependency nodes
      // prints Removed 0.
      numRemoved++;
    }
    System.out.println("Removed " + numRemoved);
  }

  private boolean wraps(Collection<? extends Annotation> coll, Annotation comp) {
    for (Annotation ann : coll) {
      if (comp.getBegin() == ann.getBegin() && comp.getEnd() == ann.getEnd()) {
        System.out.println(" Removing " + comp);
        return true;
      }
      break;
    }
    return false;
  }
}
