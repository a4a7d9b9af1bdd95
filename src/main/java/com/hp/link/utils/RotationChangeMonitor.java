/*
 * Watches the orientation sensor and reports each change of the display rotation to a
 * RotationChangeListener, with the new and previous values. Monitoring starts in the constructor,
 * and disable stops it.
 */
package com.hp.link.utils;

import android.app.Activity;
import android.hardware.SensorManager;
import android.view.Display;
import android.view.OrientationEventListener;

public class RotationChangeMonitor {

    public interface RotationChangeListener {
        void onRotationChanged(int newRotation, int previousRotation);
    }

    private Activity activity;
    private RotationChangeListener listener;
    private OrientationEventListener orientationEventListener;

    public RotationChangeMonitor(Activity activity, RotationChangeListener listener) {
        this.activity = activity;
        this.listener = listener;
        setOrientationChangeListener();
    }

    private void setOrientationChangeListener() {
        orientationEventListener = new OrientationEventListener(activity, SensorManager.SENSOR_DELAY_NORMAL) {
            // Starts at 0, so a nonzero first rotation fires the listener once with previous 0,
            // while a starting rotation of 0 produces no call.
            int previousRotation;

            @Override
            public void onOrientationChanged(int orientation) {
                if (orientation == ORIENTATION_UNKNOWN) {
                    return;
                }
                // The sensor angle itself is ignored and only the display rotation is compared, so
                // tilts that do not rotate the screen cause no callback.
                Display display = activity.getWindowManager().getDefaultDisplay();
                int currentRotation = display.getRotation();

                if (currentRotation != previousRotation) {
                    listener.onRotationChanged(currentRotation, previousRotation);
                    previousRotation = currentRotation;
                }
            }
        };

        // Without an orientation sensor, the listener is never enabled and no callbacks arrive.
        if (orientationEventListener.canDetectOrientation()) {
            orientationEventListener.enable();
        }
    }

    public void disable() {
        orientationEventListener.disable();
    }
}
