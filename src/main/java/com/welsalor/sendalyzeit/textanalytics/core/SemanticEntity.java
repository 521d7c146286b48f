package com.welsalor.sendalyzeit.textanalytics.core;

/**
 * A named entity of a text: its name and its type (PERSON, LOCATION, ...)
 */
public interface SemanticEntity {

	String getName();

	String getType();
}
