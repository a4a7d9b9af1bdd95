/*
 * Holds a payoff parsed by Gson, where the annotations map JSON keys to fields and the URL key is
 * also accepted as "Url" or "url". The URL and version getters return trimmed text, and getData
 * pulls a nested map out of privateData. Equality and hashing look only at the URL and the
 * attached LRRichPayoff.
 */
package com.hp.link.coins.payoff;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class LRPayoff {

	public static final String YOUTUBE_MATCHER_REGEX = "^.*(youtu.be\\/|youtube.com\\/v\\/|youtube.com\\/.*u\\/\\w\\/|youtube.com\\/embed\\/|youtube.com\\/watch\\?v=|ytscreeningroom\\?v=|\\&v=)([^#\\&\\?]*).*";
	@SerializedName(value = "URL", alternate = { "Url", "url" })
	private String URL;

	@SerializedName("sqrResolverUrl")
	private String sqrResolverUrl;

	@SerializedName("type")
	private String type;

	@SerializedName("recipe")
	private String recipe;

	@SerializedName("publicKey")
	private String publicKey;

	@SerializedName("version")
	private String version;

	@SerializedName("privateData")
	private Map<String, Object> privateData;

	private LRRichPayoff lrRichPayoff;

	private Map<String, Object> data;

	private String redirect;
	private boolean prototype;

	public final String DATA_KEY = "data";

	public LRPayoff() {
		super();
	}

	public LRPayoff(String URL) {
		super();
		this.URL = URL;
	}

	/**
	 * A null URL stays null. Otherwise leading and trailing whitespace is removed on each read,
	 * and the stored value is left unchanged.
	 */
	public String getURL() {
		if (URL != null) {
			return URL.trim();
		}
		return URL;
	}

	public void setURL(String uRL) {
		URL = uRL;
	}

	public String getVersion() {
		if (version != null) {
			return version.trim();
		}
		return version;
	}

	public LRRichPayoff getLrRichPayoff() {
		return lrRichPayoff;
	}

	public void setLrRichPayoff(LRRichPayoff lrRichPayoff) {
		this.lrRichPayoff = lrRichPayoff;
	}

	/**
	 * Uses the untrimmed URL, so "a" and " a " hash and compare differently even though getURL
	 * returns the same text for both. equals uses the same two fields.
	 */
	@Override
	public int hashCode() {
		int result = URL != null ? URL.hashCode() : 0;
		result = 31 * result + (lrRichPayoff != null ? lrRichPayoff.hashCode() : 0);
		return result;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		LRPayoff lrPayoff = (LRPayoff) o;

		if (URL != null ? !URL.equals(lrPayoff.URL) : lrPayoff.URL != null) return false;
		if (lrRichPayoff != null ? !lrRichPayoff.equals(lrPayoff.lrRichPayoff) : lrPayoff.lrRichPayoff != null) return false;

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
	 * Returns the map under DATA_KEY in privateData. A missing or empty map returns null, the same
	 * as a missing privateData.
	 */
	@SuppressWarnings("unchecked")
	public Map<String, Object> getData() {
		// The cast assumes the value under DATA_KEY is a map. Gson reads a JSON object inside a
		// Map<String, Object> as a map, so a JSON object there yields the nested map. A value of
		// another type would throw ClassCastException.
		if (privateData != null && privateData.get(DATA_KEY) != null
				&& !((Map<String, Object>) privateData.get(DATA_KEY)).isEmpty()) {
			return (Map<String, Object>) privateData.get(DATA_KEY);
		} else {
			return null;
		}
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
