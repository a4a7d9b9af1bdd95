/*
 * Builds ACTION_DIAL intents that open the dialer with a number filled in, from either a bare
 * number or a full URI read from a QR code.
 */
package com.hp.link.utils;

import android.content.Intent;
import android.net.Uri;

import javax.inject.Inject;

public class PhoneIntentFactory {

    @Inject
    public PhoneIntentFactory() {
    }

    public Intent createPhoneIntent(String phoneNumber) {

        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setType("text/plain");
        // Trims and then encodes the number, so inner spaces or '#' become percent escapes inside
        // the tel URI.
        intent.setData(Uri.parse("tel:" + Uri.encode(phoneNumber.trim())));
        return intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    public Intent createPhoneIntentFromQRCode(String uri) {

        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setType("text/plain");
        intent.setData(Uri.parse(uri.trim()));
        return intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
