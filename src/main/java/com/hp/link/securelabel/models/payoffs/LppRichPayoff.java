/*
 * Parcelable payoff model reporting the LAYOUT payoff type, holding a version string, a
 * private-data map and an open map of extra properties. writeToParcel and the CREATOR move these
 * three values in one fixed order, so any field added must be written and read at the same
 * position in both methods. The nested Keys class gathers string constants for rich payoff fields.
 */
package com.hp.link.securelabel.models.payoffs;

import android.os.Parcel;
import android.os.Parcelable;

import com.hp.linkreadersdk.enums.PayoffType;

import java.util.HashMap;
import java.util.Map;

public class LppRichPayoff implements Parcelable, LppPayoff {


    public static class Keys {
        public static final String PRIVATE_DATA = "private";
        public static final String DATA = "data";
        public static final String VERSION = "version";
        public static final String RICH_PAYOFF = "richPayoff";
        public static final String CONTENT_TYPE = "content-type";

    }


    private Map<String, Object> privateDataData;


    public Map<String, Object> getPrivateDataData() {
        return privateDataData;
    }

    public void setPrivateDataData(Map<String, Object> privateDataData) {
        this.privateDataData = privateDataData;
    }

    @Override
    public PayoffType getPayoffType() {
        return PayoffType.LAYOUT;
    }

    private String version;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Starts empty so setAdditionalProperty can put into it at once; the getter returns this live
     * map, so changes made through it alter the object itself.
     */
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * @return The additionalProperties
     */
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    /**
     * @param additionalProperty   The key of the additional parameter
     * @param additionalProperties The parameter
     */
    public void setAdditionalProperty(String additionalProperty, Object additionalProperties) {
        // A repeated key replaces the earlier value, as HashMap.put does.
        this.additionalProperties.put(additionalProperty, additionalProperties);
    }

    /**
     * @see android.os.Parcelable#describeContents()
     */
    public int describeContents() {
        return 0;
    }

    /**
     * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeValue(version);
        // Map values must be types Parcel.writeValue can write, otherwise writing fails with a
        // RuntimeException.
        out.writeValue(privateDataData);
        out.writeValue(additionalProperties);
    }

    public static final Parcelable.Creator<LppRichPayoff> CREATOR = new Parcelable.Creator<LppRichPayoff>() {
        public LppRichPayoff createFromParcel(Parcel in) {
            LppRichPayoff obj = new LppRichPayoff();
            obj.version = (String ) in.readValue(String .class.getClassLoader());
            // Reads back in write order (version, private data, additional properties); the map
            // read here replaces the empty one the constructor built.
            obj.privateDataData = (Map<String, Object>) in.readValue(Map.class.getClassLoader());
            obj.additionalProperties = (Map<String, Object>) in.readValue(Map.class.getClassLoader());
            return obj;
        }

        public LppRichPayoff[] newArray(int size) {
            return (new LppRichPayoff[size]);
        }

    };
}
