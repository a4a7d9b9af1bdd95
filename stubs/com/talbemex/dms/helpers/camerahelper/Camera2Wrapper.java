// Stand-in for the vendor camera helper (the real one can't be had): the Camera2 side. The stand-in helper
// drives the camera through android.hardware.Camera, so here is only the torch, through CameraManager.
package com.talbemex.dms.helpers.camerahelper;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.util.Log;

import com.talbemex.dms.internal.SdkInitProvider;

public class Camera2Wrapper
{
    private static final String TAG = "Camera2Wrapper";

    private static Camera2Wrapper sInstance;

    private boolean mTorchOn;

    public static synchronized Camera2Wrapper get()
    {
        if (sInstance == null)
            sInstance = new Camera2Wrapper();
        return sInstance;
    }

    public synchronized boolean isTorchOn()
    {
        return mTorchOn;
    }

    /**
     * Switches the torch of the first camera that has a flash; without one it stays off.
     */
    public synchronized void setTorch(boolean on)
    {
        Context context = SdkInitProvider.getAppContext();
        if (context == null)
            return;
        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        try
        {
            for (String id : manager.getCameraIdList())
            {
                Boolean hasFlash = manager.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                if (Boolean.TRUE.equals(hasFlash))
                {
                    manager.setTorchMode(id, on);
                    mTorchOn = on;
                    return;
                }
            }
        }
        catch (CameraAccessException | IllegalArgumentException e)
        {
            Log.e(TAG, "The torch could not be switched", e);
        }
    }

    /**
     * Switches the torch off; then runs onClosed, if given.
     */
    public synchronized void close(Runnable onClosed)
    {
        if (mTorchOn)
            setTorch(false);
        if (onClosed != null)
            onClosed.run();
    }
}
