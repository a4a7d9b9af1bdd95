/*
 * SQR payoff holding a public key, recipe, resolver URL, trigger id and a version string. It is
 * filled from JSON through fromJson, travels between Android components as a Parcelable, and
 * reports completeness through isValid and getMissingFields. The trigger id is normally derived
 * from the resolver URL in setSqrResolverUrl. Base fields from PrivateDataPayoff are written and
 * read before this class's own fields.
 */
package com.hp.linkreadersdk.payoffs;

import android.os.Parcel;
import android.os.Parcelable;

import com.hp.linkreadersdk.enums.PayoffType;
import com.hp.linkreadersdk.payoff.SQRPayoff;
import com.hp.linkreadersdk.utils.JSONHelper;

import java.util.ArrayList;

import org.json.JSONObject;

public class SqrPayoffImpl extends PrivateDataPayoff implements SQRPayoff {

    /**
     * Read and written, but never checked by isValid or getMissingFields.
     */
    private String version;
    private String publicKey;
    private String recipe;
    private String sqrResolverUrl;
    private String triggerId;

    /**
     * Android uses this static CREATOR to rebuild instances. create must read values in exactly
     * the order writeToParcel writes them, base fields first, or each value lands in the wrong
     * field.
     */
    public static final Parcelable.Creator<SqrPayoffImpl> CREATOR = new Parcelable.Creator() {

        @Override
        public Object createFromParcel(Parcel src) {
            return create(src);
        }

        @Override
        public Object[] newArray(int size) {
            return createArray(size);
        }

        public SqrPayoffImpl create(Parcel src) {
            SqrPayoffImpl newSqrPayoff = new SqrPayoffImpl();

            newSqrPayoff.readFromParcel(src);
            newSqrPayoff.version = (String) src.readValue(String.class.getClassLoader());
            newSqrPayoff.publicKey = (String) src.readValue(String.class.getClassLoader());
            newSqrPayoff.recipe = (String) src.readValue(String.class.getClassLoader());
            newSqrPayoff.sqrResolverUrl = (String) src.readValue(String.class.getClassLoader());
            newSqrPayoff.triggerId = (String) src.readValue(String.class.getClassLoader());

            return newSqrPayoff;
        }

        public SqrPayoffImpl[] createArray(int size) {
            return new SqrPayoffImpl[size];
        }
    };

    @Override
    public PayoffType getPayoffType() {
        return PayoffType.SQR;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    @Override
    public String getRecipe() {
        return recipe;
    }

    public void setRecipe(String recipe) {
        this.recipe = recipe;
    }

    @Override
    public String getSqrResolverUrl() {
        return sqrResolverUrl;
    }

    /**
     * Overwrites triggerId, so call setTriggerId afterwards to keep a different id. Example:
     * "resolve?triggerid=abc&x=1" gives "abc&x=1", because everything after the first marker up to
     * any second one is kept. A URL without the marker, or a null URL, gives "" rather than null.
     */
    public void setSqrResolverUrl(String sqrResolverUrl) {
        this.sqrResolverUrl = sqrResolverUrl;
        // set the triggerId by parsing the sqrResolverUrl
        this.triggerId = "";
        if (sqrResolverUrl != null) {
            String[] parts = sqrResolverUrl.split("triggerid=");

            if (parts.length > 1) {
                this.triggerId = parts[1];
            }
        }
    }

    @Override
    public String getTriggerId() {
        return triggerId;
    }

    @Override
    public void setTriggerId(String triggerId) {
        this.triggerId = triggerId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeToParcelBase(dest);
        dest.writeValue(version);
        dest.writeValue(publicKey);
        dest.writeValue(recipe);
        dest.writeValue(sqrResolverUrl);
        dest.writeValue(triggerId);
    }

    @Override
    public void fromJson(JSONObject jsonObject) {
        // No triggerId key is read, and setSqrResolverUrl always leaves triggerId non-null. So
        // after fromJson only publicKey, recipe and sqrResolverUrl can be missing.
        setVersion(JSONHelper.getString(jsonObject, "version"));
        setPublicKey(JSONHelper.getString(jsonObject, "publicKey"));
        setRecipe(JSONHelper.getString(jsonObject, "recipe"));
        setSqrResolverUrl(JSONHelper.getString(jsonObject, "sqrResolverUrl"));
    }

    @Override
    public boolean isValid() {
        return ((publicKey != null) && (recipe != null) && (sqrResolverUrl != null) && (triggerId != null));
    }

    @Override
    public ArrayList<String> getMissingFields() {
        ArrayList<String> missingFields = new ArrayList<>();

        if (publicKey == null) {
            missingFields.add("publicKey");
        }
        if (recipe == null) {
            missingFields.add("recipe");
        }
        if (sqrResolverUrl == null) {
            missingFields.add("sqrResolverUrl");
        }
        if (triggerId == null) {
            missingFields.add("triggerId");
        }

        return missingFields;
    }
}
