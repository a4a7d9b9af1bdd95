/*
 * Parses JSON into payoffs and writes the shared source and private map to a Parcel. parseJson
 * fills privateData from the top-level "private" node first, then calls the subclass fromJson on
 * the whole object, and returns this. describeMissingFields combines isValid and getMissingFields
 * into one readable message.
 */
package com.hp.linkreadersdk.payoffs;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.hp.linkreadersdk.payload.TriggerType;
import com.hp.linkreadersdk.utils.JSONHelper;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base for payoffs carrying a "private" map. Subclasses fill their own fields in fromJson and
 * define validity.
 */
public abstract class PrivateDataPayoff extends BasePayoff implements Parcelable{
    protected Map<String, Object> privateData = null;

    PrivateDataPayoff(){
    }

    PrivateDataPayoff(TriggerType source) {
        super(source);
    }

    @Override
    public Map<String, Object> getPrivateData() {
        return privateData;
    }

    public void setPrivateData(Map<String, Object> privateData) {
        this.privateData = privateData;
    }

    public void readFromParcel(Parcel in){
        // Subclass readers call this before reading their own fields, matching writeToParcelBase,
        // which writes the source and then the private map.
        this.source = (TriggerType) in.readSerializable();
        this.privateData = (Map<String, Object>) in.readValue(Map.class.getClassLoader());
    }

    public void writeToParcelBase(Parcel dest){
        dest.writeSerializable(this.source);
        dest.writeValue(this.privateData);
    }

    public PrivateDataPayoff parseJson(String jsonString) {

        try {
            final JSONObject json = new JSONObject(jsonString);

            JSONObject privateNode = JSONHelper.getJSONObject(json,"private");
            // When the "private" node is absent, privateData keeps its current value.
            if (privateNode != null){
                setPrivateData(JSONHelper.JSONToMap(privateNode));
            }

            fromJson(json);
        }
        catch(JSONException e){
            // Malformed JSON is only logged; the payoff is still returned with whatever was set
            // before the failure, for example with privateData still null.
            e.printStackTrace();
        }
        return this;
    }

    public abstract void fromJson(final JSONObject json);

    public String describeMissingFields(){
        StringBuilder sb = new StringBuilder();
        if (!isValid()) {
            // For example, an HtmlPayoff with no HTML gives "Payoff Type: <type> with missing
            // field(s): base64EncodedHtml", while a valid payoff gives an empty string.
            sb.append("Payoff Type: " + getPayoffType().getType() + " " + "with missing field(s): " + TextUtils.join(", ", getMissingFields()));
        }
        return sb.toString();
    }

    public abstract boolean isValid();

    public abstract ArrayList<String> getMissingFields();
}
