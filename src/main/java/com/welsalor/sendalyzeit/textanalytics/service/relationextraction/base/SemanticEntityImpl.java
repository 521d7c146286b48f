package com.welsalor.sendalyzeit.textanalytics.service.relationextraction.base;

import com.welsalor.sendalyzeit.textanalytics.core.SemanticEntity;

/**
 * Basic pojo for {@link SemanticEntity}; equal when name and type are.
 */
public class SemanticEntityImpl extends ConceptImpl implements SemanticEntity {

	private static final long serialVersionUID = 1L;

	public SemanticEntityImpl() {
	}

	public SemanticEntityImpl(String name, String type) {
		super(name, type);
	}
}
