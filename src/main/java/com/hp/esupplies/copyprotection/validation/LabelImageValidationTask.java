/*
 * Validates one camera frame of a supply label on a worker thread and reports the outcome through
 * a shared Handler. run() gets a result object from the subclass's initValidationResult.
 * processResult then rotates the YUV frame when needed, decodes a QR code with two binarizers in
 * turn, and checks that the code sits in the expected part of the preview. It copies the code's
 * corner points and metadata into the result and asks the result to validate itself; only when
 * that passes do the sharpness and luminance checks of processAdditionalInfo run. The thread's
 * interrupt flag is polled between stages, and an interrupted task stops early and sends no
 * callback.
 */
package com.hp.esupplies.copyprotection.validation;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.SystemClock;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.Reader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.decoder.Version;
import com.google.zxing.qrcode.detector.Detector;
import com.hp.esupplies.copyprotection.scan.ScanSettings;

import java.util.Hashtable;
import java.util.Map;

/**
 * This abstract class represents a background processing task which aim is to
 * validate image from label side if it is a valid supply's label.
 */
public abstract class LabelImageValidationTask implements Runnable {

    /** Interface of listener to get asynchronous validation result. */
    public interface EventListerer {
        void onLabelImageValidated(LabelImageValidationResult result);
    }

    /**
     * Private copy of the frame, so the caller can reuse its buffer while the task runs; null when
     * the constructor was given null.
     */
    private final byte[] fImageData;
    private final ScanSettings fScanSettings;
    private final EventListerer fListener;
    private final AcceptableMetricValues fAcceptableMetrics;
    private String fBarcodeDecode;

    /**
     * One QRCodeReader per worker thread, created on first use and reused by later tasks on that
     * thread.
     */
    private static final ThreadLocal<Reader> sReaderHolder = new ThreadLocal<Reader>();
    /**
     * Built during class initialization with the no-argument constructor, so it posts to the
     * looper of whichever thread first initialized this class; listener callbacks run there, not
     * on the worker.
     */
    private static final Handler sHandler = new Handler();

    LabelImageValidationTask(byte[] imageData, ScanSettings scanSettings,
                             AcceptableMetricValues acceptableMetrics, EventListerer listener, String barcodeDecode) {
        fImageData = (imageData != null) ? new byte[imageData.length] : null;
        if (null != fImageData 
        && null != imageData) {
            System.arraycopy(imageData, 0, fImageData, 0, imageData.length);
        }
        fScanSettings = scanSettings;
        fListener = listener;
        fAcceptableMetrics = acceptableMetrics;
        fBarcodeDecode = barcodeDecode;
    }

    @Override
    public void run() {
        final LabelImageValidationResult theResult =
                this.initValidationResult(this.fImageData, this.fScanSettings);
        // Thread CPU time, not wall time, so the logged figure leaves out time the worker spent
        // blocked or descheduled.
        final long beginTime = SystemClock.currentThreadTimeMillis();
        try {
            this.processResult(theResult);
        } catch (Exception e) {
            this.logError("Validation error", e);
        } finally {
            // Runs even after processResult threw, so the listener may receive a partly filled
            // result; an interrupted task sends nothing.
            if (!isInterrupted() && (fListener != null)) {
                sHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        fListener.onLabelImageValidated(theResult);
                    }
                });
            }
            this.logMessage("Processing time: %d ms", SystemClock.currentThreadTimeMillis() - beginTime);
        }
    }

    /**
     * Reads the flag without clearing it, so every check after an interrupt sees it.
     */
    protected final boolean isInterrupted() {
        return Thread.currentThread().isInterrupted();
    }

    protected final AcceptableMetricValues getAcceptableMetricValues() {
        return fAcceptableMetrics;
    }

    /** 
     * Method to perform additional validation of picture. 
     * Subclasses may override this method to extend barcode validation
     */
    protected void processAdditionalInfo(LabelImageValidationResult result, LuminanceSource ls, BinaryBitmap b) {
        if (!fAcceptableMetrics.shouldSkipSharpness()) {
            result.getValidationLogger().startOperation("Sharpness evaluation");
            Matrix matrix = result.getTransformationMatrix();
            RectF sharpnessTestArea = SecurityLabelTemplate.template.getSharpnessTestArea();

            // Corners of the template's sharpness area as x,y pairs in clockwise order from
            // top-left; mapPoints rewrites them in place into image coordinates using the matrix
            // built from the QR position points.
            float[] docPoints = {sharpnessTestArea.left, sharpnessTestArea.top, sharpnessTestArea.right,
                    sharpnessTestArea.top, sharpnessTestArea.right, sharpnessTestArea.bottom,
                    sharpnessTestArea.left, sharpnessTestArea.bottom};
            matrix.mapPoints(docPoints);

            SharpnessEvaluator evaluator = new SharpnessEvaluator(
                    ls, new PointF(docPoints[0], docPoints[1]),
                    new PointF(docPoints[2], docPoints[3]), new PointF(docPoints[4], docPoints[5]),
                    new PointF(docPoints[6], docPoints[7]));

            result.setSharpness(evaluator.calculateSharpness(), fAcceptableMetrics);
            result.getValidationLogger().endOperation();
        }

        if (!fAcceptableMetrics.shouldSkipLuminance()) {
            result.getValidationLogger().startOperation("Luminance evaluation");

            final float uniformity = LuminanceEvaluator.calculateLuminanceUniformity(
                    ls, b,
                    result.getTopLeftPositionPoint(), result.getTopRightPositionPoint(),
                    result.getBottomLeftPositionPoint(), null);
            // A negative uniformity is treated as no measurement and leaves the result's luminance
            // unset.
            if (uniformity >= 0) {
                result.setLuminanceUniformity(uniformity, fAcceptableMetrics);
            }
            result.getValidationLogger().endOperation();
        }
    }

    /** Methods to perform log a message. */
    protected void logMessage(String message, Object... params) {
    }

    /** Method to log an error. */
    protected void logError(String message, Exception e) {
    }

    /**
     * Here we process the result. 
     */
    private void processResult(LabelImageValidationResult result) {
        // Checked before any work, so a task interrupted while queued returns at once and its
        // result keeps only what initValidationResult put in it.
        if (isInterrupted()) {
            return;
        }

        this.logMessage("Validating picture");

        result.getValidationLogger().startLogging();
        result.getValidationLogger().startOperation("QR recognition");

        // rotate the YUV image data unless the max picture size matches the picture size
        byte[] imageData = result.getImageData();
        int w = fScanSettings.getPreviewSize().y;
        int h = fScanSettings.getPreviewSize().x;
        int maxPictureWidth = fScanSettings.getMaxPictureSize().x;
        int pictureHeight = fScanSettings.getPictureSize().y;
        int pictureWidth = fScanSettings.getPictureSize().x;

        if ((maxPictureWidth != pictureHeight)
                &&(maxPictureWidth != pictureWidth)) {
            // Rotates the frame a quarter turn clockwise: the source has w bytes per row and h
            // rows, and each output row is one source column read from the bottom row up. The
            // buffer holds a full luma plane plus an interleaved chroma plane half that size, e.g.
            // w=480, h=640 gives 307200 + 153600 = 460800 bytes.
            byte[] rotatedImageData = new byte[w * h * 3 / 2];
            int temp = 0;
            for (int y = 0; y < w; y++) {
                for (int x = h-1; x >= 0; x --) {
                    rotatedImageData[temp++] = imageData[x*w + y];
                }
            }
            // The chroma plane is filled from the end backwards, walking source column pairs from
            // the right; each pair is copied together so its two interleaved bytes stay adjacent
            // and in their original order.
            temp = rotatedImageData.length-1;
            for (int y = w-1; y >= 1; y -= 2) {
                for (int x = 0; x < h / 2; x++) {
                    rotatedImageData[temp--] = imageData[w * h + x * w + y];
                    rotatedImageData[temp--] = imageData[w * h + x * w + y - 1];
                }
            }
            result.setImageData(rotatedImageData);
        }

        // Reads the possibly rotated data; a null source leaves b and qrResult null, so no decode
        // is tried.
        LuminanceSource ls = getLuminanceSource(result.getImageData(), result.getScanSettings());
        BinaryBitmap b = null;
        Result qrResult = null;
        if (ls != null) {
            // A global-threshold pass is tried first, and the local-threshold HybridBinarizer only
            // when that finds nothing or the code lies outside the expected area. b keeps the last
            // bitmap tried, which is reused for version detection and the additional checks.
            b = new BinaryBitmap(new GlobalHistogramBinarizer(ls));
        }
        if (b != null) {
            qrResult = recognizeBarcode(b);
        }
        if (qrResult == null) {
           if (ls != null) {
               b = new BinaryBitmap(new HybridBinarizer(ls));
           }
           if (b != null){
               qrResult = recognizeBarcode(b);
           }
        }

        result.getValidationLogger().endOperation();

        // A decode interrupted part-way is logged as a read error and no validation runs.
        if (isInterrupted()) {
            this.logMessage("Error reading picture barcode");
            result.getValidationLogger().stopLogging();
            return;
        }

        ResultPoint[] points = null;

        if (qrResult != null) {
            if (qrResult.getText() != null) {
                result.setBarcodeData(qrResult.getText());
            }

            try {
                // Re-runs detection on the binarized bitmap to get the module count of the sampled
                // grid and maps it to a version, e.g. a 25-module grid gives (25 - 17) / 4 =
                // version 2. A ReaderException leaves the version unset.
                result.setQRVersion(Version.getProvisionalVersionForDimension(new Detector(b.getBlackMatrix()).detect().getBits().getHeight()).getVersionNumber());
            } catch (ReaderException e) { }

            points = qrResult.getResultPoints();
        }

        // QR result points come ordered bottom-left, top-left, top-right, then an alignment
        // pattern when one was found; the setter of any point beyond the array's length is not
        // called.
        int pointsLength = (points != null) ? points.length : 0;
        if (pointsLength > 0) {
            result.setBottomLeftPositionPoint(points[0]);
        }
        if (pointsLength > 1) {
            result.setTopLeftPositionPoint(points[1]);
        }
        if (pointsLength > 2) {
            result.setTopRigthPositionPoint(points[2]);
        }
        if (pointsLength > 3) {
            result.setAlignmentPoint(points[3]);
        }

        // Both steps run whether or not any position points were set.
        result.calculateTransformationMatrix();
        result.performValidation(fAcceptableMetrics);

        if (result.isValid()) {
            this.logMessage("Picture is valid. Processing additional info.");
            Map<ResultMetadataType,Object> meta = qrResult.getResultMetadata();
            if (meta != null) {
                try {
	                // Each metadata entry is read in its own try, so a cast failure on one still
	                // lets the other be stored.
	                String corectionLevel = (String)meta.get(ResultMetadataType.ERROR_CORRECTION_LEVEL);
	                if (corectionLevel != null) {
	                	result.setErrorCorrectionLevel(corectionLevel);
	                }
                } catch (Exception e) {
                	this.logMessage("Exception setting correction level: " + e.toString());
                }
                try {
	                Integer correctionVallue = (Integer)meta.get(ResultMetadataType.ERRORS_CORRECTED);
	                if (correctionVallue != null) {
	                	result.setErrorCorrectionValue(correctionVallue, fAcceptableMetrics);
	                }
                } catch (Exception e) {
                	this.logMessage("Exception setting correction valuel: " + e.toString());
                }
            }
            processAdditionalInfo(result, ls, b);
        } else {
            this.logMessage("Picture is invalid");
        }

        result.getValidationLogger().stopLogging();
    }

    /**
     * Called first in run, on the worker thread, with the task's copy of the frame; the returned
     * object is what the listener receives.
     */
    protected abstract LabelImageValidationResult initValidationResult(byte[] imageData,
                                                                       ScanSettings scanSettings);

    /**
     * A null return is handled: no decode is tried and the result gets no barcode data.
     */
    protected abstract LuminanceSource getLuminanceSource(byte[] imageData,
                                                          ScanSettings scanSettings);

    private Result recognizeBarcode(BinaryBitmap b) {
        Result qrResult = null;
        Reader r = this.getBarcodeReader();
        try {
            // TRY_HARDER trades speed for accuracy, and POSSIBLE_FORMATS limits the search to QR
            // codes.
            Hashtable<DecodeHintType,Object> decodeHints = new Hashtable<DecodeHintType,Object>(2);
            decodeHints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            decodeHints.put(DecodeHintType.POSSIBLE_FORMATS, BarcodeFormat.QR_CODE);
            qrResult = r.decode(b, decodeHints);

            // A code that decodes but lies outside the expected region counts as not found, which
            // lets processResult fall back to the second binarizer.
            if (!checkBarcodeLocation(qrResult.getResultPoints())) {
                qrResult = null;
            }
        } catch (ReaderException e) {
            // will return null in case of exception
            this.logMessage("Exception %s", e.toString());
        } finally {
            // Reset in finally so the thread's shared reader carries no state into the next
            // decode, including after a failure.
            r.reset();
        }
        return qrResult;
    }

    private Reader getBarcodeReader() {
        Reader r = sReaderHolder.get();
        if (r == null) {
            r = new QRCodeReader();
            sReaderHolder.set(r);
        }
        return r;
    }



    private boolean checkBarcodeLocation(ResultPoint[] resultPoints
    ) {

        float xright = resultPoints[2].getX();
        float xtop = resultPoints[1].getX();

        float yleft = resultPoints[0].getY();
        float yright = resultPoints[2].getY();
        float ytop = resultPoints[1].getY();

        Rect rect = fScanSettings.getPrvwRect();
        float top = rect.top;
        float left = rect.left;
        float right = rect.right;
        float bottom = rect.bottom;
        float xr = fScanSettings.getXScreenPrvwRatio();
        float yr = fScanSettings.getYScreenPrvwRatio();

        // Rect edges are scaled by the settings' x and y ratios before being compared with decoded
        // point coordinates. E.g. left 100, right 500, top 50, bottom 650, both ratios 1: lx=400,
        // so top-left x must lie in (100, 200), top-right x in (260, 340), their gap between 108
        // and 140, top-right y above 290 and bottom-left y below 650.
        float lm = (bottom-top)*yr;
        float y = lm*4/10;

        float mx = left*xr;
        float lx = (right - left)* xr;
        float dx = lx*4/10;
        float qx = lx*5/20;
        float mqx = mx + qx;
        float mmx = mx + dx;
        float lmx = mx + lx - dx;


        // The top edge must be nearly level (under 5 pixels of rise or drop). The top-right point must sit
        // below 40% of the preview height, and the bottom-left point above its bottom.
        if( Math.abs(yright - ytop) < 5      &&
            xright - xtop > 0.27*lx  &&
            xright - xtop < 0.35*lx &&
            yright > top*yr + y       &&
            yleft < bottom*yr        &&
            xright > mmx              &&
            xright < lmx              &&
            xtop > mx                 &&
            xtop < mqx                )
        {
            return true;
        }
        return false;
    }

}
