/*
 * Holds the camera preview parameters for one scan: preview size and format, a full-frame
 * rectangle, a JPEG quality read through SecureLabelGeneralSettings.defaultManager, and acceptable
 * metric values looked up for the preview size. The constructor fixes all of these. The pixel
 * format starts at 0 and the JPEG frame-capture flag at false, and each changes only through its
 * setter.
 */
package com.hp.link.securelabel.micCode.scan;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;

import com.hp.link.securelabel.micCode.labelverifier.SecureLabelGeneralSettings;
import com.hp.link.securelabel.micCode.validation.AcceptableMetricValues;

public class SecureLabelScanSettings {

	private Camera.Size mPreviewSize;
	private int mPreviewFormat;
	private int previewPixelFormat = 0;
	
	private int jpegQuality;
	private boolean isJpegFrameCapure;

	private AcceptableMetricValues acceptableMetricValues;
	public SecureLabelScanSettings (Context context, Camera.Size previewSize,int  previewFormat) {
		mPreviewSize = previewSize;
		mPreviewFormat = previewFormat;
		// Rectangle anchored at the origin and spanning the whole preview, so a 640x480 size gives
		// (0, 0, 640, 480).
		previewRect = new Rect(0, 0, previewSize.width, previewSize.height);
		jpegQuality = SecureLabelGeneralSettings.defaultManager.getJPEGQuality(context);
		// A stored quality outside 1..100 falls back to full quality, so both 0 and 150 become
		// 100.
		if (jpegQuality < 1 || jpegQuality > 100) {
			jpegQuality = 100;
		}
		
		acceptableMetricValues = SecureLabelGeneralSettings.defaultManager.getAcceptableMetricValues(context, mPreviewSize);
	}

	public int getPreviewWidth()
	{
		return mPreviewSize.width;
	}
	
	public AcceptableMetricValues getAcceptableMetricValues() {
		return acceptableMetricValues;
	}

	public int getPreviewHeight()
	{
		return mPreviewSize.height;
	}

	private Rect previewRect;
	public Rect getPreviewRect()
	{
		return previewRect;
	}

	public int getmPreviewFormat() {
		return mPreviewFormat;
	}
	public int getJpegQuality() {
		return jpegQuality;
	}

	/**
	 * Builds a new unit ratio on every call and does not derive it from the preview size.
	 */
	public Point getScreenToPreviewRatio () {
		return new Point(1,1);
	}

	public int getPreviewPixelFormat() {
		return previewPixelFormat;
	}

	public void setPreviewPixelFormat(int previewPixelFormat) {
		this.previewPixelFormat = previewPixelFormat;
	}

	public boolean isJpegFrameCapure() {
		return isJpegFrameCapure;
	}

	public void setJpegFrameCapure(boolean isJpegFrameCapure) {
		this.isJpegFrameCapure = isJpegFrameCapure;
	}
	
	
}
