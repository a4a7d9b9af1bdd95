/*
 * Wraps a full-resolution picture of the label, stored as YUV (NV21 or YUY2) or as a JPEG stream
 * according to the picture pixel format in the scan settings; the size comes from the settings'
 * picture size, and the export and bitmap methods branch on or assume that stored format.
 */
package com.hp.esupplies.copyprotection.validation;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.YuvImage;

import com.hp.esupplies.copyprotection.scan.ScanSettings;
import com.hp.esupplies.debugSupport.Logger;

import java.io.IOException;
import java.io.OutputStream;

/**
 * This class extends LabelImageValidationResult to hold the validation result of a full-resolution
 * picture of the label.
 */
public class PictureValidationResult extends LabelImageValidationResult {
	private final int fJPEGQuality;
	
	PictureValidationResult(byte[] imageData, ScanSettings settings, int jpegQuality) {
		super(imageData, settings);
		fJPEGQuality = jpegQuality;
	}

	@Override
	public ImageType getImageType() {
		return ImageType.kTypePicture;
	}

	@Override
	public Point getImageSize() {
		return getScanSettings().getPictureSize();
	}

	@Override
	public int getImageJPEGQuality() {
		return fJPEGQuality;
	}

	// YUV data is compressed to jpeg, jpeg data is written as is
    @Override
    public boolean saveJpegRepresentation(OutputStream out){
    	boolean res = false;
    	int pixFormat = getScanSettings().getPicturePixelFormat();
    	
		if(pixFormat == ImageFormat.NV21 || pixFormat == ImageFormat.YUY2){
			Point sz = getImageSize();
			YuvImage img = new YuvImage(getImageData(), pixFormat, sz.x, sz.y, null);
			img.compressToJpeg(new Rect(0,  0, sz.x, sz.y), 100, out); // highest possible
			res = true;
		}else if(pixFormat == ImageFormat.JPEG){
			try{
				// JPEG bytes are copied unchanged, and this branch also flushes and closes the
				// caller's stream, while the YUV branch leaves it open.
				out.write(getImageData());
				res = true;
				out.flush();
				out.close();
			}catch (IOException e) {
				res = false;
			}
		}
		// Any other pixel format writes nothing and returns false.
		return res;
    }

    @Override
    public Bitmap makeImageBitmap(){
    	Bitmap dest = super.makeImageBitmap();
    	if(dest == null){
    		byte[] jpeg = getImageData();
    		if(jpeg != null){
    			// Fallback when the base class gives no bitmap: the whole stored data is decoded
    			// as a JPEG stream.
    			dest = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    		}
    	}
    	return dest;
    }
    
	@Override
	protected Bitmap makeImageBitmap(Rect roi) {
		// just decode jpeg
		byte[] jpeg = getImageData();
		if(jpeg == null) return null;
		
		Point sz = getImageSize();
    	Bitmap dest = null;
    	if(roi == null){
    		// Right and bottom are treated as inclusive, so for 640x480 the default is
    		// (0,0,639,479) and the crop below adds 1 to width() and height() to get 640x480
    		// again.
    		roi = new Rect(0, 0, sz.x - 1, sz.y - 1);
    	}
		try{
			Bitmap source = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
			Matrix noop = new Matrix();
			dest = Bitmap.createBitmap(source, roi.left, roi.top, roi.width() + 1, roi.height() + 1, noop, true);
			// createBitmap can return the source itself when the crop leaves it unchanged, so only
			// a distinct source is recycled and the returned bitmap stays usable.
			if(dest != source) source.recycle();
		}catch (Exception e) {
			Logger.trace("Error creating bitmap", e);
		}
		
		return dest;
		
	}

	@Override
	public float getScaleToPictureSize() {
		// Already at picture resolution, so coordinates need no scaling.
		return 1;
	}

}
