/*
 * Stores a name and type as a value object whose equality, hash and text form all come from those
 * two fields, so sets and maps treat two instances with the same pair as one.
 */
package com.welsalor.sendalyzeit.textanalytics.service.relationextraction.base;

import java.io.Serializable;

import com.welsalor.sendalyzeit.textanalytics.core.Concept;

/**
 * Basic pojo for {@link Concept}; equal when name and type are.
 */
public class ConceptImpl implements Concept, Serializable {

	private static final long serialVersionUID = 1L;
	private String name;
	private String type;

	public ConceptImpl() {
	}

	public ConceptImpl(String name, String type) {
		this.name = name;
		this.type = type;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getType() {
		return type;
	}

	@Override
	public boolean equals(Object o) {
		// Comparing exact classes keeps a ConceptImpl unequal to a subclass instance, such as a
		// SemanticEntityImpl, with the same fields.
		if (o == null || o.getClass() != getClass())
			return false;
		ConceptImpl other = (ConceptImpl) o;
		return (name == null ? other.name == null : name.equals(other.name))
				&& (type == null ? other.type == null : type.equals(other.type));
	}

	@Override
	public int hashCode() {
		// Null fields count as 0, so an instance with both fields null hashes to 0.
		return 31 * (name == null ? 0 : name.hashCode()) + (type == null ? 0 : type.hashCode());
	}

	@Override
	public String toString() {
		// Null fields print as "null".
		return name + "(" + type + ")";
	}
}
