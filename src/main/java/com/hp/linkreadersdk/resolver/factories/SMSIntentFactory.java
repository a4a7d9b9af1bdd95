package com.hp.linkreadersdk.resolver.factories;

import android.content.Intent;
import android.net.Uri;

import com.hp.link.coins.payoff.PayoffAction;
import com.hp.linkreadersdk.payoffs.SmsPayoff;

import javax.inject.Inject;

/**
 * Builds the intent that opens a messaging app with the recipient and text filled in.
 */
public class SMSIntentFactory {
    private static final String SMS_TO = "smsto:";
    private static final String SMS_BODY = "sms_body";

    @Inject
    public SMSIntentFactory() {
    }

    public Intent createSMSSendIntent(PayoffAction.ActionData actionData) {
        return createSMSSendIntent(actionData.getNumber(), actionData.getMessage());
    }

    public Intent createSMSSendIntent(SmsPayoff smsPayoff) {
        return createSMSSendIntent(smsPayoff.getPhoneNumber(), smsPayoff.getMessage());
    }

    private Intent createSMSSendIntent(String number, String message) {
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
        sendIntent.setData(Uri.parse(SMS_TO + number));
        sendIntent.putExtra(SMS_BODY, message);
        return sendIntent;
    }
}
