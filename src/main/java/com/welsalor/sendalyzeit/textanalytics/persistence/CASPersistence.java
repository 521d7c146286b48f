package com.welsalor.sendalyzeit.textanalytics.persistence;

import org.apache.uima.cas.CAS;

/**
 * API for saving and reading a cas
 */
public interface CASPersistence {

	/**
	 * Load a Common Analysis Structure (CAS) from the given
	 * path into the given cas to append to
	 *
	 * @param loadFrom the path to load from (this can be a holding place like a database, filesystem or other)
	 * @param cas the cas to read into
	 * @throws Exception
	 */
	void load(String loadFrom,CAS cas) throws Exception;
	/**
	 * Saves a cas
	 * @param cas the cas to save
	 * @return the result of saving the cas
	 * @throws Exception
	 */
	Object save(CAS cas) throws Exception;
}
