/*
 * Stand-in for the OpenCV Android SDK's loader (not served): hands on to the served openpnp OpenCV jar,
 * which loads the OpenCV natives for this machine (x86_64 or ARMv8) from the class path.
 */
package org.opencv.android;

public class OpenCVLoader {

    /**
     * Loads the OpenCV library; false when it can't be loaded on this machine.
     */
    public static boolean initDebug() {
        try {
            nu.pattern.OpenCV.loadLocally();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
