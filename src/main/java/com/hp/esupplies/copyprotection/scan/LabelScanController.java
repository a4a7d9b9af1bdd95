package com.hp.esupplies.copyprotection.scan;

import android.app.Activity;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.hp.esupplies.debugSupport.Logger;

import java.io.File;

/**
 * Drives the camera of the label scan. The camera opens once a scan is requested and the preview
 * surface exists; ScanSettings sets it up. Preview frames are handed over one at a time on
 * request, and the controller switches the torch, zooms, focuses (timed or on device movement,
 * and on touch) and takes the high-resolution picture.
 */
public class LabelScanController implements SurfaceHolder.Callback {

    /** Camera events for the verification controller. */
    public interface EventListener {
        void onLabelScanStarted(ScanSettings settings);

        void onLabelScanFocusStateChanged(boolean isFocused);

        void onImageCaptured(byte[] picture, ScanSettings settings);
    }

    /** Receives one preview frame with the settings it was taken with. */
    public interface LabelScanPictureCallback {
        void onLabelScanPictureTaken(byte[] picture, ScanSettings settings);
    }

    private final Activity fActivity;
    private final SurfaceView fPreview;
    private final Handler fHandler = new Handler();

    private EventListener fListener = null;
    private Camera fCamera = null;
    private ScanSettings fSettings = null;
    private FocusManager fFocusManager = null;

    private boolean fHasSurface = false;
    private boolean fScanRequested = false;
    private boolean fScanning = false;
    private boolean fFlashOn = false;
    private int fZoom = 0;
    private boolean fTimedAutofocus = false;

    /** The request waiting for the next preview frame; null when no frame is wanted. */
    private LabelScanPictureCallback fPendingPreview = null;
    private boolean fPictureRequested = false;
    private boolean fTakingPicture = false;

    private final Camera.PreviewCallback fPreviewFrameCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            LabelScanPictureCallback callback = fPendingPreview;
            fPendingPreview = null;
            if (callback != null && fScanning) {
                callback.onLabelScanPictureTaken(data, fSettings);
            }
        }
    };

    private final Runnable fTakePictureRunnable = new Runnable() {
        @Override
        public void run() {
            takePicture();
        }
    };

    public LabelScanController(Activity activity, View preview) {
        fActivity = activity;
        fPreview = (SurfaceView) preview;
        fPreview.getHolder().addCallback(this);
    }

    public void setEventListener(EventListener listener) {
        fListener = listener;
    }

    /**
     * Creates the directory under external storage, e.g. "IBFS_MIC"; true when it exists
     * afterwards.
     */
    public static boolean createDirIfNotExists(String path) {
        File dir = new File(Environment.getExternalStorageDirectory(), path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * Opens the camera now, or as soon as the preview surface is created. The listener gets the
     * settings, or null when the camera cannot be used.
     */
    public void startScan(boolean flashOn, int zoom, boolean timedAutofocus) {
        fScanRequested = true;
        fFlashOn = flashOn;
        fZoom = zoom;
        fTimedAutofocus = timedAutofocus;
        if (fHasSurface && fCamera == null) {
            openCamera();
        }
    }

    public void stopScan() {
        fScanRequested = false;
        fPendingPreview = null;
        fPictureRequested = false;
        fHandler.removeCallbacks(fTakePictureRunnable);
        if (fFocusManager != null) {
            fFocusManager.release();
            fFocusManager = null;
        }
        if (fCamera != null) {
            try {
                fCamera.setPreviewCallback(null);
                fCamera.stopPreview();
            } catch (RuntimeException e) {
                Logger.trace("Stopping the preview failed", e);
            }
            fCamera.release();
            fCamera = null;
        }
        fScanning = false;
        fTakingPicture = false;
    }

    public boolean isScanning() {
        return fScanning;
    }

    /** Asks the camera for its next preview frame and hands it to callback. */
    public void scheduleTakePreview(LabelScanPictureCallback callback) {
        if (fCamera == null || !fScanning || callback == null) {
            return;
        }
        fPendingPreview = callback;
        fCamera.setOneShotPreviewCallback(fPreviewFrameCallback);
    }

    public void turnFlash(boolean on) {
        if (fCamera != null && fSettings != null) {
            fSettings.turnFlash(fCamera, on);
        }
    }

    /** Switches the torch over; false when the camera has none. */
    public boolean toggleFlash() {
        if (fCamera == null || fSettings == null) {
            return false;
        }
        boolean isOn = ScanSettings.FlashMode.kFLASH_ON.equals(fSettings.getFlashMode());
        return fSettings.turnFlash(fCamera, !isOn);
    }

    public int getZoom() {
        return fSettings != null ? fSettings.getZoom() : 0;
    }

    public int getMaxZoom() {
        return fSettings != null ? fSettings.getMaxZoom() : 0;
    }

    public boolean setZoom(int zoom) {
        return fCamera != null && fSettings != null && fSettings.setZoom(fCamera, zoom);
    }

    public boolean zoom(float scale) {
        return fCamera != null && fSettings != null && fSettings.zoom(fCamera, scale);
    }

    public void touchFocus() {
        if (fFocusManager != null) {
            fFocusManager.requestAutoFocus();
        }
    }

    /**
     * Sizes the preview and the overlay to the whole screen, the frame that the preview
     * rectangle of the settings is measured in.
     */
    public void adjustFullScreenViewLayout(View overlay, ScanSettings settings) {
        Point screen = settings.getScreenSize();
        for (View view : new View[] {fPreview, overlay}) {
            ViewGroup.LayoutParams params = (view != null) ? view.getLayoutParams() : null;
            if (params != null && (params.width != screen.x || params.height != screen.y)) {
                params.width = screen.x;
                params.height = screen.y;
                view.setLayoutParams(params);
            }
        }
    }

    /**
     * Takes the high-resolution picture. While a focus cycle runs it waits for its end, at most
     * timeLeft milliseconds; the listener gets the JPEG through onImageCaptured.
     */
    public void captImg(long timeLeft) {
        if (fCamera == null || fTakingPicture || fPictureRequested) {
            return;
        }
        if (fFocusManager != null && fFocusManager.isFocusInProgress() && timeLeft > 0) {
            fPictureRequested = true;
            fHandler.postDelayed(fTakePictureRunnable, timeLeft);
        } else {
            takePicture();
        }
    }

    private void takePicture() {
        fPictureRequested = false;
        fHandler.removeCallbacks(fTakePictureRunnable);
        if (fCamera == null || fSettings == null) {
            return;
        }
        fTakingPicture = true;
        // ScanSettings sets the camera to its largest picture size, so the picture comes at that size.
        final ScanSettings settings = new ScanSettings(fSettings, fActivity);
        settings.setPictureSize(settings.getMaxPictureSize());
        try {
            fCamera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera camera) {
                    fTakingPicture = false;
                    if (fListener != null) {
                        fListener.onImageCaptured(data, settings);
                    }
                }
            });
        } catch (RuntimeException e) {
            Logger.trace("Taking the picture failed", e);
            fTakingPicture = false;
            if (fListener != null) {
                fListener.onImageCaptured(null, settings);
            }
        }
    }

    private void openCamera() {
        ScanSettings settings = null;
        try {
            fCamera = Camera.open();
            if (fCamera != null) {
                settings = new ScanSettings(fPreview.getWidth(), fPreview.getHeight(), fActivity);
                settings.setupCamera(fCamera, fFlashOn, fZoom, this);
                fCamera.setPreviewDisplay(fPreview.getHolder());
                fCamera.startPreview();
            }
        } catch (Exception e) {
            Logger.trace("Camera could not be started", e);
            if (fCamera != null) {
                fCamera.release();
                fCamera = null;
            }
            settings = null;
        }
        if (fCamera == null) {
            fScanRequested = false;
            if (fListener != null) {
                fListener.onLabelScanStarted(null);
            }
            return;
        }
        fSettings = settings;
        fScanning = true;
        if (settings.isAutofocusSupported()) {
            fFocusManager = new FocusManager(fCamera, fActivity, fTimedAutofocus);
        }
        if (fListener != null) {
            fListener.onLabelScanStarted(settings);
        }
    }

    private void notifyFocus(final boolean isFocused) {
        fActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (fListener != null) {
                    fListener.onLabelScanFocusStateChanged(isFocused);
                }
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        fHasSurface = true;
        if (fScanRequested && fCamera == null) {
            openCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        fHasSurface = false;
    }

    /** Reports the focus cycles; a picture waiting for focus is taken when a cycle ends. */
    private final class FocusManager extends AutoFocusManager {

        FocusManager(Camera camera, Activity activity, boolean timed) {
            super(camera, activity, timed);
        }

        @Override
        void handleStartFocus() {
            notifyFocus(false);
        }

        @Override
        void handleFinishFocus(boolean success) {
            notifyFocus(success);
            if (fPictureRequested) {
                fHandler.post(fTakePictureRunnable);
            }
        }
    }
}
