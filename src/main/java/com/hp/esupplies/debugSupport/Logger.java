package com.hp.esupplies.debugSupport;

import android.util.Log;

/**
 * Helper class to trace run-time events and help debugging.
 */
public class Logger
{
    private static final String kTAG = "IBFS_MIC";
    
    /**
     * Send a trace message to the debug log output stream.
     */
    public static void trace(String message)
    {
        // Every plain trace goes out under the fixed base tag.
        printLogMessage(kTAG, message);
    }
    
    /**
     * Send a trace message to the debug log output stream.
     */
    public static void trace(String message, Exception exc)
    {
        // With no exception this is the same as trace(message).
        if (exc == null) {
            printLogMessage(kTAG, message);
        } else {
            // The message must be non-null here, because StringBuilder rejects a null initial
            // string.
            StringBuilder builder = new StringBuilder(message);
            builder.append('(').append(exc.toString()).append(")\n");
            StackTraceElement[] elements = exc.getStackTrace();
            // Frames are appended innermost first, one "Class::method (File:line)" entry each.
            for (StackTraceElement elem : elements) {
                builder.append(elem.getClassName());
                builder.append("::");
                builder.append(elem.getMethodName());
                builder.append(" (");
                builder.append(elem.getFileName());
                builder.append(':');
                builder.append(elem.getLineNumber());
                builder.append(')');
            }
            printLogMessage(kTAG, builder.toString());
        }
    }
    
    /**
     * Prints the current stack - for debugging only!
     */
    public static void printStackTrace(String message) {
        StringBuilder builder = new StringBuilder(message).append(" stack: ");
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        // Starts at index 3 to skip the leading frames, which on Android belong to the stack
        // capture and to this method, so the list begins at the caller.
        for (int i = 3, count = elements.length; i < count; i++) {
            StackTraceElement elem = elements[i];
            builder.append(elem.getMethodName());
            builder.append(" (");
            builder.append(elem.getFileName());
            builder.append(':');
            builder.append(elem.getLineNumber());
            builder.append("), ");
        }
        printLogMessage(kTAG, builder.toString());
    }

    /**
     * Sends a trace message to the debug log output stream,
     * where 'format' and 'args' are similar to java.lang.String.format().
     */
    public static void traceFormat(String format, Object ... args) {
        trace(String.format(format, args));
    }

    /**
     * Send a trace message to the debug log output stream, where
     * 'tag' specifies an additional string to show as a part of the log tag.
     */
    public static void trace(String tag, String message)
    {
        // A null or empty tag falls back to the base tag. Otherwise it is appended, e.g. "net"
        // gives "IBFS_MIC/net".
        if (tag == null || tag.length() <= 0)
            tag = kTAG;
        else
            tag = kTAG + '/' + tag;
        printLogMessage(tag, message);
    }
    
    
    /**
     * Send a trace message to the debug log output stream,
     * using provided 'tag' as an additional string to show as a part of the log tag.
     */
    private static void printLogMessage(String tag, String message)
    {
        // Always logs at debug priority.
        Log.d(tag, message);
    }
}
