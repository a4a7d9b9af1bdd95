/*
 * Loads the OpenCV native library through OpenCVLoader.initDebug and records success in a static
 * flag, so a failed load leaves the flag false and a later call tries again.
 */
package com.hp.link.securelabel.logValidation;

import android.util.Log;

import org.opencv.android.OpenCVLoader;

public class OpenCVInitializer {

    private static boolean isOpenCVInitialized = false;

    public static boolean isOpenCVInitialized() {
        return isOpenCVInitialized;
    }

    /**
     * OpenCV Initialization
     */
    public static boolean initOpenCVManager() {
        // Once an earlier call has succeeded, the library is not loaded again.
        if(isOpenCVInitialized) return true;

        boolean isInitError = !OpenCVLoader.initDebug();
        if (!isInitError) {
            isOpenCVInitialized = true;
            Log.d("OpenCV", "Initialized OpenCV");
            return true;
        } else {
            Log.d("OpenCV", "OpenCV initialization error");
            return false;
        }
    }

}
