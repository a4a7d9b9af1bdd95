package com.hp.link.securelabel;

import android.os.Handler;
import android.os.Message;

/**
 * Handler bound to the camera view; messages get the default handling
 */
public class SecureLabelFocusHandler extends Handler {
    private SecureLabelCameraView mView;

    public SecureLabelFocusHandler(SecureLabelCameraView view) {
        mView = view;
    }

    @Override
    public void handleMessage(Message msg) {

        // Handler's default handleMessage is empty, so every message is consumed without effect.
        super.handleMessage(msg);
    }
}
