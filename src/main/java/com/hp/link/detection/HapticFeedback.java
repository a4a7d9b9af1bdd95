package com.hp.link.detection;

import android.content.Context;
import android.os.Vibrator;
import android.preference.PreferenceManager;

import com.hp.link.preference.LiveLinkPreferences;

import javax.inject.Inject;

/**
 * Vibrates on a detection while the detection vibration setting is on (it is on until turned off).
 */
public class HapticFeedback {

    private static final long DETECTION_VIBRATION_MILLIS = 100;

    @Inject
    Vibrator vibrator;

    @Inject
    Context context;

    @Inject
    public HapticFeedback() {
    }

    public void performDetectionFeedback() {
        if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean(LiveLinkPreferences.DETECTION_VIBRATION, true)) {
            vibrator.vibrate(DETECTION_VIBRATION_MILLIS);
        }
    }
}
