package com.hp.linkreadersdk.resolver.factories;

import android.content.Intent;
import android.net.Uri;

import javax.inject.Inject;

/**
 * Builds the intent that opens the dialer with a number filled in.
 */
public class PhoneIntentFactory {

    @Inject
    public PhoneIntentFactory() {
    }

    /**
     * The number is trimmed and encoded, so characters such as # survive in the tel: URI.
     */
    public Intent createPhoneIntent(String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + Uri.encode(phoneNumber.trim())));
        return intent;
    }
}
