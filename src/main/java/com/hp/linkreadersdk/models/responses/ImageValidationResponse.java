/*
 * Response model that Gson fills from the server's JSON keys. It wraps a nested
 * ImageValidationResult alongside result text, URLs, encoded HTML and a public key. As a
 * Parcelable it carries only imageValidationResult: writeToParcel writes that one value and
 * CREATOR reads it back, so the string fields of an unparceled copy are null.
 */
package com.hp.linkreadersdk.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.hp.linkreadersdk.models.components.ImageValidationResult;

public class ImageValidationResponse implements Parcelable {

    @SerializedName("encoded_result_html")
    @Expose
    private String encodedResultHtml;
    /**
     * Maps a camelCase JSON key, unlike the snake_case keys of the other fields.
     */
    @SerializedName("imageValidationResult")
    @Expose
    private ImageValidationResult imageValidationResult;
    @SerializedName("result_base_url")
    @Expose
    private String resultBaseUrl;
    @SerializedName("result")
    @Expose
    private String result;
    @SerializedName("public_key")
    @Expose
    private String publicKey;
    @SerializedName("result_url")
    @Expose
    private String resultUrl;

    public ImageValidationResult getImageValidationResult() {
        return imageValidationResult;
    }

    public void setImageValidationResult(ImageValidationResult imageValidationResult) {
        this.imageValidationResult = imageValidationResult;
    }

    /**
     * Same assignment as the setter but returns this, so calls can be chained, e.g. new
     * ImageValidationResponse().withImageValidationResult(r).
     */
    public ImageValidationResponse withImageValidationResult(ImageValidationResult imageValidationResult) {
        this.imageValidationResult = imageValidationResult;
        return this;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are part of the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue records the nested object as a Parcelable with its class name and delegates
        // to its own writeToParcel; a null result is written as null.
        dest.writeValue(imageValidationResult);
    }

    public ImageValidationResponse() {

    }

    public String getEncodedResultHtml() {
        return encodedResultHtml;
    }

    public void setEncodedResultHtml(String encodedResultHtml) {
        this.encodedResultHtml = encodedResultHtml;
    }

    public String getResultBaseUrl() {
        return resultBaseUrl;
    }

    public void setResultBaseUrl(String resultBaseUrl) {
        this.resultBaseUrl = resultBaseUrl;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public String getResultUrl() {
        return resultUrl;
    }

    public void setResultUrl(String resultUrl) {
        this.resultUrl = resultUrl;
    }

    public static final Parcelable.Creator<ImageValidationResponse> CREATOR = new Parcelable.Creator<ImageValidationResponse>() {
        @Override
        public ImageValidationResponse createFromParcel(Parcel source) {
            ImageValidationResponse response = new ImageValidationResponse();
            // The ImageValidationResult class loader lets readValue locate that Parcelable's
            // CREATOR; the cast holds because only that type is written.
            response.imageValidationResult = (ImageValidationResult) source.readValue(ImageValidationResult.class.getClassLoader());
            return response;
        }

        @Override
        public ImageValidationResponse[] newArray(int size) {
            return new ImageValidationResponse[size];
        }
    };
}
