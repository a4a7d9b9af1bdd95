/*
 * Gson fills the one field from the "service_level" JSON key and creates the object through the
 * public no-argument constructor. writeToParcel and the Parcel constructor then carry that single
 * string through a Bundle.
 */
package com.hp.linkreadersdk;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The authorization server's answer for a client id, read with Gson and kept in a Bundle across
 * state saves.
 */
public class AuthTokenObject implements Parcelable {

    @SerializedName("service_level")
    private String serviceLevel;

    public AuthTokenObject() {
    }

    protected AuthTokenObject(Parcel in) {
        // Reads back the one string that writeToParcel writes, so a new field must be written and
        // read in the same order on both sides.
        serviceLevel = in.readString();
    }

    public String getServiceLevel() {
        return serviceLevel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(serviceLevel);
    }

    /**
     * The Android Parcelable framework looks up this static CREATOR field to rebuild instances and
     * arrays from a Parcel.
     */
    public static final Creator<AuthTokenObject> CREATOR = new Creator<AuthTokenObject>() {
        @Override
        public AuthTokenObject createFromParcel(Parcel in) {
            return new AuthTokenObject(in);
        }

        @Override
        public AuthTokenObject[] newArray(int size) {
            return new AuthTokenObject[size];
        }
    };
}
