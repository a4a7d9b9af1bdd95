package com.hp.link.http;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

/**
 * Turns a URL as found (spaces, non-ASCII characters) into a valid one.
 */
public class URLEncoder {

    /**
     * A valid URL comes back as it is (non-ASCII characters escaped); otherwise each part is quoted
     * where it needs to be.
     */
    public static String encodeURL(String url) throws URISyntaxException {
        try {
            return new URI(url).toASCIIString();
        } catch (URISyntaxException e) {
            // Not valid as it stands: quote its parts below.
        }
        try {
            URL parsed = new URL(url);
            return new URI(parsed.getProtocol(), parsed.getUserInfo(), parsed.getHost(), parsed.getPort(),
                    parsed.getPath(), parsed.getQuery(), parsed.getRef()).toASCIIString()
                    // Escapes already present in the URL are kept as they were.
                    .replaceAll("%25(?=[0-9A-Fa-f]{2})", "%");
        } catch (MalformedURLException e) {
            throw new URISyntaxException(url, String.valueOf(e.getMessage()));
        }
    }
}
