/*
 * Validation result model that Gson fills from the JSON keys named in the SerializedName
 * annotations, and that Android passes between components as a Parcelable. writeToParcel and
 * CREATOR must handle the six fields in the same order: result, probability, reason, features,
 * summary, version. A parcel has no field names and is read only by position.
 */
package com.hp.linkreadersdk.models.components;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class ImageValidationResult implements Parcelable {

    @SerializedName("result")
    @Expose
    private String result;
    /**
     * Stays 0.0 when the JSON lacks the key, since a primitive cannot be null.
     */
    @SerializedName("probability")
    @Expose
    private double probability;
    @SerializedName("reason")
    @Expose
    private String reason;
    /**
     * Null until Gson or setFeatures assigns it; after unparceling it is always a list, possibly
     * empty.
     */
    @SerializedName("features")
    @Expose
    private List<Double> features = null;
    @SerializedName("summary")
    @Expose
    private String summary;
    @SerializedName("version")
    @Expose
    private String version;


    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public double getProbability() {
        return probability;
    }

    public void setProbability(double probability) {
        this.probability = probability;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public List<Double> getFeatures() {
        return features;
    }

    public void setFeatures(List<Double> features) {
        this.features = features;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags each value with its type, so null strings survive the trip as null.
        dest.writeValue(result);
        // probability is boxed to a Double here, which is why createFromParcel casts the value
        // back to Double.
        dest.writeValue(probability);
        dest.writeValue(reason);
        dest.writeList(features);
        dest.writeValue(summary);
        dest.writeValue(version);
    }

    public ImageValidationResult() {
    }

    /**
     * Rebuilds an instance by reading the values back in the exact order writeToParcel wrote them;
     * a change to one side must be mirrored in the other.
     */
    public static final Parcelable.Creator<ImageValidationResult> CREATOR = new Parcelable.Creator<ImageValidationResult>() {
        @Override
        public ImageValidationResult createFromParcel(Parcel source) {
            ImageValidationResult validationResult = new ImageValidationResult();
            validationResult.result = (String) source.readValue(String.class.getClassLoader());
            validationResult.probability = (Double) source.readValue(double.class.getClassLoader());
            validationResult.reason = (String) source.readValue(String.class.getClassLoader());
            // readList adds into the given list, so it must exist first
            validationResult.features = new ArrayList<Double>();
            source.readList(validationResult.features, Double.class.getClassLoader());
            validationResult.summary = (String) source.readValue(String.class.getClassLoader());
            validationResult.version = (String) source.readValue(String.class.getClassLoader());
            return validationResult;
        }

        @Override
        public ImageValidationResult[] newArray(int size) {
            return new ImageValidationResult[size];
        }
    };
}
