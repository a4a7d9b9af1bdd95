package com.hp.linkreadersdk.utils;

import com.google.common.base.Optional;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Takes the first group of the first match of a pattern, ignoring case.
 */
public class PatternExtractor {

    public static Optional<String> extractFirstMatchPattern(String pattern, String input) {
        if (input == null) {
            return Optional.absent();
        }
        Matcher matcher = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE).matcher(input);
        if (matcher.find() && matcher.groupCount() > 0) {
            return Optional.fromNullable(matcher.group(1));
        }
        return Optional.absent();
    }
}
