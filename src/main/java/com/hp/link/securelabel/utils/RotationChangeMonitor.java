/*
 * Watches the device orientation sensor and calls the listener whenever the display's rotation
 * differs from the last value seen. Listening starts in the constructor if the sensor can report
 * orientation, and disable stops it.
 */
package com.hp.link.securelabel.utils;

import android.app.Activity;
import android.hardware.SensorManager;
import android.view.OrientationEventListener;

public class RotationChangeMonitor {

    public interface RotationChangeListener {
        void onRotationChanged(int currentRotation, int previousRotation);

    }

    private Activity activity;
    private RotationChangeListener listener;
    private OrientationEventListener orientationEventListener;

    public RotationChangeMonitor( Activity activity, RotationChangeListener listener ) {
        this.activity = activity;
        this.listener = listener;

        setOrientationChangeListener();
    }

    private void setOrientationChangeListener() {
        orientationEventListener = new OrientationEventListener(activity, SensorManager.SENSOR_DELAY_NORMAL) {

            // Starts at 0, the value of Surface.ROTATION_0, so no callback fires until the display
            // turns away from its natural orientation; turning to ROTATION_90 then calls
            // onRotationChanged(1, 0).
            int mPreviousRotation;

            @Override
            public void onOrientationChanged(int i)
            {
                int orientation = i;

                if ( orientation == ORIENTATION_UNKNOWN ) return;

                // The sensor angle only gates the callback; the values passed to the listener come
                // from the display rotation.
                int mRotation = activity.getWindowManager().getDefaultDisplay() .getRotation();

                if ( mRotation != mPreviousRotation ) {

                    listener.onRotationChanged(mRotation, mPreviousRotation);

                    mPreviousRotation = mRotation;
                }

            }
        };

        if ( orientationEventListener.canDetectOrientation() ) {
            orientationEventListener.enable();
        }
    }

    public void disable(){
        orientationEventListener.disable();
    }

}
