/*
 * Collects camera and tap-to-focus analytics for one scan session and forwards them through GA.
 * Camera parameters and camera2 capabilities are each reported at most once per instance, guarded
 * by two flags. countTap raises two counters together. logTapTriesUntilTryAgain reports and clears
 * only the try-again count, while logFocusTriesBeforeTrigger reports the total and clears both.
 * logTimeToTap measures from the value given to setScanSessionStartTime, so that setter has to be
 * called first.
 */
package com.hp.link.analytics;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class CameraAnalytics {

    /**
     * These are used as event labels, with the measured number sent as the event value.
     */
    public static final String MIN_EC = "Min EC";
    public static final String MAX_EC = "Max EC";
    public static final String TAPS_COUNT = "Taps count";

    //Flags used to log the camera parameters only once per session.
    private boolean loggedLegacy = false;
    /**
     * Set even when the SDK is below Lollipop or camera access fails, so capabilities are never
     * retried in that session.
     */
    private boolean loggedCamera2 = false;
    private Context context;
    private GA ga;

    private int totalTapCounter = 0;
    /**
     * Counts taps since the last try-again report, while totalTapCounter counts taps since the
     * last trigger report.
     */
    private int tryAgainTapcounter = 0;
    /**
     * Stays 0 until set; logTimeToTap would then report the whole current epoch time in
     * milliseconds.
     */
    private long scanSessionStartTime = 0;
    


    public CameraAnalytics(Context context, GA ga) {
        this.context = context;
        this.ga = ga;
    }

    public void logLegacyCameraParameters(Camera.Parameters params) {
        if (!loggedLegacy) {
            // Exposure compensation bounds are sent as two separate events with the values widened
            // to long.
            ga.sendEvent(context, AnalyticsEvent.CAMERA_PARAMETERS,MIN_EC, (long) params.getMinExposureCompensation());
            ga.sendEvent(context, AnalyticsEvent.CAMERA_PARAMETERS,MAX_EC, (long) params.getMaxExposureCompensation());
            loggedLegacy = true;
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void logCamera2Capabilities() {
        if (!loggedCamera2) {
            // The camera2 classes exist only from Lollipop onward; @TargetApi only silences lint,
            // so this runtime check is what actually guards the calls.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                CameraManager mCameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
                try {
                    // Every camera id is inspected, and each back-facing one sends its own event,
                    // so a device with two back cameras produces two events.
                    for (String id : mCameraManager.getCameraIdList()) {
                        CameraCharacteristics characteristics = mCameraManager.getCameraCharacteristics(id);

                        // Capabilities are logged only for the back camera
                        if (characteristics.get(CameraCharacteristics.LENS_FACING) == CameraCharacteristics.LENS_FACING_BACK) {

                            String supportName = getCameraSupportName(characteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL));
                            int[] capabilitiesInt = characteristics.get(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES);
                            List<String> capabilitiesNames = getCameraCapabilitiesNames(capabilitiesInt);

                            // For example, FULL with capabilities 0 and 3 gives "FULL :
                            // BACKWARD_COMPATIBLE + RAW".
                            String captionalties = prepareCapabilitiesString(supportName, capabilitiesNames);

                            Timber.d(captionalties);
                            ga.sendEvent(context, AnalyticsEvent.CAMERA_CAPABILITIES, captionalties);
                        }
                    }

                }
                catch (CameraAccessException e) {
                    // An access failure ends the loop for any remaining cameras; the flag below is
                    // still set.
                    Timber.e(e.getMessage());
                }

            }
            loggedCamera2 = true;
        }
    }

    /**
     * Writes the support name, then " : ", then the names joined by " + "; an empty list gives,
     * for example, "LIMITED : ".
     */
    private String prepareCapabilitiesString(String supportName, List<String> capabilitiesNames) {
        String joinedCapabilitiesString = "";
        joinedCapabilitiesString = joinedCapabilitiesString + supportName + " : ";
        if (capabilitiesNames.size() > 0) {
            joinedCapabilitiesString = joinedCapabilitiesString  + capabilitiesNames.get(0);
            for (int i = 1; i < capabilitiesNames.size(); i++) {
                joinedCapabilitiesString = joinedCapabilitiesString + " + "  + capabilitiesNames.get(i);
            }
        }
        return joinedCapabilitiesString;
    }

    /**
     * Each capability int maps to its name. An unrecognised value adds an empty string, so the
     * list stays as long as the array and the joined text can end in " + ", e.g. "FULL : RAW + ".
     */
    private List<String> getCameraCapabilitiesNames(int[] capabilitiesInt) {
        List<String> capabilitiesStringsList = new ArrayList<>();
        for (Integer key : capabilitiesInt) {
            String keyName = "";
            switch (key) {
                case CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_BACKWARD_COMPATIBLE:
                    keyName = "BACKWARD_COMPATIBLE";
                    break;
                case CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_MANUAL_SENSOR:
                    keyName = "MANUAL_SENSOR";
                    break;
                case CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_MANUAL_POST_PROCESSING:
                    keyName = "MANUAL_POST_PROCESSING";
                    break;
                case CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_RAW:
                    keyName = "RAW";
                    break;
                case CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_PRIVATE_REPROCESSING:
                    keyName = "PRIVATE_REPROCESSING";
                    break;
                case CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_READ_SENSOR_SETTINGS:
                    keyName = "READ_SENSOR_SETTINGS";
                    break;
                case CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_BURST_CAPTURE:
                    keyName = "BURST_CAPTURE";
                    break;
                case CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_YUV_REPROCESSING:
                    keyName = "YUV_REPROCESSING";
                    break;
                case CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_DEPTH_OUTPUT:
                    keyName = "DEPTH_OUTPUT";
                    break;
                case CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_CONSTRAINED_HIGH_SPEED_VIDEO:
                    keyName = "HIGH_SPEED_VIDEO";

            }

            capabilitiesStringsList.add(keyName);
        }
        return capabilitiesStringsList;
    }

    /**
     * Only the try-again count is cleared here; the total keeps counting toward
     * logFocusTriesBeforeTrigger.
     */
    public void logTapTriesUntilTryAgain() {
        ga.sendEvent(context, AnalyticsEvent.FOCUS_TRIES_UNTIL_TRYAGAIN, TAPS_COUNT, (long) tryAgainTapcounter);
        resetTryAgainTapCounter();
    }

    public void logTimeToTap() {
        long endTimerValue = System.currentTimeMillis() - scanSessionStartTime;
        ga.sendTiming(context, TimingEvent.TIME_UNTIL_TAP_TO_FOCUS, endTimerValue);
    }

    /**
     * Example: after 3 taps logTapTriesUntilTryAgain reports 3; after 2 more this reports 5 and
     * then both counters return to 0.
     */
    public void logFocusTriesBeforeTrigger() {
        ga.sendEvent(context, AnalyticsEvent.FOCUS_TRIES_BEFORE_TRIGGER, TAPS_COUNT, (long) totalTapCounter);
        resetTryAgainTapCounter();
        resetTotalTapCounter();
    }

    public void countTap() {
        totalTapCounter++;
        tryAgainTapcounter++;
    }

    private void resetTotalTapCounter() {
        totalTapCounter = 0;
    }

    private void resetTryAgainTapCounter() {
        tryAgainTapcounter = 0;
    }

    public void resetFocusCounters() {
        resetTryAgainTapCounter();
        resetTotalTapCounter();
    }

    public boolean isFirstTap() {
        // True when either counter is zero, so it is true right after a try-again report even
        // though the total is still above zero.
        return totalTapCounter == 0 || tryAgainTapcounter == 0;
    }

    public void setScanSessionStartTime(long time) {
        this.scanSessionStartTime = time;
    }

    /**
     * Hardware levels not listed here give an empty name.
     */
    private String getCameraSupportName(int supportHardwareLevel) {
        String supportName = "";
        switch (supportHardwareLevel) {
            case CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED:
                supportName = "LIMITED";
                break;
            case CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL:
                supportName = "FULL";
                break;
            case CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY:
                supportName = "LEGACY";
        }
        return supportName;
    }
}
