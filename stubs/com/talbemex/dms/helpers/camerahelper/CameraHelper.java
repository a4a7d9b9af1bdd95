// Stand-in for the vendor camera helper (the real one can't be had): opens the camera through
// CameraWrapper, lets the host choose the preview size and parameters, and hands each preview frame
// (NV21) to onPreviewFrame.
package com.talbemex.dms.helpers.camerahelper;

import android.graphics.ImageFormat;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.Log;

public abstract class CameraHelper
{
    private static final String TAG = "CameraHelper";

    public enum CameraError
    {
        Error_Camera_Unavailable
    }

    protected abstract Point onConfigureResolution(int cameraOrientation);

    public abstract Camera.Parameters onConfigureCamera(int cameraOrientation, Camera.Parameters param);

    public abstract void onPreviewFrame(byte[] frameData, int width, int height);

    public abstract void onError(CameraError cameraError);

    /**
     * Opens the camera and starts its preview; a camera that can't be had is reported to onError.
     */
    public void startPreview()
    {
        CameraWrapper camera = CameraWrapper.get();
        try
        {
            camera.open();
            int orientation = camera.getCameraOrientation();
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = closestSize(parameters, onConfigureResolution(orientation));
            if (size != null)
                parameters.setPreviewSize(size.width, size.height);
            parameters.setPreviewFormat(ImageFormat.NV21);
            parameters = onConfigureCamera(orientation, parameters);

            camera.startPreview(parameters, new Camera.PreviewCallback()
            {
                @Override
                public void onPreviewFrame(byte[] data, Camera cam)
                {
                    Camera.Size frameSize = CameraWrapper.get().getCachedParameters().getPreviewSize();
                    CameraHelper.this.onPreviewFrame(data, frameSize.width, frameSize.height);
                }
            });
        }
        catch (RuntimeException e)
        {
            Log.e(TAG, "The camera could not be started", e);
            camera.close(null);
            onError(CameraError.Error_Camera_Unavailable);
        }
    }

    /**
     * Stops the preview and releases the camera for other users.
     */
    public void stopPreview()
    {
        CameraWrapper.get().close(null);
    }

    /**
     * The supported preview size nearest in pixel count to the wanted one.
     */
    private static Camera.Size closestSize(Camera.Parameters parameters, Point wanted)
    {
        if (wanted == null || parameters.getSupportedPreviewSizes() == null)
            return null;
        Camera.Size best = null;
        long wantedArea = (long) wanted.x * wanted.y;
        for (Camera.Size size : parameters.getSupportedPreviewSizes())
        {
            if (best == null || Math.abs((long) size.width * size.height - wantedArea) < Math.abs((long) best.width * best.height - wantedArea))
                best = size;
        }
        return best;
    }
}
