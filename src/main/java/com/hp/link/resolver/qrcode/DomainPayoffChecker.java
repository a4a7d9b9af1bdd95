/*
 * Checks a URL's host against the LPP resolver or Stegasis domain lists stored in
 * LiveLinkPreferences, by exact list membership rather than suffix matching.
 */
package com.hp.link.resolver.qrcode;

import android.content.Context;

import com.hp.link.preference.LiveLinkPreferences;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * <p>{@code DomainPayoffChecker} checks whether a URL's domain is one of the white-listed LPP or Stegasis domains.</p>
 **/
public class DomainPayoffChecker {

    public static boolean isFromLPP(Context context, String resolverUrl) throws URISyntaxException, MalformedURLException {
        return LiveLinkPreferences.getLppResolverDomains(context).contains(getDomainName(resolverUrl));
    }

    public static boolean isFromStegasis(Context context, String resolverUrl) throws URISyntaxException, MalformedURLException {
        return LiveLinkPreferences.getStegasisDomains(context).contains(getDomainName(resolverUrl));
    }

    private static String getDomainName(String url) throws URISyntaxException {
        String domain = new URI(url).getHost();
        if (domain == null) {
            return null;
        }
        return domain.startsWith("www.") ? domain.substring(4) : domain;
    }
}
