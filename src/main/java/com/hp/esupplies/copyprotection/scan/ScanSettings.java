package com.hp.esupplies.copyprotection.scan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.hp.esupplies.copyprotection.labelverifier.SettingsManager;
import com.hp.esupplies.debugSupport.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Manages Camera settings like FlashMode and PictureSize and PreviewSize
 *
 * Settings can be carried over to a new instance through the use of
 * the copy constructor
 */
public class ScanSettings {

    public enum FlashMode {
        kFLASH_UNSUPPORTED,
        kFLASH_ON,
        kFLASH_OFF;

    }

    private Camera fCamera;
    private Camera.Parameters fParameters;
    private static final String TAG = "CameraConfiguration";

    private static final double MAX_ASPECT_DISTORTION = 0.15;

    private static final int MIN_PREVIEW_PIXELS = 153600; // small screen

    private final Context context;

    private Point fPreviewSize = null;

    private Point fPreviewSizePortrait = null;

    private int fPreviewPixelFormat = 0;
    private Point fPictureSize = null;
    private Point fMaxPictureSize = null;
    private int fPicturePixelFormat = 0;
    private int fPictureJPEGQuality = 100;
    private FlashMode fFlashMode = FlashMode.kFLASH_UNSUPPORTED;
    private String fFocusMode;
    private boolean fHiResMode;

    public float fXScreenPrvwRatio = 1.0f;
    public float fYScreenPrvwRatio = 1.0f;
    //the rectangles in which the preview window will fit
    public Rect fPrvwRect; //this rect is with respect to the screen, not the preview size

    private int fZoom = 0;
    private int fMaxZoom = 0;

    private boolean fOrientationMode;

    private static final int kOPTIMAL_PICTURE_WIDTH = 1280;
    private static final int kOPTIMAL_PICTURE_HEIGHT = 1024;
    private final Point fSurfaceSize;

    private int fMinExpCompDiv = 3;

    public boolean isAutofocusSupported() {
		// These literals equal FOCUS_MODE_MACRO and FOCUS_MODE_AUTO. A null fFocusMode gives
		// false.
		return "macro".equals(fFocusMode) || "auto".equals(fFocusMode);
	}

	public Point getPreviewSize() {
        return fPreviewSizePortrait;
    }

    public int getPreviewPixelFormat() {
        return fPreviewPixelFormat;
    }

    public Point getPictureSize() {
        return fPictureSize;
    }

    public Point getMaxPictureSize() {
        return fMaxPictureSize;
    }

    public int getPicturePixelFormat() {
        return fPicturePixelFormat;
    }

    public int getPictureJPEGQuality() {
        return fPictureJPEGQuality;
    }

    public FlashMode getFlashMode() {
        return fFlashMode;
    }

    public boolean getHiResMode(){
        return fHiResMode;
    }

    public void setHiResMode(Context context) {

        SettingsManager manager = SettingsManager.defaultManager;
        fHiResMode = manager.getHighResMode(context).equals(SettingsManager.HighResMode.kHIGHRES_ON);
    }

    public void setJPEGQuality(Context context){
        fPictureJPEGQuality = SettingsManager.defaultManager.getJPEGQuality(context);
    }

    public void setPictureSize(Point pictureSize){
        fPictureSize = new Point();
        fPictureSize = pictureSize;
    }

    ScanSettings(int width, int height, Context context) {

        fSurfaceSize = new Point(width, height);
        fPreviewSize = fSurfaceSize;

        if ( fPreviewSize != null ) {
            fPreviewSizePortrait = new Point();
            // Width and height are swapped so that getPreviewSize returns the portrait size.
            fPreviewSizePortrait.x = fPreviewSize.y;
            fPreviewSizePortrait.y = fPreviewSize.x;
            }
        setHiResMode(context);

        this.context = context;
        }

    public ScanSettings(ScanSettings settings, Context context) {

        // fSurfaceSize and fMaxPictureSize share the same Point objects as settings, while preview
        // size and rect are copied into new objects. The camera and its parameters are not carried
        // over, so setupCamera must run again.
        fSurfaceSize = settings.fSurfaceSize;

        fPreviewPixelFormat = settings.fPreviewPixelFormat;

        fMaxPictureSize = settings.fMaxPictureSize;

        fPicturePixelFormat = settings.fPicturePixelFormat;

        //pick up the current picture quality from settings
        setJPEGQuality(context);

        fFocusMode = settings.fFocusMode;

        fFlashMode = settings.fFlashMode;

        //pick up the current HiRes JPEG quality mode from settings
        setHiResMode(context);

        fZoom = settings.fZoom;

        fMaxZoom = settings.fMaxZoom;

        fPreviewSize = settings.fPreviewSize != null ? new Point(settings.fPreviewSize) : null;

        if ( fPreviewSize != null ) {
            if ( fPreviewSizePortrait == null ) {
                fPreviewSizePortrait = new Point();
                }
            fPreviewSizePortrait.x = fPreviewSize.y;
            fPreviewSizePortrait.y = fPreviewSize.x;
            }
        fPictureSize = fPictureSize != null ? fPictureSize
            : (settings.fPictureSize != null) ? new Point(
            settings.fPictureSize) : null;

        fPrvwRect = settings.fPrvwRect != null ? new Rect(settings.fPrvwRect) : null;

        this.context = context;
        }

    /**
     * Sets up camera parameters
     */
    void setupCamera(Camera camera, boolean flashOn, int zoom, LabelScanController fScanController) {

        // turnFlash and zoom later write their parameters through this stored camera.
        fCamera = camera;

        // Order matters. setupPreviewResolution stops the preview before changing the preview
        // size. The two format steps reload parameters from the camera so that earlier writes are
        // kept. Resolution, focus, flash and zoom only edit fParameters, and they take effect at
        // the setParameters call below.
        fParameters = fCamera.getParameters();
        setupPreviewResolution(fScanController);
        setupPreviewFormat();
        setupPictureFormat();
        setupPictureResolution();
        setupFocusMode();
        setupFlashMode(flashOn);
        setupZoom(zoom);

        fCamera.setParameters(fParameters);

        // This must run after setParameters, because it reads the committed preview size back from
        // the camera.
        previewRect();
        }

        /**
        * Turns the torch on or off, if the flash is supported
        *
        * @return boolean - true if successful, false otherwise
        */
        boolean turnFlash(Camera camera, boolean flashState) {

        // This refuses when setupFlashMode found no torch/off pair, so fFlashMode then stays
        // kFLASH_UNSUPPORTED.
        if (camera != null && !FlashMode.kFLASH_UNSUPPORTED.equals(fFlashMode)) {
            Camera.Parameters parameters = camera.getParameters();

            if (flashState) {

                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                // Integer division truncates toward zero: with a minimum of -12 and a divisor of 3
                // the compensation is -4. Turning the torch off resets it to 0.
                parameters.setExposureCompensation(parameters
                    .getMinExposureCompensation() / fMinExpCompDiv);
                fFlashMode = FlashMode.kFLASH_ON;

                }
            else {

                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                parameters.setExposureCompensation(0);
                fFlashMode = FlashMode.kFLASH_OFF;
                }

            fCamera.setParameters(parameters);
            return true;
            }

        return false;
        }

    /**
     * Return the current zoom level. Possible values are from 0 to the value
     * returned by getMaxZoom().
     */
    public int getZoom() {
        return fZoom;
    }

    /**
     * Return the maximum zoom level the hardware and/or OS can handle
     **/
    public int getMaxZoom() {
        return fMaxZoom;
    }

    /**
     * Returns a suitably large rectangle for the preview window
     *
     * @return Rect
     */
    public Rect getPrvwRect() {
        return fPrvwRect;
    }

    public int getMinExpCompDiv(){
        return fMinExpCompDiv;
    }

    /**
     * Gives the ratio of the portrait preview width to the screen width
     *
     * @return float
     */
    public float getXScreenPrvwRatio(){
        // This recomputes and stores the ratio on every call. A portrait preview of 1080 on a
        // 1080-wide screen gives 1.0.
        fXScreenPrvwRatio = (float)fPreviewSizePortrait.x/(float)getScreenSize().x;
        return fXScreenPrvwRatio;
    }

    public float getYScreenPrvwRatio(){
        fYScreenPrvwRatio = (float)fPreviewSizePortrait.y/(float)getScreenSize().y;
        return fYScreenPrvwRatio;
    }

    /**
     * Sets camera's zoom.
     *
     * @param relativeChange - zoom level, from 0 to the maximum zoom
     */

    boolean setZoom(Camera camera, int relativeChange){

        // relativeChange is stored as the new level itself. A value outside 0..fMaxZoom returns
        // false and leaves fZoom and the camera untouched.
        if (camera != null && relativeChange >= 0 && relativeChange <= fMaxZoom) {

            fZoom = relativeChange;

            Camera.Parameters parameters = camera.getParameters();
            parameters.setZoom(fZoom);
            fCamera.setParameters(parameters);
            return true;
            }

        return false;
        }

    boolean zoom(Camera camera, float zoomChange) {

            // Any factor below 1 steps out by one level, and any other factor, 1 included, steps
            // in by one. At either limit it returns false without writing to the camera.
            if (zoomChange < 1.f) {
                if (fZoom <= 0) {
                    return false;
                }

                fZoom--;
                if (fZoom < 0) {
                    fZoom = 0;
                }
            }

            else {
                if (fZoom >= fMaxZoom) {
                    return false;
                }

                fZoom++;
                if (fZoom > fMaxZoom) {
                    fZoom = fMaxZoom;
                }

            }

            fParameters = fCamera.getParameters();
            fParameters.setZoom(fZoom);
            fCamera.setParameters(fParameters);
            return true;
        }

    private void setupFlashMode(boolean flashOn) {
        List<String> fSupportedFlashModes = null;

        if (fParameters != null) {
            fSupportedFlashModes = fParameters.getSupportedFlashModes();
        }

        // Both torch and off must be listed. Otherwise the flash is marked unsupported and
        // turnFlash always returns false.
        if (fSupportedFlashModes != null
            && fSupportedFlashModes
            .contains(Camera.Parameters.FLASH_MODE_TORCH)
            && fSupportedFlashModes
            .contains(Camera.Parameters.FLASH_MODE_OFF)) {

            if ( flashOn ) {
                fParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                fFlashMode = FlashMode.kFLASH_ON;
                }
                else {
                fParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                fFlashMode = FlashMode.kFLASH_OFF;
                }
            }
        else {
            fFlashMode = FlashMode.kFLASH_UNSUPPORTED;
            }
    }

    private void setupFocusMode() {
        fFocusMode = null;
        List<String> focusModes = fParameters.getSupportedFocusModes();

            // Auto is preferred over macro. If neither is supported, fFocusMode stays null, the
            // camera's focus mode is left as is, and isAutofocusSupported is false.
            if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                fParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                fFocusMode = Camera.Parameters.FOCUS_MODE_AUTO;
            } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_MACRO)) {
                fParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_MACRO);
                fFocusMode = Camera.Parameters.FOCUS_MODE_MACRO;
            }
    }

    /**
     * Sets up the preferred picture format in order JPEG, NV21, YUY2.
     * Also sets the JPEG quality when JPEG is chosen.
     */

    private void setupPictureFormat() {

        fParameters = fCamera.getParameters();

        List<Integer> supportedPictureFormats = fParameters
            .getSupportedPictureFormats();
        int idealFormat = 0;

        fPicturePixelFormat = 0;

        // Preference is JPEG, then NV21, then YUY2. 0 means none matched and the camera's format
        // is left unchanged.
        if (supportedPictureFormats.contains(ImageFormat.JPEG)) {

            idealFormat = ImageFormat.JPEG;
            fParameters.setJpegQuality(fPictureJPEGQuality);
        }
        else {
            if (supportedPictureFormats.contains(ImageFormat.NV21)) {
                idealFormat = ImageFormat.NV21;
            }
            else {
                if (supportedPictureFormats.contains(ImageFormat.YUY2)){
                    idealFormat = ImageFormat.YUY2;
                }
            }

        }

        if (idealFormat != 0) {
            fParameters.setPictureFormat(idealFormat);
            fPicturePixelFormat = idealFormat;
            if (idealFormat == ImageFormat.JPEG) {
                fParameters.setJpegQuality(fPictureJPEGQuality);
            }
        }

        fCamera.setParameters(fParameters);
    }

    /**
     * Constrains the max and min picture sizes and finds the resolution
     * most suitable
     */
    private void setupPictureResolution() {

        List<Camera.Size> supportedPictureSizes = fParameters
            .getSupportedPictureSizes();

        //prime the picture resolution
        fMaxPictureSize = null;
        fPictureSize = null;
        for (Camera.Size pictureSize : supportedPictureSizes) {

            if ( fPictureSize == null ){
               fPictureSize = new Point(pictureSize.width, pictureSize.height);
               }
            else {
                if ( isMoreProperPictureSize(pictureSize) ){
                    fPictureSize = new Point(pictureSize.width, pictureSize.height);
                }
                }

            // A strict < keeps the first of several sizes with equal area.
            if ( fMaxPictureSize == null || fMaxPictureSize.x * fMaxPictureSize.y < pictureSize.width * pictureSize.height) {
                fMaxPictureSize = new Point(pictureSize.width, pictureSize.height);
            }
        }

        if (fMaxPictureSize != null) {
            // The camera is given the largest size, while fPictureSize keeps the size chosen
            // nearest 1280x1024. With an empty list both stay null and the camera's picture size
            // is unchanged.
            fParameters.setPictureSize(fMaxPictureSize.x, fMaxPictureSize.y);
        }

    }
    /**
     * Sets up whether the device supports zoom method and also sets the max and
     * current zoom level against the input
     *
     * @param relativeZoomChange - requested zoom level, from 0 to the maximum zoom
     */
    private void setupZoom(int relativeZoomChange) {

        if (fParameters.isZoomSupported() ){
            fMaxZoom = fParameters.getMaxZoom();

            // A request outside 0..fMaxZoom falls back to 0 when the camera has a zoom range. With
            // fMaxZoom 0 the camera's current zoom is kept.
            if ( relativeZoomChange >= 0 && relativeZoomChange <= fMaxZoom ) {
                fZoom = relativeZoomChange;
                fParameters.setZoom(fZoom);
            }
            else if ( fMaxZoom > 0 ) {
                fZoom = 0;
                fParameters.setZoom(fZoom);
            }
            else {
                fZoom = fParameters.getZoom();
            }
        }
        else {
            fZoom = fMaxZoom = 0;
        }
    }

    /**
     * Finds out if Camera.Size is closer to the optimal picture size than the current fPictureSize
     *
     * @param pictureSize Camera.Size test object
     * @return boolean - true if pictureSize is better than fPictureSize in width or height
     */
    private boolean isMoreProperPictureSize(Camera.Size pictureSize) {

        // Below the optimum, any larger width counts as better; at or above it, only a width that
        // stays at or above the optimum and comes closer counts. With current 640 and optimum
        // 1280, 800 wins (-480 > -640); with current 1600, 1280 wins (0 < 320) but 1024 does not.
        boolean w_ratio_better = (fPictureSize.x - kOPTIMAL_PICTURE_WIDTH < 0)  ?
            (pictureSize.width - kOPTIMAL_PICTURE_WIDTH) > (fPictureSize.x - kOPTIMAL_PICTURE_WIDTH)
            : (pictureSize.width - kOPTIMAL_PICTURE_WIDTH) >= 0
            && (pictureSize.width - kOPTIMAL_PICTURE_WIDTH) < (fPictureSize.x - kOPTIMAL_PICTURE_WIDTH);

        boolean h_ratio_better = (fPictureSize.y - kOPTIMAL_PICTURE_HEIGHT < 0)  ?
            (pictureSize.height - kOPTIMAL_PICTURE_HEIGHT) > (fPictureSize.y - kOPTIMAL_PICTURE_HEIGHT)
            : (pictureSize.height - kOPTIMAL_PICTURE_HEIGHT) >= 0
            && (pictureSize.height - kOPTIMAL_PICTURE_HEIGHT) < (fPictureSize.y - kOPTIMAL_PICTURE_HEIGHT);

        // One better dimension is enough. A candidate can replace the current size even when the
        // other dimension moves away from 1024.
        return w_ratio_better || h_ratio_better;
    }

    /**
     * Chooses the preview size for the screen and sets the camera to portrait orientation.
     */
    private void setupPreviewResolution(LabelScanController fScanController) {

        fParameters = fCamera.getParameters();

        List<Camera.Size> supportedPreviewSizes = fParameters
            .getSupportedPreviewSizes();

        WindowManager winManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = winManager.getDefaultDisplay();

        Point screenResolution = new Point();

        display.getSize(screenResolution);

        fPreviewSize = findBestPreviewSizeValue(fCamera.getParameters(),
            screenResolution);
        fPreviewSizePortrait.x = fPreviewSize.y;
        fPreviewSizePortrait.y = fPreviewSize.x;

        if ( fPreviewSize != null ) {

            Logger.traceFormat("Preview size is (%d, %d)", fPreviewSize.x, fPreviewSize.y);

            fParameters.setPreviewSize(fPreviewSize.x, fPreviewSize.y);
            fParameters.set("orientation", "portrait");
            fParameters.set("display_mode", "portrait");
            // Android requires the preview to be stopped before the preview size changes.
            fCamera.stopPreview();
            fCamera.setParameters(fParameters);
            //this seems to be the only way to change the orientation of the data coming from camera
            fCamera.setDisplayOrientation(90);
            }
    }

    private Point findBestPreviewSizeValue(Camera.Parameters parameters,
                                           Point screenResolution) {

        List<Camera.Size> rawSupportedSizes = parameters
            .getSupportedPreviewSizes();
        if (rawSupportedSizes == null) {
            Log.w(TAG, "Device returned no supported preview sizes; using default");
            Camera.Size defaultSize = parameters.getPreviewSize();
            return new Point(defaultSize.width, defaultSize.height);
            }

        // Sort by size, descending
        List<Camera.Size> supportedPreviewSizes = new ArrayList<Camera.Size>(
            rawSupportedSizes);
        // Largest pixel count first. Collections.sort is stable, so sizes with equal area keep the
        // camera's order, and get(0) below is the largest.
        Collections.sort(supportedPreviewSizes, new Comparator<Camera.Size>() {
            @Override
            public int compare(Camera.Size a, Camera.Size b) {
                int aPixels = a.height * a.width;
                int bPixels = b.height * b.width;
                if (bPixels < aPixels) {
                    return -1;
                }
                if (bPixels > aPixels) {
                    return 1;
                }
                return 0;
                }
            });

        if (Log.isLoggable(TAG, Log.DEBUG)) {
            StringBuilder previewSizesString = new StringBuilder();
            for (Camera.Size size : supportedPreviewSizes) {
                previewSizesString.append(size.width).append('x').append(size.height)
                    .append(' ');
                }
            Log.d(TAG, "Supported preview sizes: " + previewSizesString);
            }

        // Height over width of the screen, e.g. 1920/1080 = 1.78 for a portrait screen. Candidates
        // are flipped to landscape below so that their width/height can be compared with it.
        double screenAspectRatio = screenResolution.y / (double) screenResolution.x;

        // Remove sizes that are unsuitable following the max_aspect_distortion
        Iterator<Camera.Size> it = supportedPreviewSizes.iterator();
        while (it.hasNext()) {
            Camera.Size supportedPreviewSize = it.next();
            int realWidth = supportedPreviewSize.width;
            int realHeight = supportedPreviewSize.height;
            // 153600 is 480x320 pixels; anything smaller is removed before its aspect is checked.
            if (realWidth * realHeight < MIN_PREVIEW_PIXELS) {
                it.remove(); //too small
                continue;
                }

            boolean isCandidatePortrait = realWidth < realHeight;
            int maybeFlippedWidth = isCandidatePortrait ? realHeight : realWidth;
            int maybeFlippedHeight = isCandidatePortrait ? realWidth : realHeight;

            // For 1920x1080 the distance is 0 and the size is kept. For 1280x960 (1.33) it is
            // 0.44, above 0.15, so the size is removed.
            double aspectRatio = maybeFlippedWidth / (double) maybeFlippedHeight;
            double newAspectDist = Math.abs(aspectRatio - screenAspectRatio);
            if (newAspectDist > MAX_ASPECT_DISTORTION) {
                it.remove();
                continue;
                }

            // An exact match returns at once, in the camera's own width/height order, and skips
            // the closest-size search.
            if ( maybeFlippedWidth == screenResolution.y
                && maybeFlippedHeight == screenResolution.x )
                {
                Point exactPoint = new Point(realWidth, realHeight);
                Log.i(TAG, "Found preview size exactly matching screen size: " + exactPoint);
                return exactPoint;
            }
            }

        // If no exact match, use the only remaining size or the closest one
        if (!supportedPreviewSizes.isEmpty()) {

            Camera.Size largestPreview = supportedPreviewSizes
                .get(0);
            Point largestSize = new Point(largestPreview.width,
                largestPreview.height);

            if ( supportedPreviewSizes.size() == 1 )
                {
                Log.i(TAG, "Using largest suitable preview size: "
                    + largestSize);
                return largestSize;
                }
                else {

                // The thresholds start at the largest size's own width and height, not its
                // distance to the screen. A size is taken only when both its dx and dy are no
                // larger than the last one taken. Because of <=, ties go to the later, smaller
                // size.
                int lastSizeDx = largestSize.x;
                int lastSizeDy = largestSize.y;
                int initialSizeDx = largestSize.x;
                int initialSizeDy = largestSize.y;

                for (int i = 0; i < supportedPreviewSizes.size(); i++) {

                    Camera.Size nextSize = supportedPreviewSizes.get(i);
                    Point closestSize = new Point(nextSize.width, nextSize.height);

                    int currDX = Math.abs(closestSize.x - screenResolution.x);
                    int currDY = Math.abs(closestSize.y - screenResolution.y);

                    // Closest size is one with the lowest dx and dy
                    if (currDX <= lastSizeDx && currDY <= lastSizeDy)
                    {
                        lastSizeDx = currDX;
                        lastSizeDy = currDY;
                        largestSize = closestSize;
                    }
                }

                Log.i(TAG, "Using closest suitable preview size: "
                    + largestSize);

                return largestSize;

                }

            }

        // If there is nothing at all suitable, return current preview size
        Camera.Size defaultPreview = parameters.getPreviewSize();
        Point defaultSize = new Point(defaultPreview.width,
            defaultPreview.height);
        Log.i(TAG, "No suitable preview sizes, using default: " + defaultSize);

        return defaultSize;
        }

    private void setupPreviewFormat() {
        fParameters = fCamera.getParameters();

        List<Integer> supportedPreviewFormats =
            fParameters.getSupportedPreviewFormats();

        // Preference is NV21, then YUY2, then NV16. fPreviewPixelFormat is 0 when none is
        // supported, and the camera is then not written.
        int idealFormat =  ImageFormat.NV21;

        if (supportedPreviewFormats.contains(idealFormat) == false )
            {
            if (supportedPreviewFormats.contains(ImageFormat.YUY2))
                {
                idealFormat = ImageFormat.YUY2;
                }
                else {

                if (supportedPreviewFormats.contains(ImageFormat.NV16)) {
                    idealFormat = ImageFormat.NV16;
                }
                else {
                    idealFormat = 0;
                }

            }
        }

        fPreviewPixelFormat = idealFormat;

        if (idealFormat != 0)
            {
            fParameters.setPreviewFormat(idealFormat);
            fCamera.setParameters(fParameters);
            }
        }

    /**
     Define a prw rectangle with a square aspect ration, centered on the screen.
     @return must be a square
     @returns null if unable to compute camera resolution
     **/
    public synchronized Rect previewRect() {

        if (getCurrentPreviewSize(fCamera) == null) return null;

        //this is part size of short edge of square
        int prvwEdge = computePreviewWindowDim(fCamera);

        // The square is centred on the screen. With a 1080x1920 screen and edge 648 the rect is
        // (216, 636, 864, 1284). An edge wider than the screen gives a negative offset.
        int normalizedX = (getScreenSize().x - prvwEdge) / 2;
        int normalizedY = (getScreenSize().y - prvwEdge) / 2;

        return fPrvwRect = new Rect(normalizedX, normalizedY, normalizedX + prvwEdge, normalizedY + prvwEdge);

    }

    /**
     * Return the size of the image obtained from the preview camera, in portrait
     * @param camera - the current camera
     * @return the preview size, or null if the camera or its parameters are unavailable
     */
    public Point getCurrentPreviewSize(Camera camera){

        if ( camera == null ) return null;

        Camera.Parameters cmaParameters = camera.getParameters();
        if ( cmaParameters == null ) return null;

        Point currPreviewSize = new Point(0, 0);

        Camera.Size cmaSize = cmaParameters.getPreviewSize();

        // The camera reports landscape, so width and height are swapped into portrait here.
        currPreviewSize.x = cmaSize.height;
        currPreviewSize.y = cmaSize.width;

        return currPreviewSize;
    }

    /**
     Determines the size of the edge of the square preview rectangle. This edge is squashed between wide edge of the current camera resolution and the screen edge.
     @param camera  - the current camera
     @return        - a number which represents the edge of a square will fits in the narrow screen and not the wide camera edge.
     @return        - 0 means a camera is not available or is not yet opened
     **/
    public int computePreviewWindowDim(Camera camera) {

        if (camera == null ){
           return 0;
        }

        //camera resolution is independent of current orientation
        Point currCameraSize = getHighestResolution(camera);
        // The ratio is taken from the largest picture size as the camera reports it, e.g.
        // 4000x3000 gives 1.33 and code 45. With no picture sizes the point is (0,0), 0/0 is NaN,
        // the comparison is false and code is 49.
        int code = ((float)currCameraSize.x / (float)currCameraSize.y <= 1.5555) ? 45 : 49;



        int breadth =  getScreenSize().y;
        int normalizedBreadth = 0;

        if ( fHiResMode ) {
        	// With a screen height of 1920 and code 45: round(1920 * 10.5 / 45) = 448.
        	normalizedBreadth = Math.round((float) (breadth * 10.5) / code);
        }
            else {
        	//need to show a wider area if low-resolution is chosen.
            normalizedBreadth = Math.round(getScreenSize().x * 6 / 10.f);
        }

        return normalizedBreadth;
    }

    @SuppressLint("NewApi")
    public Point getScreenSize(){
        WindowManager manager = (WindowManager) context
            .getSystemService(Context.WINDOW_SERVICE);

        Display display = manager.getDefaultDisplay();
        Point screenSize = new Point();

        display.getSize(screenSize);

        return screenSize;
    }

    /**
     * Return the size of the highest-resolution in pixels
     * @param camera - the current camera
     * @return the largest supported picture size, or null if there is no camera
     */
    private Point getHighestResolution(Camera camera) {

        if ( camera == null ){
          return null;
        }

        Camera.Parameters parameters = camera.getParameters();

        Point highResPt = new Point(0, 0);

        List<Camera.Size> captureSizes = parameters.getSupportedPictureSizes();

        for ( Camera.Size cmaSize : captureSizes )
            {
            // The largest area wins, and the first of several equal areas is kept. With no sizes
            // the result stays (0,0), not null.
            if ( cmaSize.width*cmaSize.height > highResPt.x*highResPt.y ) {
                highResPt.x = cmaSize.width;
                highResPt.y = cmaSize.height;
            }
        }

        return highResPt;
    }

}
