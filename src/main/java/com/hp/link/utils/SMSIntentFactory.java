/*
 * Builds intents for sending a text message, either from a payoff action's number and text or from
 * a raw URI string that QRCodeResolver turns into an intent.
 */
package com.hp.link.utils;

import android.content.Intent;
import android.net.Uri;

import com.talbemex.dms.imported.utils.QRCodeResolver;
import com.hp.link.coins.payoff.PayoffAction;

import javax.inject.Inject;

public class SMSIntentFactory {
    private static String ADDRESS = "address";
    private static String SMS_BODY = "sms_body";
    private static String SMS_TO = "smsto:";
    private static String SMS_TYPE = "vnd.android-dir/mms-sms";

    @Inject
    public SMSIntentFactory() {
    }

    public Intent createSMSSendIntent(PayoffAction.ActionData actionData) {
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
        // Appends the number unencoded after smsto: and puts the message in the sms_body extra to
        // prefill it.
        sendIntent.setData(Uri.parse(SMS_TO + actionData.getNumber()));
        sendIntent.putExtra(SMS_BODY, actionData.getText());
        return sendIntent;
    }

    public Intent createSMSSendIntent(String textUri) {
        new Intent(Intent.ACTION_VIEW);
        Intent intent = QRCodeResolver.intentForUri(Uri.parse(textUri));
        // A null intent from intentForUri would throw here. The new-task flag lets a non-Activity
        // context start the intent.
        return intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
