/*
 * Augmented-reality payoff whose aura ID lives in the inherited private-data map, while version
 * and URL are its own fields. It can be filled from JSON, rebuilt from a Parcel through CREATOR,
 * and checked with isValid and getMissingFields, both of which test only the aura ID. getUrl falls
 * back to a fixed viewer address when no URL was set.
 */
package com.hp.linkreadersdk.payoffs;

import android.os.Parcel;
import android.os.Parcelable;

import com.hp.linkreadersdk.enums.PayoffType;
import com.hp.linkreadersdk.payoff.AR;
import com.hp.linkreadersdk.utils.JSONHelper;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

/**
 * Payoff for Augmented Reality. It holds auraId, version and url.
 */
public class AuraPayoff extends PrivateDataPayoff implements AR {

    private String version;
    private String url;

    public AuraPayoff() {
        // Empty constructor
    }


    @Override
    public PayoffType getPayoffType() {
        return PayoffType.AR;
    }

    @Override
    public Map<String, Object> getData() {
        // Returns the inherited private-data map as is, so the result may be null.
        return getPrivateData();
    }

    @Override
    public String getAuraId() {
        // Guards the map lookup, so with no private data the aura ID counts as missing.
        if(getPrivateData() == null) {
            return null;
        }
        return (String) getPrivateData().get("auraId");
    }

    @Override
    public String getVersion() {
        return version;
    }

    @Override
    public String getUrl() {
        // A null URL yields the default address, but an empty string is returned as is.
        return url != null ? url : "https://www.arviewer.example";
    }


    public void setUrl(String url) {
        this.url = url;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The base fields go first, then version, then url. readPayoff reads them back in exactly
        // this order, so any change must be made on both sides.
        writeToParcelBase(out);
        out.writeValue(version);
        out.writeValue(url);
    }

    public static final Parcelable.Creator<AuraPayoff> CREATOR = new Parcelable.Creator<AuraPayoff>() {

        public AuraPayoff readPayoff(Parcel in) {
            AuraPayoff payoff = new AuraPayoff();
            payoff.readFromParcel(in);
            payoff.version = (String) in.readValue(String.class.getClassLoader());
            payoff.url= (String) in.readValue(String.class.getClassLoader());
            return payoff;
        }

        public AuraPayoff[] newPayoffArray(int size) {
            return new AuraPayoff[size];
        }

        @Override
        public AuraPayoff createFromParcel(Parcel parcel) {
            return readPayoff(parcel);
        }

        @Override
        public AuraPayoff[] newArray(int i) {
            return newPayoffArray(i);
        }
    };

    @Override
    public void fromJson(JSONObject jsonObject) {
        // Sets only version and url. The aura ID comes from the private data, which this method
        // leaves untouched.
        setVersion(JSONHelper.getString(jsonObject, "version"));
        setUrl(JSONHelper.getString(jsonObject, "url"));
    }

    @Override
    public boolean isValid() {
        return getAuraId() != null;
    }

    @Override
    public ArrayList<String> getMissingFields() {
        ArrayList<String> missingFields = new ArrayList<>();
        if (getAuraId() == null) {
            missingFields.add("auraId");
        }
        return missingFields;
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
