// Stand-in for the vendor camera helper (the real one can't be had): the one android.hardware.Camera of
// the app, shared by the helper that configures it and takes its frames (CameraHelper) and by the view
// that shows its preview (CameraSurfaceView).
package com.talbemex.dms.helpers.camerahelper;

import android.app.Activity;
import android.hardware.Camera;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

public class CameraWrapper
{
    private static final String TAG = "CameraWrapper";

    private static CameraWrapper sInstance;

    private Camera                  mCamera;
    private int                     mCameraId = -1;
    private Camera.Parameters       mCachedParameters;
    private SurfaceHolder           mSurfaceHolder;
    private Camera.PreviewCallback  mPreviewCallback;
    private boolean                 mPreviewWanted;
    private boolean                 mPreviewing;
    private int                     mDisplayRotation = Surface.ROTATION_0;

    public static synchronized CameraWrapper get()
    {
        if (sInstance == null)
            sInstance = new CameraWrapper();
        return sInstance;
    }

    /**
     * Opens the first back-facing camera (else the first camera) unless one is open.
     *
     * @throws RuntimeException when the device has no camera or it can't be opened
     */
    synchronized void open()
    {
        if (mCamera != null)
            return;
        int count = Camera.getNumberOfCameras();
        if (count == 0)
            throw new RuntimeException("No camera on this device");
        int id = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < count; i++)
        {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK)
            {
                id = i;
                break;
            }
        }
        mCamera = Camera.open(id);
        if (mCamera == null)
            throw new RuntimeException("Camera " + id + " could not be opened");
        mCameraId = id;
        mCamera.setDisplayOrientation(displayOrientation());
    }

    synchronized int getCameraOrientation()
    {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(mCameraId, info);
        return info.orientation;
    }

    synchronized Camera.Parameters getParameters()
    {
        return mCamera.getParameters();
    }

    /**
     * Applies the parameters and starts the preview, with each frame going to the callback; the preview
     * shows on the view's surface once there is one.
     */
    synchronized void startPreview(Camera.Parameters parameters, Camera.PreviewCallback callback)
    {
        if (mPreviewing)
            mCamera.stopPreview();
        mCamera.setParameters(parameters);
        mCachedParameters = mCamera.getParameters();
        mPreviewCallback = callback;
        mCamera.setPreviewCallback(callback);
        mPreviewWanted = true;
        attachSurface();
        mCamera.startPreview();
        mPreviewing = true;
    }

    /**
     * The view's surface, or null once it is gone: the preview stops with its surface and starts again
     * on the next one.
     */
    synchronized void setSurface(SurfaceHolder holder)
    {
        mSurfaceHolder = holder;
        if (mCamera == null)
            return;
        if (holder == null)
        {
            if (mPreviewing)
                mCamera.stopPreview();
            mPreviewing = false;
            attachSurface();
        }
        else if (mPreviewWanted)
        {
            if (mPreviewing)
                mCamera.stopPreview();
            attachSurface();
            mCamera.setPreviewCallback(mPreviewCallback);
            mCamera.startPreview();
            mPreviewing = true;
        }
    }

    private void attachSurface()
    {
        try
        {
            mCamera.setPreviewDisplay(mSurfaceHolder);
        }
        catch (IOException e)
        {
            Log.e(TAG, "The preview surface could not be set", e);
        }
    }

    /**
     * Stops the preview and releases the camera; then runs onClosed, if given.
     */
    public synchronized void close(Runnable onClosed)
    {
        if (mCamera != null)
        {
            mCamera.setPreviewCallback(null);
            if (mPreviewing)
                mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
        mPreviewCallback = null;
        mPreviewWanted = false;
        mPreviewing = false;
        if (onClosed != null)
            onClosed.run();
    }

    public synchronized boolean isTorchOn()
    {
        return mCachedParameters != null && Camera.Parameters.FLASH_MODE_TORCH.equals(mCachedParameters.getFlashMode());
    }

    /**
     * Switches the torch of the open camera, where it has one; with no camera open it does nothing.
     */
    public synchronized void setTorch(boolean on)
    {
        if (mCamera == null)
            return;
        Camera.Parameters parameters = mCamera.getParameters();
        String mode = on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
        List<String> modes = parameters.getSupportedFlashModes();
        if (modes == null || !modes.contains(mode))
            return;
        parameters.setFlashMode(mode);
        mCamera.setParameters(parameters);
        mCachedParameters = mCamera.getParameters();
    }

    /**
     * The parameters last applied to the camera; they stay after it is closed, and are null before it
     * was first configured.
     */
    public synchronized Camera.Parameters getCachedParameters()
    {
        return mCachedParameters;
    }

    /**
     * Turns the preview to match the screen's rotation (a Surface.ROTATION_ value).
     */
    public synchronized void setRotationToMatchScreen(Activity activity, int screenWidth, int screenHeight, int rotation)
    {
        mDisplayRotation = rotation;
        if (mCamera != null)
            mCamera.setDisplayOrientation(displayOrientation());
    }

    private int displayOrientation()
    {
        int degrees = 90 * mDisplayRotation;
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(mCameraId, info);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
            return (360 - (info.orientation + degrees) % 360) % 360;
        return (info.orientation - degrees + 360) % 360;
    }
}
