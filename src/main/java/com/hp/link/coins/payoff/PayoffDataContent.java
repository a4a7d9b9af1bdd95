/*
 * Holds a payoff's content description (type, label, version and a nested ContentData) and passes
 * it between Android components as a Parcelable. writeToParcel packs all four values into one
 * four-element string array, with the version as decimal text and ContentData as Gson JSON. The
 * Parcel constructor reads that array back in the same slot order and parses it, so both sides
 * must change together. ContentData trims its URLs when they are read, and its nested
 * ContentDataPayoff turns itself into a PayoffAction. Equality and hashing use the raw stored
 * fields, not the trimmed or lower-cased values the getters return.
 */
package com.hp.link.coins.payoff;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.Locale;

public class PayoffDataContent implements Parcelable {

    private String type;
    private String label;
    private int version;
    private ContentData data;

    public PayoffDataContent() {
    }

    public PayoffDataContent(Parcel in) {
        // Slot order must match writeToParcel: 0 type, 1 label, 2 version text, 3 ContentData
        // JSON. A length-4 array is passed in for readStringArray to fill.
        String[] strData = new String[4];
        in.readStringArray(strData);
        Gson gson = new Gson();
        this.type = strData[0];
        this.label = strData[1];
        // Integer.valueOf throws NumberFormatException on non-numeric text; writeToParcel stores
        // String.valueOf(version), so 3 is written as "3" and read back as 3.
        this.version = Integer.valueOf(strData[2]);
        // A null data field was written as the JSON text "null", which Gson parses back to null.
        this.data = gson.fromJson(strData[3], ContentData.class);
    }

    /**
     * Android calls this to rebuild instances from a Parcel; createFromParcel hands the work to
     * the Parcel constructor.
     */
    public static final Creator<PayoffDataContent> CREATOR = new Creator<PayoffDataContent>() {
        @Override
        public PayoffDataContent createFromParcel(Parcel in) {
            return new PayoffDataContent(in);
        }

        @Override
        public PayoffDataContent[] newArray(int size) {
            return new PayoffDataContent[size];
        }
    };

    /**
     * Normalizes on read: " Video " comes back as "video". The stored field is unchanged, so
     * equals, hashCode and writeToParcel still see the raw value. Locale.ENGLISH keeps the
     * lower-casing independent of the device locale.
     */
    public String getType() {
        if (type != null) {
            return type.trim().toLowerCase(Locale.ENGLISH);
        }
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public ContentData getData() {
        return data;
    }

    public void setData(ContentData data) {
        this.data = data;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof accepts subclasses here, while the nested classes' equals require the exact
        // same class.
        if (!(o instanceof PayoffDataContent)) return false;

        PayoffDataContent that = (PayoffDataContent) o;

        if (version != that.version) return false;
        // ContentData.equals ignores fullscreen and autoplay, so those flags do not affect
        // equality here.
        if (data != null ? !data.equals(that.data) : that.data != null) return false;
        if (label != null ? !label.equals(that.label) : that.label != null) return false;
        if (type != null ? !type.equals(that.type) : that.type != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = type != null ? type.hashCode() : 0;
        result = 31 * result + (label != null ? label.hashCode() : 0);
        result = 31 * result + version;
        result = 31 * result + (data != null ? data.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Gson gson = new Gson();

        String[] strData = new String[4];
        strData[0] = type;
        strData[1] = label;
        strData[2] = String.valueOf(version);
        // Gson writes ContentData's private fields, including the flags and the nested payoff,
        // using the field names as JSON keys.
        strData[3] = gson.toJson(data);

        dest.writeStringArray(strData);
    }

    /**
     * URLs, an optional payoff and two display flags for a piece of content; the Parcel
     * constructor fills it from JSON whose keys match these field names.
     */
    public static class ContentData {

        private String URL;
        private String imageURL;
        private ContentDataPayoff payoff;
        private boolean fullscreen;
        private boolean autoplay;

        /**
         * Trims surrounding whitespace on read; a null URL stays null.
         */
        public String getURL() {
            if (URL != null) {
                return URL.trim();
            }
            return URL;
        }

        public void setURL(String URL) {
            this.URL = URL;
        }

        public String getImageURL() {
            if (imageURL != null) {
                return imageURL.trim();
            }
            return imageURL;
        }

        public void setImageURL(String imageURL) {
            this.imageURL = imageURL;
        }

        public ContentDataPayoff getPayoff() {
            return payoff;
        }

        public void setPayoff(ContentDataPayoff payoff) {
            this.payoff = payoff;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            ContentData that = (ContentData) o;

            // Only URL, imageURL and payoff are compared, so two instances that differ only in
            // fullscreen or autoplay are equal and hash alike.
            if (URL != null ? !URL.equals(that.URL) : that.URL != null) {
                return false;
            }
            if (imageURL != null ? !imageURL.equals(that.imageURL) : that.imageURL != null) {
                return false;
            }
            if (payoff != null ? !payoff.equals(that.payoff) : that.payoff != null) {
                return false;
            }

            return true;
        }

        @Override
        public int hashCode() {
            int result = URL != null ? URL.hashCode() : 0;
            result = 31 * result + (imageURL != null ? imageURL.hashCode() : 0);
            result = 31 * result + (payoff != null ? payoff.hashCode() : 0);
            return result;
        }

        public boolean isFullscreen() {
            return fullscreen;
        }

        public void setFullscreen(boolean fullscreen) {
            this.fullscreen = fullscreen;
        }

        public boolean isAutoplay() {
            return autoplay;
        }

        public void setAutoplay(boolean autoplay) {
            this.autoplay = autoplay;
        }

        /**
         * A payoff type and URL attached to the content, convertible to an action.
         */
        public static class ContentDataPayoff {

            private String type;
            private String URL;

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getURL() {
                return URL;
            }

            public void setURL(String URL) {
                this.URL = URL;
            }

            /**
             * Builds a new PayoffAction on each call, with this type and an ActionData holding
             * this URL. Both values are passed as stored, without trimming.
             */
            public PayoffAction toPayoffAction() {
                PayoffAction payoffAction = new PayoffAction();
                PayoffAction.ActionData data = new PayoffAction.ActionData();
                data.setURL(URL);
                payoffAction.setType(type);
                payoffAction.setData(data);
                return payoffAction;
            }

            @Override
            public boolean equals(Object o) {
                if (this == o) {
                    return true;
                }
                if (o == null || getClass() != o.getClass()) {
                    return false;
                }

                ContentDataPayoff that = (ContentDataPayoff) o;

                if (URL != null ? !URL.equals(that.URL) : that.URL != null) {
                    return false;
                }
                if (type != null ? !type.equals(that.type) : that.type != null) {
                    return false;
                }

                return true;
            }

            @Override
            public int hashCode() {
                int result = type != null ? type.hashCode() : 0;
                result = 31 * result + (URL != null ? URL.hashCode() : 0);
                return result;
            }
        }
    }
}
