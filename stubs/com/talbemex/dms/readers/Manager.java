// Stand-in for the vendor reader SDK (the real one can't be had): its version and the camera settings
// it recommends to the readers' hosts.
package com.talbemex.dms.readers;

import android.graphics.ImageFormat;
import android.graphics.Point;
import android.hardware.Camera;

import java.util.List;

public class Manager
{
    private static final String SDK_VERSION = "stand-in 1.0";

    private static Manager sInstance;

    public static synchronized Manager getInstance()
    {
        if (sInstance == null)
            sInstance = new Manager();
        return sInstance;
    }

    public String getSdkVersion()
    {
        return SDK_VERSION;
    }

    /**
     * The preview size the readers want, in the sensor's (landscape) terms whatever the orientation.
     */
    public Point getRecommendedResolution(int cameraOrientation)
    {
        return new Point(1280, 720);
    }

    /**
     * NV21 preview frames and continuous (else automatic) focus, where the camera has them.
     */
    public Camera.Parameters getRecommendedCameraParameters(int cameraOrientation, Camera.Parameters params)
    {
        List<Integer> formats = params.getSupportedPreviewFormats();
        if (formats != null && formats.contains(ImageFormat.NV21))
            params.setPreviewFormat(ImageFormat.NV21);

        List<String> focusModes = params.getSupportedFocusModes();
        if (focusModes != null)
        {
            if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE))
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO))
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        return params;
    }

    /**
     * The camera to open through Camera2: the one the host proposes.
     */
    public String getRecommendedCamera2Parameters(int cameraOrientation, String cameraId)
    {
        return cameraId;
    }

    public static String getDescriptionForErrorCode(BaseReader.ReaderError error)
    {
        switch (error)
        {
            case None:
                return "No error";
            case Error_Invalid_Image_Region:
                return "The image detection region is not valid";
            default:
                return error.name();
        }
    }
}
