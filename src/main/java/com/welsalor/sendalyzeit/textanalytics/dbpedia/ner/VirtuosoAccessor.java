/*
 * Looks up facts about DBpedia resources in a Virtuoso store over JDBC and turns each answer into
 * short plain-text labels. Every query method follows one path: it percent-encodes the resource
 * name, fills it into a SPARQL template, and returns a hit from the optional SparqlResultsCache if
 * there is one. Otherwise it opens a fresh connection, runs the statement, cleans each row's
 * values, stores the result in the cache under the query text and closes the connection. The
 * connection settings must be set through the setters before the first query, and the driver class
 * name is static, so every instance shares it.
 */
package com.welsalor.sendalyzeit.textanalytics.dbpedia.ner;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

import virtuoso.jdbc4.VirtuosoExtendedString;
import virtuoso.jdbc4.VirtuosoResultSet;

/**
 * Holds only configuration and the cache reference; no connection survives between calls, since
 * each query method opens its own and closes it in a finally block.
 */
public class VirtuosoAccessor {

    /**
     * Read on every getDBConnection call, so a change through the setter takes effect on the next
     * query.
     */
    private String jdbcUrl;
    private String userName;
    private String password;
    /**
     * Static, so setDriver changes the driver class for every instance; getDBConnection loads it
     * by name before each connection.
     */
    private static String driver = "virtuoso.jdbc4.Driver";
    /**
     * Selects every rdf:type triple of one resource; %s receives the encoded name and getResults
     * reads the ?o column. The leading sparql keyword lets Virtuoso's SQL interface run the text
     * as SPARQL.
     */
    public static final String QUERY = "sparql PREFIX rdf: <http://www.w3.org/1999/02/22-rdf-syntax-ns#> " +
            " PREFIX rdfs: <http://www.w3.org/2000/01/rdf-schema#> " +
            " SELECT * WHERE { <http://dbpedia.org/resource/%s> ?p ?o FILTER(?p = rdf:type ) }";

    /**
     * Keeps only predicates whose IRI starts with the DBpedia ontology namespace, so rdf:type and
     * other vocabularies are dropped; objectsForSubject uses it, and
     * predicatesAndObjectsForSubject uses it with a "_map" cache key.
     */
    public static final String OBJECTS_FOR_SUBJECT = "sparql SELECT ?p ?o WHERE " +
            "{ <http://dbpedia.org/resource/%s> ?p ?o FILTER(REGEX(STR(?p), \"^http://dbpedia.org/ontology/\")) }";
    /**
     * REGEX matches a prefix, so any predicate whose IRI begins with the ontology abstract IRI
     * passes, and each matching row adds one value.
     */
    public static final String ABSTRACT = "sparql SELECT ?p ?o WHERE " +
            "{ <http://dbpedia.org/resource/%s> ?p ?o " +
            "FILTER(REGEX(STR(?p), \"^http://dbpedia.org/ontology/abstract\")) }";
    /**
     * Puts the resource in object position and returns ?s and ?p of every triple pointing at it;
     * whereObjectIs reads only ?s.
     */
    public static final String TARGET_OBJECT = "sparql select * where {?s ?p <http://dbpedia.org/resource/%s> }";
    /**
     * Same text as TARGET_OBJECT, so both produce identical query strings; the map that
     * subjectsAndPredicatesForObject caches is kept apart by a "_map" suffix on its key.
     */
    public static final String PREDICATE_TARGET_OBJECT = "sparql select * where {?s ?p <http://dbpedia.org/resource/%s> }";
    /**
     * Puts the resource in predicate position, so the rows are the subject-object pairs it links;
     * predicatesForSubjectObject groups them by ?s.
     */
    public static final String PREDICATES_FOR_SUBJECT_OBJECT = "sparql select * where {?s <http://dbpedia.org/resource/%s> ?o }";
    /**
     * Same as OBJECTS_FOR_SUBJECT without the namespace filter, so every outgoing triple of the
     * resource is returned.
     */
    public static final String OBJECTS_FOR_SUBJECT_NO_FILTER = "sparql SELECT ?p ?o WHERE { <http://dbpedia.org/resource/%s> ?p ?o  }";

    /**
     * Optional; when null, every query method skips both the lookup and the store and goes to the
     * database.
     */
    private SparqlResultsCache cache;

    public static String buildQueryForSubjects(Collection<String> subjects){
        StringBuffer sb = new StringBuffer();
        sb.append("sparql select * where {");
        final String template = "{ <http://dbpedia.org/resource/%s> ?p ?o }";
        int count = 0;
        for (String s : subjects){
            sb.append(String.format(template, encodeResourceName(s)));
            // The separator follows every group but the last, counted against the collection size,
            // so no trailing UNION is left.
            if (count < subjects.size() -1){
                sb.append(" UNION ");
            }
            count++;
        }
        sb.append(" }");
        return sb.toString();
    }

    // percent-encodes characters that may not appear inside a SPARQL IRI reference
    private static String encodeResourceName(String name) {
        // A null name stays null, and String.format then writes the text null into the IRI.
        if (name == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(name.length());
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            // Control characters, space and the listed delimiters become a percent sign and two
            // uppercase hex digits, so "New York" becomes "New%20York" and "a|b" becomes "a%7Cb";
            // all other characters, accented ones included, pass unchanged.
            if (c <= 0x20 || "<>\"{}|^`\\".indexOf(c) >= 0) {
                sb.append(String.format("%%%02X", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    // queries triples that use the given resource as predicate, grouped by subject
    public Map<String, Collection<String>> predicatesForSubjectObject(String subject) throws Exception {
      // Encoding first means the query text and the cache key both use the encoded name; the
      // percent signs it adds are not read as format specifiers because the name is a format
      // argument, not part of the format string.
      subject = encodeResourceName(subject);
      String query = String.format(PREDICATES_FOR_SUBJECT_OBJECT, subject);
      System.out.println("Executing query for " + query);
      Map<String, Collection<String>> ret = new HashMap<>();
      if (cache != null){
          // This lookup key is the same text as query, which is also the key stored at the end, so
          // a repeated call for the same name is served from the cache.
          Map<String, Collection<String>> cached = cache.getResultsForSubject(String.format(PREDICATES_FOR_SUBJECT_OBJECT, subject), ret);
          if (cached != null){
              return cached;
          }
      }

      Connection conn = getDBConnection();
      try {
          PreparedStatement preparedStatement = null;

          try {
            preparedStatement = conn.prepareStatement(String.format(PREDICATES_FOR_SUBJECT_OBJECT, subject));
          } catch (Exception e){
              // A failure to prepare is printed and ends the call with an empty immutable map that
              // is not cached; failures during execution propagate to the caller.
              e.printStackTrace();
              return Collections.emptyMap();
          }
          conn.setAutoCommit(true);
          ResultSet results = preparedStatement.executeQuery();
          if (results.wasNull()){
              return Collections.emptyMap();
          }

          VirtuosoResultSet virtResults = (VirtuosoResultSet) results;
          while (results.next()){
              // Keys are the local name of ?s after stripUrl, and each key collects a set of
              // cleaned ?o values, so a duplicate object for the same subject is kept once.
              String predicate = stripUrl(virtResults.getObject("s").toString());
              String object = StringUtils.stripAccents(
                      (virtResults.getObject("o").toString().substring(virtResults.getObject("o").toString().lastIndexOf('/')+1))
                              .replaceAll("http://dbpedia.org/resource/", " ").replaceAll("(\\\"|\\^)","").replaceAll("_"," ")
                              .replaceAll("<.*>","").replaceAll("@.*","") );
              // Get, create if absent, add and put back: the put only matters for a new set, since
              // an existing set is changed in place.
              Collection<String> values = ret.get(predicate);
              if (values == null){
                  values = new HashSet<String>();
              }
              values.add(object);
              ret.put(predicate, values);
          }

          preparedStatement.close();
          if (cache != null){
              // Stored only after every row was read, so a failure inside the loop leaves nothing
              // in the cache.
              cache.addToCache(query, ret);
          }
          return ret;
      } finally {
          // Closing the connection also closes its statement, on every path.
          conn.close();
      }
    }

    // queries triples where the given resource is the object, grouped by predicate
    public Map<String, Collection<String>> subjectsAndPredicatesForObject(String subject) throws Exception {
        subject = encodeResourceName(subject);
        String query = String.format(PREDICATE_TARGET_OBJECT, subject);
        System.out.println("Executing query for " + query);
        Map<String, Collection<String>> ret = new HashMap<>();
        if (cache != null) {
            Map<String, Collection<String>> cached = cache.getResultsForSubject(query + "_map", ret);
            if (cached != null) {
                return cached;
            }
        }

        Connection conn = getDBConnection();
        try {
            PreparedStatement preparedStatement = null;

            try {
                preparedStatement = conn.prepareStatement(String.format(PREDICATE_TARGET_OBJECT, subject));
            } catch (Exception e){
                e.printStackTrace();
                return Collections.emptyMap();
            }
            conn.setAutoCommit(true);
            ResultSet results = preparedStatement.executeQuery();
            if (results.wasNull()){
                return Collections.emptyMap();
            }

            VirtuosoResultSet virtResults = (VirtuosoResultSet) results;
            while (results.next()){

                // Here the map is keyed by the predicate's local name and collects the cleaned
                // local names of the subjects that point at the resource through that predicate.
                String predicate = stripUrl(virtResults.getObject("p").toString());

                String object = StringUtils.stripAccents(
                        (virtResults.getObject("s").toString().substring(virtResults.getObject("s").toString().lastIndexOf('/')+1))
                                .replaceAll("http://dbpedia.org/resource/", " ").replaceAll("(\\\"|\\^)","").replaceAll("_"," ")
                                .replaceAll("<.*>","").replaceAll("@.*","") );
                Collection<String> values = ret.get(predicate);
                if (values == null){
                    values = new HashSet<String>();
                }
                values.add(object);
                ret.put(predicate, values);
            }

            preparedStatement.close();
            if (cache != null){
                cache.addToCache(query + "_map", ret);
            }
            return ret;
        } finally {
            // Closing the connection also closes its statement, on every path.
            conn.close();
        }
    }

    private String stripUrl(String stripUrl) {
        String predicate;
        if  (stripUrl.contains("#")){
            predicate = stripUrl.toString().substring(stripUrl.toString().lastIndexOf("#") + 1);
        }  else {
            predicate = stripUrl.substring(stripUrl.toString().lastIndexOf("/") + 1);
        }
        return predicate;
    }

    // return a list of predicates and objects for a specified subject
    public Map<String, Collection<String>> predicatesAndObjectsForSubject(String subject) throws Exception {
        subject = encodeResourceName(subject);
        String query = String.format(OBJECTS_FOR_SUBJECT, subject);
        System.out.println("Executing query for " + query);
        Map<String, Collection<String>> ret = new HashMap<>();
        if (cache!= null){
            // The "_map" suffix keeps this grouped result apart from the flat set that
            // objectsForSubject caches for the same query text.
            Map<String, Collection<String>> cached = cache.getResultsForSubject(query + "_map", ret);
            if (cached != null){
                return cached;
            }
        }

        Connection conn = getDBConnection();
        try {
            PreparedStatement preparedStatement = null;

            try {
                preparedStatement = conn.prepareStatement(String.format(OBJECTS_FOR_SUBJECT, subject));
            } catch (Exception e){
                e.printStackTrace();
                return Collections.emptyMap();
            }
            conn.setAutoCommit(true);
            ResultSet results = preparedStatement.executeQuery();
            if (results.wasNull()){
                return Collections.emptyMap();
            }

            VirtuosoResultSet virtResults = (VirtuosoResultSet) results;
            while (results.next()){
                System.out.println();
                // Because of the namespace filter, every key is the local name of a DBpedia
                // ontology property, such as birthPlace.
                String predicate = stripUrl(virtResults.getObject("p").toString());
                String object = StringUtils.stripAccents(
                        (virtResults.getObject("o").toString().substring(virtResults.getObject("o").toString().lastIndexOf('/')+1))
                                .replaceAll("http://dbpedia.org/resource/", " ").replaceAll("(\\\"|\\^)","").replaceAll("_"," ")
                                .replaceAll("<.*>","").replaceAll("@.*","") );
                Collection<String> values = ret.get(predicate);
                if (values == null){
                    values = new HashSet<String>();
                }
                values.add(object);
                ret.put(predicate, values);
            }

            preparedStatement.close();
            if (cache != null){
                cache.addToCache(query + "_map", ret);
            }
            return ret;
        } finally {
            // Closing the connection also closes its statement, on every path.
            conn.close();
        }
    }

    // return a list of predicates and objects for a specified subject
    public Map<String, Collection<String>> predicatesAndObjectsForSubjectNoFilter(String subject) throws Exception {
        subject = encodeResourceName(subject);
        String query = String.format(OBJECTS_FOR_SUBJECT_NO_FILTER, subject);
        System.out.println("Executing query for " + query);
        Map<String, Collection<String>> ret = new HashMap<>();
        if (cache!= null){
            // No "_map" suffix is needed, because no other method formats this template, so its
            // query text is already a unique key.
            Map<String, Collection<String>> cached = cache.getResultsForSubject(query, ret);
            if (cached != null){
                return cached;
            }
        }

        Connection conn = getDBConnection();
        try {
            PreparedStatement preparedStatement = null;

            try {
                preparedStatement = conn.prepareStatement(String.format(OBJECTS_FOR_SUBJECT_NO_FILTER, subject));
            } catch (Exception e){
                e.printStackTrace();
                return Collections.emptyMap();
            }
            conn.setAutoCommit(true);
            ResultSet results = preparedStatement.executeQuery();
            if (results.wasNull()){
                return Collections.emptyMap();
            }

            VirtuosoResultSet virtResults = (VirtuosoResultSet) results;
            while (results.next()){
                // Without the filter, predicates from rdf, rdfs and other vocabularies appear too;
                // stripUrl drops the namespace, so predicates from different vocabularies with the
                // same local name merge into one set.
                String predicate = stripUrl(virtResults.getObject("p").toString());
                String object = StringUtils.stripAccents(
                        (virtResults.getObject("o").toString().substring(virtResults.getObject("o").toString().lastIndexOf('/')+1))
                                .replaceAll("http://dbpedia.org/resource/", " ").replaceAll("(\\\"|\\^)","").replaceAll("_"," ")
                                .replaceAll("<.*>","").replaceAll("@.*","") );
                Collection<String> values = ret.get(predicate);
                if (values == null){
                    values = new HashSet<String>();
                }
                values.add(object);
                ret.put(predicate, values);
            }

            preparedStatement.close();
            if (cache != null){
                cache.addToCache(query, ret);
            }
            return ret;
        } finally {
            // Closing the connection also closes its statement, on every path.
            conn.close();
        }
    }

    // return abstracts for a specified subject
    public Collection<String> getAbstract(String subject) throws Exception {
        subject = encodeResourceName(subject);
        String query = String.format(ABSTRACT, subject);
        System.out.println("Executing query for " + query);
        // A set, so identical abstract texts collapse into one entry.
        Set<String> ret = new HashSet<String>();
        if (cache!= null){
            Collection<String> cached = cache.getResultsForSubject(query, ret);
            if (cached != null){
                return cached;
            }
        }

        Connection conn = getDBConnection();
        try {
            PreparedStatement preparedStatement = null;

            try {
                preparedStatement = conn.prepareStatement(String.format(ABSTRACT, subject));
            } catch (Exception e){
                e.printStackTrace();
                return Collections.emptyList();
            }
            conn.setAutoCommit(true);
            ResultSet results = preparedStatement.executeQuery();
            if (results.wasNull()){
                return Collections.emptyList();
            }

            VirtuosoResultSet virtResults = (VirtuosoResultSet) results;
            while (results.next()){

                // An abstract is text, so it is not cut at a slash or an at sign.
                ret.add(StringUtils.stripAccents(
                        virtResults.getObject("o").toString()
                                .replaceAll("http://dbpedia.org/resource/", " ").replaceAll("(\\\"|\\^)","").replaceAll("_"," ")
                                .replaceAll("<.*>","") ));
            }

            preparedStatement.close();
            if (cache != null){
                cache.addToCache(query, ret);
            }
            return ret;
        } finally {
            // Closing the connection also closes its statement, on every path.
            conn.close();
        }
    }

    // returns the subjects of triples whose object is the given resource
    public Collection<String> whereObjectIs(String subject) throws Exception {
      subject = encodeResourceName(subject);
      String query = String.format(TARGET_OBJECT, subject);
      System.out.println("Executing query for " + query);
      Set<String> ret = new HashSet<String>();
      if (cache != null){
          Collection<String> cached = cache.getResultsForSubject(query, ret);
          if (cached != null){
              return cached;
          }
      }

      Connection conn = getDBConnection();
      try {
          PreparedStatement preparedStatement = null;

          try {
            preparedStatement = conn.prepareStatement(String.format(TARGET_OBJECT, subject));
          } catch (Exception e){
              e.printStackTrace();
              return Collections.emptyList();
          }
          conn.setAutoCommit(true);
          ResultSet results = preparedStatement.executeQuery();
          if (results.wasNull()){
              return Collections.emptyList();
          }

          VirtuosoResultSet virtResults = (VirtuosoResultSet) results;
          while (results.next()){

              // Only the subject column is kept, cleaned the same way objects are cleaned
              // elsewhere, so a subject reached through several predicates appears once.
              ret.add(StringUtils.stripAccents(
                      (virtResults.getObject("s").toString().substring(virtResults.getObject("s").toString().lastIndexOf('/')+1))
                              .replaceAll("http://dbpedia.org/resource/", " ").replaceAll("(\\\"|\\^)","").replaceAll("_"," ")
                              .replaceAll("<.*>","").replaceAll("@.*","") ));
          }

          preparedStatement.close();
          if (cache != null){
              cache.addToCache(query, ret);
          }
          return ret;
      } finally {
          // Closing the connection also closes its statement, on every path.
          conn.close();
      }
    }

    // return a list of objects for a specified subject
    public Collection<String> objectsForSubject(String subject) throws Exception {
        subject = encodeResourceName(subject);
        String query = String.format(OBJECTS_FOR_SUBJECT, subject);
        Set<String> ret = new HashSet<String>();
        if (cache!= null){
            Collection<String> cached = cache.getResultsForSubject(query, ret);
            if (cached != null){
                return cached;
            }
        }

        // Printed only on a cache miss, unlike the query methods above, which print before the
        // lookup.
        System.out.println("Executing query for " + query);
        Connection conn = getDBConnection();
        try {
            PreparedStatement preparedStatement = null;

            try {
                preparedStatement = conn.prepareStatement(String.format(OBJECTS_FOR_SUBJECT, subject));
            } catch (Exception e){
                e.printStackTrace();
                return Collections.emptyList();
            }
            conn.setAutoCommit(true);
            ResultSet results = preparedStatement.executeQuery();
            if (results.wasNull()){
                return Collections.emptyList();
            }

            VirtuosoResultSet virtResults = (VirtuosoResultSet) results;
            while (results.next()){
                System.out.println();

                // Flattens what predicatesAndObjectsForSubject groups: the objects of all ontology
                // predicates land in one set, whatever the predicate.
                ret.add(StringUtils.stripAccents(
                        (virtResults.getObject("o").toString().substring(virtResults.getObject("o").toString().lastIndexOf('/')+1))
                                .replaceAll("http://dbpedia.org/resource/", " ").replaceAll("(\\\"|\\^)","").replaceAll("_"," ")
                                .replaceAll("<.*>","").replaceAll("@.*","") ));
            }

            preparedStatement.close();
            if (cache != null){
                cache.addToCache(query, ret);
            }
            return ret;
        } finally {
            // Closing the connection also closes its statement, on every path.
            conn.close();
        }
    }

	/**
	 * Returns the type labels of a resource, the local names of its rdf:type objects. Unlike the
	 * other queries it does no accent stripping or quote cleanup, and a prepare failure returns an
	 * empty list without printing anything.
	 */
	public Collection<String> getResults(String page) throws Exception {
		page = encodeResourceName(page);
		String query = String.format(QUERY, page);
		Set<String> ret = new HashSet<String>();
		if (cache!= null){
			Collection<String> cached = cache.getResultsForSubject(query, ret);
            if (cached != null){
                return cached;
            }
		}

		System.out.println("Executing query for " + query);
		Connection conn = getDBConnection();
		try {
			PreparedStatement preparedStatement = null;
		
			try {
			  preparedStatement = conn.prepareStatement(String.format(QUERY, page));
            } catch (Exception e){
                return Collections.emptyList();
            }
			conn.setAutoCommit(true);
			ResultSet results = preparedStatement.executeQuery();
			if (results.wasNull()){
                return Collections.emptyList();
            }

            VirtuosoResultSet virtResults = (VirtuosoResultSet) results;
            while (results.next()){
				// Assumes every ?o value is a VirtuosoExtendedString and reads its str field; a
				// value of another type makes the cast throw ClassCastException, which ends the
				// call.
				VirtuosoExtendedString vs = (VirtuosoExtendedString)virtResults.getObject("o"); 
				ret.add((vs.str.substring(vs.str.lastIndexOf('/')+1)).replaceAll("((owl#)|(_))"," "));
			}
		
			preparedStatement.close();
			if (cache != null) {
			    cache.addToCache(query, ret);
            }
			return ret;
		} finally {
			// Closing the connection also closes its statement, on every path.
			conn.close();
		}
	}

	
	/**
	 * Opens a new connection on each call and hands it to the caller, which closes it. A missing
	 * driver class is only printed, leaving DriverManager to find a registered driver; a
	 * connection failure is rethrown as a RuntimeException wrapping the SQLException.
	 */
	private Connection getDBConnection() {
		Connection dbConnection = null;
		try {
			Class.forName(driver);
		} catch (ClassNotFoundException e) {
			System.out.println(e.getMessage());
		}
		try {
			dbConnection = DriverManager.getConnection(
					jdbcUrl, userName, password);
			return dbConnection;
		} catch (SQLException e) {
            throw new RuntimeException(e);
        }
	}
	
	
	public String getJdbcUrl() {
		return jdbcUrl;
	}
	/**
	 * Affects only connections opened after the call.
	 */
	public void setJdbcUrl(String jdbcUrl) {
		this.jdbcUrl = jdbcUrl;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}

	public static String getDriver() {
		return driver;
	}

	/**
	 * Static, so it changes the driver loaded by every instance.
	 */
	public static void setDriver(String driver) {
		VirtuosoAccessor.driver = driver;
	}

	public SparqlResultsCache getCache() {
		return cache;
	}

	/**
	 * Passing null turns caching off for this instance's later calls.
	 */
	public void setCache(SparqlResultsCache cache) {
		this.cache = cache;
	}
}
