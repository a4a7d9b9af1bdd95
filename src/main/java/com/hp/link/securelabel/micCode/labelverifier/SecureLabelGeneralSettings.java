/*
 * Supplies the thresholds and flags for a label scan, most of them read from a private
 * SharedPreferences file named by kSECTION, with built-in defaults when the context is null or a
 * stored number is invalid. getAcceptableMetricValues gathers the QR size, sharpness, luminance
 * and error-correction limits for one preview size into an AcceptableMetricValues object. The
 * class holds no fields, so every instance reads and writes the same file. Only the raw-image flag
 * and the skip-luminance flag have setters; these commit synchronously and return whether the
 * write went through.
 */
package com.hp.link.securelabel.micCode.labelverifier;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Camera;

import com.hp.link.securelabel.micCode.validation.AcceptableMetricValues;

public class SecureLabelGeneralSettings {

    private static final String kSECTION = "com.hp.link.secureLabelReader";

    private static final String kMAX_ECC_ERROR_KEY = "MaxECError";
    private static final int kDEFAULT_MAX_ECC_ERROR = 15;

    private static final String kMIN_QR_SIZE_KEY = "MinQRSize";
    private static final int kDEFAULT_MIN_QR_SIZE = 120;

    private static final String kSKIP_SHARPNESS_KEY = "SkipSharpness";
    private static final float DEFAULT_MIN_SHARPNESS = 4.0f;
    private static final float DEFAULT_MIN_SHARPNESS_LOW_END = 3.0f;

    private static final String kSKIP_LUMINANCE_KEY = "SkipLuminance";

    private static final String kMAX_LUMINANCE_KEY = "MaxLuminance";
    private static final int kDEFAULT_MAX_LUMINANCE = 20;

    private static final String kJPEG_QUALITY_KEY = "JPEGQuality";
    private static final int kDEFAULT_JPEG_QUALITY = 85;

    private static final String SAVE_RAW_IMAGES = "SAVE_RAW_IMAGES";
    private static final boolean SAVE_RAW_IMAGES_DEFAULT = false;

    private static final String SAVE_IMAGES_PUBLIC_DIRECTORY = "SAVE_IMAGES_PUBLIC_DIRECTORY";

    /**
     * A shared instance; because the class keeps no state, it behaves the same as any newly
     * constructed one.
     */
    public static final SecureLabelGeneralSettings defaultManager = new SecureLabelGeneralSettings();

    public SecureLabelGeneralSettings() {}

    public AcceptableMetricValues getAcceptableMetricValues(Context context, Camera.Size previewSize) {
        // The luminance limit is stored as a percentage and passed on as a fraction, so the
        // default of 20 becomes 0.2.
        return new AcceptableMetricValues(
                getMinQRSize(context),
                getMinSharpness(context, previewSize),
                getSkipSharpnessFlag(context),
                getMaxLuminance(context) / 100f,
                getSkipLuminanceFlag(context),
                getMaxECCError(context));
    }

    public boolean getSaveRawImages(Context context) {
        return getBoolean(context,
                SAVE_RAW_IMAGES,
                SAVE_RAW_IMAGES_DEFAULT);
    }

    public boolean setSaveRawImages(Context context, boolean value) {
        return setBoolean(
                context,
                SAVE_RAW_IMAGES,
                value);
    }

    public int getMinQRSize(Context context) {
        return getInt(context,
                kMIN_QR_SIZE_KEY,
                kDEFAULT_MIN_QR_SIZE);
    }

    /**
     * The result comes only from the longer side of the preview, not from preferences: 1920x1080
     * gives 4.0, 800x600 gives 3.0, and a longer side of exactly 1000 gives 4.0.
     */
    public float getMinSharpness(Context context, Camera.Size previewSize) {
        float sharpness;
        float dimension = Math.max(previewSize.width, previewSize.height);
        if (dimension < 1000) {
            // for smaller preview sizes we require less sharpness
            sharpness = DEFAULT_MIN_SHARPNESS_LOW_END;
        } else {
            sharpness = DEFAULT_MIN_SHARPNESS;
        }
        return sharpness;
    }

    /**
     * The sharpness check runs unless this flag has been stored as true, whereas
     * getSkipLuminanceFlag defaults the other way and skips luminance unless it is stored as
     * false.
     */
    public boolean getSkipSharpnessFlag(Context context) {
        return getBoolean(context,
                kSKIP_SHARPNESS_KEY,
                false);
    }

    public int getMaxLuminance(Context context) {
        int x = getInt(context,
                kMAX_LUMINANCE_KEY,
                kDEFAULT_MAX_LUMINANCE);
        // Together with getInt's rejection of negative values, this keeps the result within 0 to
        // 100; a stored 150 falls back to 20.
        if (x > 100) {
            // reject invalid values
            x = kDEFAULT_MAX_LUMINANCE;
        }
        return x;
    }

    public boolean getSkipLuminanceFlag(Context context) {
        return getBoolean(context,
                kSKIP_LUMINANCE_KEY,
                true);
    }

    public boolean setSkipLuminanceFlag(Context context, boolean flag) {
        return setBoolean(context,
                kSKIP_LUMINANCE_KEY,
                flag);
    }

    public int getMaxECCError(Context context) {
        return getInt(context,
                kMAX_ECC_ERROR_KEY,
                kDEFAULT_MAX_ECC_ERROR);
    }

    public int getJPEGQuality(Context context) {
        int x = getInt(context,
                kJPEG_QUALITY_KEY,
                kDEFAULT_JPEG_QUALITY);
        // Zero is also rejected here, so a stored value is used only when it lies between 1 and
        // 100; for example, 0 or 120 becomes 85.
        if (x <= 0 || x > 100) {
            // reject invalid values
            x = kDEFAULT_JPEG_QUALITY;
        }
        return x;
    }

    // private support functions
    SharedPreferences getSettings(Context context) {
        // A null context yields null, and each getter then falls back to its default value.
        SharedPreferences settings = null;
        if (context != null) {
            settings = context.getSharedPreferences(kSECTION, Context.MODE_PRIVATE);
        }
        return settings;
    }

    private int getInt(Context context, String key, int defaultValue) {
        int result = defaultValue;
        SharedPreferences settings = getSettings(context);
        if (settings != null) {
            result = settings.getInt(key, defaultValue);
        }
        // A negative stored value, such as -5, is replaced by the default, so callers never
        // receive a negative int.
        if (result < 0) {
            result = defaultValue;
        }
        return result;
    }

    private boolean getBoolean(Context context, String key, boolean defaultValue) {
        boolean result = defaultValue;
        SharedPreferences settings = getSettings(context);
        if (settings != null) {
            result = settings.getBoolean(key, defaultValue);
        }
        return result;
    }

    /**
     * When the context is null, getSettings returns null and settings.edit() throws; the exception
     * is caught, nothing is written, and the method returns false.
     */
    private boolean setBoolean(Context context, String key, boolean value) {
        boolean success = false;
        try {
            SharedPreferences settings = getSettings(context);
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean(key, value);
            // commit writes to storage before returning, so a following get in the same process
            // already sees the new value.
            editor.commit();
            success = true;
        }
        catch (Exception ignored) {}
        return success;
    }

}
