package com.hp.linkreadersdk.resolver.preview;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;

/**
 * Parcelable value object whose parcel form is its Gson JSON. Gson names the keys after the
 * fields, so renaming a field changes what an older parcel reads back.
 */
public class PreviewInfo implements Parcelable{
    private final String imageUrl;
    private final String description;
    private final String mimeType;
    private final String url;

    public static final Creator<PreviewInfo> CREATOR = new Creator<PreviewInfo>() {
        public PreviewInfo createFromParcel(Parcel in) {
            return new PreviewInfo(in);
        }

        public PreviewInfo[] newArray(int size) {
            return new PreviewInfo[size];
        }

    };

    /**
     * Constructor takes parameters to represent preview info
     * If imageUrl starts with "//" it will return same url with "http:" scheme added.
     *
     * @param imageUrl
     * @param description
     * @param mimeType
     * @param url
     */
    public PreviewInfo(String imageUrl, String description, String mimeType, String url) {
        if (imageUrl == null || imageUrl.isEmpty())
            this.imageUrl = null;
        else
            this.imageUrl = imageUrl.startsWith("//") ? "http:" + imageUrl : imageUrl;

        this.description = description;
        this.mimeType = mimeType;
        this.url = url;
    }

    /**
     * Constructor takes a Parcel as parameter and uses gson to create a PreviewInfo class
     *
     * @param in
     */
    public PreviewInfo(Parcel in) {
        // Reads the one string that writeToParcel wrote, so the two sides must stay symmetric.
        // Gson fills the fields without running the public constructor. The values were already
        // normalised when they were written.
        PreviewInfo previewInfo = fromJson(in.readString());

        this.imageUrl = previewInfo.getImageUrl();
        this.description = previewInfo.getDescription();
        this.mimeType = previewInfo.getMimeType();
        this.url = previewInfo.getUrl();
    }

    /**
     * This static method will create a {@link PreviewInfo} with url value of the url passed in the parameter
     * and description of the mime type
     * ImageUrl will be null, you can verify if this object has an image or not calling {@link PreviewInfo#hasImage()}
     *
     * @param urlToFetch
     * @param mimeType
     * @return The created {@link PreviewInfo}
     */

    public static PreviewInfo fromUrlAndMimeType(String urlToFetch, String mimeType) {
        // The description is the url itself, and imageUrl is null, so hasImage() returns false.
        return new PreviewInfo(null, urlToFetch, mimeType, urlToFetch);
    }

    /**
     * Gets url for the image if {@link PreviewInfo} was built with values
     * Will return null if {@link PreviewInfo} doesn't have an image url
     *
     * @return url for the image
     */
    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Gets description of the page
     *
     * @return description of the page
     */
    public String getDescription() {
        return description;
    }

    /**
     * Gets mime type of the object that this {@link PreviewInfo} is representing
     *
     * @return mime type of the object that this {@link PreviewInfo} is representing
     */
    public String getMimeType() {
        return mimeType;
    }

    /**
     * Url of the object that this {@link PreviewInfo} is representing
     *
     * @return url of the object that this {@link PreviewInfo} is representing
     */
    public String getUrl() {
        return url;
    }

    /**
     * This returns a boolean indicating if this {@link PreviewInfo} have a valid image url
     *
     * @return a boolean indicating if this {@link PreviewInfo} have a valid image url
     */
    public boolean hasImage(){
        // TextUtils.isEmpty treats both null and "" as having no image.
        return !TextUtils.isEmpty(imageUrl);
    }

    /**
     * This method uses gson to create a json object that represents the current {@link PreviewInfo} object
     *
     * @return json object that represents this {@link PreviewInfo}
     */
    public String toJson() {
        return new Gson().toJson(this);
    }

    /**
     * This method uses gson to create a {@link PreviewInfo} from a json object
     *
     * @param json A serialized {@link PreviewInfo} in json format
     *
     * @return {@link PreviewInfo} object that represents the json object received in as param
     */
    public static PreviewInfo fromJson(String json) {
        return new Gson().fromJson(json, PreviewInfo.class);
    }

    /**
     * This method uses gson to create serialize the object to be used with android callbacks
     *
     * @param out
     * @param flags
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Writes exactly one string, the whole object as JSON, which is what the Parcel
        // constructor reads.
        out.writeString(toJson());
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents.
        return 0;
    }

    @Override
    public String toString() {
        return imageUrl + " \n" + description + "\n" + mimeType + "\n" + url;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PreviewInfo that = (PreviewInfo) o;

        // Compares the same four fields that hashCode combines, and treats two nulls as equal.
        // Equal objects therefore get equal hashes.
        if (description != null ? !description.equals(that.description) : that.description != null) {
            return false;
        }
        if (imageUrl != null ? !imageUrl.equals(that.imageUrl) : that.imageUrl != null) {
            return false;
        }
        if (mimeType != null ? !mimeType.equals(that.mimeType) : that.mimeType != null) {
            return false;
        }
        if (url != null ? !url.equals(that.url) : that.url != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier combination in which a null field counts as 0. For example, all
        // four fields null gives a hash of 0.
        int result = imageUrl != null ? imageUrl.hashCode() : 0;
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + (mimeType != null ? mimeType.hashCode() : 0);
        result = 31 * result + (url != null ? url.hashCode() : 0);
        return result;
    }
}
