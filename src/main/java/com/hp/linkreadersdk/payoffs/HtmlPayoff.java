/*
 * Carries a base64-encoded HTML document, the host it came from and a version string. It is filled
 * either from JSON through fromJson or from a Parcel through CREATOR. writeToParcel writes the
 * base fields via writeToParcelBase and then the host, HTML and version, and htmlFromParcel reads
 * them back in that same order, so the two must change together. Validity depends only on the HTML
 * field being set.
 */
package com.hp.linkreadersdk.payoffs;

import android.os.Parcel;
import android.os.Parcelable;

import com.hp.linkreadersdk.enums.PayoffType;
import com.hp.linkreadersdk.payoff.Html;
import com.hp.linkreadersdk.utils.JSONHelper;

import java.util.ArrayList;

import org.json.JSONObject;

public class HtmlPayoff extends PrivateDataPayoff implements Parcelable, Html {

	public static final Parcelable.Creator<HtmlPayoff> CREATOR = new Parcelable.Creator() {
		public HtmlPayoff createFromParcel(Parcel in) {
			return htmlFromParcel(in);
		}

		public HtmlPayoff[] newArray(int size) {
			return createHtmlArray(size);
		}

		public HtmlPayoff htmlFromParcel(Parcel in) {
			HtmlPayoff htmlPayoff = new HtmlPayoff();
			// The base fields are read first, then host, HTML and version, mirroring writeToParcel
			// exactly.
			htmlPayoff.readFromParcel(in);
			htmlPayoff.setHost((String) in.readValue(String.class.getClassLoader()));
			htmlPayoff.setBase64EncodedHtml((String) in.readValue(String.class.getClassLoader()));
			htmlPayoff.setVersion((String) in.readValue(String.class.getClassLoader()));

			return htmlPayoff;
		}

		public HtmlPayoff[] createHtmlArray(int size) {
			return new HtmlPayoff[size];
		}
	};
	private String host;
	private String base64EncodedHtml;
	public String version;
	

	@Override
    public PayoffType getPayoffType() { return PayoffType.HTML; }

    @Override
	public String getHost() {
		return host;
	}

    @Override
	public String getBase64EncodedHtml() {
		return base64EncodedHtml;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public void setBase64EncodedHtml(String base64EncodedHtml) {
		this.base64EncodedHtml = base64EncodedHtml;
	}

	@Override
    public int describeContents() {
        return 0;
    }

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcelBase(dest);
		dest.writeValue(host);
		dest.writeValue(base64EncodedHtml);
		dest.writeValue(version);
	}

	@Override
	public void fromJson(JSONObject jsonObject) {
		// These keys are read from the top level of the object, not from the "private" node that
		// parseJson handles.
		setHost(JSONHelper.getString(jsonObject, "host"));
		setBase64EncodedHtml(JSONHelper.getString(jsonObject, "base64EncodedHtml"));
		setVersion(JSONHelper.getString(jsonObject, "version"));
	}

	@Override
	public boolean isValid() {
		// A null host or version does not make the payoff invalid.
		return base64EncodedHtml != null;
	}

	@Override
	public ArrayList<String> getMissingFields() {
		ArrayList<String> missingFields = new ArrayList<>();
		if (base64EncodedHtml == null) {
			// This list is used by describeMissingFields to build its message.
			missingFields.add("base64EncodedHtml");
		}
		return missingFields;
	}
}
