package com.welsalor.sendalyzeit.textanalytics.enginefactory;

import org.apache.uima.cas.CAS;
import org.apache.uima.cas.CASException;

/**
 * Handles each CAS after the engine has processed it, before the CAS is reused
 *
 */
public interface CASPostProcessor {

	/**
	 * @param cas the processed cas
	 * @throws CASException
	 */
	void postProcess(CAS cas) throws CASException;
}
