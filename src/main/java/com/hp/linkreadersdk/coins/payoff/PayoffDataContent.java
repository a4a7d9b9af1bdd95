/*
 * Describes one piece of rich payoff content: a type, a label, a version and a ContentData. The
 * ContentData holds the content URL, an image URL, display flags and an optional nested payoff
 * that can be turned into a PayoffAction. The getters for the type and URLs normalise on read,
 * while equality uses the stored values. The outer class is written to a Parcel as four strings,
 * with the content data carried as JSON.
 */
package com.hp.linkreadersdk.coins.payoff;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.hp.link.coins.payoff.PayoffAction;

import java.io.Serializable;
import java.util.Locale;

public class PayoffDataContent implements Parcelable, Serializable {
    private String type;

    private String label;

    private int version;

    private ContentData data;

    public PayoffDataContent() {
    }

    public String getType() {
        if (type != null) {
            // Trims and lower-cases using the English locale, so " Image " reads as "image"
            // whatever the device language. The fixed locale keeps locale-specific case rules out
            // of the result.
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
        // instanceof lets subclasses compare equal. The raw type is compared, so "Image" and
        // "image" differ here even though getType returns the same value for both.
        if (!(o instanceof PayoffDataContent)) return false;

        PayoffDataContent that = (PayoffDataContent) o;

        if (version != that.version) return false;
        if (data != null ? !data.equals(that.data) : that.data != null) return false;
        if (label != null ? !label.equals(that.label) : that.label != null) return false;
        if (type != null ? !type.equals(that.type) : that.type != null) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Combines, with the 31 multiplier, the four fields that equals checks, so equal contents
        // share a hash.
        int result = type != null ? type.hashCode() : 0;
        result = 31 * result + (label != null ? label.hashCode() : 0);
        result = 31 * result + version;
        result = 31 * result + (data != null ? data.hashCode() : 0);
        return result;
    }

    public static class ContentData implements Serializable {
        private String URL;

        private String imageURL;

        /**
         * Nested payoff that toPayoffAction turns into an action. It is null when the content has
         * none.
         */
        private ContentDataPayoff payoff;

        private boolean fullscreen;

        private boolean autoplay;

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

        public static class ContentDataPayoff implements Serializable {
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
             * Builds a new action with this type and a new ActionData holding this URL. Each call
             * yields fresh objects, and null fields stay null in the result.
             */
            public PayoffAction toPayoffAction() {
                PayoffAction action = new PayoffAction();
                PayoffAction.ActionData actionData = new PayoffAction.ActionData();

                actionData.setURL(this.URL);
                action.setType(this.type);
                action.setData(actionData);
                return action;
            }

            @Override
            public boolean equals(Object o) {
                if (this == o) return true;
                if (o == null || getClass() != o.getClass()) return false;

                ContentDataPayoff that = (ContentDataPayoff) o;

                if (URL != null ? !URL.equals(that.URL) : that.URL != null) return false;
                if (type != null ? !type.equals(that.type) : that.type != null) return false;

                return true;
            }

            @Override
            public int hashCode() {
                int result = type != null ? type.hashCode() : 0;
                result = 31 * result + (URL != null ? URL.hashCode() : 0);
                return result;
            }
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            ContentData that = (ContentData) o;

            // fullscreen and autoplay are left out of equals and hashCode, so two contents that
            // differ only in those flags compare equal.
            if (URL != null ? !URL.equals(that.URL) : that.URL != null) return false;
            if (imageURL != null ? !imageURL.equals(that.imageURL) : that.imageURL != null)
                return false;
            if (payoff != null ? !payoff.equals(that.payoff) : that.payoff != null) return false;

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
    }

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

    public PayoffDataContent(Parcel in) {
        // The length 4 must match the array written by writeToParcel, read in the order type,
        // label, version text, data JSON.
        String[] strings = new String[4];
        in.readStringArray(strings);
        Gson gson = new Gson();
        type = strings[0];
        label = strings[1];
        // The version was written with String.valueOf, so parsing it back gives the same int. Text
        // that is not a number would throw NumberFormatException.
        version = Integer.valueOf(strings[2]);
        data = gson.fromJson(strings[3], ContentData.class);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dst, int flags) {
        Gson gson = new Gson();
        String[] strings = new String[]{type,
                label,
                String.valueOf(version),
                gson.toJson(data),
        };

        dst.writeStringArray(strings);
    }
}
