/*
 * Static logging helper that prints lines of the form LEVEL:tag:text to standard output, dropping
 * any message below a shared minimum level. The tagless methods forward with SecureLabelConstants'
 * domain as the tag, every level method forwards to log, and log filters by LogLevel's numeric
 * value and formats the message with String.format.
 */
package com.hp.link.securelabel.utils;

import java.util.IllegalFormatException;

public class Logger {

    /**
     * Shared by all callers and defaults to DEBUG, the lowest level, so everything prints until
     * setSystemLogLevel raises it.
     */
    private static LogLevel systemLogLevel = LogLevel.DEBUG;

    public static void e ( String message, Object... params ) {
        e(SecureLabelConstants.SECURE_LABEL_DOMAIN, message, params);
    }

    public static void w ( String message, Object... params ) {
        w(SecureLabelConstants.SECURE_LABEL_DOMAIN, message, params);
    }

    public static void i ( String message, Object... params ) {
        i(SecureLabelConstants.SECURE_LABEL_DOMAIN, message, params);
    }

    /**
     * When the first argument after the message is a String, Java picks the tag overload below
     * instead, so that argument becomes the message and the message becomes the tag.
     */
    public static void d ( String message, Object... params ) {
        d(SecureLabelConstants.SECURE_LABEL_DOMAIN, message, params);
    }

    public static void e ( String tag, String message, Object... params ) {
        log(LogLevel.ERROR, tag, message, params);
    }

    public static void w ( String tag, String message, Object... params ) {
        log(LogLevel.WARNING, tag, message, params);
    }

    public static void i ( String tag, String message, Object... params ) {
        log(LogLevel.INFO, tag, message, params);
    }

    public static void d ( String tag, String message, Object... params ) {
        log(LogLevel.DEBUG, tag, message, params);
    }

    private static void log ( LogLevel level, String tag, String message, Object... params ) {
        // Compares numeric values: with the minimum at WARNING (300), d() carries DEBUG (100), 100
        // >= 300 fails and nothing prints, while e() at 400 passes.
        if ( level.equalOrGreater(systemLogLevel) ) {
            // The message is a format string, so a literal percent sign should be written as %%; a
            // message that is not a valid format (e.g. text with a % built by concatenation) is
            // printed as it is. A null message prints only the level and tag and ignores params.
            if (message != null) {
                String text;
                try {
                    text = String.format(message, params);
                } catch (IllegalFormatException ex) {
                    text = message;
                }
                System.out.println(level.toString() + ":" + tag + ":" + text);
            } else
                System.out.println(level.toString() + ":" + tag);
        }
    }

    public static LogLevel getSystemLogLevel() {
        return systemLogLevel;
    }

    public static void setSystemLogLevel(LogLevel systemLogLevel) {
        Logger.systemLogLevel = systemLogLevel;
    }

    public static enum LogLevel {

        /**
         * Values rise with severity; equalOrGreater relies only on this order, not on the exact
         * numbers.
         */
        DEBUG(100) {
            @Override
            public String toString() { return "DEBUG"; }
        },
        INFO(200) {
            @Override
            public String toString() { return "INFO"; }
        },
        WARNING(300) {
            @Override
            public String toString() { return "WARNING"; }
        },
        ERROR(400) {
            @Override
            public String toString() { return "ERROR"; }
        };

        private final int id;
        LogLevel(int id) { this.id = id; }
        public int getValue() { return id; }

        public boolean equalOrGreater(LogLevel level) {
            return this.getValue() >= level.getValue();
        }
    }
}
