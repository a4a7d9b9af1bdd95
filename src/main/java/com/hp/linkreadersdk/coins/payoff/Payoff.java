/*
 * Models a payoff whose rich form arrives as Base64-encoded JSON and is decoded the first time it
 * is needed. Payoff holds the simple URL, the version, the public and private maps and a
 * RichPayoff. RichPayoff keeps the encoded string in RichPayoffPrivateData and turns it into a
 * PayoffData when an accessor first needs it. It then answers layout, label, URL, action and
 * content-type questions by walking PayoffData down to its content and content data, returning
 * empty or default values when a link in that chain is missing. RichPayoff is written to an
 * Android Parcel as three strings, two of them JSON.
 */
package com.hp.linkreadersdk.coins.payoff;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Base64;

import com.google.common.base.Optional;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.hp.link.coins.payoff.PayoffAction;
import com.hp.linkreadersdk.coins.icon.Icon;
import com.hp.linkreadersdk.payload.TriggerType;
import com.hp.linkreadersdk.resolver.gson.IconAdapter;
import com.hp.linkreadersdk.spike.Stub;

import org.apache.commons.codec.binary.StringUtils;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class Payoff {
    public static final String YOUTUBE_MATCHER_REGEX = "^.*(youtu.be\\/|youtube.com\\/v\\/|youtube.com\\/.*u\\/\\w\\/|youtube.com\\/embed\\/|youtube.com\\/watch\\?v=|ytscreeningroom\\?v=|\\&v=)([^#\\&\\?]*).*";
    /**
     * Gson accepts any of the keys URL, Url or url for this field.
     */
    @SerializedName(value = "URL",
            alternate = {"Url", "url"})
    private String URL;//used for Simple Payoffs
    @SerializedName("version")
    private String version;


    private RichPayoff richPayoff;

    /**
     * Filled from the JSON key "public", which is a reserved word in Java and so cannot be the
     * field name.
     */
    @SerializedName("public")
    private Map<String, Object> publicData;

    @SerializedName("privateData")
    private Map<String, Object> privateData;

    public final String DATA_KEY = "data";

    private boolean prototype;

    private String redirect;

    private Map<String, Object> data;

    public Payoff() {
    }

    public Payoff(String URL) {
        this.URL = URL;
    }

    public String getURL() {
        if (this.URL != null) {
            // Trimmed on read. The stored value, and therefore equals, keeps the original spacing.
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

    public Map<String, Object> getPublicData() {
        return publicData;
    }

    public RichPayoff getRichPayoff() {
        return richPayoff;
    }

    public void setRichPayoff(RichPayoff richPayoff) {
        this.richPayoff = richPayoff;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Payoff payoff = (Payoff) o;

        // Only the raw URL and the rich payoff decide equality; version, both maps, prototype and
        // redirect are ignored. hashCode uses the same two fields.
        if (URL != null ? !URL.equals(payoff.URL) : payoff.URL != null) return false;
        if (richPayoff != null ? !richPayoff.equals(payoff.richPayoff) : payoff.richPayoff != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = URL != null ? URL.hashCode() : 0;
        result = 31 * result + (richPayoff != null ? richPayoff.hashCode() : 0);
        return result;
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
     * Returns the map under "data" in privateData, or null when privateData is null or that map is
     * missing or empty.
     */
    public Map<String, Object> getData() {
        if (privateData != null && privateData.get(DATA_KEY) != null) {
            if (!((Map<String, Object>) privateData.get(DATA_KEY)).isEmpty()) {
                return (Map<String, Object>) privateData.get(DATA_KEY);
            }
        }
        return null;
    }


    /**
     * After first access the decoded PayoffData is cached in deserializedData. Later calls return
     * that same object, so changes made through it, such as removeInvalidAction, are seen by every
     * later accessor.
     */
    public static class RichPayoff implements Parcelable, Serializable {
        private PayoffData deserializedData;

        private String deserializedStringData;

        public String version;

        public RichPayoffPrivateData privateData;

        private TriggerType mType;

        private boolean autoplay;

        public RichPayoff() {
        }

        public void setPrivateData(RichPayoffPrivateData data) {
            this.privateData = data;
        }

        /**
         * Base64-decodes privateData.data, reads the bytes as UTF-8 JSON and parses them into
         * PayoffData, with IconAdapter handling Icon fields; the JSON text is kept in
         * deserializedStringData. privateData must be set unless the data already came from
         * setDeserializedData or the Parcel constructor.
         */
        public PayoffData getDeserializedData() {
            //lazily deserialize rich payoff the first time that's accesed and is not null
            if (deserializedData == null) {
                byte[] decodedData = Base64.decode(this.privateData.getData(), Base64.DEFAULT);
                deserializedStringData = StringUtils.newStringUtf8(decodedData);
                GsonBuilder gsonBuilder = new GsonBuilder();
                gsonBuilder.registerTypeAdapter(Icon.class, new IconAdapter());
                Gson richPayoffGsonParser = gsonBuilder.create();
                PayoffData data = richPayoffGsonParser.fromJson(deserializedStringData, PayoffData.class);
                deserializedData = data;
            }
            return deserializedData;
        }

        public void setDeserializedData(PayoffData data) {
            this.deserializedData = data;
        }

        /**
         * Null until getDeserializedData decodes. It stays null when the data came from
         * setDeserializedData or a Parcel, because those paths skip decoding.
         */
        public String getDeserializedStringData() {
            return deserializedStringData;
        }

        /**
         * Returns four entries: the decoded content first, then three generated image entries
         * labelled Image A, Image B and Image C. Each generated entry has version 1 and the same
         * fixed image URL.
         */
        @Stub(reason = "to test features that depends on a RichPayoff with multiple contents")
        public Collection<PayoffDataContent> getContents() {
            return Arrays.asList(getDeserializedData().getData().getContent(), createStubImageDataContent("A"), createStubImageDataContent("B"), createStubImageDataContent("C"));
        }

        /**
         * Builds a content of type image whose label is "Image " plus idx. Only the URL is set in
         * its content data; imageURL and payoff stay null.
         */
        private PayoffDataContent createStubImageDataContent(String idx) {
            PayoffDataContent dataContent = new PayoffDataContent();
            PayoffDataContent.ContentData contentData = new PayoffDataContent.ContentData();
            dataContent.setType("image");
            dataContent.setLabel("Image " + idx);
            dataContent.setVersion(1);
            dataContent.setData(contentData);
            contentData.setURL("http://upload.wikimedia.org/wikipedia/commons/6/6f/HP_logo_630x630.png");

            return dataContent;
        }

        public int getLayoutVersion() {
            // -1 marks that no layout could be decoded. This call itself triggers the first decode
            // if none has happened yet.
            if (getDeserializedData() == null) {
                return -1;
            }
            return getDeserializedData().getVersion();
        }

        public String getLabel() {
            // Returns an empty string, not null, when any link up to the content data is missing.
            // The URL getters below follow the same rule.
            if (hasDataContent()) {
                return getDeserializedData().getData().getContent().getLabel();
            }
            return "";
        }

        public String getImageURL() {
            if (hasDataContent()) {
                // Goes through ContentData.getImageURL, so the result is trimmed, or null when the
                // content data has no image URL.
                return getDeserializedData().getData().getContent().getData().getImageURL();
            }
            return "";
        }

        /**
         * Returns absent when there is no content or no nested payoff.
         */
        public Optional<PayoffDataContent.ContentData.ContentDataPayoff> getContentDataPayoff() {
            if (hasDataContent()) {
                return Optional.fromNullable(getDeserializedData().getData().getContent().getData().getPayoff());
            }
            return Optional.absent();
        }

        public String getContentURL() {
            if (hasDataContent()) {
                return getDeserializedData().getData().getContent().getData().getURL();
            }
            return "";
        }

        public int getActionsCount() {
            // Each link is checked in turn and any null yields 0. getActions therefore reads the
            // list only after a positive count.
            if (privateData.getData() != null
                    && getDeserializedData() != null
                    && getDeserializedData().getData() != null
                    && getDeserializedData().getData().getActions() != null) {
                return getDeserializedData().getData().getActions().size();
            }
            return 0;
        }

        public List<PayoffAction> getActions() {
            if (getActionsCount() > 0) {
                return getDeserializedData().getData().getActions();
            }
            // When the count is 0 this returns the shared immutable empty list, which callers must
            // not add to.
            return Collections.emptyList();
        }

        /**
         * A YouTube content URL takes precedence over the declared content type. Otherwise the
         * lower-cased type label is mapped by ContentType.fromLabel; without content there is no
         * label, so the type is unsupported.
         */
        public ContentType getContentType() throws UnsupportedContentTypeException {
            // A YouTube URL wins over the declared type: content of type image whose URL matches
            // the pattern gives YOUTUBE, not the image type.
            if (isYoutubeVideo()) {
                return ContentType.YOUTUBE;
            }
            PayoffDataContent content = getDeserializedData().getData().getContent();
            return ContentType.fromLabel(content != null ? content.getType() : null);
        }

        private boolean isYoutubeVideo() {
            // getContentURL returns "" when there is no content, and TextUtils.isEmpty treats that
            // like null, so no match is tried.
            String url = getContentURL();
            if (!TextUtils.isEmpty(url)) {
                // String.matches needs the whole string to match. The pattern's leading and
                // trailing .* let the YouTube part sit anywhere in the URL.
                return url.matches(YOUTUBE_MATCHER_REGEX);
            }
            return false;
        }

        /**
         * True only when private data holds an encoded string and the decoded data, its data, its
         * content and that content's data are all present. Every content accessor above checks
         * this first.
         */
        private boolean hasDataContent() {
            return privateData.getData() != null
                    && getDeserializedData() != null
                    && getDeserializedData().getData() != null
                    && getDeserializedData().getData().getContent() != null
                    && getDeserializedData().getData().getContent().getData() != null;
        }

        /**
         * Uses instanceof, so subclasses can compare equal. The trigger type, autoplay and the
         * decoded string are ignored. The decoded data counts only when there is no private data,
         * so decoding on first use changes neither equality nor the hash.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof RichPayoff)) return false;

            RichPayoff that = (RichPayoff) o;

            if (privateData == null && (deserializedData != null ? !deserializedData.equals(that.deserializedData) : that.deserializedData != null))
                return false;
            if (privateData != null ? !privateData.equals(that.privateData) : that.privateData != null)
                return false;
            if (version != null ? !version.equals(that.version) : that.version != null)
                return false;

            return true;
        }

        @Override
        public int hashCode() {
            // Mirrors equals field by field, including the rule that decoded data counts only when
            // there is no private data, so equal objects hash alike.
            int result = version != null ? version.hashCode() : 0;
            result = 31 * result + (privateData != null ? privateData.hashCode() : 0);
            result = 31 * result + (privateData == null && deserializedData != null ? deserializedData.hashCode() : 0);
            return result;
        }


        public String getAnalyticId() {
            String analyticId = getDeserializedData().getData().getAnalyticId();
            // A null or empty id becomes "(none)", so the caller gets a non-empty string.
            if (TextUtils.isEmpty(analyticId)) {
                analyticId = "(none)";
            }
            return analyticId;
        }

        /**
         * Parcelable requires this static creator; it delegates to the Parcel constructor.
         */
        public static final Creator<RichPayoff> CREATOR = new Creator<RichPayoff>() {
            @Override
            public RichPayoff createFromParcel(Parcel in) {
                return new RichPayoff(in);
            }

            @Override
            public RichPayoff[] newArray(int size) {
                return new RichPayoff[size];
            }
        };

        public RichPayoff(Parcel in) {
            // The length must match the three strings written by writeToParcel, read in the same
            // order: version, then private data JSON, then decoded data JSON.
            String[] strings = new String[3];
            in.readStringArray(strings);
            Gson gson = new Gson();
            version = strings[0];
            privateData = gson.fromJson(strings[1], RichPayoffPrivateData.class);
            // With deserializedData restored here, getDeserializedData returns it without
            // decoding, and deserializedStringData stays null.
            deserializedData = gson.fromJson(strings[2], PayoffData.class);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dst, int flags) {
            Gson gson = new Gson();
            String[] strings = new String[]{version,
                    gson.toJson(privateData, RichPayoffPrivateData.class),
                    gson.toJson(getDeserializedData(), PayoffData.class)
            };
            dst.writeStringArray(strings);
        }

        public boolean isAutoplay() {
            // Returns false, not an exception, when the content data is missing; isFullscreen
            // below follows the same rule.
            if (hasDataContent()) {
                return this.getDeserializedData().getData().getContent().getData().isAutoplay();
            } else {
                return false;
            }
        }

        public boolean isFullscreen() {
            if (hasDataContent()) {
                return this.getDeserializedData().getData().getContent().getData().isFullscreen();
            } else {
                return false;
            }
        }

        public void removeInvalidAction(PayoffAction action) {
            // Changes the cached decoded data in place. When private data is set, equality and
            // hash stay the same, because they ignore the decoded data in that case.
            this.getDeserializedData().getData().removeAction(action);
        }

        public void setTriggerType(TriggerType type) {
            this.mType = type;
        }
    }

    /**
     * Holds the Base64 string read from the payload. data is package-private and has no setter, so
     * only Gson reflection or code in this package fills it.
     */
    public static class RichPayoffPrivateData {
        String data;
        public String contentType;

        public String getData() {
            return data;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            RichPayoffPrivateData that = (RichPayoffPrivateData) o;

            // Both fields decide equality, and hashCode combines the same two.
            if (contentType != null ? !contentType.equals(that.contentType) : that.contentType != null)
                return false;
            if (data != null ? !data.equals(that.data) : that.data != null) return false;

            return true;
        }

        @Override
        public int hashCode() {
            int result = data != null ? data.hashCode() : 0;
            result = 31 * result + (contentType != null ? contentType.hashCode() : 0);
            return result;
        }
    }
}
