/*
 * Holds the outcome of checking one camera preview frame for a secure-label QR code, and sends
 * that frame to a server for validation. Detector results are filled in through the
 * package-private setters: position points, version, error correction and sharpness.
 * calculateTransformationMatrix then maps a label template onto the frame. performValidation
 * accepts the frame only when all four template corners land inside the preview, and records
 * movement hints otherwise. The metric checks that must follow it can only clear fValid and add
 * hint bits. saveSecurityLabelJpegRepresentation crops and writes the JPEG and fills the cropped
 * points and size that buildCurrentImageMetaData reads; validateImage and markRecipeInfo then run
 * their HTTP calls on AsyncTasks and report to a handler on the UI thread.
 */
package com.hp.link.securelabel.micCode.validation;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.YuvImage;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.google.zxing.ResultPoint;
import com.hp.link.securelabel.configuration.SQRPreferences;
import com.hp.link.securelabel.micCode.scan.SecureLabelScanSettings;
import com.hp.link.securelabel.micCode.utils.Line;
import com.hp.link.securelabel.utils.Logger;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Each instance is mutable per-frame state. The request methods keep their handler, request and
 * response in fields, so a second call on the same instance overwrites what the first call's task
 * reads when it finishes.
 */
public class PreviewFrameValidationResult  {

    /**
     * Recipe, public key and uid come from the constructor. They are sent unchanged as the recipe,
     * public_key and uid form parts of the validate request, and mUID is also the trigger_id query
     * value of the mark-recipe request.
     */
    private String mRecipe;
    private String mPublicKey;
    private String mUID;
    /**
     * Written on the worker thread by markRecipeInfo and read in its onPostExecute. It is set to
     * null before each request, so a request that threw shows up as null.
     */
    private Response mMarkRecipeResponse;
    /**
     * Assigned only when the validate call returns status 200 or 201; it is then passed to
     * validationCompleteWithResponse.
     */
    private String mValidationResultBody;
    /**
     * Shared by both request methods. Each one builds its own Request from it before its task
     * starts, so the later reassignment does not affect a request already built.
     */
    private Request.Builder mRequestBuilder;
    private Request mValidateRequest;

    /**
     * getImageType in this class returns kTypePreviewFrame for every instance.
     */
    public enum ImageType
    {
        kTypePreviewFrame,
        kTypePicture;
    }

    /**
     * Both callbacks run on the UI thread from onPostExecute. validationError fires only when the
     * call threw. validationCompleteWithResponse gets the stored body, which is null if no 200 or
     * 201 response has set it.
     */
    public interface ValidationCompleteHandler {

        public void validationError();
        public void validationCompleteWithResponse(String responseString);

    };

    /**
     * markRecipeCompleteWithResponse receives a 200 response that is still open, so closing it
     * falls to the handler. markRecipeError covers both a request that threw and a non-200 status;
     * in the second case the response is closed before the callback.
     */
    public interface MarkRecipeCompleteHandler {

        public void markRecipeCompleteWithResponse(Response response);
        public void markRecipeError();
    };



    /**
     * Single-bit flags OR-ed into fValidationHint, so one frame can carry several hints. For
     * example, a frame whose mapped template has an x below 0 and a y below 0 gets MOVE_LEFT |
     * MOVE_UP = 0x08 | 0x02 = 0x0A.
     */
    public static final int kVALIDATION_HINT_MOVE_UP 			= 0x00000002;
    public static final int kVALIDATION_HINT_MOVE_DOWN 		= 0x00000004;
    public static final int kVALIDATION_HINT_MOVE_LEFT 		= 0x00000008;
    public static final int kVALIDATION_HINT_MOVE_RIGHT 		= 0x00000010;
    public static final int kVALIDATION_HINT_BRING_CLOSER   	= 0x00000020;
    public static final int kVALIDATION_HINT_PUT_FURTHER   	= 0x00000040;
    public static final int kVALIDATION_HINT_LOW_SHARPNESS  	= 0x00000080;
    public static final int kVALIDATION_HINT_HIGH_LUMINANCE  = 0x00000100;
    public static final int kVALIDATION_HINT_HIGH_ECC        = 0x00000200;
    public static final int kVALIDATION_HINT_QR_ALIGN 		= 0x00000400;


    /**
     * Last map produced by buildCurrentImageMetaData; null until that method has run.
     */
    private Map<String, Object> currentImageMetaData;
    // TODO: check if we can make private fields in this class to store only information directly related
    // to preview frames validation. The picture validation should be done in some different class.

    // Results for preview frame validation.
    PreviewFrameValidationResult(Context context, byte[] image_data, SecureLabelScanSettings scan_settings, AcceptableMetricValues acceptableMetricValues, String rec, String pk, String uid)
    {
        // The context is kept for SQRPreferences lookups, package info and the device id. The
        // image byte array is held by reference, not copied.
        this.acceptableMetricValues = acceptableMetricValues;
        fImageData = image_data;
        fScanSettings = scan_settings;
        appContext = context;
        // Creation time of this result in epoch milliseconds, fixed for the object's lifetime.
        scanTime = System.currentTimeMillis();
        mRecipe = rec;
        mPublicKey = pk;
        mUID = uid;

    }

    private Context appContext;
    /**
     * Set by validateImage and called from createResponse's onPostExecute.
     */
    private ValidationCompleteHandler mHandler;
    private MarkRecipeCompleteHandler mMarkRecipeHandler;
    private Request mMarkRecipeRequest;
    /**
     * These identifiers go into the mark-recipe query. buildCurrentImageMetaData dereferences the
     * two recipe ids, and adds recipe_info only when both ids are non-empty.
     */
    private String mMarkRecipeId;
    private String mEmbeddedSecurityCode;
    private String mEmbeddedRecipeId;
    private final long scanTime;
    /**
     * Expected to hold at least four values; index 1 is the value compared with the minimum
     * sharpness and reported in diagnostics.
     */
    private double[] micSharpness;
    /**
     * Compared with the preference threshold when the sharpness mode preference is on, and
     * reported in diagnostics.
     */
    private double logSharpness;
    /**
     * Kept from the constructor for the MIC threshold in diagnostics. The check methods read the
     * AcceptableMetricValues passed to them instead.
     */
    private AcceptableMetricValues acceptableMetricValues;

    // TODO: to decrease memory allocation we should employ some singleton here.
    public static boolean isValid(PreviewFrameValidationResult result)
    {
        // TODO: can result be null?
        if (result != null)
            return result.isValid();

        // A null result counts as not valid.
        return false;
    }
    public long getScanTime() {
        return scanTime;
    }

    /**
     * Barcode data as it was originally read.
     */
    private String originalBarcodeData = null;

    public String getOriginalBarcodeData() {
        return originalBarcodeData;
    }

    public void setOriginalBarcodeData(String originalBarcodeData) {
        this.originalBarcodeData = originalBarcodeData;
    }

    /**
     * Sent as barcode_info.data in the image metadata.
     */
    private String fBarcodeData = null;

    /**
     * Raw YUV preview bytes, or compressed JPEG bytes when the scan settings report JPEG frame
     * capture. Both bitmap paths and saveJpegRepresentation read it.
     */
    private byte[] fImageData = null;
    private SecureLabelScanSettings fScanSettings = null;

    /**
     * Finder and alignment points in preview-frame pixel coordinates. They are set only through
     * the ResultPoint setters.
     */
    private PointF fBottomLeftPositionPoint = null;
    private PointF fTopLeftPositionPoint = null;
    private PointF fTopRigthPositionPoint = null;
    private PointF fAlignmentPoint = null;

    /**
     * The same points shifted into the crop rectangle. saveSecurityLabelJpegRepresentation fills
     * them, and buildCurrentImageMetaData reads them as the positions sent with the image.
     */
    private PointF fBottomLeftPositionPointCropped = null;
    private PointF fTopLeftPositionPointCropped = null;
    private PointF fTopRigthPositionPointCropped = null;
    private PointF fAlignmentPointCropped = null;

    private int fQRVersion = 0;
    private Matrix fTransformationMatrix = null;
    /**
     * Set true only by performValidation when the template fits the frame; the metric checks can
     * only set it back to false.
     */
    private boolean fValid = false;

    private boolean imageSaved = false;
    /**
     * Size of the image actually written, either the crop or the full frame. It is sent as
     * image_info width and height.
     */
    private Point resultImageSize;

    private int fValidationHint = 0;

    /**
     * -1 until setLuminanceUniformity stores a measured value.
     */
    private float fLuminanceUniformity = -1;
    private String fErrorCorrectionLevel = null;
    private int fErrorCorrectionValue = -1;
    /**
     * Path of the saved JPEG. makeImageBitmap decodes it, and validateImage uploads it.
     */
    private String fSavedImagePath = null;
    private boolean shouldContinueSearching = false;

    public boolean getShouldContinueSearching() {

        return shouldContinueSearching;
    }
    public void setShouldContinueSearching(boolean fShouldContinueSearching) {
        this.shouldContinueSearching = fShouldContinueSearching;
    }

    public ImageType getImageType()
    {
        return ImageType.kTypePreviewFrame;
    }

    /**
     * MIC Sharpness. Contains an array of 4 double values - Smax, Smean, [a], [b]
     * @return values containing  Smax, Smean, [a], [b]
     */
    public double[] getMicSharpness() {
        return micSharpness;
    }

    /**
     * MIC Sharpness. Utility method to extract the main sharpness value.
     * @return second value of the MIC Scan results, or -1 if not available
     */
    public double getMicSharpnessMainValue() {
        // Returns -1 when there is no array or it has fewer than two values. For example, {12.0,
        // 7.5, a, b} gives 7.5.
        double[] micSharpnessValues = getMicSharpness();
        if(micSharpnessValues != null && micSharpnessValues.length > 1) {
            // the double[] returned = Smax, Smean, [a], [b].  For sharpness threshold, Smean is compared against settings
            return micSharpnessValues[1];
        }
        return -1;
    }

    public void setMicSharpness(double[] micSharpness) {
        // Reads index 1 for logging, so the array passed in must be non-null and hold at least two
        // values.
        Logger.d("sharpness", micSharpness[1]);

        this.micSharpness = micSharpness;
    }

    public double getLogSharpness() { return logSharpness;}

    public void setLogSharpness(double sharpness) {
        this.logSharpness = sharpness;
    }

    public String getEmbeddedRecipeId() {
        return mEmbeddedRecipeId;
    }

    public void setEmbeddedRecipeId(String mRARecipeId) {
        this.mEmbeddedRecipeId = mRARecipeId;
    }

    public String getMarkRecipeId() {
        return mMarkRecipeId;
    }

    public void setMarkRecipeId(String mRAMarkerId) {
        this.mMarkRecipeId = mRAMarkerId;
    }
    public String getEmbeddedSecurityCode() {
        return mEmbeddedSecurityCode;
    }

    public void setEmbeddedSecurityCode(String mRASecurityCode) {
        this.mEmbeddedSecurityCode = mRASecurityCode;
    }

    /**
     * Writes the whole preview frame as JPEG, but only for NV21 or YUY2 data, the two formats
     * YuvImage is built with here. Any other format writes nothing and returns false.
     */
    public boolean saveJpegRepresentation(OutputStream outputStream)
    {
        boolean retValue = false;

        int format = getScanSettings().getPreviewPixelFormat();

        YuvImage image = null;

        if ((format == ImageFormat.NV21) || (format == ImageFormat.YUY2))
        {
            int width  = getScanSettings().getPreviewWidth();
            int height = getScanSettings().getPreviewHeight();

            // Null strides let YuvImage derive row strides from the width and format.
            image = new YuvImage(getImageData(), format, width, height, null);
            image.compressToJpeg(  new Rect(0, 0, width, height),  getScanSettings().getJpegQuality(), outputStream);

            retValue = true;
        }

        return retValue;
    }

    /**
     * Prefers the saved file, so the bitmap matches what was written to disk. It falls back to
     * converting the whole frame from memory when there is no path or the file does not decode.
     */
    public Bitmap makeImageBitmap()
    {
        Bitmap imageBitmap = null;

        // First we try to load saved image from file.
        if ((fSavedImagePath != null) && (fSavedImagePath.length() > 0))
        {
            imageBitmap = BitmapFactory.decodeFile(fSavedImagePath);
        }

        if (imageBitmap != null)
        {
            return imageBitmap;
        }

        // Most likely there is some problem with saved image.
        // We load bitmap directly.
        return makeImageBitmap(null );
    }

    /**
     * In the YUV path the rectangle is inclusive on its right and bottom edges. The default
     * rectangle spans 0..width-1 by 0..height-1, and the buffer holds
     * (rect.width()+1)*(rect.height()+1) pixels; for example, a 640x480 frame gives rect.width()
     * 639 and a 640x480 bitmap. The JPEG path passes rect.width() and rect.height() as they are.
     */
    protected Bitmap makeImageBitmap(Rect aRect)
    {
        Bitmap imageBitmap = null;
        byte[] imageData = getImageData();

        if (imageData == null)
            return null;

        int width  = getScanSettings().getPreviewWidth();
        int height = getScanSettings().getPreviewHeight();

        Rect rect = aRect;
        if (rect == null)
        {
            rect = new Rect(0, 0, width - 1, height - 1);
        }

        int colors[] = new int[(rect.width() + 1) * (rect.height() + 1)];

        try {
            // Compressed image data is decoded directly; raw YUV data is converted to ARGB_8888 first.
            boolean shouldUseCompressedBitmap = getScanSettings().isJpegFrameCapure();
            if (shouldUseCompressedBitmap) {
                // Decodes the full JPEG, then copies the rectangle out of it. A null decode or a
                // rectangle outside the decoded image throws, and the catch below turns that into
                // a null result.
                Bitmap unclippedBitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
                imageBitmap = Bitmap.createBitmap(unclippedBitmap, rect.left, rect.top, rect.width(), rect.height());
            } else {
                // Fills colors row by row with only the pixels inside rect.
                decodeYUV420SP(colors, imageData, width, height, rect);
                imageBitmap = Bitmap.createBitmap(colors, rect.width() + 1, rect.height() + 1, Bitmap.Config.ARGB_8888);
            }

        }catch (Exception e){
            // Any failure leaves imageBitmap null, which makes saveSecurityLabelJpegRepresentation
            // fall back to the full frame.
            Logger.d("Error creating bitmap" + e.getMessage());
        }
        return imageBitmap;
    }

    /**
     * Converts semi-planar data with a full-size Y plane, followed by interleaved V,U byte pairs
     * that each 2x2 pixel block shares. It walks every source pixel of rows 0..rect.bottom across
     * the full width, so the Y and UV read positions stay in step, and writes to rgba
     * sequentially.
     */
    private static void decodeYUV420SP(int[] rgba, byte[] yuv420sp, int width,
                                      int height, Rect rect) {
        final int frameSize = width * height;

        int i_src = 0;
        int i_dst = 0;

        for (int j = 0; j <= rect.bottom; j++)
        {
            // Rows j and j+1 share one chroma row, hence j>>1. For example, with width 640, row 5
            // starts its V,U pairs at frameSize + 2*640.
            int uvp = frameSize + (j >> 1) * width;
            int u = 0;
            int v = 0;

            for (int i = 0; i < width; i++)
            {
                int y;
                int uvOffset;

                // Luma is offset by the video-range black level of 16 and clamped at 0.
                y = (0xff & ((int) yuv420sp[i_src])) - 16;
                if (y < 0)
                    y = 0;
                // A new V,U pair is read on each even column and reused for the following odd
                // column.
                if ((i & 1) == 0)
                {
                    uvOffset = uvp;
                    uvp += 2;
                    v = (0xff & yuv420sp[uvOffset]) - 128;
                    u = (0xff & yuv420sp[uvOffset + 1]) - 128;
                }

                // Pixels outside the inclusive rect are skipped but still counted in i_src. Rows
                // above rect.top are decoded only to keep the source index aligned.
                if (j >= rect.top && i >= rect.left && i <= rect.right)
                {
                    int r, g, b;
                    // Fixed-point BT.601 conversion with coefficients scaled by 1024, for example
                    // 1.164*1024 ≈ 1192. The results are clamped to 0..262143 (18 bits) before
                    // being reduced to 8-bit channels.
                    int y1192 = 1192 * y;
                    r = (y1192 + 1634 * v);
                    g = (y1192 - 833 * v - 400 * u);
                    b = (y1192 + 2066 * u);

                    r = (r < 0) ? 0 : ((r > 262143) ? 262143 : r);
                    g = (g < 0) ? 0 : ((g > 262143) ? 262143 : g);
                    b = (b < 0) ? 0 : ((b > 262143) ? 262143 : b);

                    // Packs as opaque ARGB. (r<<6)&0xff0000 equals (r>>10)<<16, and g and b are
                    // shifted the same way. For example, r=262143 gives 0xFF0000 and y=0 with no
                    // chroma gives 0xFF000000.
                    rgba[i_dst++] = ((r << 6) & 0xff0000) | ((g >> 2) & 0xff00) | ((b >> 10) & 0xff) | (0xff << 24);
                }
                // Advances for every source pixel, whether or not it was copied.
                i_src++;
            }
        }
    }

    public boolean isImageSaved() {
        return imageSaved;
    }

    public void setImageSaved(boolean aValue)
    {
        imageSaved = aValue;
    }

    public Point getResultImageSize() {
        return resultImageSize;
    }

    public void setResultImageSize(Point resultImageSize) {
        this.resultImageSize = resultImageSize;
    }
    public final SecureLabelScanSettings getScanSettings()  {
        return fScanSettings;
    }

    /**
     * @return barcode string.
     */
    public final String getBarcodeData() {
        return fBarcodeData;
    }

    public void setBarcodeData(String fBarcodeData) {
        this.fBarcodeData = fBarcodeData;
    }

    /**
     * @return true if validation was successful for this frame, else false.
     */
    public final boolean isValid() {
        return fValid;
    }

    public final int getValidationHint() {
        return fValidationHint;
    }

    /**
     * @return The QR code bottom-left position in the image coordinates. Could be null.
     */
    public PointF getBottomLeftPositionPoint() {
        return fBottomLeftPositionPoint;
    }

    /**
     * A null point is ignored, so any earlier value survives; the other ResultPoint setters behave
     * the same way.
     */
    void setBottomLeftPositionPoint(ResultPoint varValue) {

        if (varValue != null)
        {
            fBottomLeftPositionPoint = new PointF(varValue.getX(), varValue.getY());
        }
    }

    /**
     * @return The QR code top-left position in the image coordinates. Could be null.
     */
    public PointF getTopLeftPositionPoint() {
        return fTopLeftPositionPoint;
    }

    void setTopLeftPositionPoint(ResultPoint varValue) {
        if (varValue != null)
        {
            fTopLeftPositionPoint = new PointF(varValue.getX(), varValue.getY());
        }
    }

    /**
     * @return The QR code top-right point in the image coordinates. Could be null.
     */
    public PointF getTopRightPositionPoint() {
        return fTopRigthPositionPoint;
    }

    /**
     * @return The QR code alignment point in the image coordinates. Could be null.
     */
    public PointF getAlignmentPoint() { return fAlignmentPoint; }

    void setAlignmentPoint(ResultPoint varValue) { if (varValue != null) fAlignmentPoint = new PointF(varValue.getX(), varValue.getY()); }

    /*
     * Position points relative to the cropped image.
     */

    public PointF getfBottomLeftPositionPointCropped() {
        return fBottomLeftPositionPointCropped;
    }

    public PointF getfTopLeftPositionPointCropped() {
        return fTopLeftPositionPointCropped;
    }

    public PointF getfTopRigthPositionPointCropped() {
        return fTopRigthPositionPointCropped;
    }

    public PointF getfAlignmentPointCropped() {
        return fAlignmentPointCropped;
    }

    public float getBarcodeSize()
    {
        // Shorter of the top-edge and left-edge lengths from Line.distance; for example, 200 and
        // 190 give 190. All three finder points must already be set.
        float retValue = Math.min(Line.distance(fTopRigthPositionPoint, fTopLeftPositionPoint), Line.distance(fBottomLeftPositionPoint, fTopLeftPositionPoint));

        return retValue;
    }

    public Matrix getTransformationMatrix() {
        return fTransformationMatrix;
    }

    public float getScaleToPictureSize()
    {
        // Preview frames are not rescaled, so the factor is 1.
        return 1.0f;
    }

    public Map<String, Object>  getCurrentImageMetaData() {return currentImageMetaData;}


    /**
     * Crops the frame to the template's enclosing rectangle and writes it as JPEG. resultImageSize
     * is set to the crop size on success, or to the full preview size when the full frame is saved
     * instead (no crop bitmap, or compression failed), with the points then in frame coordinates. The
     * three position points and the transformation matrix must already be set, because they are
     * dereferenced here without checks; the alignment point may be null.
     */
    public boolean saveSecurityLabelJpegRepresentation(OutputStream outputStream, Matrix matrix)
    {
        boolean retValue = false;
        Matrix resultMatrix = getTransformationMatrix();

        int width = getScanSettings().getPreviewWidth();
        int height = getScanSettings().getPreviewHeight();

        // The preview size and the 0.05f value are passed to the template's getEnclosingRect
        // together with the label matrix. The rectangle it returns bounds the crop and the point
        // offsets below.
        Rect enclosedRect = SecurityLabelTemplate.template.getEnclosingRect(resultMatrix, 0.05f, new Point(width, height));

        // Cropped points are the frame points minus the crop's top-left corner. For example,
        // (300,220) with the crop at (100,80) becomes (200,140).
        fBottomLeftPositionPointCropped = new PointF(fBottomLeftPositionPoint.x - enclosedRect.left, fBottomLeftPositionPoint.y - enclosedRect.top);

        fTopLeftPositionPointCropped = new PointF(fTopLeftPositionPoint.x - enclosedRect.left, fTopLeftPositionPoint.y - enclosedRect.top);


        fTopRigthPositionPointCropped = new PointF(fTopRigthPositionPoint.x - enclosedRect.left, fTopRigthPositionPoint.y - enclosedRect.top);


        // Version-1 codes have no alignment point.
        fAlignmentPointCropped = fAlignmentPoint == null ? null : new PointF(fAlignmentPoint.x - enclosedRect.left, fAlignmentPoint.y - enclosedRect.top);

        Logger.d("Original size: " + new Point(width, height));
        Logger.d("Cropped rect: " + enclosedRect);

        // A null bitmap covers both a failed JPEG decode or crop and any conversion exception.
        Bitmap outBmp = makeImageBitmap(enclosedRect);

        if (outBmp == null)
        {
            Logger.d("Image bitmap null");
            // In both fallbacks the caller's matrix is reset to identity, so it matches the
            // uncropped image; the cropped path leaves it unchanged.
            matrix.reset();
            retValue = saveJpegRepresentation(outputStream);
            setResultImageSize(new Point(width, height));
            // The full frame is saved, so the points stay in frame coordinates.
            fBottomLeftPositionPointCropped = fBottomLeftPositionPoint;
            fTopLeftPositionPointCropped = fTopLeftPositionPoint;
            fTopRigthPositionPointCropped = fTopRigthPositionPoint;
            fAlignmentPointCropped = fAlignmentPoint;
        }
        else
        {
            int jpegQuality = getScanSettings().getJpegQuality();
            if (outBmp.compress(Bitmap.CompressFormat.JPEG, jpegQuality, outputStream ))
            {
                retValue = true;
                setResultImageSize(new Point(enclosedRect.width(), enclosedRect.height()));
            }
            else
            {
                Logger.d("Unable to compress image. Saving full size image.");

                matrix.reset();
                retValue = saveJpegRepresentation(outputStream);
                setResultImageSize(new Point(width, height));
                // The full frame is saved, so the points stay in frame coordinates.
                fBottomLeftPositionPointCropped = fBottomLeftPositionPoint;
                fTopLeftPositionPointCropped = fTopLeftPositionPoint;
                fTopRigthPositionPointCropped = fTopRigthPositionPoint;
                fAlignmentPointCropped = fAlignmentPoint;
            }
            // Recycled after compression whether or not compression succeeded, since only the
            // written JPEG is needed from here on.
            outBmp.recycle();
        }

        return retValue;
    }


    public final byte[] getImageData() {
        return fImageData;
    }

    public void setImageData(byte[] fImageData) {
        this.fImageData = fImageData;
    }

    void setTopRigthPositionPoint(ResultPoint varValue)
    {
        if (varValue != null)
        {
            fTopRigthPositionPoint = new PointF(varValue.getX(), varValue.getY());
        }
    }

    /**
     * Calculated barcode version (if decoded).
     */
    public int getQRVersion() {
        return fQRVersion;
    }

    public void setQRVersion(int varValue) {
        fQRVersion = varValue;
    }

    // Class internal implementation.

    void calculateTransformationMatrix()
    {
        Logger.d("Top Left: " + fTopLeftPositionPoint);
        Logger.d("Top Right: " + fTopRigthPositionPoint);
        Logger.d("Bottom Left: " + fBottomLeftPositionPoint);

        // Uses only the three finder points. A null result makes performValidation mark the frame
        // invalid with no hints.
        fTransformationMatrix = SecurityLabelTemplate.template.getTransformationMatrix(fBottomLeftPositionPoint, fTopLeftPositionPoint, fTopRigthPositionPoint);
        // TODO: do we need to calculate bottom right point?
    }

    /**
     * Clears the hints and validity first, so evaluateSharpness, setLuminanceUniformity and
     * setErrorCorrectionValue must run after it or their results are lost. The frame is accepted
     * only when every mapped corner has x in 0..preview width and y in 0..preview height, edges
     * included.
     */
    void performValidation(AcceptableMetricValues acceptableMetricValues){

        fValidationHint = 0;
        fValid = false;

        if (fTransformationMatrix == null)
            return;

        Logger.d("validation: matrix not null. Matrix : " + fTransformationMatrix);

        RectF templateBounds = SecurityLabelTemplate.template.getBounds();
        // Template corners as x,y pairs in template units: top-left, top-right, bottom-left,
        // bottom-right.
        float[] templatePointsToCheck = new float[] {
                0, 0,
                templateBounds.width(), 0,
                0, templateBounds.height(),
                templateBounds.width(), templateBounds.height()
        };

        Logger.d("Template bounds : " + templateBounds);
        Logger.d("Matrix : " + fTransformationMatrix);
        Logger.d("validation: matrix not null. Matrix : " + fTransformationMatrix);

        Logger.d("Template points - Before!!!");
        Logger.d("top-left x: " + templatePointsToCheck[0] + " y:" + templatePointsToCheck[1]);
        Logger.d("top-right x: " + templatePointsToCheck[2] + " y:" + templatePointsToCheck[3]);
        Logger.d("bottom-left x: " + templatePointsToCheck[4] + " y:" + templatePointsToCheck[5]);
        Logger.d("bottom-right x: " + templatePointsToCheck[6] + " y:" + templatePointsToCheck[7]);

        // Overwrites the array in place with frame coordinates.
        fTransformationMatrix.mapPoints(templatePointsToCheck);

        Logger.d("Template points - After!!!");
        Logger.d("top-left x: " + templatePointsToCheck[0] + " y:" + templatePointsToCheck[1]);
        Logger.d("top-right x: " + templatePointsToCheck[2] + " y:" + templatePointsToCheck[3]);
        Logger.d("bottom-left x: " + templatePointsToCheck[4] + " y:" + templatePointsToCheck[5]);
        Logger.d("bottom-right x: " + templatePointsToCheck[6] + " y:" + templatePointsToCheck[7]);




        int fPreviewWidth = getScanSettings().getPreviewWidth();
        int fPreviewHeight = getScanSettings().getPreviewHeight();

        boolean below0 = false, above0 = false, right0 = false, left0 = false;
        // Across all four corners, below0 and above0 record an x under 0 or over the width, and
        // right0 and left0 record a y under 0 or over the height.
        for (int i=0; i<4; i++) {
            if (templatePointsToCheck[i*2] < 0) {
                below0 = true;
            } else if (templatePointsToCheck[i*2] > fPreviewWidth) {
                above0 = true;
            }

            if (templatePointsToCheck[i*2+1] < 0) {
                right0 = true;
            } else if (templatePointsToCheck[i*2+1] > fPreviewHeight) {
                left0 = true;
            }
        }

        if (!below0 && ! above0 && !right0 && !left0 ){
            System.out.println("validation: qr validation complete");
            fValid = true;
            return;
        }

        // A spill past both opposite edges on one axis adds only PUT_FURTHER. Otherwise each axis
        // adds at most one move hint: x<0 gives MOVE_LEFT, x>width MOVE_RIGHT, y<0 MOVE_UP and
        // y>height MOVE_DOWN. For example, corners at x -10 and 700 on a 640-wide frame give
        // PUT_FURTHER alone.
        if ((below0 && above0) || (right0 && left0)) {
            fValidationHint |= kVALIDATION_HINT_PUT_FURTHER;
        } else {
            if (below0) {
                fValidationHint |= kVALIDATION_HINT_MOVE_LEFT;
            }else if (above0) {
                fValidationHint |= kVALIDATION_HINT_MOVE_RIGHT;
            }
            if (right0) {
                fValidationHint |= kVALIDATION_HINT_MOVE_UP;
            } else if (left0) {
                fValidationHint |= kVALIDATION_HINT_MOVE_DOWN;
            }
        }
        System.out.println("validation: qr code position error");
    }

    /**
     * A preference picks the measure. With sharpness mode on, logSharpness is compared with the
     * stored threshold; otherwise micSharpness needs four or more values and index 1 must reach
     * the acceptable minimum. A failure adds LOW_SHARPNESS and clears fValid. A pass only updates
     * the stored counters and never makes an invalid frame valid.
     */
    public void evaluateSharpness(AcceptableMetricValues acceptableMetricValues){
        if(SQRPreferences.getSharpnessModeEnabled(appContext)){
            double threshold = SQRPreferences.getSharpnessThreshold(appContext);
            // A value equal to the threshold passes; for example, against 0.8, 0.8 passes and 0.79
            // fails.
            boolean failedThreshold = logSharpness < threshold;

            if (failedThreshold) {
                fValidationHint |= kVALIDATION_HINT_LOW_SHARPNESS;
                fValid = false;
            } else {
                SQRPreferences.advanceTotalPassQRsDetected(appContext);
                // Only the first passing frame's count is stored; 0 means none has been stored
                // yet.
                if(SQRPreferences.getFirstSharpPassSQRDetectedFrame(appContext) == 0) {
                    SQRPreferences.setFirstSharpPassSQRDetectedFrame(appContext, SQRPreferences.getFrameCount(appContext));
                }
            }

        } else {
            // A missing or short array fails, and the negated comparison lets a value equal to the
            // minimum pass.
            boolean isAboveMininumSharpness = this.micSharpness != null
                && this.micSharpness.length >= 4
                && !(micSharpness[1] < acceptableMetricValues.getMinSharpness());
            boolean failedThreshold = !isAboveMininumSharpness;
            if (failedThreshold) {
                fValidationHint |= kVALIDATION_HINT_LOW_SHARPNESS;
                fValid = false;
            } else {
                SQRPreferences.advanceTotalPassQRsDetected(appContext);
                if(SQRPreferences.getFirstSharpPassSQRDetectedFrame(appContext) == 0) {
                    SQRPreferences.setFirstSharpPassSQRDetectedFrame(appContext, SQRPreferences.getFrameCount(appContext));
                }
            }

        }


    }

    /**
     * value of luminance uniformity.
     * @return Luminance uniformity index. 0 is the best uniformity possible, 1 is bad uniformity.
     */
    public float getLuminanceUniformity()
    {
        return fLuminanceUniformity;
    }

    void setLuminanceUniformity(float aValue, AcceptableMetricValues acceptableMetricValues)
    {
        fLuminanceUniformity = aValue;

        // Only a value strictly above the maximum fails; for example, with a maximum of 0.3, 0.3
        // passes and 0.31 adds HIGH_LUMINANCE.
        if (fLuminanceUniformity > acceptableMetricValues.getMaxLuminanceUniformity())
        {
            fValidationHint      |= kVALIDATION_HINT_HIGH_LUMINANCE;
            fValid                = false;
        }
    }

    public String getSavedImagePath()
    {
        return fSavedImagePath;
    }

    public void setSavedImagePath(String varValue)
    {
        fSavedImagePath = varValue;
    }

    /**
     * Name of the error correction level.
     * @return "L", "M", "Q", "H" or null if QR decoding is not done.
     */
    public String getErrorCorrectionLevel()
    {
        return fErrorCorrectionLevel;
    }

    void setErrorCorrectionLevel(String aValue)
    {
        fErrorCorrectionLevel = aValue;
    }

    public int getErrorCorrectionValue()
    {
        return fErrorCorrectionValue;
    }

    void setErrorCorrectionValue(int errorCorrectionValue, AcceptableMetricValues acceptableMetricValues)
    {
        fErrorCorrectionValue = errorCorrectionValue;

        // Only a value strictly above the maximum fails; for example, with a maximum of 5, 5
        // passes and 6 adds HIGH_ECC.
        if (fErrorCorrectionValue > acceptableMetricValues.getMaxECCErrorValue())
        {
            fValidationHint      |= kVALIDATION_HINT_HIGH_ECC;
            fValid                = false;
        }
    }
    /**
     * Posts a multipart form to the validate endpoint. It carries the saved JPEG, the metadata as
     * a JSON string, and the recipe, public key and uid parts. The outcome arrives later through
     * mHandler.
     */
    public void validateImage(Activity activity, ValidationCompleteHandler mHandler) {
        this.mHandler = mHandler;
        // fSavedImagePath must be non-null here, since File rejects a null path.
        File imageFile = new File(fSavedImagePath);
        // This also stores the map as currentImageMetaData, so buildCurrentImageMetaData's
        // preconditions apply here too.
        Map<String, Object> imageMetaData = buildCurrentImageMetaData();
        // JSONObject turns the nested maps and lists into nested JSON objects and arrays.
        String imageMetaDataString = new JSONObject(imageMetaData).toString();
        Logger.d("Sending imageMetaData: " + imageMetaDataString);
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("image_data", "image_data",
                        RequestBody.create(MEDIA_TYPE_JPG, imageFile))
                .addFormDataPart("image_metadata", imageMetaDataString)
                .addFormDataPart("public_key",mPublicKey)
                .addFormDataPart("recipe",mRecipe)
                .addFormDataPart("uid",mUID)
                .build();

        // The base URL from preferences and /validate are joined as plain strings.
        mRequestBuilder = new Request.Builder()
                .url(SQRPreferences.getImaginatorUrl(appContext) + "/validate")
                .post(requestBody);

        // Builds mValidateRequest from mRequestBuilder and runs it off the UI thread.
        createResponse();

    }


    /**
     * GETs recipe data for the embedded ids and uid. The request is built and the response field
     * cleared before the task starts, so onPostExecute sees only this call's outcome.
     */
    public void markRecipeInfo(Activity activity, MarkRecipeCompleteHandler handler) {
        this.mMarkRecipeHandler = handler;

        Logger.d("Getting Mark Recipe Info: Embedded Recipe: " + mEmbeddedRecipeId + " Embedded Security Code: " + mEmbeddedSecurityCode);

        // query values are encoded so that scanned data cannot add parameters
        String url = HttpUrl.parse(SQRPreferences.getImaginatorUrl(appContext) + "/scan_mark_recipe").newBuilder()
                .addQueryParameter("embedded_recipe_id", mEmbeddedRecipeId)
                .addQueryParameter("embedded_security_code", mEmbeddedSecurityCode)
                .addQueryParameter("trigger_id", mUID)
                .build().toString();
        mRequestBuilder = new Request.Builder()
                .url(url)
                .get();

        mRequestBuilder.addHeader("Accept", "application/json");

        mMarkRecipeRequest = mRequestBuilder.build();
        mMarkRecipeResponse = null;

        // doInBackground runs on a worker thread and onPostExecute on the UI thread;
        // mMarkRecipeResponse is the only handoff between them.
        new AsyncTask<String, Integer, String>() {

            @Override
            protected String doInBackground(String... rawData) {
                try {
                    // TODO: Adding monitoring capability for OkHttp requests...
                   OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                            .writeTimeout(60, TimeUnit.SECONDS)
                            .readTimeout(60, TimeUnit.SECONDS)
                            .build();

                    mMarkRecipeResponse = client.newCall(mMarkRecipeRequest).execute();

                } catch (Throwable e) {
                    // Any Throwable, including a timeout, is only logged and leaves the response
                    // null.
                    Log.e(PreviewFrameValidationResult.class.getSimpleName(), String.valueOf(e.getMessage()));
                }
                return null;
            }

            @Override
            protected void onPostExecute(String msg) {
                super.onPostExecute(msg);
               // a failed request left no response; its error is reported here, on the UI thread
               if (mMarkRecipeResponse == null) {
                   handler.markRecipeError();
                   return;
               }
               // Only status 200 counts as success here.
               if (mMarkRecipeResponse.code() == 200){
                   mMarkRecipeHandler.markRecipeCompleteWithResponse(mMarkRecipeResponse);
               }
               else {
                   mMarkRecipeResponse.close();
                   handler.markRecipeError();
               }
            }

        }.execute();

    }

    /**
     * Requires resultImageSize, the three cropped position points, mEmbeddedRecipeId and
     * mMarkRecipeId to be non-null; in practice this means saveSecurityLabelJpegRepresentation has
     * already run. The finished map is also kept as currentImageMetaData.
     */
    Map<String, Object> buildCurrentImageMetaData() {
        Map<String, Object> imageMetaData = new HashMap<>();
        Map<String, Object> imageInfo = new HashMap<>();

        // add resolution info to the image_info
        imageInfo.put("width", getResultImageSize().x);
        imageInfo.put("height", getResultImageSize().y);

        // add compression info to the image_info
        Map<String, Object> compression = new HashMap<>();
        // The key names written here, such as qualtity, are part of the JSON sent with the image
        // and are kept as spelled.
        compression.put("type", "JPEG");
        compression.put("qualtity", getScanSettings().getJpegQuality());
        imageInfo.put("compression", compression);
        imageInfo.put("pixels_format", "RGB");

        // create barcode_info structure
        Map<String, Object> barcodeInfo = new HashMap<>();
        barcodeInfo.put("data", fBarcodeData);

        // create barcode positions info structure
        Map<String, Object> positionTopLeft = new HashMap<>();
        Map<String, Object> positionTopRight = new HashMap<>();
        Map<String, Object> positionBottomLeft = new HashMap<>();
        Map<String, Object> positionBottomRight  = new HashMap<>();
        positionTopLeft.put("x", getfTopLeftPositionPointCropped().x);
        positionTopLeft.put("y", getfTopLeftPositionPointCropped().y);
        positionTopRight.put("x", getfTopRigthPositionPointCropped().x);
        positionTopRight.put("y", getfTopRigthPositionPointCropped().y);
        positionBottomLeft.put("x", getfBottomLeftPositionPointCropped().x);
        positionBottomLeft.put("y", getfBottomLeftPositionPointCropped().y);
        // The alignment point is reported under bottom_right. Without one, bottom_right is still
        // sent, as an empty object.
        if (getfAlignmentPointCropped() != null) {
            positionBottomRight.put("x", getfAlignmentPointCropped().x);
            positionBottomRight.put("y", getfAlignmentPointCropped().y);
        }
        Map<String, Object> barcodePosition = new HashMap<>();
        barcodePosition.put("top_left", positionTopLeft);
        barcodePosition.put("top_right", positionTopRight);
        barcodePosition.put("bottom_left", positionBottomLeft);
        barcodePosition.put("bottom_right", positionBottomRight);
        barcodeInfo.put("position", barcodePosition);

        // create device info structure
        Map<String, Object> deviceInfo = new HashMap<>();
        deviceInfo.put("model", Build.MODEL);
        // Stays unknown when the package named below is not installed.
        String versionName = "unknown";

        try {
            PackageInfo packageInfo = appContext.getPackageManager().getPackageInfo("com.hp.link", 0);
            // Formats as versionName followed by the version code in parentheses after the word
            // Build.
            versionName = packageInfo.versionName + " (Build " + packageInfo.versionCode + ")";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        deviceInfo.put("link_reader_version", versionName);
        deviceInfo.put("os", "Android " + Build.VERSION.RELEASE);
        // ANDROID_ID from Settings.Secure is sent as device_info.id.
        deviceInfo.put("id", Settings.Secure.getString(appContext.getContentResolver(),
                Settings.Secure.ANDROID_ID));

        imageMetaData.put("image_info", imageInfo);
        imageMetaData.put("barcode_info", barcodeInfo);
        imageMetaData.put("device_info", deviceInfo);

        // add recipe info
        if(!mEmbeddedRecipeId.isEmpty() && !mMarkRecipeId.isEmpty())  {
            Map<String, Object> recipeInfo = new HashMap<>();
            recipeInfo.put("recipe_id", mMarkRecipeId);
            recipeInfo.put("embedded_security_code", mEmbeddedSecurityCode);
            recipeInfo.put("embedded_recipe_id", mEmbeddedRecipeId);
            imageMetaData.put("recipe_info", recipeInfo);
        }

        // add diagnostic info
        if(SQRPreferences.getSqrDiagnosticMode(appContext) ==  true){
             Map<String, Object> diagnostics = new HashMap<>();
            diagnostics.put("save_image", "true");
            diagnostics.put("auto_focus", "true");
            diagnostics.put("focus_length", 0);
            diagnostics.put("scan_source",SQRPreferences.getImageClassificationType(appContext));
            diagnostics.put("capture_mode", SQRPreferences.getManualCaptureEnabled(appContext) ? "manual" : "auto");
            diagnostics.put("tag", SQRPreferences.getTagValue(appContext));
            Map<String, Object> sharpnessCalculation = new HashMap<>();
            // method names the measure that decided this frame; the data list still carries both
            // results.
            sharpnessCalculation.put("method", SQRPreferences.getSharpnessModeEnabled(appContext) ? "log" : "mic");
            Map<String, Object> micSharpnessMethod = new HashMap<>();
            Map<String, Object> micSharpnessMethodParameters = new HashMap<>();
            Map<String, Object> micSharpnessMethodResults = new HashMap<>();
            micSharpnessMethod.put("method", "mic");
            micSharpnessMethod.put("version", "1.0");
            micSharpnessMethodParameters.put("threshold", acceptableMetricValues.getMinSharpness());
            micSharpnessMethod.put("parameters", micSharpnessMethodParameters);
            // Same condition as evaluateSharpness. The MIC value is reported only for an array of
            // four or more values, otherwise as the string -1.
            if(micSharpness != null && micSharpness.length >= 4) {
                micSharpnessMethodResults.put("sharpness", micSharpness[1]);
            } else {
                micSharpnessMethodResults.put("sharpness", "-1");
            }
            micSharpnessMethod.put("results", micSharpnessMethodResults);

            Map<String, Object> logSharpnessMethod = new HashMap<>();
            Map<String, Object> logSharpnnessMethodResults = new HashMap<>();
            logSharpnessMethod.put("method", "log");
            logSharpnessMethod.put("version", "1.0");
            // The log method's threshold comes from preferences, while the MIC threshold comes
            // from acceptableMetricValues.
            logSharpnessMethod.put("parameters", parameters(appContext));
            logSharpnnessMethodResults.put("sharpness", logSharpness);
            logSharpnessMethod.put("results", logSharpnnessMethodResults);

            List<Map<String, Object>> availableSharpnessResults = new ArrayList<Map<String, Object>>();
            availableSharpnessResults.add(micSharpnessMethod);
            availableSharpnessResults.add(logSharpnessMethod);

            sharpnessCalculation.put("data", availableSharpnessResults);
            diagnostics.put("sharpness_calculation", sharpnessCalculation);

            Map<String, Object> frameInfo = new HashMap<>();
            // Counters kept in SQRPreferences across frames, including the first sharp-passing
            // frame that evaluateSharpness records.
            frameInfo.put("qr_detected", SQRPreferences.getFirstSQRDetectedFrame(appContext));
            frameInfo.put("first_image", SQRPreferences.getFirstSharpPassSQRDetectedFrame(appContext));
            frameInfo.put("final_image", SQRPreferences.getSentSQRDetectedFrame(appContext));
            frameInfo.put("above_thedhold",SQRPreferences.getTotalPassQRsDetected(appContext));
            frameInfo.put("total_frames",SQRPreferences.getFrameCount(appContext));
            frameInfo.put("total_detected_qr",SQRPreferences.getTotalSQRsDetected(appContext));
            diagnostics.put("frame_info",frameInfo);
            imageMetaData.put("diagnostics", diagnostics);
        }

        Logger.d("posted data", Arrays.toString(imageMetaData.entrySet().toArray()), new Object[0]);
        // Kept so getCurrentImageMetaData returns what was sent.
        currentImageMetaData = imageMetaData;
        return imageMetaData;
    }

    /**
     * Wraps the preference sharpness threshold as the parameters object of the log method.
     */
    private Map<String, Object> parameters(Context appContext) {
        Map<String, Object> map = new HashMap<>();
        map.put("threshold" , SQRPreferences.getSharpnessThreshold(appContext));
        return map;
    }

    public static final MediaType JSON
            = MediaType.parse("application/json; charset=utf-8");
    /**
     * Media type of the image_data part in validateImage.
     */
    private static final MediaType MEDIA_TYPE_JPG = MediaType.parse("image/jpg");


    /**
     * Needs mRequestBuilder and mHandler already set by validateImage. The worker returns "error"
     * only when the call throws. Any completed response counts as success whatever its status, and
     * mValidationResultBody is assigned only for 200 or 201.
     */
    private void createResponse() {
        mValidateRequest = mRequestBuilder.build();

        new AsyncTask<String, Integer, String>() {

            @Override
            protected String doInBackground(String... rawData) {
                try {
                    // TODO: Adding monitoring capability for OkHttp requests...
                   OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                            .writeTimeout(60, TimeUnit.SECONDS)
                            .readTimeout(60, TimeUnit.SECONDS)
                            .build();

                    Response response = client.newCall(mValidateRequest).execute();

                    if(response.code() == 201 || response.code() == 200) {
                        // Read before close, since an OkHttp body can be consumed only once.
                        mValidationResultBody = response.body().string();
                    }
                    // Closing releases the connection whether or not the body was read.
                    response.close();
                }  catch (Throwable e) {
                    Log.e(PreviewFrameValidationResult.class.getSimpleName(), String.valueOf(e.getMessage()));
                    return "error";
                }
                return null;
            }

            @Override
            protected void onPostExecute(String msg) {
                super.onPostExecute(msg);
                // a failed request reports only the error, on the UI thread
                if (msg != null) {
                    mHandler.validationError();
                    return;
                }
                mHandler.validationCompleteWithResponse(mValidationResultBody);
            }

        }.execute();
    }
}
