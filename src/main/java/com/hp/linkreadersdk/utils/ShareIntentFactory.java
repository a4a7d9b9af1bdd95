package com.hp.linkreadersdk.utils;

import android.content.Intent;

import javax.inject.Inject;

/**
 * Builds the plain-text send intent used to share a link.
 */
public class ShareIntentFactory {

    @Inject
    public ShareIntentFactory() {
    }

    public Intent createSendIntent(String url, String label) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, label);
        sendIntent.putExtra(Intent.EXTRA_TEXT, url);
        return sendIntent;
    }
}
