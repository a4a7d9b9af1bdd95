/*
 * Recognizes JSON strings of the form {"type":"share","data":{"text":...}} using Gson and turns
 * them into SharePayoff objects. createPayoff parses the string again rather than reusing the
 * result from canHandle.
 */
package com.hp.linkreadersdk.payoffs;

import com.google.gson.Gson;
import com.hp.linkreadersdk.payload.TriggerType;
import com.hp.linkreadersdk.payoff.Payoff;

public class SharePayoffParser implements PayoffHandler {

    @Override
    public boolean canHandle(Object inputData) {
        if (inputData instanceof String) {
            try {
                ShareJson shareJson = new Gson().fromJson((String) inputData, ShareJson.class);
                // A missing type or unparsable text throws inside the try and is reported as
                // false.
                return shareJson.type.equals("share");
            } catch (Exception e) {
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public Payoff createPayoff(Object inputData, TriggerType source) {
        if (inputData instanceof String) {
            try {
                ShareJson shareJson = new Gson().fromJson((String) inputData, ShareJson.class);
                if (shareJson.type.equals("share")) {
                    // Example: {"type":"share","data":{"text":"hi"}} yields a payoff with text
                    // "hi". A missing data object throws and ends in null.
                    return new SharePayoff(shareJson.data.text, source);
                } else {
                    return null;
                }
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    class ShareJson {
        String type;
        ShareData data;


        class ShareData {
            String text;
        }
    }
}
