/*
 * Wraps a camera preview frame held as YUV bytes at the preview size. It exports JPEG through
 * YuvImage at the configured quality and builds ARGB bitmaps, whole or cropped to a region, with
 * its own integer YUV-to-RGB conversion.
 */
package com.hp.esupplies.copyprotection.validation;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.YuvImage;

import com.hp.esupplies.copyprotection.scan.ScanSettings;
import com.hp.esupplies.debugSupport.Logger;

import java.io.OutputStream;

/**
 * This class extends LabelImageValidationResult to hold the validation result of a camera
 * preview frame of the label.
 */
public class PreviewFrameValidationResult extends LabelImageValidationResult {
	private final int fJPEGQuality;

	PreviewFrameValidationResult(byte[] imageData, ScanSettings settings, int jpegQuality) {
		super(imageData, settings);
		fJPEGQuality = jpegQuality;
	}

	@Override
	public ImageType getImageType() {
		return ImageType.kTypePreviewFrame;
	}

	@Override
	public Point getImageSize() {
		return getScanSettings().getPreviewSize();
	}

	@Override
	public int getImageJPEGQuality() {
		return fJPEGQuality;
	}

	// only in YUV format stored
	@Override
	public boolean saveJpegRepresentation(OutputStream out) {
		YuvImage img;
		int dataFormat = getScanSettings().getPreviewPixelFormat();

		if(dataFormat != ImageFormat.NV21 && dataFormat != ImageFormat.YUY2)
			return false;
		
		Point sz = getImageSize();
		img = new YuvImage(getImageData(), dataFormat, sz.x, sz.y, null);
		img.compressToJpeg(new Rect(0,  0, sz.x, sz.y), getImageJPEGQuality(), out); 

		return true;
	}

	@Override
	public Bitmap makeImageBitmap() {
		Bitmap dest = super.makeImageBitmap();
		
		if(dest == null){
			// Fallback converts the whole frame through the null-region default below.
			dest = makeImageBitmap(null);
		}
		return dest;
	}
	
	@Override
	protected Bitmap makeImageBitmap(Rect roi) {
		byte[] frameData = getImageData();
		if(frameData == null) return null;
		Bitmap dest = null;

		Point sz = getImageSize();
    	if(roi == null){
    		roi = new Rect(0, 0, sz.x - 1, sz.y - 1);
    	}
    	// Region bounds are inclusive, so Rect(0,0,639,479) needs 640*480 ints.
    	int[] rgbData = new int[(roi.width() + 1) * (roi.height() + 1)];
		try{
			decodeYUV420SP(rgbData, frameData, sz.x, sz.y, roi);
			dest = Bitmap.createBitmap(rgbData, roi.width() + 1, roi.height() + 1, Bitmap.Config.ARGB_8888);
		}catch(Exception e){
			Logger.trace("Error creating bitmap", e);
		}

		return dest;
	}

	@Override
	public float getScaleToPictureSize() {
		return 1;
	}
    
	
	// decodes the region of the frame into consecutive ARGB pixels
	static private void decodeYUV420SP(int[] rgba, byte[] yuv420sp, int width, int height, Rect region) {
	    // Reads the bytes as a Y plane of width*height followed by interleaved V,U pairs, one pair
	    // per two columns.
	    final int frameSize = width * height;
	    int out = 0;

	    for (int j = 0, yp = 0; j <= region.bottom; j++) {
	        // Every row from 0 to region.bottom is walked across its full width so yp and uvp stay
	        // in step with the data; (j >> 1) makes rows 2k and 2k+1 share chroma row k.
	        int uvp = frameSize + (j >> 1) * width, u = 0, v = 0;
	        for (int i = 0; i < width; i++, yp++) {
	            int y = (0xff & ((int) yuv420sp[yp])) - 16;
	            if (y < 0) y = 0;
	            if ((i & 1) == 0) {
	                v = (0xff & yuv420sp[uvp++]) - 128;
	                u = (0xff & yuv420sp[uvp++]) - 128;
	            }

	            // Pixels outside the region are skipped only after their Y and chroma bytes are
	            // read, which keeps the read positions correct.
	            if(j < region.top || i < region.left || i > region.right)
	            	continue;

	            // Fixed-point BT.601 conversion with coefficients scaled by 1024 (1192/1024 ≈
	            // 1.164), so each channel is its 8-bit value shifted left by 10.
	            int y1192 = 1192 * y;
	            int r = (y1192 + 1634 * v);
	            int g = (y1192 - 833 * v - 400 * u);
	            int b = (y1192 + 2066 * u);

	            // 262143 is 2^18 - 1, the largest value whose bits 10-17 still form one byte.
	            if (r < 0) r = 0; else if (r > 262143) r = 262143;
	            if (g < 0) g = 0; else if (g > 262143) g = 262143;
	            if (b < 0) b = 0; else if (b > 262143) b = 262143;

	            // The shifts move bits 10-17 of each channel into its ARGB byte; e.g. raw Y 235
	            // with neutral chroma gives 1192*219 = 261048, and 261048 >> 10 = 254 for r, g and
	            // b.
	            rgba[out++] = 0xff000000 | ((r << 6) & 0xff0000) | ((g >> 2) & 0xff00) | ((b >> 10) & 0xff);
	        }
	    }
	}
}
