package com.welsalor.sendalyzeit.textanalytics.util;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Set operations on collections.
 */
public class SetUtils {

	/**
	 * The elements of first that are not in second.
	 */
	public static <T> Set<T> difference(Collection<T> first, Collection<T> second) {
		Set<T> ret = new HashSet<T>(first);
		ret.removeAll(second);
		return ret;
	}
}
