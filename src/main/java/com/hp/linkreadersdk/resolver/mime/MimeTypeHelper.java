package com.hp.linkreadersdk.resolver.mime;

import java.util.Locale;

/**
 * Checks on MIME type strings.
 */
public class MimeTypeHelper {

    /**
     * True for text/html, also with parameters such as "; charset=utf-8".
     */
    public static boolean isHtml(String mimeType) {
        return mimeType != null && mimeType.toLowerCase(Locale.ENGLISH).contains("text/html");
    }
}
