/*
 * Connects CaptureManagerBase to a settable DetectionCallback. The base class posts each payoff or
 * error to the main thread, and these overrides pass it to the callback, dropping it silently
 * while no callback is set.
 */
package com.hp.linkreadersdk;

import android.content.Context;
import android.os.Bundle;

import com.hp.linkreadersdk.payoff.DetectionCallback;
import com.hp.linkreadersdk.payoff.Payoff;

/**
 * The capture manager of EasyReadingFragment: reports each outcome to its DetectionCallback.
 */
public class LinkReaderCaptureManager extends CaptureManagerBase {

    private DetectionCallback detectionCallback;

    LinkReaderCaptureManager(Context context) {
        super(context);
        // Fills linkReaderManager from the graph; Injector.createObjectGraph must have run first,
        // because getObjectGraph returns the static field unchecked.
        Injector.getObjectGraph().inject(this);
    }

    public void setDetectionCallback(DetectionCallback detectionCallback) {
        this.detectionCallback = detectionCallback;
    }

    /**
     * Restores the authorization (token and client id) that resolving sends along.
     */
    public void retrieveSate(Bundle savedInstanceState) {
        // Delegates to the shared manager, so the restored client id is the one a later resolve
        // sends.
        linkReaderManager.retrieveState(savedInstanceState);
    }

    @Override
    public void didFindPayoff(Payoff payoff) {
        // Outcomes that arrive before setDetectionCallback, or after it is set to null, are lost
        // rather than queued.
        if (detectionCallback != null) {
            detectionCallback.didFindPayoff(payoff);
        }
    }

    @Override
    public void didFailWithError(Exception error) {
        if (detectionCallback != null) {
            detectionCallback.didFailWithError(error);
        }
    }
}
