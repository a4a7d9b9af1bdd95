package com.hp.linkreadersdk.api;

import java.util.List;
import java.util.Map;

/**
 * A read HTTP answer: status, headers, body and the URL it finally came from (after redirects).
 */
public class LinkHttpResponse {
    private final String requestUrl;
    private final int responseCode;
    private final Map<String, List<String>> headers;
    private final String body;

    public LinkHttpResponse(String requestUrl, int responseCode, Map<String, List<String>> headers, String body) {
        this.requestUrl = requestUrl;
        this.responseCode = responseCode;
        this.headers = headers;
        this.body = body;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getBody() {
        return body;
    }

    /**
     * First value of the named header, matched without regard to case; null when absent.
     */
    public String getHeaderField(String name) {
        for (Map.Entry<String, List<String>> header : headers.entrySet()) {
            if (header.getKey() != null && header.getKey().equalsIgnoreCase(name)
                    && !header.getValue().isEmpty()) {
                return header.getValue().get(0);
            }
        }
        return null;
    }
}
