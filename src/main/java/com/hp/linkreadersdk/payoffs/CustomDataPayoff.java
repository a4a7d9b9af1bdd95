/*
 * Custom-data payoff that keeps its private data wrapped: rawData holds the caller's map under the
 * key "data", and getData unwraps it. Public data and version are separate fields. It can be built
 * from maps, filled from JSON, or rebuilt from a Parcel through CREATOR. isValid and
 * getMissingFields report whether both the private and the public map are present.
 */
package com.hp.linkreadersdk.payoffs;

import android.os.Parcel;
import android.os.Parcelable;

import com.hp.linkreadersdk.enums.PayoffType;
import com.hp.linkreadersdk.payload.TriggerType;
import com.hp.linkreadersdk.payoff.CustomData;
import com.hp.linkreadersdk.utils.JSONHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Payoff class for custom data
 */
public class CustomDataPayoff extends PrivateDataPayoff implements CustomData {


    /**
     * Outer map whose "data" entry is what getData returns. fromJson stores the whole
     * "privateData" object here, so getData then returns that object's "data" entry, or null if it
     * has none.
     */
    private Map<String, Object> rawData;
    private Map<String, Object> publicData;
    private String version;

    public CustomDataPayoff(Map<String, Object> data, Map<String, Object> publicData, TriggerType triggerType, String version) {
        super(triggerType);
        // Example: data {"k": "v"} gives rawData {"data": {"k": "v"}}, and getData then returns
        // {"k": "v"}.
        setData(data);
        this.publicData = publicData;
        this.version = version;
    }

    public CustomDataPayoff() {
    }

    @Override
    public PayoffType getPayoffType() {
        return PayoffType.CUSTOM_DATA;
    }

    /**
     * Needs rawData to be set, either by the data constructor, fromJson or parcel reading. The
     * "data" entry is returned, not rawData itself.
     */
    @Override
    public Map<String, Object> getData() {
        return (Map<String, Object>) rawData.get("data");
    }

    @Override
    public Map<String, Object> getPublicData() {
        return publicData;
    }

    @Override
    public String getPublicURL() {
        // Needs publicData to be set. Returns its "url" entry, or null when the map has no such
        // entry.
        return (String) publicData.get("url");
    }

    @Override
    public String getVersion() {
        return version;
    }

    void setVersion(String version) {
        this.version = version;
    }

    void setRawData(Map<String, Object> rawData) {
        this.rawData = rawData;
    }

    void setData(Map<String, Object> data) {
        if(rawData==null){
            // Created lazily so the constructor can call this before any raw map exists. Later
            // calls replace only the "data" entry and keep any other keys.
            rawData = new HashMap();
        }
        this.rawData.put("data", data);
    }

    void setPublicData(Map<String, Object> data) {
        this.publicData = data;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        writeToParcelBase(out);
        // rawData is written whole, not just its "data" entry. readPayoff restores the values in
        // the order written: base fields, rawData, publicData, version.
        out.writeValue(rawData);
        out.writeValue(publicData);
        out.writeValue(version);
    }

    public static final Parcelable.Creator<CustomDataPayoff> CREATOR = new Parcelable.Creator<CustomDataPayoff>() {

        public CustomDataPayoff readPayoff(Parcel in) {
            CustomDataPayoff payoff = new CustomDataPayoff();
            payoff.readFromParcel(in);
            payoff.rawData = (Map<String, Object>) in.readValue(Map.class.getClassLoader());
            payoff.publicData = (Map<String, Object>) in.readValue(Map.class.getClassLoader());
            payoff.version = (String) in.readValue(String.class.getClassLoader());
            return payoff;
        }

        public CustomDataPayoff[] newPayoffArray(int size) {
            return new CustomDataPayoff[size];
        }

        @Override
        public CustomDataPayoff createFromParcel(Parcel parcel) {
            return readPayoff(parcel);
        }

        @Override
        public CustomDataPayoff[] newArray(int i) {
            return newPayoffArray(i);
        }
    };

    @Override
    public void fromJson(JSONObject jsonObject) {
        setVersion(JSONHelper.getString(jsonObject, "version"));
        setRawData(JSONHelper.getMapObject(jsonObject, "privateData"));
        setPublicData(JSONHelper.getMapObject(jsonObject, "public"));
    }


    @Override
    public boolean isValid() {
        // Checks only that both maps exist, not that rawData has a "data" entry.
        return rawData != null && publicData != null;
    }

    @Override
    public ArrayList<String> getMissingFields() {
        ArrayList<String> missingFields = new ArrayList<>();
        if (rawData == null) {
            missingFields.add("privateData");
        }
        if (publicData == null) {
            missingFields.add("public");
        }
        return missingFields;
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
