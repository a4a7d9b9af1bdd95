/*
 * Keeps camera autofocus running in one of two modes chosen at construction. In timed mode,
 * focusing runs only when the stored preference allows it and the camera's focus mode is auto or
 * macro, and each completed focus then schedules an AutoFocusTask that waits one interval before
 * starting the next. In sensor mode, an accelerometer listener starts a new focus when any axis
 * moves beyond a threshold while no focus is running. Subclasses hear of each cycle through
 * handleStartFocus and handleFinishFocus, and release unregisters the listener and stops a pending
 * cycle.
 */
package com.hp.esupplies.copyprotection.scan;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.hp.esupplies.debugSupport.Logger;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Drives camera autofocus either periodically or when the accelerometer reports device movement.
 */
abstract class AutoFocusManager implements Camera.AutoFocusCallback, SensorEventListener {

    private static final String TAG = "AutoFocusManager";

    /**
     * Tweaking the interval for autofocus
     */
    private static final long AUTO_FOCUS_INTERVAL_MS = 1000L;

    /**
     * Focus modes for which timed mode calls autoFocus; with any other mode useAutoFocus stays
     * false.
     */
    private static final Collection<String> FOCUS_MODES_CALLING_AF;

    /**
     * This is member can be used to control how often autofocus is called.
     * This depends entirely on the idea that Android Accelerometer give us updates with changes from last values.
     */
    private static final float kSENSOR_DELTA = 0.55f;

    /**
     * False until the first accelerometer reading, which is stored as the baseline without
     * starting a focus.
     */
    private boolean fSensorInitialized = false;

    /**
     * Baseline reading that new events are compared against; it is not moved while an idle sensor
     * stays within the delta, so slow drift adds up until it crosses the threshold.
     */
    private float fLastX = 0.0f;
    private float fLastY = 0.0f;
    private float fLastZ = 0.0f;

    static {
        FOCUS_MODES_CALLING_AF = new ArrayList<>(2);
        FOCUS_MODES_CALLING_AF.add(Camera.Parameters.FOCUS_MODE_AUTO);
        FOCUS_MODES_CALLING_AF.add(Camera.Parameters.FOCUS_MODE_MACRO);
    }

    /**
     * Indicates whether AF is to be used during scanning
     */
    private boolean fEnabled;

    /**
     * True when, if auto focusing, autofocus should be scheduled periodically
     */
    private boolean fAutofocusTimed;

    /**
     * Timed mode only: true when the preference (default true) is on and the focus mode is one in
     * FOCUS_MODES_CALLING_AF; start does nothing while it is false.
     */
    private boolean useAutoFocus;
    private Camera fCamera;
    /**
     * Pending delay task, kept so release can cancel it.
     */
    private AsyncTask<Object, Object, Object> outstandingTask;

    /**
     * Set by start when autofocus is used; while true, each onAutoFocus schedules another delayed
     * cycle. Only release clears it.
     */
    private boolean active;
    /**
     * True from an autoFocus call until onAutoFocus, release or setEnabled(false); it keeps sensor
     * events and startAutofocus from starting a second focus.
     */
    private boolean fFocusInProgress;

    /**
     * Set only when an accelerometer was registered, so release unregisters only in that case.
     */
    private SensorManager fSensorManager;

    AutoFocusManager(
            final Camera pCamera,
            final Activity pActivity,
            final boolean pAutofocusTimed) {
        this.fEnabled = true;
        this.fCamera = pCamera;
        this.fAutofocusTimed = pAutofocusTimed;
        // Mode setup runs inside the constructor, so the camera must already accept autoFocus and,
        // in timed mode, getParameters.
        if (pAutofocusTimed) {
            afTimedMode(pActivity);
        } else {
            afSensorMode(pActivity);
        }
    }

    private void afSensorMode(final Activity pActivity) {
        SensorManager sensorManager = (SensorManager) pActivity.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = null;
        if (sensorManager != null) {
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        // Without an accelerometer no listener is registered, so only this first focus and later
        // explicit calls ever run.
        if (accelerometer != null) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
            fSensorManager = sensorManager;
        }
        // One focus starts right away, before any sensor data arrives.
        fCamera.autoFocus(this);
        handleStartFocus();
        fFocusInProgress = true;
    }

    private void afTimedMode(final Activity pActivity) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(pActivity.getApplication());
        String currentFocusMode = fCamera.getParameters().getFocusMode();
        useAutoFocus = prefs.getBoolean("preferences_auto_focus", true) && FOCUS_MODES_CALLING_AF.contains(
                currentFocusMode);
        start();
    }

    @SuppressWarnings("deprecation")
    synchronized void release() {
        if (fSensorManager != null) { // defensive
            fSensorManager.unregisterListener(this);
            fSensorManager = null;
        }
        if (fFocusInProgress) {
            if (fCamera != null) {
                fCamera.cancelAutoFocus();
            }
            fFocusInProgress = false;
        }
        // The delay task is cancelled only while active, and handleFinishFocus(true) then reports
        // the stopped cycle.
        if (active && outstandingTask != null) {
            outstandingTask.cancel(true);
            active = false;
            handleFinishFocus(true);
        }
        fFocusInProgress = false;
    }

    boolean isFocusInProgress() {
        return fFocusInProgress;
    }

    void setEnabled(final boolean pEnabled) {
        this.fEnabled = pEnabled;
        // Cancels a running focus and clears fFocusInProgress. While disabled, sensor events
        // are ignored.
        if (!fEnabled && fFocusInProgress) {
            fCamera.cancelAutoFocus();
            fFocusInProgress = false;
        }
    }

    void startAutofocus() {
        fEnabled = true;
        if (!fFocusInProgress) {
            try {
                // If autoFocus throws, fFocusInProgress stays false, so a later call tries again.
                fCamera.autoFocus(this);
                fFocusInProgress = true;
            } catch (Exception ex) {
                Log.e(TAG, "startAutoFocus exception " + ex.toString());
                Logger.trace("startAutoFocus exception " + ex.toString());
            }
            // In timed mode start also marks the manager active when autofocus is allowed, so
            // finished focuses keep rescheduling; in sensor mode the subclass is told a focus
            // began.
            if (fAutofocusTimed) {
                start();
            } else {
                handleStartFocus();
            }
        }
    }

    //-----------------------------------------------------------------------------------------------------------------
    // ---- SensorEventListener Specific Method(s). -------------------------------------------------------------------
    //-----------------------------------------------------------------------------------------------------------------

    @Override public void onSensorChanged(final SensorEvent event) {
        if (!fEnabled) { // defensive
            return;
        }
        float newX = event.values[0];
        float newY = event.values[1];
        float newZ = event.values[2];
        // The last values are kept unless an idle, initialized sensor stayed within the delta
        boolean updateLastValues = true;
        if (fSensorInitialized) {
            if (!fFocusInProgress) {
                // Any single axis is enough: x moving from 0.2 to 0.8 differs by 0.6 > 0.55 and
                // starts a focus, while 0.2 to 0.7 (0.5) does not.
                boolean triggerFocus = Math.abs(fLastX - newX) > kSENSOR_DELTA || Math.abs(fLastY - newY) > kSENSOR_DELTA ||
                                       Math.abs(fLastZ - newZ) > kSENSOR_DELTA;
                if (triggerFocus) {
                    requestAutoFocus();
                } else {
                    updateLastValues = false;
                }
            }
        } else {
            fSensorInitialized = true;
        }
        if (updateLastValues) {
            fLastX = newX;
            fLastY = newY;
            fLastZ = newZ;
        }
    }

    /**
     * Sensor mode notifies the subclass only when no focus is running; timed mode clears the flag
     * and, while active, schedules a delayed cycle. In both modes autoFocus is then called on the
     * camera.
     */
    public void requestAutoFocus() {
        if (fCamera != null) {
            Logger.trace("RequestAutoFocus called");
            if (!fAutofocusTimed) {
                if (!fFocusInProgress) {
                    fFocusInProgress = true;
                    handleStartFocus();
                }
            } else {
                fFocusInProgress = false;
                if (active) {
                    outstandingTask = new AutoFocusTask();
                    outstandingTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
            try {
                fCamera.autoFocus(this);
            } catch (Exception ex) {
                Log.e(TAG, "Unexpected exception while focusing " + ex.toString());
                Logger.trace("Exception trying to autofocus: " + ex.toString());
            }
        }
    }

    @Override public void onAccuracyChanged(
            final Sensor pSensor,
            final int pAccuracy) {
        //stub.
    }

    //-----------------------------------------------------------------------------------------------------------------
    // ---- Auto Focus Check Methods. ---------------------------------------------------------------------------------
    //-----------------------------------------------------------------------------------------------------------------

    /**
     * Start the auto-focus.
     * <p/>
     * This is NOT a public, external method, it should be used internally.
     */
    synchronized void start() {
        // useAutoFocus is set only by afTimedMode, so in sensor mode active stays false and no
        // timed cycles run.
        if (useAutoFocus) {
            active = true;
            try {
                fCamera.autoFocus(this);
                fFocusInProgress = true;
            } catch (RuntimeException re) {
                Log.e(TAG, "Unexpected exception while focusing " + re.toString());

                Logger.trace("Exception trying to autofocus: " + re.toString());
            }

        }
    }

    /**
     * Camera.AutoFocusCallback onAutofocus() implementation.
     * This method is invoked, when the auto-focus operation is completed.
     */
    @Override public synchronized void onAutoFocus(
            final boolean pSuccess,
            final Camera pCamera) {
        // Clearing the flag lets sensor events and startAutofocus start focus again; while active,
        // the next timed cycle is queued before the result is reported.
        fFocusInProgress = false;
        if (active) {
            outstandingTask = new AutoFocusTask();
            outstandingTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        handleFinishFocus(pSuccess);
    }

    /**
     * Waits for the autofocus interval, then starts the next focus cycle if still active and idle.
     */
    private final class AutoFocusTask extends AsyncTask<Object, Object, Object> {

        @Override
        protected Object doInBackground(Object... voids) {
            try {
                // Runs on the shared thread pool; cancel(true) from release interrupts the sleep
                // early, and the active check below then ends the cycle.
                Thread.sleep(AUTO_FOCUS_INTERVAL_MS);
            } catch (InterruptedException ie) {
                Log.e(TAG, "AutoFocusTask exception " + ie.toString());
                Logger.trace("AutoFocusTask exception " + ie.toString());
            }
            // Taking the manager's lock makes the check-and-start atomic with release and
            // onAutoFocus, which are synchronized on the same object.
            synchronized (AutoFocusManager.this) {
                if (active && !fFocusInProgress) {
                    if (fAutofocusTimed) {
                        start();
                    } else {
                        handleStartFocus();
                    }
                }
            }
            return (null);
        }
    }

    /**
     * Called when a focus cycle begins, in sensor mode once from this class's constructor, so
     * before the subclass constructor body has run.
     */
    abstract void handleStartFocus();

    /**
     * Receives each camera focus result, and true when release stops an active timed cycle.
     */
    abstract void handleFinishFocus(boolean pSuccess);
}
