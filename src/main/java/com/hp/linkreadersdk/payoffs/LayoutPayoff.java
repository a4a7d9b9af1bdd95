/*
 * Holds a layout payoff made of a name, a label, an analytic id, a list of actions and a
 * PayoffData.Data block; content is reached through that data block. It is Parcelable:
 * writeToParcel writes five values, and layoutFromParcel reads them back in the same order through
 * the package-private no-argument constructor. Only these five values travel through a Parcel, so
 * version keeps its default null after reading.
 */
package com.hp.linkreadersdk.payoffs;

import android.os.Parcel;
import android.os.Parcelable;

import com.hp.link.coins.payoff.PayoffAction;
import com.hp.linkreadersdk.coins.payoff.PayoffData;
import com.hp.linkreadersdk.coins.payoff.PayoffDataContent;
import com.hp.linkreadersdk.enums.PayoffType;
import com.hp.linkreadersdk.payload.TriggerType;
import com.hp.linkreadersdk.payoff.Layout;

import java.io.Serializable;
import java.util.List;

public class LayoutPayoff extends BasePayoff implements Parcelable, Layout, Serializable{
    private Number version;

    private String name;
    private String label;
    private String analyticId;

    private List<PayoffAction> actions;
    private PayoffData.Data data;

    /**
     * Used by the CREATOR, which then fills the fields directly.
     */
    LayoutPayoff() {
    }

    LayoutPayoff(TriggerType source) {
        super(source);
    }

    @Override
    public Number getVersion() {
        return this.version;
    }

    public String getLabel() {
        return this.label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public List<PayoffAction> getActions() {
        return this.actions;
    }

    public PayoffDataContent getContent() {
        // Dereferences data, so setData must have been called with a non-null value first.
        return data.getContent();
    }

    public PayoffData.Data getData() {
        return data;
    }

    public void setData(PayoffData.Data data) {
        this.data = data;
    }

    public void setActions(List<PayoffAction> actions) {
        this.actions = actions;
    }

    public void setAnalyticId(String analyticId){
        this.analyticId = analyticId;
    }

    public String getAnalyticID() {
        return this.analyticId;
    }

    @Override
    public PayoffType getPayoffType() {
        return PayoffType.LAYOUT;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.name);
        dest.writeValue(this.label);
        // The list goes through writeValue, so each PayoffAction must be a type that
        // Parcel.writeValue can write.
        dest.writeValue(this.actions);
        dest.writeValue(this.analyticId);
        dest.writeValue(this.data);
    }

    public static final Parcelable.Creator<LayoutPayoff> CREATOR = new Parcelable.Creator() {
        public LayoutPayoff createFromParcel(Parcel in) {
            return layoutFromParcel(in);
        }
        public LayoutPayoff[] newArray(int size) {
            return createLayoutArray(size);
        }

        public LayoutPayoff layoutFromParcel(Parcel in) {
            LayoutPayoff layoutPayoff = new LayoutPayoff();
            // Reads in the write order: name, label, actions, analyticId, data. Any change to
            // writeToParcel must be matched here.
            layoutPayoff.name = (String) in.readValue(String.class.getClassLoader());
            layoutPayoff.label = (String) in.readValue(String.class.getClassLoader());
            // The list comes back as a raw object and is cast unchecked to a PayoffAction list.
            layoutPayoff.actions = (List<PayoffAction>) in.readValue(PayoffAction.class.getClassLoader());
            layoutPayoff.analyticId = (String) in.readValue(String.class.getClassLoader());
            layoutPayoff.data = (PayoffData.Data) in.readValue(PayoffData.Data.class.getClassLoader());
            return layoutPayoff;
        }

        public LayoutPayoff[] createLayoutArray(int size) {
            return new LayoutPayoff[size];
        }
    };
}
