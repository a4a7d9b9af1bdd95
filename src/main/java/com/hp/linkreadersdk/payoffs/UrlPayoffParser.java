/*
 * Turns a string into a WebPayoff by trying three forms in order: a plain web-URL match, a
 * case-insensitive "urlto:" prefix, and a known-URL string whose part before the first '?' is a
 * web URL. If none succeeds, it throws.
 */
package com.hp.linkreadersdk.payoffs;

import android.util.Patterns;

import com.hp.linkreadersdk.payload.TriggerType;
import com.hp.linkreadersdk.payoff.Payoff;
import com.hp.linkreadersdk.resolver.QRCodeKnownTypes;

class UrlPayoffParser implements PayoffHandler {

    private static String prefix = "urlto:";

    @Override
    public boolean canHandle(Object inputData) {
        if (inputData instanceof String) {
            String url = (String) inputData;
			
            return QRCodeKnownTypes.URL.uriHasType(url, null);
        } else {
            return false;
        }
    }

    @Override
    public Payoff createPayoff(Object inputData, TriggerType source) throws PayoffParseException2 {
        if (inputData instanceof String) {
            String url = (String) inputData;
            if (Patterns.WEB_URL.matcher(url).matches()) {
                return new WebPayoff(url, source);
            }
            if (url.toLowerCase().startsWith(prefix)) {
                url = url.substring(prefix.length()).trim();
                if (Patterns.WEB_URL.matcher(url).matches()) {
                    return new WebPayoff(url, source);
                }
            } else if (QRCodeKnownTypes.URL.uriHasType(url, null)) {
                String[] split = url.split("\\?");
                if (Patterns.WEB_URL.matcher(split[0]).matches()) {
                    // The original string, query part included, is kept in the payoff.
                    return new WebPayoff(url, source);
                }
            }
            throw new PayoffParseException2();

        } else {
            return null;
        }
    }
}
