package com.welsalor.sendalyzeit.textanalytics;

import com.welsalor.sendalyzeit.textanalytics.dbpedia.ner.VirtuosoAccessor;
import com.welsalor.sendalyzeit.textanalytics.enginefactory.impl.MaltParserEngineFactory;
import com.welsalor.sendalyzeit.textanalytics.service.base.ConceptUimaServiceImpl;
import com.welsalor.sendalyzeit.textanalytics.solr.SolrMain;

/**
 * The local servers the tests use (stubs/virtuoso/start.sh, stubs/solr/start.sh), addressed by
 * system properties that default to this machine, and the local concept service the tests share.
 */
public class LocalServers {

	private static ConceptUimaServiceImpl conceptService;

	/** The local concept service over the CoreNLP pipeline, made once for all tests. */
	public static synchronized ConceptUimaServiceImpl conceptService() throws Exception {
		if (conceptService == null) {
			conceptService = new ConceptUimaServiceImpl();
			conceptService.setEngineFactory(new MaltParserEngineFactory());
			conceptService.init();
		}
		return conceptService;
	}

	public static String solrUrl() {
		return System.getProperty(SolrMain.SOLR_URL, "http://127.0.0.1:8983/solr");
	}

	public static VirtuosoAccessor virtuoso() {
		VirtuosoAccessor accessor = new VirtuosoAccessor();
		accessor.setJdbcUrl(System.getProperty("virtuoso.url", "jdbc:virtuoso://localhost:1111/charset=UTF-8"));
		accessor.setUserName(System.getProperty("virtuoso.user", "dba"));
		accessor.setPassword(System.getProperty("virtuoso.password", "dba"));
		return accessor;
	}
}
