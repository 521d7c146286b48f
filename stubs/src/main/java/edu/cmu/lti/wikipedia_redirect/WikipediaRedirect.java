/*
 * Stand-in for edu.cmu.lti.wikipedia_redirect.WikipediaRedirect (on no registry): a map from a
 * Wikipedia title to the title it redirects to, with the reverse lookup the project calls.
 */
package edu.cmu.lti.wikipedia_redirect;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class WikipediaRedirect extends HashMap<String, String> {

	private static final long serialVersionUID = 1L;

	/** The titles that redirect to the given one. */
	public Set<String> getKeysByValue(String value) {
		Set<String> ret = new TreeSet<String>();
		for (Map.Entry<String, String> entry : entrySet())
			if (entry.getValue().equals(value))
				ret.add(entry.getKey());
		return ret;
	}
}
