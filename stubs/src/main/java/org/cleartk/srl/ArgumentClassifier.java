/*
 * Stand-in for cleartk-semantic-roles (org.cleartk.srl, on no registry): a plain ClearTK annotator
 * over simple token features (text, part of speech, stem), labelled from the dependency parse, so
 * that SRLTrainer's stages can write training data, train a model and load it.
 */
package org.cleartk.srl;

/** Labels the arguments of predicates with their roles, as ArgumentAnnotator does. */
public class ArgumentClassifier extends ArgumentAnnotator {
}
