/*
 * Web payoff holding one URL. It can be built directly by parsers, filled from JSON, or rebuilt
 * from a Parcel through CREATOR. isValid and getMissingFields both test only whether the URL is
 * set.
 */
package com.hp.linkreadersdk.payoffs;

import android.os.Parcel;
import android.os.Parcelable;

import com.hp.linkreadersdk.enums.PayoffType;
import com.hp.linkreadersdk.payload.TriggerType;
import com.hp.linkreadersdk.payoff.Web;
import com.hp.linkreadersdk.utils.JSONHelper;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Payoff implementing Web type
 */
public class WebPayoff extends PrivateDataPayoff implements Web {

    private String url;


    /**
     * Used by UrlPayoffParser, which passes the matched string unchanged, query part included.
     */
    public WebPayoff(String url, TriggerType source) {
        super(source);
        this.url = url;
    }

    /**
     * Leaves url null so CREATOR can fill the fields after construction. A payoff made this way is
     * invalid until a URL is set.
     */
    public WebPayoff() {
    }

    @Override
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public PayoffType getPayoffType() {
        return PayoffType.WEB;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        writeToParcelBase(out);

        // Written after the base fields. readPayoff reads url after readFromParcel, so both sides
        // must keep this order.
        out.writeValue(url);
    }

    public static final Parcelable.Creator<WebPayoff> CREATOR = new Parcelable.Creator<WebPayoff>() {

        public WebPayoff readPayoff(Parcel in) {
            WebPayoff payoff = new WebPayoff();
            payoff.readFromParcel(in);
            payoff.url = (String) in.readValue(String.class.getClassLoader());

            return payoff;
        }

        public WebPayoff[] newPayoffArray(int size) {
            return new WebPayoff[size];
        }

        @Override
        public WebPayoff createFromParcel(Parcel parcel) {
            return readPayoff(parcel);
        }

        @Override
        public WebPayoff[] newArray(int i) {
            return newPayoffArray(i);
        }
    };

    @Override
    public void fromJson(JSONObject jsonObject) {
        // Reads the upper-case "URL" key, the same name getMissingFields reports.
        setUrl(JSONHelper.getString(jsonObject, "URL"));
    }

    @Override
    public Boolean isExternal() {
        return null;
    }

    @Override
    public boolean isValid() {
        return url != null;
    }

    @Override
    public ArrayList<String> getMissingFields() {
        ArrayList<String> missingFields = new ArrayList<>();
        if (url == null) {
            missingFields.add("URL");
        }
        return missingFields;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
