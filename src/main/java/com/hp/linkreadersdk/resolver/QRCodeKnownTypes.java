package com.hp.linkreadersdk.resolver;

import android.util.Patterns;

import java.util.Locale;

/**
 * Known kinds of QR code payload. uriHasType tests a raw payload in any case; the second argument
 * is a resolver domain, which only the LINK_PAYOFF test (and URL, which excludes it) reads.
 */
public enum QRCodeKnownTypes {

    URL {
        @Override
        public boolean uriHasType(String uri, String resolverDomain) {
            String lower = lower(uri);
            return (lower.startsWith("http") || lower.startsWith("urlto:")) && !LINK_PAYOFF.uriHasType(uri, resolverDomain);
        }
    },

    /**
     * A link whose host is the given resolver domain or one of its subdomains.
     */
    LINK_PAYOFF {
        @Override
        public boolean uriHasType(String uri, String resolverDomain) {
            if (resolverDomain == null || resolverDomain.isEmpty()) {
                return false;
            }
            String host = android.net.Uri.parse(uri.trim()).getHost();
            if (host == null) {
                return false;
            }
            host = lower(host);
            String domain = lower(resolverDomain);
            return host.equals(domain) || host.endsWith("." + domain);
        }
    },

    /**
     * The LINK_* types below name resolved payoffs in the scan history; no payload has them.
     */
    LINK_URL,
    LINK_RICH,
    LINK_SQR,
    LINK_HTML,
    LINK_CUSTOMDATA,

    EMAIL_ADDRESS {
        @Override
        public boolean uriHasType(String uri, String resolverDomain) {
            return lower(uri).startsWith("mailto:") || Patterns.EMAIL_ADDRESS.matcher(uri.trim()).matches();
        }
    },

    EMAIL_MESSAGE("matmsg:"),
    TELEPHONE("tel:"),
    CONTACT("begin:vcard"),
    SMS("smsto:"),
    MMS("mmsto:"),
    GEO("geo:"),

    /**
     * The calendar block may stand anywhere in the payload.
     */
    EVENT {
        @Override
        public boolean uriHasType(String uri, String resolverDomain) {
            String lower = lower(uri);
            return lower.contains("begin:event") || lower.contains("begin:vevent") || lower.contains("begin:vcalendar");
        }
    },

    UNKNOWN;

    /**
     * The lower-case start that marks a payload of this type; null where the constant tests payloads
     * in its own way or not at all.
     */
    private final String prefix;

    QRCodeKnownTypes() {
        this(null);
    }

    QRCodeKnownTypes(String prefix) {
        this.prefix = prefix;
    }

    /**
     * True when the payload starts with the constant's prefix; false for constants without one,
     * unless they test payloads in their own way.
     */
    public boolean uriHasType(String uri, String resolverDomain) {
        return prefix != null && lower(uri).startsWith(prefix);
    }

    private static String lower(String uri) {
        return uri.trim().toLowerCase(Locale.ENGLISH);
    }
}
