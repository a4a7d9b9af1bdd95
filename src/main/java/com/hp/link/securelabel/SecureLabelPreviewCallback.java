package com.hp.link.securelabel;

import android.content.Context;
import android.hardware.Camera;

import com.hp.link.securelabel.configuration.SQRPreferences;
import com.hp.link.securelabel.interfaces.ImageSharpnessCalculatedListener;
import com.hp.link.securelabel.micCode.scan.SecureLabelScanSettings;
import com.hp.link.securelabel.micCode.validation.PreviewFrameValidationResult;
import com.hp.link.securelabel.micCode.validation.PreviewFrameValidationTask;
import com.hp.link.securelabel.utils.Logger;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Secure Label Preview Callback class.
 * Handles onPreviewFrame events from the Camera and hands each accepted frame to a
 * PreviewFrameValidationTask, reporting the outcome through the abstract callbacks
 */

abstract public class SecureLabelPreviewCallback implements Camera.PreviewCallback {
    /**
     * Callback from the Preview Frame Validation task. Receives the result of the task and
     * forwards it to the abstract callbacks
     */
    private final ImageSharpnessCalculatedListener fPreviewFrameValidationListener =
            new ImageSharpnessCalculatedListener() {
        // Runs on the executor thread, once per submitted frame. The frame buffer is returned to
        // the camera after the listeners run, in both modes, so implementations needing the bytes
        // later should copy them.
        @Override
        public void onLabelImageValidated(final PreviewFrameValidationResult result, byte[] frameData) {
            //check if the preference to wait for best frame was enabled
			if (SQRPreferences.getWaitForBetterImages(context)) {
                //notify the UI scanning for results started
                onScanningForResults(true);
                // A null result also replaces any earlier best result, so the next task starts
                // without one. The stored result has its flag cleared so it is not itself treated
                // as a reason to keep searching.
                if ((result == null) || (result.getShouldContinueSearching())) {
                    //we have not found a valid label image yet
                    mBestResult = result;

                    //keep the best result, but clear its continue-searching flag
                    if (mBestResult != null)
                        mBestResult.setShouldContinueSearching(false);
                    //set flag to indicate to SecureLabelPreviewCallback::onPreviewFrame
                    //that it can process new frame
                    setShouldProcessFrames(true);
                }
                else {
                    //reset best result since the current frame is valid
                    mBestResult = null;
                    //valid image found, report it
                    onValidSecureLabelResult(result, frameData);
                    //notify the UI scanning for results stoped
                    onScanningForResults(false);
                }
            }
            else {
                //if not wainting for best result, process positive and negative results
                //immediately

                //valid image found, report it
                if (result.isValid()) {
                    // Frame processing stays disabled after a valid result, so no further frames
                    // are validated until something re-enables it. The same holds for the valid
                    // branch of waiting mode.
                    onValidSecureLabelResult(result, frameData);
                }
                //not valid, just indicate that a new frame can be processed
                else {
                    setShouldProcessFrames(true);
                }
            }

            //return buffer back to the Camera, so other frames can be captured
            putDataBackToCameraBuffer(frameData);
        }

        @Override
        public void onLabelFailed(boolean isValidLabelCaptured) {

            // Once set, mismatchFound is never cleared here, so onPreviewFrame ignores every later
            // frame for the life of this callback.
            if (isValidLabelCaptured) {
                //frame was a valid label, but it didn't match
                //disable capturing more frames
                mismatchFound = true;
                //call the onInvalidSecureLabelResult
                onInvalidSecureLabelResult();
            }
            else {
                //not valid, just indicate that a new frame can be processed
                setShouldProcessFrames(true);
            }
        }
    };

    /*
     * Constructor
     */
    public SecureLabelPreviewCallback(Context context, SecureLabelCameraWrapper wrapper,
                                      Map<String, String> fromOriginalScan) {
        //keep reference to the wrapper, so frame bytes can be returned to buffer on consumption
        this.wrapper = wrapper;
        //keep reference to the Context in case SecureLabel SQR Preferences need to be read
        this.context = context;
        //frames should start being parsed
        this.shouldProcessFrames = true;
        //there's no best result to keep tracking
        this.mBestResult = null;
        // The map is kept as given; onPreviewFrame reads it on every accepted frame, so it must
        // not be null.
        this.fromOriginalScan = fromOriginalScan;
    }

    /*
     * Stores preview dimensions and format on the local reference of the Preview Size, that can be
     * used when other settings-related functions need to be called
     *
     * @param size
     */
    public void setPreviewData(int orientation, Camera.Size size) {
        // Must run before frames are accepted, since scanSettings is handed to every validation
        // task. Needs a non-null wrapper for the preview format.
        scanSettings = new SecureLabelScanSettings(context, size, orientation);
        scanSettings.setPreviewPixelFormat(wrapper.getmPreviewFormat());
    }

    /**
     * Call when the frame bytes are not going to be used anymore, so they can be returned to the
     * camera buffer
     * @param data
     */
    public void putDataBackToCameraBuffer(byte[] data) {
        // With no wrapper the buffer is only logged and not returned, so the camera has one buffer
        // fewer to fill.
        if (wrapper != null) {
            wrapper.bufferUseComplete(data);
        } else {
            Logger.e("Camera is not available.");
        }
    }

    /**
     * Will indicate if new frames should be processed, or not
     * @return
     */
    public boolean shouldProcessFrames() {
        return shouldProcessFrames;
    }

    /**
     * Enbable / disable processing new frames to lookup for Secure Label codes.
     *
     * @param bShouldProcessFrames
     */
    public void setShouldProcessFrames(boolean bShouldProcessFrames) {
        shouldProcessFrames = bShouldProcessFrames;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Logger.d("Received camera frame");
        shouldProcessFrames();

            //verify if we can start handling frames
            if (shouldProcessFrames() && !mismatchFound) {
                //confirm if we need to capture frames or wait until manually triggered
                if (!SQRPreferences.getManualCaptureEnabled(context)) {
                    // Created lazily on the first accepted frame. With a single thread and
                    // processing disabled before submission, at most one validation task runs at a
                    // time.
                    if (fExecutor == null) {
                        fExecutor = Executors.newSingleThreadExecutor();
                    }

                    Logger.d("callback: will execute");

                    //advance frame count
                    SQRPreferences.advanceFrameCount(context);

                    //block processing new frames
                    setShouldProcessFrames(false);

                    // Missing keys yield null. "sqrResolverUrl" takes precedence; "secureLabelUrl"
                    // is used only when the former is absent.
                    String triggerId = fromOriginalScan.get("triggerId");
                    String secureLabelUrl = fromOriginalScan.get("sqrResolverUrl");

                    if (secureLabelUrl == null) {
                        secureLabelUrl = fromOriginalScan.get("secureLabelUrl");
                    }

                    try {
                        fExecutor.execute(new PreviewFrameValidationTask(
                                context, data, scanSettings, mBestResult, fPreviewFrameValidationListener,
                                secureLabelUrl, fromOriginalScan.get("recipe"),
                                fromOriginalScan.get("publicKey"),
                                triggerId));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            } else {
                //manual capture mode, return buffer back to camera
                putDataBackToCameraBuffer(data);
            }
            } else {
                // Frames arriving while a task is running, or after a mismatch, go straight back
                // so the camera can keep reusing the buffer.
                Logger.d("ignoring frame");
                //if no new frame should be processed, return buffer back to camera
                putDataBackToCameraBuffer(data);
            }
    }

    /**
     * Values taken from the original scan (resolver URL, recipe, public key, trigger id)
     */
    private Map<String, String> fromOriginalScan;

    /**
     * Keeps the local Context to allow reading preferences and accessing utility functions
     */
    private Context context;

    /**
     * SecureLabel SDK Wrapper, buffered from the constructor. Useful when returning buffer data to
     * the frame buffer using putDataBackToCameraBuffer
     */
    protected SecureLabelCameraWrapper wrapper;

    /**
     * SecureLabelScanSettings keeps temp reference to the preview settings, as they need to be used
     * in SecureLabelPreviewCallback::onPreviewFrame
     */
    private SecureLabelScanSettings scanSettings;

    /**
     * ExecutorService used to spawn threads, this will only allow one thread to be created per
     * callback. See SecureLabelPreviewCallback::onPreviewFrame for details
     */
    private ExecutorService fExecutor = null;

    /**
     * Flag to indicate if processing new frames is allowed, or not
     */
    private volatile boolean shouldProcessFrames;

    /**
     * Keeps Previous best match
     */
    private PreviewFrameValidationResult mBestResult;

    /**
     * Keeps track if a mismatching code has been found, to disable further processing
     */
    private boolean mismatchFound = false;

    //region Secure Label Camera View Callback Interface Events
    /**
     * Event triggered when a valid result is retrieved from the asynchronous processing
     *
     * @param resultText
     */
    public abstract void onValidSecureLabelResult(PreviewFrameValidationResult resultText, byte[] frameData);

    /**
     * Trigerred when a captured label does not match
     */
    public abstract void onInvalidSecureLabelResult();

    /**
     * Trigerred when a results process started (scanning for results is true) or finished ( false )
     */
    public abstract void onScanningForResults(boolean startedScanning);
    //endregion
}
