/*
 * Drives a camera-based label check. Preview frames from LabelScanController are validated one at
 * a time on a single-thread executor, and accepted samples are stored in LabelImageHolder under a
 * session key. Once enough samples are collected, or time runs out, the best stored images go to a
 * verification server through a background request task. processPreviewFrameValidationResult
 * decides after each frame whether to take another preview, toggle the flash, capture a
 * high-resolution picture, start verification or give up, with resetSession, initializeSession and
 * resetMidSession resetting the shared counters and deadlines. resume must run before preview
 * frames arrive, since it creates the executor; pause stops scanning and drops it.
 */
package com.hp.esupplies.copyprotection.labelverifier;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;

import com.hp.esupplies.copyprotection.scan.LabelScanController;
import com.hp.esupplies.copyprotection.scan.ScanSettings;
import com.hp.esupplies.copyprotection.validation.LabelImageHolder;
import com.hp.esupplies.copyprotection.validation.LabelImageValidationResult;
import com.hp.esupplies.copyprotection.validation.LabelImageValidationTask;
import com.hp.esupplies.copyprotection.validation.PictureValidationTask;
import com.hp.esupplies.copyprotection.validation.PreviewFrameValidationTask;
import com.hp.esupplies.copyprotection.validation.request.VerificationRequestResult;
import com.hp.esupplies.copyprotection.validation.request.VerificationRequestTask;
import com.hp.esupplies.debugSupport.Logger;

import java.net.URL;
import java.util.Collection;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Receives scan events from LabelScanController and reports progress to a single EventListener,
 * keeping the session counters, deadlines and pending results in the fields below.
 */
public class LabelVerificationController
        implements LabelScanController.EventListener
{

    /**
     * Delay in milliseconds before the next preview after the flash is toggled; the same amount is
     * added to fSessionTimeout so the wait is not counted against the sample. pause also passes it
     * to awaitTermination, where it is read as microseconds.
     */
    private static final int kFLASH_TURN_TIMEOUT = 1000;

    private final Context fContext;

    private final LabelScanController fScanController;

    /**
     * Overlay view laid out to match the preview when scanning starts.
     */
    private final View fOverlay;

    /**
     * Created on the constructing thread, so delayed preview requests posted here run on that
     * thread's looper.
     */
    private final Handler fHandler;

    private EventListener fListener        = null;

    /**
     * Single-thread executor, so frames are validated one at a time in submission order; null
     * between pause and the next resume or processPicture.
     */
    private ExecutorService fExecutor = null;

    /**
     * Result handed to onVerificationStarted; set from accepted barcode frames, promoted
     * detect-only results and the high-res picture.
     */
    private LabelImageValidationResult fLastValidationResult;

    /**
     * Key returned by LabelImageHolder.startSession under which samples are stored; null means no
     * session has begun, which isSessionFinished treats as still waiting while time remains.
     */
    private String       fStoreSessionKey       = null;

    private int fValidSamplesCount      = 0;

    /**
     * Taken from the capture samples count setting on every reset; 1 until the first reset.
     */
    private int  fRequiredSamplesCount   = 1;

    /**
     * Uptime deadline in milliseconds for the next sample of a multi-sample session; 0 after pause
     * and initializeSession, which makes notifySessionUpdate fall back to fOverallScanTime.
     */
    private long         fSessionTimeout        = 0;

    private VerificationRequestTask fVerificationTask      = null;

    /**
     * Barcode from the latest frame that carried one; fed to later preview validation tasks and
     * copied into results that lack a barcode.
     */
    private String barcodeDecode = null;

    private int qrVersion = 0;

    /**
     * Sample attempts in the session; isSessionFinished ends capture once this reaches
     * fRequiredSamplesCount even if fewer samples were valid.
     */
    private int numTries = 0;

    /**
     * Counts isSessionFinished calls that got past its first check; 0 means the first scan, which
     * is timed against fOverallScanTime instead of fSessionTimeout.
     */
    private int fScanNum = 0;

    /**
     * Uptime deadline for the first scan, set by setOverallScanTime and zeroed by resetMidSession.
     */
    private long fOverallScanTime = 0;

    private long fStartScanTime = 0;

    /**
     * Remaining time from the last notifySessionUpdate, passed on to captImg.
     */
    private long fLastSessionTimeoutChk = 0;

    ScanSettings fSettings = null;


    /**
     * Valid frame without barcode data, held as the candidate for the current sample until a
     * barcode frame arrives or time runs out; cleared by resetMidSession.
     */
    private LabelImageValidationResult detectOnlyResult = null;

    /**
     * First barcode-less valid frame of a session; when a barcode frame follows, it is stamped
     * with that barcode and stored as an extra sample. It survives resetMidSession.
     */
    private LabelImageValidationResult detectOnlyResult1 = null;

    private boolean detectOnlyResultBool = false;

    private boolean detectOnlyResultBool1 = false;

    /**
     * Posted with a delay after a flash toggle and removed by pause, so no preview is requested
     * after scanning stops.
     */
    private final Runnable fTakePreviewRunnable = new Runnable()
    {

        public void run()
        {
            fScanController.scheduleTakePreview(fPreviewCallback);
        }

    };

    /**
     * Hands each preview frame to processPreviewFrame.
     */
    private final LabelScanController.LabelScanPictureCallback                fPreviewCallback               = new LabelScanController.LabelScanPictureCallback()
                                                                                                             {

        @Override
        public void onLabelScanPictureTaken(byte[] picture,
                                            ScanSettings settings)
        {
            LabelVerificationController.this.processPreviewFrame(picture,
                    settings);
        }

    };

    private final LabelImageValidationTask.EventListerer                          fPreviewFrameValidationListener = new LabelImageValidationTask.EventListerer()
                                                                                                             {

        @Override
        public void onLabelImageValidated(
                                          LabelImageValidationResult result)
        {
            LabelVerificationController.this.processPreviewFrameValidationResult(result);
        }

    };

    private final LabelImageValidationTask.EventListerer                         fPictureValidationListener          = new LabelImageValidationTask.EventListerer()
                                                                                                             {

        @Override
        public void onLabelImageValidated(
                                          LabelImageValidationResult result)
        {
            LabelVerificationController.this.processPictureValidationResult(result);
        }

    };


    /**
     * Registers itself as the scan controller's listener before any scan starts, so
     * onLabelScanStarted and onImageCaptured reach this instance.
     */
    public LabelVerificationController(Activity context, View preview,
                                       View overlay)
    {
        this.fContext = context;
        this.fScanController = new LabelScanController(context, preview);
        this.fOverlay = overlay;
        this.fScanController.setEventListener(this);
        this.fHandler = new Handler();
    }

    public void setEventListener(EventListener listener)
    {
        this.fListener = listener;
    }

    /**
     * The argument must be an uptime value in milliseconds, since the result is compared with
     * SystemClock.uptimeMillis; the capture duration setting is in seconds, so a time of 5000 with
     * a 10 s setting gives a deadline of 15000.
     */
    public void setOverallScanTime(long time)
    {
        fOverallScanTime = time + SettingsManager.defaultManager.getOverallCaptureDuration(fContext) * 1000;
    }

    /**
     * Stops everything tied to a running scan: the pending delayed preview, the flash, the camera
     * and the validation executor. Zoom is saved only while scanning so resume can restore it.
     * Dropping the executor makes the next resume start a fresh session, and clearing
     * fSessionTimeout makes later time checks use fOverallScanTime.
     */
    public void pause()
    {
        fHandler.removeCallbacks(fTakePreviewRunnable);

        fScanController.turnFlash(false);
        if (fScanController.isScanning())
        {
            int zoom = fScanController.getZoom();
            SettingsManager.defaultManager.setZoom(fContext, zoom);
        }
        fScanController.stopScan();
        fSessionTimeout = 0;
        
        if (fExecutor != null)
        {
            // shutdownNow interrupts the running validation and discards frames still queued.
            fExecutor.shutdownNow();
            try
            {
                // Waits only briefly for running tasks so the calling
                // thread is not blocked
                fExecutor.awaitTermination(kFLASH_TURN_TIMEOUT,
                        TimeUnit.MICROSECONDS);
            }
            catch (InterruptedException e)
            {
                // Ignore
            }
           
            fExecutor = null;
        }
        LabelImageHolder.holder.stopUpdateLocation(fContext);
    }

    /**
     * True from startVerification until the task finishes or is cancelled; onTouch skips focusing
     * while it holds.
     */
    public boolean isVerificationInProgress()
    {
        return fVerificationTask != null;
    }

    /**
     * A missing executor marks a fresh start, so the session counters and deadline are reset. The
     * flash starts on for both the on and alternate modes. When the camera is not running, the
     * first preview is requested from onLabelScanStarted; otherwise the settings are reapplied and
     * a preview is requested directly.
     */
    public void resume()
    {
        LabelImageHolder.holder.startUpdateLocation(fContext);
        if (fExecutor == null)
        {
            fExecutor = Executors.newSingleThreadExecutor();
            resetSession();
        }

        boolean isFlash = SettingsManager.defaultManager.getFlashMode(fContext).equals(SettingsManager.FlashMode.kFLASH_ON)
           || SettingsManager.defaultManager.getFlashMode(fContext).equals(SettingsManager.FlashMode.kFLASH_ALTERNATE) ? true : false;
                int fZoom = SettingsManager.defaultManager.getZoom(fContext);
                boolean isTimedAutofocus = SettingsManager.defaultManager.getAutofocusMode(fContext).equals(SettingsManager.AutofocusMode.kTIMED);

        if (!fScanController.isScanning())
        {
            fScanController.startScan(isFlash, fZoom, isTimedAutofocus);
        }
        else
        {
            fScanController.setZoom(fZoom);
            fScanController.turnFlash(isFlash);
            fScanController.scheduleTakePreview(fPreviewCallback);
        }
        
    }

    /**
     * The task clears fVerificationTask itself in onCancelled.
     */
    public void cancelVerification()
    {
        if (fVerificationTask != null)
        {
            fVerificationTask.cancel(true);
        }
    }

    public LabelScanController getScanner()
    {
        return fScanController;
    }

    public int getRequiredSamplesCount()
    {
        return fRequiredSamplesCount;
    }

    public int getValidSamplesCount()
    {
        return fValidSamplesCount;
    }

    public int getZoom()
    {
        return fScanController != null ? fScanController.getZoom() : 0;
    }

    public int getMaxZoom()
    {
        return fScanController != null ? fScanController.getMaxZoom() : 0;
    }

    public boolean setZoom(int zoomValue)
    {
        return fScanController != null ? fScanController.setZoom(zoomValue) : false;
    }

    public boolean zoom(float scale)
    {
        return fScanController != null ? fScanController.zoom(scale) : false;
    }

    /**
     * Null settings skip the layout and the first preview request. The first time limit reported
     * is the overall capture duration while no sample is valid and the max session duration
     * afterwards, both converted from seconds, so 15 s becomes 15000.
     */
    @Override
    public void onLabelScanStarted(ScanSettings settings)
    {
        if (settings != null)
        {
            fScanController.adjustFullScreenViewLayout(fOverlay, settings);
            fScanController.scheduleTakePreview(fPreviewCallback);
        }
        if (fListener != null)
        {
            fListener.onScanStarted(settings);

            long timeLimit = 0;
            if (fValidSamplesCount == 0) {
                timeLimit = (long) (SettingsManager.defaultManager.getOverallCaptureDuration(fContext) * 1000);
            }
            else
            {
                timeLimit = SettingsManager.defaultManager.getMaxSessionDuration(fContext) * 1000;
            }

            fListener.onSessionUpdated(0, fRequiredSamplesCount, timeLimit);
        }
    }

    public void onLabelScanFocusStateChanged(boolean isFocused)
    {
        if (fListener != null)
        {
            fListener.onFocusStateChanged(isFocused);
        }
    }

    /**
     * The argument is not used; focus is triggered only while no verification is running.
     */
    public void onTouch(boolean notHelper)
    {
        if (fScanController != null && !(isVerificationInProgress()))
            fScanController.touchFocus();
    }

    /**
     * Routes a captured still picture to processPicture.
     */
    public void onImageCaptured(byte[] picture, ScanSettings settings)
    {
        processPicture(picture, settings);
    }

    /**
     * Requires the executor created by resume. A copy of the settings is kept in fSettings, and
     * the preview JPEG quality falls back to 100 outside 1 to 100, so 0 or 150 both become 100. An
     * empty frame or missing settings is judged as a frame with no validation result.
     */
    private void processPreviewFrame(byte[] picture, ScanSettings settings)
    {
        if (picture != null && picture.length != 0 && settings != null)
        {
            fSettings = new ScanSettings(settings, fContext);
            int jpegQuality = SettingsManager.defaultManager.getJPEGQuality(fContext);
            if (jpegQuality < 1 || jpegQuality > 100)
                jpegQuality = 100;


            fExecutor.execute(new PreviewFrameValidationTask(picture, fSettings, SettingsManager.defaultManager.getAcceptableMetricValues(fContext),
                        jpegQuality, fPreviewFrameValidationListener, barcodeDecode));
        }
        else
        {
            processPreviewFrameValidationResult(null);
        }
    }

    /**
     * Validates the high-resolution picture on the executor, using the hi-res JPEG quality setting
     * with the same 1 to 100 fallback. If the executor is gone, a new one is made and the session
     * reset first. An empty picture or missing settings skips validation and goes straight to
     * verification with the stored samples.
     */
    public void processPicture(byte[] picture, ScanSettings settings)
    {
        if (fListener != null)
        {
            // Notifies UI that frame processing has started
            fListener.onFrameProcessingStarted();
        }
        if (picture != null && picture.length != 0 && settings != null)
        {
            if (fListener != null)
            {
                // Display done indicator
                fListener.onDisplayDoneIndicator(true);
            }

            fSettings = new ScanSettings(settings, fContext);
            int jpegQuality = SettingsManager.defaultManager.getJPEGQualityHiRes(fContext);
            if (jpegQuality < 1 || jpegQuality > 100)
                jpegQuality = 100;


            if (fExecutor == null)
            {
                fExecutor = Executors.newSingleThreadExecutor();
                resetSession();
            }


                fExecutor.execute(new PictureValidationTask(picture, fSettings,
                        SettingsManager.defaultManager.getAcceptableMetricValues(fContext),
                        jpegQuality,
                        fPictureValidationListener));

        }
        else
        {
            processPictureValidationResult(null);
        }
    }

    /**
     * Decides what happens after each validated preview frame. A frame with barcode data becomes a
     * stored sample, and a valid barcode-less frame is held as a detect-only candidate. The
     * outcome is then one of: take another preview, retry once when nothing was found, promote the
     * candidate to a sample, request a high-res picture, start verification, or give up and reset.
     */
    private void processPreviewFrameValidationResult(
                                                     LabelImageValidationResult result)
    {
        boolean isValid = LabelImageValidationResult.isValid(result);

        // Multi-sample sessions start on any non-null result, even an invalid one, so
        // isSessionFinished no longer treats the session as not yet begun.
        if (fRequiredSamplesCount > 1 && result != null)
        {
            initializeSession();
        }

        boolean needsNextSample = false;
        boolean newFlash = false;

        if (isValid)
        {
            initializeSession();

            // Store label info (we will need it on pictureTaken callback)
            if (result.getBarcodeData() != null)
            {
                fLastValidationResult = result;
                barcodeDecode = result.getBarcodeData();
                qrVersion = result.getQRVersion();
                // With no earlier barcode-less candidate, or on the first try, the frame is stored
                // alone.
                if (detectOnlyResult1 == null || numTries == 0)
                {
                    if (!LabelImageHolder.holder.putValidationResult(fContext, fStoreSessionKey,
                            result, false))
                    {
                        handleFailedValidationResultPut("Cannot store data on SD card");
                    }
                    if (detectOnlyResult1 != null) {
                        detectOnlyResult1 = null;
                    }
                    numTries++;
                }
                else
                {
                    // An earlier barcode-less frame is stamped with this barcode, stored first and
                    // counted as its own sample; with the increment below, the valid count rises
                    // by two, so a session with 0 samples ends this path with 2.
                    if (detectOnlyResult1 != null && numTries > 0) {
                        detectOnlyResult1.setBarcodeData(barcodeDecode);
                        detectOnlyResult1.setQRVersion(qrVersion);
                        if (!LabelImageHolder.holder.putValidationResult(fContext, fStoreSessionKey,
                                detectOnlyResult1, false))
                        {
                            handleFailedValidationResultPut("Cannot store data on SD card");
                        }
                        detectOnlyResult1 = null;
                        detectOnlyResultBool1 = false;
                        numTries++;
                        fValidSamplesCount++;
                        if (!LabelImageHolder.holder.putValidationResult(fContext, fStoreSessionKey,
                                result, false))
                        {
                            handleFailedValidationResultPut("Cannot store data on SD card");
                        }
                    }
                }
                detectOnlyResult = null;
                fValidSamplesCount++;

                // If we have additional samples to process, invoke camera
                // scan mode for additional sample
                needsNextSample = !isSessionFinished();
                    // resetMidSession gives the next sample a new deadline. In alternate flash
                    // mode the flash is toggled, and the next preview is delayed only if
                    // toggleFlash reports success.
                    if (needsNextSample)
                    {
                        resetMidSession();
                        // In alternate flash mode the next preview is taken after a delay
                        if (SettingsManager.defaultManager.getFlashMode(fContext).equals(SettingsManager.FlashMode.kFLASH_ALTERNATE) && fScanController.toggleFlash())
                        {
                            newFlash = true;
                        }
                    }

            }
            else
            {
                // Only the first barcode-less frame per sample is kept; it also becomes
                // detectOnlyResult1 when nothing has been counted yet in the session.
                if (detectOnlyResult == null) {
                    detectOnlyResult = result;
                    detectOnlyResultBool = isValid;
                    if (fValidSamplesCount == 0 && numTries == 0 && detectOnlyResult1 == null) {
                        detectOnlyResult1 = result;
                        detectOnlyResultBool1 = isValid;
                    }
                }
                needsNextSample = !isSessionFinished();
            }
        }
        else
        {
            needsNextSample = !isSessionFinished();
        }

        // Another sample is needed, so the frame is reported with scanContinues true. After a
        // flash toggle the request waits kFLASH_TURN_TIMEOUT, and the deadline moves by the same
        // amount.
        if (needsNextSample)
        {
            processFinishedFrame(result, isValid, true);

            if (!newFlash)
            {
                fScanController.scheduleTakePreview(fPreviewCallback);
            }
            else
            {
                fSessionTimeout += kFLASH_TURN_TIMEOUT;
                fHandler.postDelayed(fTakePreviewRunnable,
                        kFLASH_TURN_TIMEOUT);
            }
        }
        else if ((numTries == 0) && (fValidSamplesCount == 0) && (detectOnlyResult == null) && SettingsManager.defaultManager.getCaptureSamplesCount(fContext) > 1)
        {
            // The session ended with nothing found on the first try in a multi-sample setup, so
            // one retry is granted by counting a try and setting a new deadline, with the flash
            // toggled first in alternate mode. With 2 samples required, numTries goes from 0 to 1
            // and capture continues.
            numTries++;
            resetMidSession();
            processFinishedFrame(result, false, true);

            if (SettingsManager.defaultManager.getFlashMode(fContext).equals(SettingsManager.FlashMode.kFLASH_ALTERNATE))
            {
                fScanController.toggleFlash();
                fSessionTimeout += kFLASH_TURN_TIMEOUT;
                fHandler.postDelayed(fTakePreviewRunnable,
                        kFLASH_TURN_TIMEOUT);
            }
            else
                fScanController.scheduleTakePreview(fPreviewCallback);
        }
        else if (numTries <= (fRequiredSamplesCount - 1) && SettingsManager.defaultManager.getCaptureSamplesCount(fContext) > 1
                && detectOnlyResult != null) 
        {
            // Reached when a barcode-less candidate is pending and tries remain. The candidate
            // takes the known barcode, if any, and is stored as a sample only when no first-frame
            // candidate exists and a barcode is known.
            if (barcodeDecode != null) {
                detectOnlyResult.setBarcodeData(barcodeDecode);
                detectOnlyResult.setQRVersion(qrVersion);
            }
            if (detectOnlyResult1 == null)
            {
                if (numTries != fRequiredSamplesCount && barcodeDecode != null) {
                if (!LabelImageHolder.holder.putValidationResult(fContext, fStoreSessionKey,
                        detectOnlyResult, false))
                {
                    handleFailedValidationResultPut("Cannot store data on SD card");
                }
                fLastValidationResult = detectOnlyResult;
                fValidSamplesCount++;
                }
            }

            // With 2 required and numTries 0, this becomes 1 and capture continues if fewer than 2
            // samples are valid; at numTries 1 it becomes 2 and the session moves on to a picture
            // or verification.
            numTries++;

            if (fValidSamplesCount < fRequiredSamplesCount && numTries < fRequiredSamplesCount)
            {
                processFinishedFrame(detectOnlyResult, detectOnlyResultBool, true);
                resetMidSession();

                if (SettingsManager.defaultManager.getFlashMode(fContext).equals(SettingsManager.FlashMode.kFLASH_ALTERNATE))
                {
                    fScanController.toggleFlash();
                    fSessionTimeout += kFLASH_TURN_TIMEOUT;
                    fHandler.postDelayed(fTakePreviewRunnable,
                            kFLASH_TURN_TIMEOUT);
                }
                else
                    fScanController.scheduleTakePreview(fPreviewCallback);
            }
            else
            {
                // A high-res picture is taken only when a barcode is known and no first-frame
                // candidate is pending.
                if (detectOnlyResult1 == null && barcodeDecode != null
                        && SettingsManager.defaultManager.getHighResMode(fContext).equals(SettingsManager.HighResMode.kHIGHRES_ON))
                {
                    if (SettingsManager.defaultManager.getHighResMode(fContext).equals(SettingsManager.HighResMode.kHIGHRES_ON))
                    {
                        // processFinishedFrame runs before captImg so fLastSessionTimeoutChk holds
                        // the current remaining time; the update that follows counts the picture
                        // being taken as one more sample with no time left.
                        processFinishedFrame(result, true, false);
                            fScanController.captImg(fLastSessionTimeoutChk);
                            if (fListener != null)
                            {
                                fListener.onSessionUpdated(
                                        fValidSamplesCount + 1, fRequiredSamplesCount, 0L);
                            }
                    }
                }
                else if (fValidSamplesCount > 0 && barcodeDecode != null)
                {

                    // Samples with a known barcode exist, so scanning stops and the stored images
                    // are sent.
                    pause();
                    startVerification();
                }
                else
                {
                    // Nothing usable: the candidate is reported as invalid and the session is
                    // cleared for a new scan.
                    processFinishedFrame(detectOnlyResult, false, false);
                    pause();
                    resetSession();
                }
            }
        }
        else if (SettingsManager.defaultManager.getHighResMode(fContext).equals(SettingsManager.HighResMode.kHIGHRES_ON)
                && ((isValid && barcodeDecode != null) || fValidSamplesCount > 0))
        {
            // High-res mode with a valid barcode frame or earlier samples: the frame is reported
            // as valid when a barcode is known, and a still picture is requested.
            if (barcodeDecode != null) 
                processFinishedFrame(result, true, false);
            else
                processFinishedFrame(result, isValid, false);
            fScanController.captImg(fLastSessionTimeoutChk);
            if (fListener != null)
            {
                fListener.onSessionUpdated(fValidSamplesCount + 1,
                        fRequiredSamplesCount, 0L);
            }
        }
        else if (fValidSamplesCount > 0)
        {
            // Without high-res mode, existing samples go straight to verification.
            processFinishedFrame(result, isValid, false);
            pause();
            startVerification();
        }
        else
        {
            // No sample at all: the scan ends and all session state is cleared.
            processFinishedFrame(result, false, false);
            pause();
            resetSession();
        }
    }

    /**
     * Fills a missing barcode from the preview frames so the stored picture carries it, and stores
     * it with the flag set to true, unlike the preview samples. Verification then starts in every
     * case.
     */
    private void processPictureValidationResult(LabelImageValidationResult validationResult)
    {
        // Without a picture the verification goes on with the stored preview samples.
        if (validationResult != null) {
        if (validationResult.getBarcodeData() == null) {
            validationResult.setBarcodeData(barcodeDecode);
            validationResult.setQRVersion(qrVersion);
        }
        if (!LabelImageHolder.holder.putValidationResult(fContext, fStoreSessionKey,
                validationResult, true))
        {
            handleFailedValidationResultPut("Cannot store data on SD card hi res picture");
        }

        fLastValidationResult = validationResult;
        }
        pause();
        startVerification();
    }

    /**
     * Acts only when a listener is set: it reports the reason, then resets the session and stops
     * scanning. It returns normally, so the caller carries on with its remaining steps.
     */
    private void handleFailedValidationResultPut(String reason)
    {
        if (fListener != null)
        {
            Exception ex = new Exception(reason);
            fListener.onVerificationError(ex);
            resetSession();
            pause();
        }
    }

    /**
     * Refreshes the remaining time before reporting the frame, so listeners see the session update
     * first and fLastSessionTimeoutChk is current.
     */
    private void processFinishedFrame(
                                      final LabelImageValidationResult result,
                                      final boolean isValid, final boolean scanContinues)
    {
        notifySessionUpdate();
        if (fListener != null)
        {
            fListener.onFrameProcessingFinished(result, isValid, scanContinues);
        }
    }

    /**
     * Uses the per-sample deadline once a multi-sample session is past its first scan and that
     * deadline is set, and the overall deadline otherwise. Negative values clamp to 0, so a
     * deadline at uptime 20000 checked at 23000 reports 0, while one at 25000 reports 2000.
     */
    private void notifySessionUpdate()
    {
        long remainingTime = 0;
        if (fScanNum > 0 && fRequiredSamplesCount > 1 && fSessionTimeout != 0)
        {
            remainingTime = fSessionTimeout - SystemClock.uptimeMillis();
        }
        else
        {
            remainingTime = fOverallScanTime - SystemClock.uptimeMillis();
        }

        if (remainingTime < 0)
            remainingTime = 0;
        fLastSessionTimeoutChk = remainingTime;
        if (fListener != null)
        {
            fListener.onSessionUpdated(fValidSamplesCount, fRequiredSamplesCount,
                    remainingTime);
        }
    }

    /**
     * Starts a holder session only once; later calls within the session do nothing. Setting
     * fSessionTimeout to 0 means timing uses fOverallScanTime until resetMidSession sets a
     * deadline.
     */
    private void initializeSession()
    {
        if (fStoreSessionKey == null)
        {
            fStoreSessionKey = LabelImageHolder.holder.startSession();
            fLastValidationResult = null;
            fValidSamplesCount = 0;
            fScanNum = 0;
            fRequiredSamplesCount = SettingsManager.defaultManager.getCaptureSamplesCount(fContext);
            fSessionTimeout = 0;
            resetDetectOnlyValues();
        }
    }

    /**
     * Drops the session key so the next accepted frame starts a new holder session, and clears the
     * barcode so later previews are validated without it. fScanNum and fOverallScanTime are left
     * unchanged; fScanNum is cleared by initializeSession.
     */
    private void resetSession()
    {
        fStoreSessionKey = null;
        fLastValidationResult = null;
        fValidSamplesCount = 0;
        fRequiredSamplesCount = SettingsManager.defaultManager.getCaptureSamplesCount(fContext);
        resetDetectOnlyValues();
        fSessionTimeout = SystemClock.uptimeMillis()
                + SettingsManager.defaultManager.getMaxSessionDuration(fContext) * 1000;
        numTries = 0;
        barcodeDecode = null;
        qrVersion = 0;
    }

    private void resetDetectOnlyValues()
    {
        detectOnlyResult = null;
        detectOnlyResult1 = null;
        detectOnlyResultBool = false;
        detectOnlyResultBool1 = false;
    }

    /**
     * Prepares for the next sample with a new deadline from the max session duration in seconds,
     * so 10 s gives uptime plus 10000. Only the current candidate is dropped and detectOnlyResult1
     * stays. Zeroing fOverallScanTime makes every later overall-time check count as expired.
     */
    private void resetMidSession() {
        fSessionTimeout = SystemClock.uptimeMillis()
                + SettingsManager.defaultManager.getMaxSessionDuration(fContext) * 1000;
        detectOnlyResult = null;
        detectOnlyResultBool = false;
        fOverallScanTime = 0;
    }

    /**
     * Returns false without counting a scan while no session key exists and the relevant deadline
     * is still ahead. Otherwise it ends the session when all samples are valid, when all tries are
     * used, when some samples exist but the per-sample deadline passed after the first scan, or
     * when nothing was found before the applicable deadline. With 3 required and 1 valid before
     * the deadline, it returns false and capture continues.
     */
    private boolean isSessionFinished()
    {
        long currentTimeMills = SystemClock.uptimeMillis();

        if (fStoreSessionKey == null
                && ((currentTimeMills < fSessionTimeout && fRequiredSamplesCount > 1) ||
                (currentTimeMills < fOverallScanTime && fRequiredSamplesCount == 1)))
        {
            return false;
        }

        if (fValidSamplesCount >= fRequiredSamplesCount)
        {
            Logger.trace("We got all required samples, starting the verification");
            fScanNum++;
            return true;
        }
        else if (numTries >= fRequiredSamplesCount)
        {
            Logger.trace("We tried all required samples, stopping capture");
            fScanNum++;
            return true;
        }
        else if (fValidSamplesCount > 0)
        {
            currentTimeMills = SystemClock.uptimeMillis();
            if (currentTimeMills > fSessionTimeout && fRequiredSamplesCount > 1 && fScanNum > 0)
            {
                Logger.traceFormat("Got %d samples, but session timeout expired. Starting the verification",
                        fValidSamplesCount);
                fScanNum++;
                return true;
            }
            // The log shows time to the overall deadline on the first scan and to the per-sample
            // deadline afterwards.
            long timeLimit = 0;
            if (fScanNum == 0) {
                timeLimit = fOverallScanTime;
            }
            else
                timeLimit = fSessionTimeout;
            Logger.traceFormat(
                    "Continuing the session, samples %d,"
                    + " time left %d",
                    fValidSamplesCount, (int) (timeLimit - currentTimeMills));
            
            fScanNum++;
            return false;
        }
        else if ((currentTimeMills > fSessionTimeout && fRequiredSamplesCount > 1 && fScanNum > 0) || (currentTimeMills > fOverallScanTime && (fScanNum == 0 || fRequiredSamplesCount == 1)))
        {
            // No sample was found and the applicable deadline has passed: the session deadline
            // after the first scan of a multi-sample session, otherwise the overall deadline.
            Logger.traceFormat("Did not capture any samples do to timeout.");
            fScanNum++;
            return true;
        }
        return false;
    }

    /**
     * Listeners get onVerificationStarted before the server URL is checked. A missing or malformed
     * URL reports an error string and leaves the session as it is. Otherwise the best images per
     * flash mode are fetched under the session key, and the session is reset before the empty
     * check, so an empty result still clears it.
     */
    private void startVerification()
    {

        if (fListener != null)
        {
            fListener.onVerificationStarted(fLastValidationResult);
        }
        URL serverURL = null;
        try
        {
            serverURL = new URL(
                    SettingsManager.defaultManager.getVerificationServerURL(fContext));
        }
        catch (Exception e)
        {
        }

        if (serverURL == null)
        {

            if (fListener != null)
            {
                // The error text is looked up by resource name at runtime.
                int resId = fContext.getResources().getIdentifier(
                        "mic_eu_verification_error", "string",
                        fContext.getPackageName());
                String error = fContext.getString(resId);
                fListener.onVerificationError(new Exception(error + ""));

            }
            return;
        }

        Collection<? extends LabelImageHolder.LabelImageInfo> images = LabelImageHolder.holder.getBestImagesForDifferentFlashModes(fStoreSessionKey);
        resetSession();

        // An empty result always returns early; the error is reported only when a listener is set.
        if (images == null || images.isEmpty())
        {
            if (fListener != null)
            {
                Exception exception = new Exception("Verification error");
                fListener.onVerificationError(exception);
            }
            return;
        }

        LinkedList<String> infoList = new LinkedList<String>();
        LinkedList<String> dataList = new LinkedList<String>();

        // Each image contributes its info file path and data file path in matching order; the task
        // object is rebuilt on every pass, and only the last one is kept and executed.
        for (LabelImageHolder.LabelImageInfo info : images)
        {
            String infoStr = LabelImageHolder.holder.getFilePath(info.imageInfoFile);
            infoList.add(infoStr);

            String dataStr = LabelImageHolder.holder.getFilePath(info.imageDataFile);
            dataList.add(dataStr);
            fVerificationTask = new VerificationTask(infoList,dataList,fContext);
        }
        // The URL is passed in string form; fVerificationTask stays non-null until onPostExecute
        // or onCancelled.
        fVerificationTask.execute(serverURL.toExternalForm());

    }

    private void processVerificationResult(VerificationRequestResult result)
    {
        if (fListener != null)
        {
            fListener.onVerificationFinished(result);
        }
    }

    /**
     * Reports back only while it is still the current task, so a task replaced by a later
     * startVerification finishes silently.
     */
    private class VerificationTask extends VerificationRequestTask
    {

        VerificationTask(Iterable<? extends String> infoFiles,
                                 Iterable<? extends String> imageFiles)
        {
            super(infoFiles, imageFiles, fContext);
        }
        VerificationTask(Iterable<? extends String> infoFiles,
                Iterable<? extends String> imageFiles, Context context)
        {
            super(infoFiles, imageFiles, context);
        }

        @Override
        protected void onPostExecute(VerificationRequestResult result)
        {
            Logger.traceFormat( "post execute");
            if (fVerificationTask == this)
            {
                fVerificationTask = null;
                LabelVerificationController.this.processVerificationResult(result);
            }
        }

        @Override
        protected void onCancelled()
        {
            if (fVerificationTask == this)
            {
                fVerificationTask = null;
            }
        }

        @Override
        protected void onProgressUpdate(String... messages)
        {
            Logger.traceFormat( "progress update called"); 
            if (fListener != null)
            {
                // Only the first message of each progress update is forwarded, so every update
                // must carry at least one.
                fListener.onVerificationProgress(messages[0]);
            }
        }

    }

    /**
     * Callbacks through which the UI follows scanning, per-frame results, session progress and the
     * verification request.
     */
    public interface EventListener
    {
        public void onScanStarted(ScanSettings settings);

        /**
         * timeLeft is in milliseconds; 0 is sent while a high-res picture is being taken.
         */
        public void onSessionUpdated(int samplesCaptured,
                                     int samplesRequired, long timeLeft);

        public void onFrameProcessingStarted();

        public void onFrameProcessingFinished(LabelImageValidationResult result, boolean isValid, boolean scanContinues);

        public void onFocusStateChanged(boolean isFocused);

        public void onVerificationStarted(LabelImageValidationResult label);

        public void onVerificationFinished(VerificationRequestResult result);

        public void onVerificationProgress(String message);

        public void onVerificationError(Exception exception);

        public void onDisplayDoneIndicator(boolean display);
    }

}
