/*
 * Merges counter keys where one is a proper substring of another, folding their counts into a
 * single key. Every key is accepted, and pairs are found by comparing all keys with each other.
 */
package com.welsalor.sendalyzeit.textanalytics.algorithms.question.normalizers;

import com.welsalor.sendalyzeit.textanalytics.question.rank.DataNormalization;

import edu.berkeley.nlp.util.Counter;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SubstringNormalizer implements DataNormalization {

	@Override
	public boolean isSupported(String data) {
		return true;
	}

	@Override
	public void normalize(Counter<String> data) {
		Set<String> keys = new HashSet<>(data.keySet());
		Map<String, Collection<String>> map = new HashMap<>();
		for (String s : keys) {
			for (String other : keys) {
				if (s.equals(other))
					continue;

				// Case-sensitive containment with strictly shorter length. Both branches key the
				// group by s, so a pair like "New York" and "New York City" gives each key a group
				// holding the other. Equal-length strings are never paired.
				if (s.length() < other.length() && other.indexOf(s) >= 0) {
					Collection<String> removeKeys = map.get(s);
					if (removeKeys != null) {
						removeKeys.add(other);
					}

					else {
						removeKeys = new HashSet<>();
						removeKeys.add(other);
						map.put(s, removeKeys);
					}
				} else if (other.length() < s.length() && s.indexOf(other) >= 0) {
					Collection<String> removeKeys = map.get(s);
					if (removeKeys != null) {
						removeKeys.add(other);
					}

					else {
						removeKeys = new HashSet<>();
						removeKeys.add(other);
						map.put(s, removeKeys);
					}
				}

			}
		}

		// In HashMap order, the first key of each group that is still there gains the counts of
		// the keys it is paired with, which are removed, so every count is moved once.
		for (String s : map.keySet()) {
			// The partner group was already merged and this key removed. With counts 2 and 3, the
			// first key reached ends with 5 and the other disappears.
			if (!data.containsKey(s))
				continue;
			Collection<String> keysToIncrement = map.get(s);
			for (String other : keysToIncrement) {
				data.incrementCount(s, data.getCount(other));
				data.removeKey(other);
			}

		}
	}

}
