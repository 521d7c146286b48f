/*
 * Marks subject and verb spans for every dependency relation whose label contains subj. When the
 * document has named entity mentions, the subject span comes from the first mention whose text
 * contains the relation's child text, and no subject is marked if none does. Without any mentions,
 * the child node's own span is used. In both cases the relation's head node gets a
 * TargetVerbAnnotation, and the new annotations are only added to the indexes.
 */
package com.welsalor.sendalyzeit.textanalytics.annotator;

import com.welsalor.sendalyzeit.textanalytics.annotations.SubjectAnnotation;
import com.welsalor.sendalyzeit.textanalytics.annotations.TargetVerbAnnotation;

import java.util.Collection;

import org.apache.uima.UimaContext;
import org.apache.uima.analysis_engine.AnalysisEngineDescription;
import org.apache.uima.analysis_engine.AnalysisEngineProcessException;
import org.apache.uima.jcas.JCas;
import org.apache.uima.resource.ResourceInitializationException;
import org.cleartk.ne.type.NamedEntityMention;
import org.cleartk.syntax.dependency.type.DependencyNode;
import org.cleartk.syntax.dependency.type.DependencyRelation;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.uimafit.component.JCasAnnotator_ImplBase;
import org.uimafit.factory.AnalysisEngineFactory;
import org.uimafit.factory.TypeSystemDescriptionFactory;
import org.uimafit.util.JCasUtil;

public class QueryAnswerAnnotator extends JCasAnnotator_ImplBase {

  /**
   * The no-argument type system call uses the types found on the classpath, which must include
   * SubjectAnnotation and TargetVerbAnnotation for process to create them.
   */
  public static AnalysisEngineDescription getDescription() throws ResourceInitializationException {
    return AnalysisEngineFactory.createPrimitiveDescription(QueryAnswerAnnotator.class,
            TypeSystemDescriptionFactory.createTypeSystemDescription());

  }

  @Override
  public void initialize(UimaContext context) throws ResourceInitializationException {
    super.initialize(context);

  }

  public void process(JCas jCas) throws AnalysisEngineProcessException {
    Collection<DependencyRelation> relations = JCasUtil.select(jCas, DependencyRelation.class);
    Collection<DependencyNode> nodes = JCasUtil.select(jCas, DependencyNode.class);
    Collection<NamedEntityMention> mentions = JCasUtil.select(jCas, NamedEntityMention.class);
    for (DependencyRelation r : relations) {
      String relation = r.getRelation();
      // Substring matching accepts labels such as nsubj, nsubjpass or csubj alike.
      if (relation.contains("subj")) {
        log.info("Type: " + relation);
        if (!mentions.isEmpty()) {
          // For a child covering Obama and a mention covering Barack Obama, the mention's wider
          // span becomes the subject.
          NamedEntityMention subject = findSubject(mentions, r.getChild().getCoveredText());
          DependencyNode subject2 = r.getChild();
          log.info("Subject 2 " + subject2.getCoveredText());
          // With no matching mention the subject is skipped, yet the verb below is still marked.
          if (subject != null) {
            SubjectAnnotation ann = new SubjectAnnotation(jCas, subject.getBegin(),
                    subject.getEnd());
            if (subject != null) {
              ann.setSubjectText(subject.getCoveredText());
            } else {
              ann.setSubjectText(r.getChild().getCoveredText());
            }
            ann.addToIndexes();
          }
          TargetVerbAnnotation ann2 = new TargetVerbAnnotation(jCas, r.getHead().getBegin(), r
                  .getHead().getEnd());
          ann2.addToIndexes();

        } else {
          // Without any mentions in the document, the child node itself is the subject, so its
          // span and text are used directly.
          DependencyNode subject = r.getChild();

          SubjectAnnotation ann = new SubjectAnnotation(jCas, subject.getBegin(), subject.getEnd());
          ann.setSubjectText(subject.getCoveredText());
          ann.addToIndexes();
          log.info("Subject: " + r.getChild().getCoveredText());
          log.info("Relation: " + r.getHead().getCoveredText());
          TargetVerbAnnotation ann2 = new TargetVerbAnnotation(jCas, r.getHead().getBegin(), r
                  .getHead().getEnd());
          ann2.addToIndexes();

        }

      }
    }
  }

  /**
   * Returns the first mention in index order whose covered text contains name, or null when none
   * does; an empty name matches the first mention.
   */
  private NamedEntityMention findSubject(Collection<NamedEntityMention> entity, String name) {
    for (NamedEntityMention mention : entity) {
      if (mention.getCoveredText().contains(name)) {
        return mention;
      }
    }
    return null;
  }

  private static Logger log = LoggerFactory.getLogger(QueryAnswerAnnotator.class);
}
