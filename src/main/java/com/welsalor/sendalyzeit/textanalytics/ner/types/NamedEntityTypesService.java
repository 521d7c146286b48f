package com.welsalor.sendalyzeit.textanalytics.ner.types;

import java.util.Collection;
import java.util.Map;

import org.cleartk.ne.type.NamedEntityMention;

/**
 * Interface for a service to determine the types of named entities
 *
 */
public interface NamedEntityTypesService {

	/**
	 * Get the types for the given set of entities in a string form
	 * @param entities the list of entities to fetch types for
	 * @return a mapping of entity to types
	 */
	Map<String,Collection<String>> getTypesString(Collection<String> entities);
	
	/**
	 * Getter for the types of the given entity in a string form
	 * @param entity the entity to retrieve types for
	 * @return the collection of types that apply to this entity
	 */
	Collection<String> typesFor(String entity);

	/**
	 * Get the types for the given set of entities
	 * @param entities the list of entities to fetch types for
	 * @return a mapping of entity to types
	 */
	Map<NamedEntityMention,Collection<String>> getTypes(Collection<NamedEntityMention> entities);
	
	/**
	 * Getter for the types of the given entity 
	 * @param entity the entity to retrieve types for
	 * @return the collection of types that apply to this entity
	 */
	Collection<String> typesFor(NamedEntityMention entity);

	
}
