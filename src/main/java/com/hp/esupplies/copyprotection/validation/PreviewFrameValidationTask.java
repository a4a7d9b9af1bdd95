package com.hp.esupplies.copyprotection.validation;

import android.graphics.ImageFormat;
import android.graphics.Point;

import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.hp.esupplies.copyprotection.scan.ScanSettings;

/**
 * Implementation of the LabelImageValidationTask specific for the preview image validation.
 * 
 */
public class PreviewFrameValidationTask extends LabelImageValidationTask {	
	private final int fJPEGQuality;
	
	/**
	 * Creates an instance of the PreviewFrameValidationTask and saves all necessary configuration fields for further usage.
	 */
	public PreviewFrameValidationTask(byte[] colorImage, ScanSettings scanSettings, AcceptableMetricValues metricValue, int JPEGQuality, EventListerer listener, String previewCaptureReason) {
		// Only the preview task passes on a capture reason; the picture task passes null.
		super(colorImage, scanSettings, metricValue, listener, previewCaptureReason);
		fJPEGQuality = JPEGQuality;
	}

	@Override
	protected LabelImageValidationResult initValidationResult(byte[] colorImage, ScanSettings scanSettings) {
		return new PreviewFrameValidationResult(colorImage, scanSettings, fJPEGQuality);
	}

	@Override
	protected LuminanceSource getLuminanceSource(byte[] colorImage, ScanSettings settings) {
		final Point sz = settings.getPreviewSize();
		// grayscale intensity values are taken only for NV21 or YUY2 frames
		int frameFormat = settings.getPreviewPixelFormat();
		// Width and height are passed in order, not swapped; any format other than NV21 or YUY2
		// gives null.
		return frameFormat == ImageFormat.NV21 || frameFormat == ImageFormat.YUY2 ? 
				new PlanarYUVLuminanceSource(colorImage, sz.x, sz.y, 0, 0, sz.x, sz.y, false) : null; 
	}

}
