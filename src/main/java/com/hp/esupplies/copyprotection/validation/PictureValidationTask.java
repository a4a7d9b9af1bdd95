/*
 * Validates a full-resolution picture: it gives the base task a PictureValidationResult and a
 * grayscale luminance source built from the stored YUV or JPEG bytes. After the base processing,
 * unless sharpness is to be skipped, it maps the template's sharpness area into the image and
 * stores the measured sharpness on the result. Logging goes to Logger.
 */
package com.hp.esupplies.copyprotection.validation;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.hp.esupplies.copyprotection.scan.ScanSettings;
import com.hp.esupplies.debugSupport.Logger;

/**
 * Implementation of the LabelImageValidationTask specific for the full-resolution image validation.
 * 
 */
public class PictureValidationTask extends LabelImageValidationTask {
	private final int fJPEGQuality;
	
	/**
	 * Creates an instance of the PictureValidationTask and saves all necessary configuration fields for further usage.
	 */
	public PictureValidationTask(byte[] colorImage, ScanSettings scanSettings, AcceptableMetricValues metricValue, int JPEGQuality, EventListerer listener) {
		super(colorImage, scanSettings, metricValue, listener, null);
		
		fJPEGQuality = JPEGQuality;
	}

	@Override
	protected LabelImageValidationResult initValidationResult(byte[] colorImage, ScanSettings scanSettings) {
		// The JPEG quality stored by the constructor goes to the result, which reports it through
		// getImageJPEGQuality().
		return new PictureValidationResult(colorImage, scanSettings, fJPEGQuality);
	}

	@Override
	protected LuminanceSource getLuminanceSource(byte[] colorImage, ScanSettings settings) {
		LuminanceSource result = null;
		final Point sz = settings.getPictureSize();
		int jpegFormat = settings.getPicturePixelFormat() ;

		if(jpegFormat == ImageFormat.NV21 || jpegFormat == ImageFormat.YUY2){ // YUV data first
			// width and height are passed swapped
			result = new PlanarYUVLuminanceSource(colorImage, sz.y, sz.x, 0, 0, sz.y, sz.x, false);
		}else if(jpegFormat == ImageFormat.JPEG){ // JPEG stream
	    	// JPEG stream: decode to ARGB pixels and let RGBLuminanceSource reduce them to
	    	// grayscale, using the decoded width and height rather than the configured picture
	    	// size.
	    	Bitmap source = BitmapFactory.decodeByteArray(colorImage, 0, colorImage.length);
	    	int width = source.getWidth();
	    	int height = source.getHeight();
	        int[] luminances = new int[width * height];
	        source.getPixels(luminances, 0, width, 0, 0, width, height);
			result = new RGBLuminanceSource(width, height, luminances);
		}

		// Null for any other pixel format.
		return result;
	}

	@Override
	protected void processAdditionalInfo(LabelImageValidationResult info, LuminanceSource grayscaleImage, BinaryBitmap image) {
		// map the corners of the sharpness test area into image coordinates
		if(!getAcceptableMetricValues().shouldSkipSharpness()){
    		// The matrix is taken from the result and maps template coordinates into image
    		// coordinates, so this step depends on it being set on info before this method is
    		// called.
    		Matrix m = info.getTransformationMatrix();
    		RectF sharpnessArea = SecurityLabelTemplate.template.getSharpnessTestArea();
    		// Four corners as x,y pairs in clockwise order from top-left: (left,top), (right,top),
    		// (right,bottom), (left,bottom), in template coordinates.
    		final float[] coordsIn = {sharpnessArea.left, sharpnessArea.top, sharpnessArea.right, sharpnessArea.top, sharpnessArea.right, sharpnessArea.bottom, sharpnessArea.left, sharpnessArea.bottom};
    		// mapPoints overwrites the array in place, so coordsIn[0..7] then hold the same
    		// corners in image coordinates and in the same order.
    		m.mapPoints(coordsIn);
    		SharpnessEvaluator est = new SharpnessEvaluator(grayscaleImage, new PointF(coordsIn[0], coordsIn[1]), new PointF(coordsIn[2], coordsIn[3]), new PointF(coordsIn[4], coordsIn[5]), new PointF(coordsIn[6], coordsIn[7]));
    		double[] sharpness = est.calculateSharpness();
    		
    		info.setSharpness(sharpness, getAcceptableMetricValues());
		}
	}

	@Override
	protected void logMessage(String format, Object... params) {
		Logger.traceFormat(format, params);		
	}

	@Override
	protected void logError(String message, Exception e) {
		Logger.trace(message, e);		
	}

}
