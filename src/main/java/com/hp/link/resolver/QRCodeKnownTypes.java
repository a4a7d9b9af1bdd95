/*
 * Classifies scanned QR code payloads into known content types, each with an English label, a
 * string resource id and an icon resource id. fromUri lowercases the payload and asks each
 * constant, in declaration order, whether it matches. The first match wins, so the order of the
 * constants is part of the behaviour. fromString instead looks a type up by its constant name. The
 * web URL and payoff types share hasResolverDomain, which extracts a host with hostOf and compares
 * it with the resolver domains stored in LiveLinkPreferences. canExecuteOffline tests membership
 * in a fixed subset of types, and removeBOMFromURI trims one leading non-letter character.
 */
package com.hp.link.resolver;

import android.content.Context;
import android.util.Patterns;

import com.hp.link.R;
import com.hp.link.preference.LiveLinkPreferences;

import java.util.List;
import java.util.Locale;

/**
 * <p>Known QR Code types.</p>
 */
public enum QRCodeKnownTypes {
    /**
     * Matches a payload starting with "http" (which already covers "https") or "urlto:", unless
     * its host is on a resolver domain; that exclusion lets such links fall through to
     * LINK_PAYOFF, which is declared later.
     */
    URL("Web URL", R.string.history_web_url, R.drawable.url_icon_selector) {
        @Override
        public boolean uriHasType(String uri, Context context) {
            return ((uri.startsWith("http") || uri.startsWith("https") || uri.startsWith("urlto:")) && !LINK_PAYOFF.uriHasType(uri, context));
        }
    },

    URL_OFFLINE("Offline Web URL", R.string.history_offline_web_url, R.drawable.url_offline_icon_selector) {
        @Override
        public boolean uriHasType(String uri, Context context) {
            return ((uri.startsWith("http") || uri.startsWith("https") || uri.startsWith("urlto:")) && !LINK_PAYOFF.uriHasType(uri, context));
        }
    },

    LINK_PAYOFF("Coins", R.string.coins, R.drawable.coin_icon_selector) {
        @Override
        public boolean uriHasType(String uri, Context context) {
            return hasResolverDomain(uri, context);
        }
    },
    LINK_PAYOFF_OFFLINE("Offline Scan", R.string.offline_scan, R.drawable.url_offline_icon_selector) {
        @Override
        public boolean uriHasType(String uri, Context context) {
            return hasResolverDomain(uri, context);
        }
    },

    /**
     * This and the following LINK_ types never match a payload, so fromUri never returns them;
     * they can still be obtained by name through fromString.
     */
    LINK_URL("Web URL", R.string.history_web_url, R.drawable.url_icon_selector) {
        @Override
        public boolean uriHasType(String uri, Context context) {
            return false;
        }
    },

    LINK_RICH("Rich Mobile Experience", R.string.rich_mobile_experience, R.drawable.coin_icon_selector) {
        @Override
        public boolean uriHasType(String uri, Context context) {
            return false;
        }
    },

    LINK_SQR("Secured Label", R.string.history_sqr, R.drawable.url_icon_selector) {
        @Override
        public boolean uriHasType(String uri, Context context) { return false;
        }
    },

    LINK_HTML("Link Html", R.string.history_html, R.drawable.url_icon_selector) {
        @Override
        public boolean uriHasType(String uri, Context context) {
            return false;
        }
    },
    LINK_CUSTOMDATA("Link Custom", R.string.history_custom_data, R.drawable.coin_icon_selector) {
        @Override
        public boolean uriHasType(String uri, Context context) {
            return false;
        }
    },

    EMAIL_ADDRESS("Email", R.string.history_email, R.drawable.email_icon_selector) {
        @Override
        public boolean uriHasType(String uri, Context context) {
            return uri.toLowerCase(Locale.ENGLISH).startsWith("mailto:") || Patterns.EMAIL_ADDRESS.matcher(uri).matches();
        }
    },

    /**
     * Shares its label and icon with EMAIL_ADDRESS; only the constant tells the two apart.
     */
    EMAIL_MESSAGE("Email", R.string.history_email, R.drawable.email_icon_selector) {
        @Override
        public boolean uriHasType(String uri, Context context) {
            return uri.toLowerCase(Locale.ENGLISH).startsWith("matmsg:");
        }
    },

    TELEPHONE("Telephone", R.string.history_telephone, R.drawable.phone_icon_selector) {
        @Override
        public boolean uriHasType(String uri, Context context) {
            return uri.startsWith("tel:");
        }
    },

    /**
     * fromUri lowercases first, so "BEGIN:VCARD" also matches; a vCard is claimed here before
     * EVENT is asked, even if it contains a calendar block.
     */
    CONTACT("Contact", R.string.history_contact, R.drawable.contact_icon_selector) {
        @Override
        public boolean uriHasType(String uri, Context context) {
            return uri.startsWith("begin:vcard");
        }
    },

    SMS("SMS", R.string.history_sms, R.drawable.sms_icon_selector) {
        @Override
        public boolean uriHasType(String uri, Context context) {
            return uri.startsWith("smsto:");
        }
    },

    MMS("MMS", R.string.history_mms, R.drawable.app_icon) {
        @Override
        public boolean uriHasType(String uri, Context context) {
            return uri.startsWith("mmsto:");
        }
    },

    GEO("Geo / Location", R.string.history_geo, R.drawable.app_icon) {
        @Override
        public boolean uriHasType(String uri, Context context) {
            return uri.startsWith("geo:");
        }
    },

    WIFI("Wi-Fi", R.string.history_wifi, R.drawable.app_icon) {
        @Override
        public boolean uriHasType(String uri, Context context) {
            return uri.startsWith("wifi:");
        }
    },

    ANDROID_MARKET("Android Market", R.string.history_android_market, R.drawable.app_icon) {
        @Override
        public boolean uriHasType(String uri, Context context) {
            return uri.startsWith("market://");
        }
    },

    /**
     * Unlike the prefix tests, this finds the marker anywhere in the text; it lowercases on its
     * own, so direct calls are case-insensitive too.
     */
    EVENT("Event", R.string.history_event, R.drawable.calendar_icon_selector) {
        @Override
        public boolean uriHasType(String uri, Context context) {
            return uri.toLowerCase(Locale.ENGLISH).contains("begin:event") ||
                    uri.toLowerCase(Locale.ENGLISH).contains("begin:vevent") ||
                    uri.toLowerCase(Locale.ENGLISH).contains("begin:vcalendar");
        }
    },

    YOUTUBE("YouTube", R.string.history_youtube, R.drawable.app_icon) {
        @Override
        public boolean uriHasType(String uri, Context context) {
            return uri.startsWith("youtube://");
        }
    },

    /**
     * Fallback that fromString and fromUri return when nothing matches; it never matches a payload
     * itself.
     */
    UNKNOWN("Unknown", R.string.history_unknown, R.drawable.app_icon) {
        @Override
        public boolean uriHasType(String uri, Context context) {
            return false;
        }
    };

    /**
     * Number of leading characters removeBOMFromURI drops.
     */
    private static final int URI_OFFSET = 1;

    /**
     * The types that canExecuteOffline accepts.
     */
    private static QRCodeKnownTypes[] offlineTypes = new QRCodeKnownTypes[]{
            CONTACT,
            EVENT,
            SMS,
            MMS,
            TELEPHONE,
            WIFI
    };


    /**
     * English display name; labelInt and icon hold the Android string and drawable resource ids.
     */
    public final String label;
    public final int labelInt;
    public final int icon;

    QRCodeKnownTypes(String label, int labelInt, int icon) {
        this.label = label;
        this.icon = icon;
        this.labelInt = labelInt;
    }

    /**
     * Decides whether a payload belongs to this type; fromUri passes it already lowercased with
     * Locale.US, and only the URL and payoff types use the context.
     */
    public abstract boolean uriHasType(String uri, Context context);

    /**
     * Compares against the constant name, ignoring case, so "link_payoff" gives LINK_PAYOFF while
     * a display label such as "Coins" does not match; null or an unknown name gives UNKNOWN.
     */
    public static QRCodeKnownTypes fromString(String string) {
        if (string != null) {
            for (QRCodeKnownTypes type : QRCodeKnownTypes.values()) {
                if (string.equalsIgnoreCase(type.toString())) {
                    return type;
                }
            }
        }
        return UNKNOWN;
    }

    public static QRCodeKnownTypes fromUri(String uri, Context context) {
        if (uri != null) {
            // Lowercasing once here lets the prefix tests compare against lowercase literals, and
            // Locale.US keeps the result independent of the device language.
            uri = uri.toLowerCase(Locale.US);
            for (QRCodeKnownTypes type : QRCodeKnownTypes.values()) {
                if (type.uriHasType(uri, context)) {
                    return type;
                }
            }
        }
        return UNKNOWN;
    }

    /**
     * A null argument equals no entry and returns false.
     */
    public static boolean canExecuteOffline(QRCodeKnownTypes qrCodeKnownTypes){
        for (QRCodeKnownTypes type: offlineTypes){
            if (type.equals(qrCodeKnownTypes)){
                return true;
            }
        }
        return false;
    }

    /**
     * Drops exactly one character, so of two leading marks one stays; an empty string fails at
     * charAt(0) with StringIndexOutOfBoundsException.
     */
    public static String removeBOMFromURI(String contents) {
        //a qr code payload may start with a byte order mark or another
        //non-letter character; if so, the first character is dropped
        if (Character.isLetter(contents.charAt(0))) {
            return contents;
        } else {
            contents = contents.substring(URI_OFFSET);
        }
        return contents;
    }

    private static boolean hasResolverDomain(String uri, Context context) {
        String host = hostOf(uri);
        if (host.isEmpty()) {
            return false;
        }
        List<String> domains = LiveLinkPreferences.getLppResolverDomains(context);
        for (String domain : domains) {
            if (domain == null || domain.isEmpty()) {
                continue;
            }
            String d = domain.toLowerCase(Locale.US);
            if (host.equals(d) || host.endsWith("." + d)) {
                return true;
            }
        }
        return false;
    }

    private static String hostOf(String uri) {
        String rest = uri;
        int schemeEnd = rest.indexOf("://");
        if (schemeEnd >= 0) {
            rest = rest.substring(schemeEnd + 3);
        }
        int end = rest.length();
        for (char c : new char[]{'/', '?', '#', '\\'}) {
            int i = rest.indexOf(c);
            if (i >= 0 && i < end) {
                end = i;
            }
        }
        rest = rest.substring(0, end);
        // lastIndexOf removes the whole user-info part even when it contains '@' itself.
        int at = rest.lastIndexOf('@');
        if (at >= 0) {
            rest = rest.substring(at + 1);
        }
        int colon = rest.indexOf(':');
        if (colon >= 0) {
            rest = rest.substring(0, colon);
        }
        return rest.toLowerCase(Locale.US);
    }
}
