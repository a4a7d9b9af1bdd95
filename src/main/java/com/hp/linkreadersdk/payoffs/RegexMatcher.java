/*
 * Wraps java.util.regex and compiles the given pattern case-insensitively on each call. Both
 * methods search with find, so a match may start anywhere in the input, and only the first match's
 * capture groups are returned.
 */
package com.hp.linkreadersdk.payoffs;

import com.google.common.base.Optional;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexMatcher {

	public Optional<String> findFirstGroup(String pattern, String input) {
		Pattern p = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(input);
		if (m.find()) {
			return Optional.of(m.group(1));
		} else {
			return Optional.absent();
		}
	}

	public String[] findGroups(String pattern, String input, int numGroups) {
		Pattern p = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(input);
		if (m.find()) {
			// A match always yields numGroups entries, with null for groups that took no part,
			// while no match yields an empty array; callers tell the two cases apart by length.
			// numGroups must not exceed the pattern's group count, or group() throws
			// IndexOutOfBoundsException.
			String[] groups = new String[numGroups];
			for (int i = 0; i < numGroups; i++) {
				groups[i] = m.group(i + 1);
			}
			return groups;
		} else {
			return new String[0];
		}
	}
}
