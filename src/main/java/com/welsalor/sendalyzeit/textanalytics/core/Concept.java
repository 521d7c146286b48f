package com.welsalor.sendalyzeit.textanalytics.core;

/**
 * A concept mentioned in a text: its name and its type
 */
public interface Concept {

	String getName();

	String getType();
}
