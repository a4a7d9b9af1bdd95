/*
 * Decodes camera frames for watermarks and QR codes without a camera UI and turns each hit into a
 * lookup through the base class. readImageFrame feeds a frame to the video reader built in the
 * constructor. The reader's onRead callback handles the first watermark or QR result and clears
 * processFrame. It then offers the code to an HPRevealCallback or passes it straight to
 * didFindWatermark or didFindQRCode. The processFrame flag is shared by the frame path, the
 * callback and presentPayoff, so after one hit or a payoff no frame is decoded until
 * startProcessing or restart. Every entry point also requires checkIfPartner to pass.
 */
package com.hp.linkreadersdk;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.talbemex.dms.payload.Payload;
import com.talbemex.dms.payload.RawPayload;
import com.talbemex.dms.readers.BaseReader;
import com.talbemex.dms.readers.ReadResult;
import com.talbemex.dms.readers.ReaderException;
import com.talbemex.dms.readers.ReaderOptions;
import com.talbemex.dms.readers.image.CaptureFormat;
import com.talbemex.dms.readers.image.VideoCaptureReader;
import com.hp.linkreadersdk.enums.LinkReaderSDKServiceLevel;
import com.hp.linkreadersdk.hpreveal.HPRevealCallback;
import com.hp.linkreadersdk.payload.LRUid;
import com.hp.linkreadersdk.payload.LRUidBase;
import com.hp.linkreadersdk.payload.TriggerType;
import com.hp.linkreadersdk.payoff.Payoff;
import com.hp.linkreadersdk.utils.LinkReaderPreferences;

import java.util.List;

import javax.inject.Inject;

public class HeadlessCaptureManager extends CaptureManagerBase {

    /**
     * Reader subclass whose decode results are handled on the enclosing manager, reading and
     * clearing its processFrame and hpRevealCallback fields.
     */
    class HeadlessVideoCaptureReader extends VideoCaptureReader {
        /**
         * @param symbologyMask    the mask of symbologies enabled for read
         * @param options          the configuration options for this reader (can be
         *                         null)
         * @param captureFormatArg the capture format hint
         * @throws ReaderException if there is an error initializing the reader
         */
        HeadlessVideoCaptureReader(int symbologyMask, @Nullable ReaderOptions options, @NonNull CaptureFormat captureFormatArg) throws ReaderException {
            super(symbologyMask, options, captureFormatArg);
        }

        @Override
        public void onRead(@NonNull List<ReadResult> results) {
            // Partner status is read from preferences again for every batch of results, so a
            // service level changed by authorization takes effect on the next frame.
            boolean isPartner = checkIfPartner(context);
            if (isPartner && processFrame) {
                for (ReadResult result : results) {
                    // Checked again inside the loop, so once one result is handled the rest of the
                    // batch is dropped. For example, a batch holding a QR code and then a
                    // watermark yields only the QR lookup.
                    if (!processFrame) {
                        break;
                    }
                    Payload payload = result.getDecodedPayload();
                    RawPayload rp = new RawPayload(payload);
                    // Results with neither a watermark nor a QR representation are skipped and
                    // leave processFrame set.
                    if (payload.getRepresentation(Payload.BasicRepresentation.Image_Talbemex) != null) {
                        processFrame = false;
                        if(hpRevealCallback != null) {
                            LRUidBase uid = new LRUidBase(TriggerType.WATERMARK, rp.getBaseValue());
                            // A callback that returns false hands the code back, and resolveUID
                            // then dispatches it by trigger type after another partner check.
                            if(!hpRevealCallback.handleUID(uid)) {
                                HeadlessCaptureManager.this.resolveUID(uid);
                            }
                        } else {
                            HeadlessCaptureManager.this.captureWatermarkOutput(rp.getBaseValue());
                        }
                    } else if (payload.getRepresentation(Payload.BasicRepresentation.QRCode) != null) {
                        processFrame = false;
                        if(hpRevealCallback != null) {
                            LRUidBase uid = new LRUidBase(TriggerType.QRCODE, rp.getBaseValue());
                            if(!hpRevealCallback.handleUID(uid)) {
                                HeadlessCaptureManager.this.resolveUID(uid);
                            }
                        } else {
                            HeadlessCaptureManager.this.captureQrCodeOutput(rp.getBaseValue());
                        }
                    }
                }
            } else {
                if (!isPartner) {
                    Log.w(HeadlessCaptureManager.class.getSimpleName(), "Not a partner application or not authorized");
                } else {
                    Log.w(HeadlessCaptureManager.class.getSimpleName(), "Processing Frames Disabled");
                }
            }
        }

        @Override
        public void onError(@NonNull BaseReader.ReaderError error) {
            Log.e(HeadlessCaptureManager.class.getSimpleName(), error.name());
        }
    }

    /**
     * Stays null when the reader constructor throws; readImageFrame then reports that failure.
     */
    private VideoCaptureReader mCameraReader   = null;
    private boolean            processFrame    = true;
    private boolean            readerFailureReported = false;
    private HPRevealCallback   hpRevealCallback;

    @Inject
    Presenter presenter;

    /**
     * Injection fills presenter before the reader is built. The mask enables both the watermark
     * and QR symbologies, and frames are expected in YUV420 layout.
     */
    HeadlessCaptureManager(Context context) {
        super(context);
        Injector.getObjectGraph().inject(this);
        int symbologyMask = BaseReader.buildSymbologyMask(BaseReader.ImageSymbology.Image_Talbemex, BaseReader.ImageSymbology.Image_QRCode);
        ReaderOptions options = new ReaderOptions();
        options.setValue("InvertedReadInterval", "4");
        try {
            mCameraReader = new HeadlessVideoCaptureReader(symbologyMask, options, CaptureFormat.YUV420);
        } catch (ReaderException e) {
            e.printStackTrace();
        }
    }

    /**
     * Frames are silently dropped when the app is not a partner or processing is stopped. A
     * ReaderException from decoding is printed and that frame is discarded.
     */
    public void readImageFrame(byte[] data, int width, int height) {
        if (mCameraReader == null) {
            // The reader is built only in the constructor, so its failure is reported once.
            if (!readerFailureReported) {
                readerFailureReported = true;
                didFailWithError(new IllegalStateException("Video capture reader is not initialized"));
            }
            return;
        }
        try {
            if (checkIfPartner(context)) {
                if (processFrame)
                    mCameraReader.processImageFrame(data, width, height);
                else
                    return;
            } else {
                return;
            }
        } catch (ReaderException e) {
            e.printStackTrace();
        }
    }

    /**
     * Entry point for codes handed back by a callback, and it does nothing for non-partner apps.
     * Any type other than WATERMARK is treated as a QR code.
     */
    public void resolveUID(@NonNull LRUid uid) {
        if (checkIfPartner(context)) {
            if(uid.getType() == TriggerType.WATERMARK) {
                captureWatermarkOutput(uid.getValue());
            } else {
                captureQrCodeOutput(uid.getValue());
            }
        }
    }

    public void startProcessing() {
        processFrame = true;
    }

    public void stopProcessing() {
        processFrame = false;
    }

    /**
     * Restarting only re-enables frame processing; the reader and the callback are kept.
     */
    public void restart() {
        startProcessing();
    }

    public void setAppContext(Context context) {

    }

    /**
     * Stopping first means a payoff blocks further decoding until startProcessing or restart, even
     * when the presenter declines it or context is null.
     */
    public void presentPayoff(@NonNull Payoff payoff) {
        stopProcessing();
        Log.d("Payoff", payoff.getPayoffType().toString());
        if (presenter.canPresentPayoff(payoff) && context != null) {
            presenter.presentPayoff(payoff, context);
        }
    }

    /**
     * The callback may claim the payoff by returning true. Otherwise, or when no callback is set,
     * the payoff goes to the injected Presenter.
     */
    @Override
    public void didFindPayoff(@NonNull Payoff payoff) {
        if(getHpRevealCallback() != null) {
            if(!getHpRevealCallback().handlePayoff(payoff)) {
                presentPayoff(payoff);
            }
        } else {
            presentPayoff(payoff);
        }
    }

    /**
     * Without a callback, errors are dropped, including the report of an uninitialized reader.
     */
    @Override
    public void didFailWithError(@NonNull Exception error) {
        if(getHpRevealCallback() != null) {
            getHpRevealCallback().didFailWithError(error);
        }
    }

    /**
     * The fixed package name always passes. Any other app passes unless the stored service level
     * equals DENIED ignoring case, so a NETWORK_ERROR level left by a failed authorization still
     * counts as partner.
     */
    private boolean checkIfPartner(final Context context) {
        if(context.getApplicationContext().getPackageName().equals("com.hp.link")) {
            return true;
        }
        return !(LinkReaderPreferences.getServiceLevel(context).equalsIgnoreCase(LinkReaderSDKServiceLevel.DENIED.name()));
    }

    private void captureQrCodeOutput(@NonNull final String value) {
        didFindQRCode(value);
    }

    private void captureWatermarkOutput(@NonNull final String value) {
        didFindWatermark(value);
    }

    public HPRevealCallback getHpRevealCallback() {
        return hpRevealCallback;
    }

    public void setHpRevealCallback(final HPRevealCallback hpRevealCallback) {
        this.hpRevealCallback = hpRevealCallback;
    }

    public boolean isPartener() {
        return checkIfPartner(context);
    }
}
