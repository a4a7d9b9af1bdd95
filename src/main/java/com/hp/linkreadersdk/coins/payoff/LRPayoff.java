/*
 * Holds one resolved payoff as Gson fills it from a resolver response: a simple URL, a rich
 * layout, a type string, key and recipe strings, and a private map whose "data" entry carries
 * custom data. The URL and version getters trim on read. Equality and hashing use only the raw URL
 * and the rich layout, so no other field can make two payoffs differ.
 */
package com.hp.linkreadersdk.coins.payoff;

import com.google.gson.annotations.SerializedName;
import com.hp.linkreadersdk.payoffs.RichLayoutPayoff;

import java.util.Map;

public class LRPayoff {
    /**
     * Pattern for YouTube links. String.matches must cover the whole URL. Group 2 captures the
     * characters after a known prefix, up to the first #, & or ?.
     */
    public static final String YOUTUBE_MATCHER_REGEX = "^.*(youtu.be\\/|youtube.com\\/v\\/|youtube.com\\/.*u\\/\\w\\/|youtube.com\\/embed\\/|youtube.com\\/watch\\?v=|ytscreeningroom\\?v=|\\&v=)([^#\\&\\?]*).*";
    /**
     * Gson fills this field from any of the keys URL, Url or url, so a response may use any of the
     * three spellings.
     */
    @SerializedName(value = "URL",
            alternate = {"Url", "url"})
    private String URL;//used for Simple Payoffs
    private RichLayoutPayoff lrRichPayoff;

    @SerializedName("version")
    private String version;

    @SerializedName("recipe")
    private String recipe;

    @SerializedName("publicKey")
    private String publicKey;

    @SerializedName("type")
    private String type;

    @SerializedName("privateData")
    private Map<String, Object> privateData;

    @SerializedName("sqrResolverUrl")
    private String sqrResolverUrl;


    /**
     * Key that getData looks up in privateData. It is an instance field, not a static one.
     */
    public final String DATA_KEY = "data";

    private boolean prototype;

    private String redirect;

    private Map<String, Object> data;

    public LRPayoff() {
    }

    public LRPayoff(String URL) {
        this.URL = URL;
    }

    public String getURL() {
        // Because the value is trimmed on read, a URL of spaces only comes back as an empty
        // string, which ResolverResult treats as no URL.
        if (this.URL != null) {
            return URL.trim();
        }
        return this.URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }

    public String getVersion() {
        if (version != null) {
            return version.trim();
        }
        return version;
    }

    public RichLayoutPayoff getLrRichPayoff() {
        return lrRichPayoff;
    }

    public void setLrRichPayoff(RichLayoutPayoff lrRichPayoff) {
        this.lrRichPayoff = lrRichPayoff;
    }

    @Override
    public int hashCode() {
        // Combines, with the usual 31 multiplier, the same two fields that equals compares, so
        // equal payoffs share a hash.
        int result = URL != null ? URL.hashCode() : 0;
        result = 31 * result + (lrRichPayoff != null ? lrRichPayoff.hashCode() : 0);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LRPayoff payoff1 = (LRPayoff) o;

        // Compares the raw field rather than the trimmed getter value, so " x" and "x" are unequal
        // here even though getURL returns the same string for both.
        if (URL != null ? !URL.equals(payoff1.URL) : payoff1.URL != null) return false;
        if (lrRichPayoff != null ? !lrRichPayoff.equals(payoff1.lrRichPayoff) : payoff1.lrRichPayoff != null)
            return false;

        return true;
    }

    public boolean isPrototype() {
        return prototype;
    }

    public void setPrototype(boolean prototype) {
        this.prototype = prototype;
    }

    public String getRedirect() {
        return redirect;
    }

    public void setRedirect(String redirect) {
        this.redirect = redirect;
    }

    /**
     * Returns the map stored under "data" in privateData. Returns null when privateData is null or
     * that map is missing or empty, so an empty map never counts as custom data. The value is cast to a map
     * without a type check.
     */
    public Map<String, Object> getData() {
        if (privateData != null) {
            if (privateData.get(DATA_KEY) != null && !((Map<String, Object>) privateData.get(DATA_KEY)).isEmpty()) {
                return (Map<String, Object>) privateData.get(DATA_KEY);
            }
        }
        return null;
    }

    public String getType() {
        return type;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public String getRecipe() {
        return recipe;
    }



    public String getSqrResolverUrl() {
        return sqrResolverUrl;
    }

}
