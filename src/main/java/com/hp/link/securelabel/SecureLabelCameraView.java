/*
 * A SurfaceView that opens the camera when its surface first reports a size, through a 500 ms
 * timer and an AsyncTask on a single-thread executor, retrying failed opens, and then resizes
 * itself to the preview aspect ratio. The camera wrapper and its preview callback are each created
 * once and cached, and the callback forwards scan results to the
 * SecureLabelResultAvailableListener. Taps set a focus and metering area and start an autofocus,
 * after which the view returns to continuous-picture focus. startScanning and stopScanning reopen
 * and close the camera, and state records idle versus preview.
 */
package com.hp.link.securelabel;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.hp.link.securelabel.SecureLabelCameraWrapper.CameraNotAvailableException;
import com.hp.link.securelabel.configuration.SQRPreferences;
import com.hp.link.securelabel.interfaces.SecureLabelResultAvailableListener;
import com.hp.link.securelabel.micCode.validation.PreviewFrameValidationResult;
import com.hp.link.securelabel.utils.Logger;
import com.hp.linkreadersdk.widget.Crosshair;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class SecureLabelCameraView extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * retryCount starts at 1 and rises after each retry, so a failed open is retried five times,
     * six attempts in all, before a toast reports failure.
     */
    private final int MAX_RETRIES = 5;
    public static class CameraOpenedEvent {
    }

    private SecureLabelCameraWrapper cameraWrapper;

    /**
     * Handed to the preview callback only when that callback is first created, so it must be set
     * before the camera is first opened.
     */
    private Map<String, String> originalScanData;
    /**
     * One worker thread, so queued camera-opening tasks run one at a time in submission order.
     */
    private Executor                     factoryExecutor;
    private SecureLabelFocusHandler focusHandler;
    private SurfaceHolder surfaceHolder;
    private View openingCameraProgressView;
    private Crosshair crosshair;
    private boolean preventCameraFromOpenning;
    private SecureLabelResultAvailableListener resultAvailableListener;
    /**
     * Set once the surface exists; startScanning opens the camera only when this is true.
     */
    private boolean surfaceCreated;

    /**
     * Delegates to the cached preview callback, which is created only when the camera wrapper
     * first requests it, so call this only after the camera has been opened.
     */
    public void onValidSecureLabelResult(PreviewFrameValidationResult previewFramesValidationResult, byte[] data) {
        previewCallback.onValidSecureLabelResult(previewFramesValidationResult,data);
    }

    public void putDataBackToCameraBuffer(byte[] data) {
        previewCallback.putDataBackToCameraBuffer(data);
    }


    public static final int STATE_OFF = 0;
    public static final int STATE_PREVIEW = 1;
    private int state = STATE_OFF;
    private SecureLabelPreviewCallback previewCallback;

    public SecureLabelCameraView(Context context) {
        super(context);
        init();
    }

    public SecureLabelCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SecureLabelCameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Shared by all three constructors; registering the holder callback is what makes
     * surfaceChanged trigger the first camera open.
     */
    private void init() {
        Logger.d("Camera View init");
        factoryExecutor = Executors.newSingleThreadExecutor();
        focusHandler = new SecureLabelFocusHandler(this);

        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
    }

    /**
     * Attempt counter for openCamera retries; it is reset to 1 after a successful open.
     */
    private int retryCount = 1;

    public static final int TAP_TO_FOCUS_TIMEOUT = 5000;

    /**
     * Posted after a successful tap focus to restore continuous-picture focus and clear the focus
     * areas.
     */
    private Runnable mTaskBackToAutoFocus = new Runnable() {
        public void run() {
            setDefaultCameraParameters();
        }
    };

    /**
     * ACTION_DOWN is consumed so the view keeps receiving the gesture and sees ACTION_UP, where
     * focus is set; nothing is consumed while the camera is closed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {  //Taps
        if (isCameraOpen()) {
            if(event.getAction() == MotionEvent.ACTION_DOWN){
                return true;
            }
            if(event.getAction() == MotionEvent.ACTION_UP){
                try {
                    return setFocusParameters(event, getCameraWrapper().getParameters());
                } catch (CameraNotAvailableException e) {
                    Logger.e(e.getMessage());
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Returns false without touching the camera when the device offers no focus areas, so the tap
     * is not consumed.
     */
    private boolean setFocusParameters(MotionEvent ev, Camera.Parameters parameters) throws CameraNotAvailableException {
        if( parameters.getMaxNumFocusAreas() > 0 ){
            List<Camera.Area> myAreas = new ArrayList<>();

            float x = ev.getX();
            float y = ev.getY();

            DisplayMetrics metrics = getResources().getDisplayMetrics();

            // Half-size of the tap square, so the area spans 144dp; at density 3 this is 216 px.
            int focusRectSize = (int) (72 * metrics.density);     //72dp


            Rect tapAreaRect = new Rect((int) (x - focusRectSize), (int) (y - focusRectSize), (int) (x + focusRectSize), (int) (y + focusRectSize)); //touch area rectangle

            // map view coordinates to the camera's -1000..1000 area space
            int left = tapAreaRect.left * 2000 / this.getWidth() - 1000;
            int top = tapAreaRect.top * 2000 / this.getHeight() - 1000;
            int right = (tapAreaRect.right) * 2000 / this.getWidth() - 1000;
            int bottom = (tapAreaRect.bottom) * 2000 / this.getHeight() - 1000;

            // Example: a 1080×1920 view at density 3 tapped at (540, 960) gives a tap rect of
            // 324..756 by 744..1176, which maps to -400..400 by -225..225; the clamps matter only
            // for taps near an edge.
            Rect meteringAreaRect = new Rect(Math.max(left, -1000), Math.max(top, -1000), Math.min(right, 1000), Math.min(bottom, 1000));


            // A single area at the maximum weight of 1000, used for both focus and metering where
            // supported.
            myAreas.add(new Camera.Area(meteringAreaRect, 1000));

            if (parameters.getMaxNumFocusAreas() > 0) {
                parameters.setFocusAreas(myAreas);
            }

            if(parameters.getMaxNumMeteringAreas() > 0) {
                parameters.setMeteringAreas(myAreas);
            }

            if (!parameters.getFocusMode().equals(
                    Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }

            // Parameters are applied before autoFocus so the new areas and AUTO mode govern this
            // focus pass; the outcome goes to mTouchAutoFocusCallback.
            getCameraWrapper().setParameters(parameters);
            getCameraWrapper().autoFocus(mTouchAutoFocusCallback);
            return true;
        }
        return false;
    }

    /*
     * Set the default camera parameters and focus mode
     */
    private void setDefaultCameraParameters() {
        // Cancels any running autofocus, switches to continuous-picture focus when supported, and
        // clears the focus areas; if reading the parameters fails, nothing is applied.
        Camera.Parameters parameters = null;
        try {
            parameters = getCameraWrapper().getParameters();
            getCameraWrapper().cancelAutoFocus();
        } catch (CameraNotAvailableException e) {
            Logger.e(e.getMessage());
        }
        if(parameters!= null) {
            List<String> focusModes = parameters.getSupportedFocusModes();
            if( focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)
                    && !Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE.equals(
                    parameters.getFocusMode())) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            if (parameters.getMaxNumFocusAreas() > 0) {
                parameters.setFocusAreas(null);
            }
            try {
                getCameraWrapper().setParameters(parameters);
            } catch (CameraNotAvailableException e) {
                Logger.e(e.getMessage());
            }
        }
    }

    /**
     * On success any pending reset is removed and a new one is posted, so each successful tap
     * restarts the 5-second window; on failure the defaults come back at once.
     */
    Camera.AutoFocusCallback mTouchAutoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean paramBoolean, Camera paramCam) {
            if (paramBoolean) {

                /* Call post delayed
                 * to go back to the default camera settings */
                removeCallbacks(mTaskBackToAutoFocus);
                postDelayed(mTaskBackToAutoFocus, TAP_TO_FOCUS_TIMEOUT);

            } else
                setDefaultCameraParameters();
        }
    };


    /**
     * Only records that the surface exists; the camera is opened from surfaceChanged, not here.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Logger.d("surfaceCreated");
        surfaceCreated = true;
        Logger.d("preventCameraFromOpenning " +  preventCameraFromOpenning);
        Logger.d("instance " +  this);
        if (!preventCameraFromOpenning) {
            Logger.d("will call openCamera");
        } else {
            Logger.d("prevented camera from openning");
        }

    }

    /**
     * Opens only while no wrapper exists; onPreExecute creates it through getCameraWrapper, so
     * later size changes do not reopen the camera.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (cameraWrapper == null) {
            openCamera(holder);
        }
        Logger.d("surfaceChanged");
        Logger.d("width: " + width +" height: " + height);

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /**
     * Each call schedules a new Timer that builds and starts an AsyncTask after 500 ms;
     * executeOnExecutor runs onPreExecute on that Timer thread, which is why the progress view is
     * toggled through runOnUiThread.
     */
    protected void openCamera(final SurfaceHolder holder) {
        Logger.d("openning Camera");
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                final Context context = getContext();
                new AsyncTask<Void,Void,Void> () {
                    // Set by doInBackground and read in onPostExecute to choose between retrying
                    // and finishing.
                    public Throwable failedToOpenCameraException;
                    // Task-local copy of the view's wrapper, filled in onPreExecute; if
                    // getCameraWrapper threw, it stays null and doInBackground fails, which counts
                    // as a failed attempt.
                    SecureLabelCameraWrapper cameraWrapper;
                        SecureLabelCameraWrapper getTaskCameraWrapper() {return cameraWrapper;};

                    @Override
                    protected Void doInBackground(Void... voids) {
                        try {
                            cameraWrapper = getTaskCameraWrapper();
                            // Opens the camera, starts the preview on the holder, then autofocuses
                            // with focusHandler; any Throwable from these steps is recorded rather
                            // than thrown.
                            getTaskCameraWrapper().open(context);
                            getTaskCameraWrapper().startPreview(holder);
                            getTaskCameraWrapper().autoFocus(focusHandler);

                            failedToOpenCameraException = null;
                        } catch (Throwable ex) {
                            Logger.e("failed to start camera preview" + ex.getMessage());
                            failedToOpenCameraException = ex;
                        }

                        return null;
                    }

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        try {
                            cameraWrapper = getCameraWrapper();
                        } catch (CameraNotAvailableException e) {
                            Logger.e("Camera is not available.");
                        }
                        showOpeningCameraProgressView();
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                        if(failedToOpenCameraException != null){
                            // The increment happens as soon as openCamera returns, while the retry
                            // itself only runs after the 500 ms delay.
                            if (retryCount <= MAX_RETRIES) {
                                Log.d("RETRY COUNT" , "Failed to open camera try #" + retryCount);
                                openCamera(holder);
                                retryCount++;
                            } else {
                                Toast.makeText(getContext(), "Failed to open Camera.",Toast.LENGTH_LONG).show();
                            }

                        } else {
                            // After success the view is resized from the surface frame size to the
                            // preview aspect ratio.
                            retryCount = 1;
                            Rect surfaceRect = holder.getSurfaceFrame();
                            fixCameraDistortion(surfaceRect.width(),surfaceRect.height());
                        }
                        hideOpeningCameraProgressView();
                    };



                }.executeOnExecutor(factoryExecutor, new Void[] {});

            }
        }, 500);
    }

    public SecureLabelResultAvailableListener getSecureLabelResultAvailableListener() {
        return resultAvailableListener;
    }

    public void setSecureLabelResultAvailableListener(SecureLabelResultAvailableListener resultAvailableListener) {
        this.resultAvailableListener = resultAvailableListener;
    }

    /* Close the camera */
    protected void closeCamera(SurfaceHolder holder) {
        try {
            Logger.d("Closing camera");
            // Closes only when the wrapper reports an open camera; the wrapper stays cached, so
            // surfaceChanged will not reopen it and startScanning is the way back.
            if(getCameraWrapper().isCameraOpen()) {
                getCameraWrapper().close();
            }
        } catch (CameraNotAvailableException e) {
            Logger.e("Camera is not available.");
        }
    }

    private void setStateToIdle() {
        state = STATE_OFF;
    }

    public void setReadingState(){
        setStateToReading();
    }

    private void setStateToReading() {
        state = STATE_PREVIEW;
    }

    /**
     * Opens only after surfaceCreated; it does not change state, which setReadingState sets
     * separately.
     */
    public void startScanning() {
        if(surfaceCreated) {
            openCamera(getHolder());
        }
    }

    public void stopScanning(){
        setStateToIdle();
        closeCamera(getHolder());
    }

    public boolean isReading(){
        return state == STATE_PREVIEW;
    }

    /**
     * An explicit autofocus is requested only when the camera lacks continuous focus mode.
     */
    public void doAutoFocus() {
        try {
            if (!getCameraWrapper().hasContinuousMode()) {
                getCameraWrapper().autoFocus(focusHandler);
            }
        } catch (CameraNotAvailableException e) {
            Logger.e("Camera is not available.");
        }
    }

    /**
     * Does nothing without a progress view; when one is set, the crosshair must be set too and the
     * view must sit in an Activity context, since both are used unchecked.
     */
    private void showOpeningCameraProgressView() {
        if ( openingCameraProgressView != null ) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    crosshair.setVisibility(GONE);
                    openingCameraProgressView.setVisibility(VISIBLE);
                }
            });
        }
    }

    private void hideOpeningCameraProgressView() {
        if ( openingCameraProgressView != null ) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    crosshair.setVisibility(VISIBLE);
                    openingCameraProgressView.setVisibility(GONE);
                }
            });
        }
    }

    /**
     * Walks the ContextWrapper chain down to the first Activity and returns null when none is
     * found.
     */
    private Activity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * In portrait the preview's width and height are swapped, so they are compared in the same
     * orientation as the surface.
     */
    private void fixCameraDistortion(int width, int height) {
        int previewHeight;
        int previewWidth;
        try {
            if (isLandscape(width, height)) {
                previewHeight = getCameraWrapper().getPreviewHeight();
                previewWidth = getCameraWrapper().getPreviewWidth();
            } else {
                previewHeight = getCameraWrapper().getPreviewWidth();
                previewWidth = getCameraWrapper().getPreviewHeight();
            }
            if (!canScale(previewHeight, previewWidth)) {
                return;
            }
            ViewGroup.LayoutParams lp = getLayoutParams();
            // Example: a 1080×2160 portrait surface with a 1280×720 preview gives previewHeight
            // 1280 and previewWidth 720; 1080·1280 < 2160·720, so scaledWidth = 1215, newWidth
            // 1147 and paddingWidth -67 with truncation, giving lp.width 1214 and lp.height 2160.
            if (shouldScaleWidth(width, height, previewHeight, previewWidth)) {
                int scaledWidth = ((height * previewWidth) / previewHeight);
                int newWidth = (width + scaledWidth) / 2;
                int paddingWidth = (width - scaledWidth) / 2;
                lp.width = newWidth - paddingWidth;
                lp.height = height;
            } else {
                // Otherwise the width is kept and the height becomes about
                // width·previewHeight/previewWidth, built the same way as half-sum minus
                // half-difference.
                int scaledHeight = ((width * previewHeight) / previewWidth);
                lp.width = width;
                lp.height = (height + scaledHeight) / 2 - (height - scaledHeight) / 2;
            }
            setLayoutParams(lp);
        } catch (CameraNotAvailableException e) {
            Logger.e("Camera is not available.");
        }
    }

    private boolean isLandscape(int width, int height) {
        return width > height;
    }

    private boolean shouldScaleWidth(int width, int height, int previewHeight, int previewWidth) {
        // True when the surface is narrower than the preview's aspect ratio, compared by
        // cross-multiplication rather than division.
        return width * previewHeight < height * previewWidth;
    }

    /**
     * Scaling needs positive preview dimensions and an active preview; a missing camera counts as
     * not scalable.
     */
    private boolean canScale(int previewHeight, int previewWidth) {
        if (previewHeight <= 0 || previewWidth <= 0) {
            return false;
        }
        try {
            return getCameraWrapper().isPreviewing();
        } catch (CameraNotAvailableException e) {
            Logger.e("Camera is not available.");
            return false;
        }
    }

    public boolean isCameraOpen() {
        try {
            return getCameraWrapper().isCameraOpen();
        } catch (CameraNotAvailableException e) {
            Logger.e("Camera is not available.");
            return false;
        }
    }

    public void setProgressView(View view) {
        this.openingCameraProgressView = view;
    }

    public void setCrosshair(Crosshair crosshair) {
        this.crosshair = crosshair;
    }

    /**
     * The given size is written into the current layout params, then fixCameraDistortion adjusts
     * one dimension to the preview aspect if the camera is previewing.
     */
    public void changeResolution(int height, int width, boolean orientationChanged) {

        ViewGroup.LayoutParams lp = getLayoutParams();

            lp.height = height;
            lp.width = width;


        fixCameraDistortion(width, height);


    }

    public void setPreventCameraFromOpenning(boolean preventCameraFromOpenning) {
        Logger.d("preventCameraFromOpenning " +  preventCameraFromOpenning);
        Logger.d("instance " +  this);
        this.preventCameraFromOpenning = preventCameraFromOpenning;
    }

    /**
     * True only when the CAMERA permission is granted to this view's context.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public boolean isCameraEnabled() {
        return getContext().checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Built once with the application context; the anonymous subclass routes the wrapper's request
     * for a preview callback back to this view's cached callback.
     */
    public SecureLabelCameraWrapper getCameraWrapper() throws SecureLabelCameraWrapper.CameraNotAvailableException {
        if (cameraWrapper == null) {
            Context context = getContext().getApplicationContext();
            cameraWrapper = new SecureLabelCameraWrapper(context) {

                @Override
                public SecureLabelPreviewCallback getPreviewCallback(Context context, SecureLabelCameraWrapper cameraWrapper) {
                    return SecureLabelCameraView.this.getPreviewCallback(context, cameraWrapper);
                }
            };
        }
        return cameraWrapper;
    }

    /**
     * Created on the first call only; later calls return the same callback whatever the arguments,
     * so originalScanData and the wrapper are fixed from then on.
     */
    public SecureLabelPreviewCallback getPreviewCallback(Context context, SecureLabelCameraWrapper cameraWrapper) {
        if(previewCallback==null) {
            previewCallback = new SecureLabelPreviewCallback(context, cameraWrapper, originalScanData) {
                @Override
                public void onValidSecureLabelResult(PreviewFrameValidationResult previewFramesValidationResult, byte[] data) {
                    // Stores the current frame count as the detected-frame count in SQRPreferences
                    // before notifying the listener, which must already be set.
                    Context context = SecureLabelCameraView.this.getContext().getApplicationContext();
                    SQRPreferences.setSentSQRDetectedFrame(context, SQRPreferences.getFrameCount(context));
                    getSecureLabelResultAvailableListener().onSecureLabelResult(previewFramesValidationResult, data);
                }

                @Override
                public void onScanningForResults(boolean isInvalidPrintContinueLooking) {
                    getSecureLabelResultAvailableListener().onScanningForResults(isInvalidPrintContinueLooking);
                }

                @Override
                public void onInvalidSecureLabelResult() {
                    getSecureLabelResultAvailableListener().onSecureScanFailed();
                }
            };
        }
        return this.previewCallback;
    }

    /**
     * Does nothing until the wrapper exists.
     */
    public void setCameraOrientation(int rotationDegrees){
        if (cameraWrapper!=null) {
            cameraWrapper.setRotationToMatchScreen(rotationDegrees);
        }

    }

    public void setOriginalScanData(Map<String, String> originalScanData) {
        this.originalScanData = originalScanData;
    }

    /**
     * Requires the wrapper to exist already, that is, the camera must have been opened or queried
     * first.
     */
    public void setTorchState(boolean onOrOff) {
        cameraWrapper.setTorch(onOrOff);
    }
}
