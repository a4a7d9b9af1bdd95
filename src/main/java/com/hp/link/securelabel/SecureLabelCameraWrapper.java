package com.hp.link.securelabel;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Handler;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.hp.link.securelabel.utils.Logger;

import java.io.IOException;
import java.util.List;

/**
 * Drives the back camera (android.hardware.Camera) for the secure label scanner: buffered NV21
 * preview frames go to the preview callback that getPreviewCallback gives, which learns the
 * preview size before the first frame. Also focus, torch, display rotation and manual capture.
 */
public abstract class SecureLabelCameraWrapper {

    public static class CameraNotAvailableException extends Exception {
        public CameraNotAvailableException(String message) {
            super(message);
        }
    }

    /** Preview sizes above this many pixels are not used (1280x720). */
    private static final int MAX_PREVIEW_PIXELS = 1280 * 720;
    /** Frame buffers handed to the camera; one can be in validation while the others fill. */
    private static final int PREVIEW_BUFFER_COUNT = 3;
    /** Message sent to the focus handler when a focus pass ends; arg1 is 1 on success. */
    public static final int MESSAGE_AUTO_FOCUS = 1;

    private final Context context;
    private Camera camera;
    private int cameraOrientation;
    private Camera.Size previewSize;
    private int mPreviewFormat = ImageFormat.NV21;
    private int bufferSize;
    private boolean previewing;
    private boolean continuousMode;
    private SecureLabelPreviewCallback previewCallback;

    public SecureLabelCameraWrapper(Context context) {
        this.context = context;
    }

    /**
     * The callback that receives the preview frames of this wrapper.
     */
    public abstract SecureLabelPreviewCallback getPreviewCallback(Context context, SecureLabelCameraWrapper cameraWrapper);

    /**
     * Opens the back camera and sets preview size, NV21 format, JPEG pictures and focus mode.
     */
    public synchronized void open(Context context) throws CameraNotAvailableException {
        if (camera != null) {
            return;
        }
        int cameraId = -1;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraId = i;
                break;
            }
        }
        if (cameraId < 0) {
            throw new CameraNotAvailableException("No back-facing camera.");
        }
        try {
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            throw new CameraNotAvailableException("Camera could not be opened: " + e.getMessage());
        }
        if (camera == null) {
            throw new CameraNotAvailableException("Camera could not be opened.");
        }
        cameraOrientation = info.orientation;

        Camera.Parameters parameters = camera.getParameters();
        Camera.Size size = choosePreviewSize(parameters.getSupportedPreviewSizes());
        if (size != null) {
            parameters.setPreviewSize(size.width, size.height);
        }
        parameters.setPreviewFormat(ImageFormat.NV21);
        parameters.setPictureFormat(ImageFormat.JPEG);
        List<String> focusModes = parameters.getSupportedFocusModes();
        continuousMode = focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        if (continuousMode) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        } else if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        camera.setParameters(parameters);

        parameters = camera.getParameters();
        previewSize = parameters.getPreviewSize();
        mPreviewFormat = parameters.getPreviewFormat();
        Logger.d("Camera opened. Preview " + previewSize.width + "x" + previewSize.height);
    }

    /**
     * The largest supported size that is not above MAX_PREVIEW_PIXELS, else the smallest.
     */
    private Camera.Size choosePreviewSize(List<Camera.Size> sizes) {
        Camera.Size best = null;
        Camera.Size smallest = null;
        if (sizes == null) {
            return null;
        }
        for (Camera.Size size : sizes) {
            int pixels = size.width * size.height;
            if (pixels <= MAX_PREVIEW_PIXELS && (best == null || pixels > best.width * best.height)) {
                best = size;
            }
            if (smallest == null || pixels < smallest.width * smallest.height) {
                smallest = size;
            }
        }
        return best != null ? best : smallest;
    }

    /**
     * Shows the preview on holder. The preview callback gets the preview size before the first
     * frame, then frames arrive in the buffers added here.
     */
    public synchronized void startPreview(SurfaceHolder holder) throws CameraNotAvailableException {
        Camera camera = requireCamera();
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            throw new CameraNotAvailableException("Preview display not available: " + e.getMessage());
        }
        int displayOrientation = displayOrientation(currentDisplayRotation());
        camera.setDisplayOrientation(displayOrientation);

        previewCallback = getPreviewCallback(context, this);
        previewCallback.setPreviewData(displayOrientation, previewSize);

        bufferSize = previewSize.width * previewSize.height * ImageFormat.getBitsPerPixel(mPreviewFormat) / 8;
        camera.setPreviewCallbackWithBuffer(previewCallback);
        for (int i = 0; i < PREVIEW_BUFFER_COUNT; i++) {
            camera.addCallbackBuffer(new byte[bufferSize]);
        }
        camera.startPreview();
        previewing = true;
    }

    /**
     * Returns a frame buffer to the camera once its frame is no longer used. Arrays of another
     * size (pictures) are not preview buffers and are dropped.
     */
    public synchronized void bufferUseComplete(byte[] data) {
        if (camera != null && data != null && data.length == bufferSize) {
            camera.addCallbackBuffer(data);
        }
    }

    /**
     * Runs a focus pass and reports its end to handler (MESSAGE_AUTO_FOCUS). In continuous mode the
     * camera keeps focusing by itself, so the pass is reported at once and focus is not locked.
     */
    public void autoFocus(final Handler handler) throws CameraNotAvailableException {
        if (continuousMode) {
            handler.obtainMessage(MESSAGE_AUTO_FOCUS, 1, 0).sendToTarget();
            return;
        }
        autoFocus(new Camera.AutoFocusCallback() {
            @Override
            public void onAutoFocus(boolean success, Camera camera) {
                handler.obtainMessage(MESSAGE_AUTO_FOCUS, success ? 1 : 0, 0).sendToTarget();
            }
        });
    }

    public synchronized void autoFocus(Camera.AutoFocusCallback callback) throws CameraNotAvailableException {
        requireCamera().autoFocus(callback);
    }

    public synchronized void cancelAutoFocus() throws CameraNotAvailableException {
        requireCamera().cancelAutoFocus();
    }

    public boolean hasContinuousMode() {
        return continuousMode;
    }

    public synchronized Camera.Parameters getParameters() throws CameraNotAvailableException {
        return requireCamera().getParameters();
    }

    public synchronized void setParameters(Camera.Parameters parameters) throws CameraNotAvailableException {
        requireCamera().setParameters(parameters);
    }

    /**
     * Turns the torch on or off when the camera has one.
     */
    public synchronized void setTorch(boolean on) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> flashModes = parameters.getSupportedFlashModes();
        if (flashModes == null || !flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
            Logger.d("Torch not supported");
            return;
        }
        parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
    }

    /**
     * Turns the preview to match the display rotation (Surface.ROTATION_*).
     */
    public synchronized void setRotationToMatchScreen(int displayRotation) {
        if (camera != null) {
            camera.setDisplayOrientation(displayOrientation(displayRotation));
        }
    }

    /**
     * Takes a JPEG picture; the preview stops until it is started again.
     */
    public synchronized void manualImageCapture(Camera.PictureCallback callback) throws CameraNotAvailableException {
        requireCamera().takePicture(null, null, callback);
    }

    public synchronized void close() {
        if (camera == null) {
            return;
        }
        camera.setPreviewCallbackWithBuffer(null);
        camera.stopPreview();
        camera.release();
        camera = null;
        previewing = false;
        Logger.d("Camera closed");
    }

    public synchronized boolean isCameraOpen() {
        return camera != null;
    }

    public synchronized boolean isPreviewing() {
        return camera != null && previewing;
    }

    public int getPreviewWidth() {
        return previewSize != null ? previewSize.width : 0;
    }

    public int getPreviewHeight() {
        return previewSize != null ? previewSize.height : 0;
    }

    public int getmPreviewFormat() {
        return mPreviewFormat;
    }

    private Camera requireCamera() throws CameraNotAvailableException {
        if (camera == null) {
            throw new CameraNotAvailableException("Camera is not open.");
        }
        return camera;
    }

    private int currentDisplayRotation() {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return windowManager != null ? windowManager.getDefaultDisplay().getRotation() : Surface.ROTATION_0;
    }

    /**
     * Clockwise degrees that turn the back camera's image upright for the display rotation.
     */
    private int displayOrientation(int displayRotation) {
        int degrees = 0;
        switch (displayRotation) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        return (cameraOrientation - degrees + 360) % 360;
    }
}
