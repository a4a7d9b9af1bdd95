/*
 * Both public senders go through send, which builds one intent with action ACTION_PRESENTATION and
 * puts the status in EXTRA_STATUS. The intent is posted through LocalBroadcastManager, so only
 * receivers in the same app that are registered for that action hear it. Receivers tell the two
 * events apart by the status string alone.
 */
package com.hp.linkreadersdk.presenter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Local broadcasts telling the host that the SDK started or stopped presenting something over it.
 */
public class PresentationBroadcastEvents {

    public static final String ACTION_PRESENTATION = "com.hp.linkreadersdk.broadcast.presentation";
    public static final String EXTRA_STATUS = "com.hp.linkreadersdk.broadcast.presentation.status";
    public static final String STATUS_IS_PRESENTING = "com.hp.linkreadersdk.broadcast.presentation.status.isPresenting";
    public static final String STATUS_DID_DISMISS = "com.hp.linkreadersdk.broadcast.presentation.status.didDismiss";

    public static void sendIsPresentingEvent(Context context) {
        send(context, STATUS_IS_PRESENTING);
    }

    public static void sendDidDismissEvent(Context context) {
        send(context, STATUS_DID_DISMISS);
    }

    private static void send(Context context, String status) {
        // With a null context nothing is sent and no exception is thrown.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(ACTION_PRESENTATION);
        intent.putExtra(EXTRA_STATUS, status);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
