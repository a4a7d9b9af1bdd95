/*
 * Scores the focus of one NV21 camera preview frame: it converts the frame to BGR, smooths it,
 * applies a 3x3 Laplacian, merges the channels into one, and stores the brightest response on the
 * result as LoG sharpness. The preview width and height in the settings must match the frame's
 * byte layout.
 */
package com.hp.link.securelabel.logValidation;

import android.util.Log;

import com.hp.link.securelabel.micCode.scan.SecureLabelScanSettings;
import com.hp.link.securelabel.micCode.validation.PreviewFrameValidationResult;

import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

// LoG = Laplacian of Gaussian (second derivative of the smoothed image)
public class LoGSharpnessEvaluator {

    public static void calculateSharpness(PreviewFrameValidationResult previewFrameValidationResult,
                                          SecureLabelScanSettings cameraSettings) {
        int width = cameraSettings.getPreviewWidth();
        int height = cameraSettings.getPreviewHeight();

        byte[] imageBytes = previewFrameValidationResult.getImageData();

        // NV21 is a full-height Y plane followed by half-height interleaved VU rows, so a 640x480
        // frame fills 720 rows of 640 bytes, which is 460800 bytes.
        Mat mYuv = new Mat(height + height / 2, width, CvType.CV_8UC1);
        Mat mRgba = new Mat();
        mYuv.put(0, 0, imageBytes);

        Imgproc.cvtColor(mYuv, mRgba, Imgproc.COLOR_YUV2RGBA_NV21, 4);

        Mat mRgb = new Mat();
        Imgproc.cvtColor(mRgba, mRgb, Imgproc.COLOR_RGBA2BGR);

        Mat finalImg = new Mat();

        // The weights sum to 0.75, so the smoothed image keeps three quarters of the input
        // intensity.
        Mat averaging2D = new Mat(3, 3, CvType.CV_32F) {
            {put(0, 0, 0.0f);put(0, 1, 0.125f);put(0, 2, 0.0f);}
            {put(1, 0, 0.125f);put(1, 1, 0.25f);put(1, 2, 0.125f);}
            {put(2, 0, 0.0f);put(2, 1, 0.125f);put(2, 2, 0.0f);}};

        Imgproc.filter2D(mRgb, finalImg, -1, averaging2D);

        // this is basically doing a laplacian with the an additional smoothed image
        // to make it a LoG
        Mat kernel = new Mat(3, 3, CvType.CV_32F) {
            {put(0, 0, 0.0f);put(0, 1, -1.0f);put(0, 2, 0.0f);}
            {put(1, 0, -1.0f);put(1, 1, 4.0f);put(1, 2, -1.0f);}
            {put(2, 0, 0.0f);put(2, 1, -1.0f);put(2, 2, 0.0f);}
        };

        Mat tmp2 = new Mat();
        // The kernel sums to zero, so flat areas give 0, and depth -1 keeps 8-bit output, so
        // negative responses clip to 0 and strong edges cap at 255.
        Imgproc.filter2D(finalImg, tmp2, -1, kernel);

        Mat dest = new Mat();
        Mat m = new Mat(1, 3, CvType.CV_32F);
        m.put(0, 0, 0.33f);
        m.put(0, 1, 0.33f);
        m.put(0, 2, 0.33f);
        // Each output pixel is 0.33 times the sum of its three channels, so the largest possible
        // score is about 252.45.
        Core.transform(tmp2, dest, m);

        Core.MinMaxLocResult minMaxLocResult = Core.minMaxLoc(dest);
        double maxValue = minMaxLocResult.maxVal;
        mYuv.release(); mRgba.release(); mRgb.release(); finalImg.release(); averaging2D.release();
        kernel.release(); tmp2.release(); dest.release(); m.release();
        previewFrameValidationResult.setLogSharpness(maxValue);

        Log.d("Sharpness", "LoG sharpness value: " + maxValue);
    }
}
