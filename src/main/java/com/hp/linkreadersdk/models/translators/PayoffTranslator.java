/*
 * Picks the payoff class by the keys the payoff JSON holds, checked in a fixed order, and lets the
 * chosen class parse the same text.
 */
package com.hp.linkreadersdk.models.translators;

import com.hp.linkreadersdk.payoff.Payoff;
import com.hp.linkreadersdk.payoffs.AuraPayoff;
import com.hp.linkreadersdk.payoffs.CustomDataPayoff;
import com.hp.linkreadersdk.payoffs.HtmlPayoff;
import com.hp.linkreadersdk.payoffs.PrivateDataPayoff;
import com.hp.linkreadersdk.payoffs.RichLayoutPayoff;
import com.hp.linkreadersdk.payoffs.SqrPayoffImpl;
import com.hp.linkreadersdk.payoffs.WebPayoff;
import com.hp.linkreadersdk.utils.JSONHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the "payoff" object of a resolver answer into the parcelable payoff of its kind, chosen by
 * the keys it holds, and fills it with PrivateDataPayoff.parseJson.
 */
public class PayoffTranslator {

    /**
     * The first match wins. For example, a payoff with both "richPayoff" and "URL" becomes a
     * RichLayoutPayoff. The "type" value is compared without regard to case, so "HTML" matches.
     */
    public static Payoff getPayoff(String payoffJson) throws JSONException {
        JSONObject json = new JSONObject(payoffJson);
        // May be null; it is read only for the auraId check.
        JSONObject privateNode = JSONHelper.getJSONObject(json, "private");

        PrivateDataPayoff payoff;
        if (json.has("richPayoff")) {
            payoff = new RichLayoutPayoff();
        } else if ("html".equalsIgnoreCase(JSONHelper.getString(json, "type"))) {
            payoff = new HtmlPayoff();
        } else if (json.has("sqrResolverUrl")) {
            payoff = new SqrPayoffImpl();
        } else if (json.has("privateData")) {
            payoff = new CustomDataPayoff();
        } else if (privateNode != null && privateNode.has("auraId")) {
            payoff = new AuraPayoff();
        } else if (json.has("URL")) {
            payoff = new WebPayoff();
        } else {
            // ResolverResultToPayoffFactory turns this exception into a PayoffParseException.
            throw new JSONException("Unknown payoff: " + payoffJson);
        }
        // The chosen class parses the original string, not the JSONObject built above.
        return payoff.parseJson(payoffJson);
    }
}
