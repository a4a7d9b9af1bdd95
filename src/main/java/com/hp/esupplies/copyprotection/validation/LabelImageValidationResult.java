package com.hp.esupplies.copyprotection.validation;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.google.zxing.ResultPoint;
import com.hp.esupplies.copyprotection.scan.ScanSettings;
import com.hp.link.securelabel.micCode.utils.Line;
import com.hp.esupplies.debugSupport.Logger;

import java.io.OutputStream;

/**
 * This class represents an image captured by camera.
 */

public abstract class LabelImageValidationResult {

	/** The f ecc error value. */
	private int fErrorCorrectionValue = -1;

	/** The f ecc error level. */
	private String	fErrorCorrectionLevel = null;

	/** The f operation logger. */
	private final OperationTimeLogger fValidationLogger = new OperationTimeLogger("Validation");

	/** The Constant kVALIDATION_HINT_MOVE_UP. */
	public static final int kVALIDATION_HINT_MOVE_UP            = 2;

	/** The Constant kVALIDATION_HINT_MOVE_DOWN. */
	public static final int kVALIDATION_HINT_MOVE_DOWN          = 4;

	/** The Constant kVALIDATION_HINT_MOVE_LEFT. */
	public static final int kVALIDATION_HINT_MOVE_LEFT          = 8;

	/** The Constant kVALIDATION_HINT_MOVE_RIGHT. */
	public static final int kVALIDATION_HINT_MOVE_RIGHT         = 16;

	/** The Constant kVALIDATION_HINT_BRING_CLOSER. */
	public static final int kVALIDATION_HINT_BRING_CLOSER       = 32;

	/** The Constant kVALIDATION_HINT_PUT_FURTHER. */
	public static final int kVALIDATION_HINT_PUT_FURTHER        = 64;

	/** The Constant kVALIDATION_HINT_LOW_SHARPNESS. */
	public static final int kVALIDATION_HINT_LOW_SHARPNESS      = 128;

	/** The Constant kVALIDATION_HINT_HIGH_LUMINANCE. */
	public static final int kVALIDATION_HINT_HIGH_LUMINANCE     = 256;

	/** The Constant kVALIDATION_HINT_HIGH_ECC. */
	public static final int kVALIDATION_HINT_HIGH_ECC           = 512;

	/** The Constant kVALIDATION_HINT_QR_ALIGN. */
	public static final int kVALIDATION_HINT_QR_ALIGN           = 1024;

	/**
	 * Gets the hi res image size.
	 *
	 * @return the hi res image size
	 */
	public Point getHiResImageSize() {
		// Falls back to the frame size when no hi-res size has been set.
		return fHiResImageSize != null ? fHiResImageSize : getImageSize();
	}

	/**
	 * Gets the compression.
	 *
	 * @return the compression
	 */
	public int getCompression() {
		return fCompression;
	}

	/** The f saved image path. */
	private String fSavedImagePath = null;

	/**
	 * Gets the image name in saved form
	 *
	 * @return the saved image path
	 */
	public String getSavedImagePath() {
		return fSavedImagePath;
	}

	/**
	 * Gets the saved file name.
	 *
	 * @return the fSavedFlNm
	 */
	public String getSavedFileName() {
		return fSavedFlNm;
	}

	/**
	 * Make image bitmap.
	 *
	 * @return the bitmap
	 */
	public Bitmap makeImageBitmap() {
        // Null when no saved path is set or the path is empty. decodeFile also returns null when
        // the file cannot be decoded.
        if (fSavedImagePath != null && fSavedImagePath.length() > 0) {
            return BitmapFactory.decodeFile(fSavedImagePath);
        }
        return null;
    }

	/**
	 * Make image bitmap.
	 *
	 * @param cropRect the crop rect
	 * @return the bitmap
	 */
	protected abstract Bitmap makeImageBitmap(Rect cropRect);

	/**
	 * Gets the image size.
	 *
	 * @return the image size
	 */
	public abstract Point getImageSize();

	/**
	 * Gets the scale to picture size.
	 *
	 * @return the scale to picture size
	 */
	public abstract float getScaleToPictureSize();

	/**
	 * Gets the JPEG quality used when compressing the image.
	 * @return JPEG quality
	 */
	public abstract int getImageJPEGQuality();

	/** The f scan settings. */
	private ScanSettings fScanSettings = null;

	/** The f image data. */
	private byte[] fImageData = null;

	/**
	 * Gets the scan settings.
	 *
	 * @return the scan settings
	 */
	public final ScanSettings getScanSettings() {
		return fScanSettings;
	}

	/**
	 * Get image data
	 * 
	 * @return image data
	 */
	protected final byte[] getImageData() {
		return fImageData;
	}

	/** The f barcode data. */
	private String fBarcodeData = null;

	/**
	 * Gets the barcode data.
	 *
	 * @return the barcode data
	 */
	public final String getBarcodeData() {
		return fBarcodeData;
	}

	/**
	 * Sets the barcode data.
	 *
	 * @param fBarcodeData the new barcode data
	 */
	public void setBarcodeData(String fBarcodeData) {
		this.fBarcodeData = fBarcodeData;
	}

	/**
	 * Instantiates a new label image validation result.
	 */
	LabelImageValidationResult(byte[] imageData, ScanSettings scanSettings) {
		fImageData = imageData;
		fScanSettings = scanSettings;
	}

	/**
	 * Checks if the result is non-null and valid.
	 *
	 * @param validationResult the validation result
	 * @return true, if not null and valid
	 */
	public static boolean isValid(LabelImageValidationResult validationResult) {
		// Null-safe form of isValid().
		return validationResult != null && validationResult.isValid();
	}

	/** The f QR version. */
	private int		fQRVersion = 0;

	/** The image size to save. */
	private Point	fHiResImageSize = null;
	
	/** The compression. */
	private int		fCompression = 0;
	
	/** The saved file name. */
	private String	fSavedFlNm = null;

	/**
	 * Sets the qR version.
	 *
	 * @param qrVersion the new qR version
	 */
	public void setQRVersion(int qrVersion) {
		this.fQRVersion = qrVersion;
	}

	/** The f bottom left position point. */
	private PointF fBottomLeftPositionPoint = null;

	/** The f top left position point. */
	private PointF fTopLeftPositionPoint = null;

	/** The f top rigth position point. */
	private PointF fTopRigthPositionPoint = null;

	/** The f alignment point. */
	private PointF fAlignmentPoint = null;

	/**
	 * Sets the bottom left position point.
	 *
	 * @param bottomLeftPositionPoint the new bottom left position point
	 */
	void setBottomLeftPositionPoint(ResultPoint bottomLeftPositionPoint) {
		// A null point is ignored and the previous one kept. The coordinates are copied into a new
		// PointF.
		if (bottomLeftPositionPoint != null) {
			this.fBottomLeftPositionPoint = new PointF(bottomLeftPositionPoint.getX(), bottomLeftPositionPoint.getY());
		}
	}

	/**
	 * Sets the top left position point.
	 *
	 * @param topLeftPositionPoint the new top left position point
	 */
	void setTopLeftPositionPoint(ResultPoint topLeftPositionPoint) {
		if (topLeftPositionPoint != null) {
			this.fTopLeftPositionPoint = new PointF(topLeftPositionPoint.getX(), topLeftPositionPoint.getY());
		}
	}

	/**
	 * Sets the top rigth position point.
	 *
	 * @param topRigthPositionPoint the new top rigth position point
	 */
	void setTopRigthPositionPoint(ResultPoint topRigthPositionPoint) {
		if (topRigthPositionPoint != null) {
			this.fTopRigthPositionPoint = new PointF(topRigthPositionPoint.getX(), topRigthPositionPoint.getY());
		}
	}

	/**
	 * Gets the bottom left position point.
	 *
	 * @return the bottom left position point
	 */
	public PointF getBottomLeftPositionPoint() {
		return fBottomLeftPositionPoint;
	}

	/**
	 * Gets the top left position point.
	 *
	 * @return the top left position point
	 */
	public PointF getTopLeftPositionPoint() {
		return fTopLeftPositionPoint;
	}

	/**
	 * Gets the top rigth position point.
	 *
	 * @return the top rigth position point
	 */
	public PointF getTopRightPositionPoint() {
		return fTopRigthPositionPoint;
	}

	/**
	 * Sets the alignment point.
	 *
	 * @param alignmentPoint the new alignment point
	 */
	void setAlignmentPoint(ResultPoint alignmentPoint) {
		// As with the position points, null leaves the stored alignment point unchanged.
		if (alignmentPoint != null) {
			this.fAlignmentPoint = new PointF(alignmentPoint.getX(), alignmentPoint.getY());
		}
	}

	/**
	 * Gets the alignment point.
	 *
	 * @return the alignment point
	 */
	public PointF getAlignmentPoint() {
		return fAlignmentPoint;
	}

	/**
	 * Gets the qR version.
	 *
	 * @return the qR version
	 */
	public int getQRVersion() {
		return fQRVersion;
	}

	/**
	 * Gets the barcode size.
	 *
	 * @return the barcode size
	 */
	public float getBarcodeSize() {
		// The shorter of the top side and the left side, both measured from the top-left point, so
		// all three points must have been set. For example, sides of 120 and 100 give 100.
		return Math.min(Line.distance(fTopRigthPositionPoint, fTopLeftPositionPoint),
					Line.distance(fBottomLeftPositionPoint, fTopLeftPositionPoint));
	}

	public enum ImageType {
		kTypePreviewFrame,
		kTypePicture
	}

	/**
	 * Gets the image type.
	 *
	 * @return the image type
	 */
	public abstract ImageType getImageType();

	/** The f transformation matrix. */
	private Matrix fTransformationMatrix = null;

	/**
	 * Gets the transformation matrix.
	 *
	 * @return the transformation matrix
	 */
	public Matrix getTransformationMatrix() {
		return this.fTransformationMatrix;
	}

	/**
	 * Calculate transformation matrix.
	 */
	void calculateTransformationMatrix() {
		// Reads the three position points, so their setters must run first. The hi-res variant
		// below writes the same field.
		this.fTransformationMatrix = SecurityLabelTemplate.template.getTransformationMatrix(fBottomLeftPositionPoint,
				fTopLeftPositionPoint, fTopRigthPositionPoint);
	}

	/**
	 * Calculate transformation matrix high resolution.
	 */
	void calculateTransformationMatrixHiRes() {
		this.fTransformationMatrix = SecurityLabelTemplate.template.getTransformationMatrixHiRes(fBottomLeftPositionPoint,
				fTopLeftPositionPoint, fTopRigthPositionPoint);
	}

	/** The f valid. */
	private boolean	fValid = false;

	/**
	 * Checks if this result is valid.
	 *
	 * @return true, if is valid
	 */
	public final boolean isValid() {
		return fValid;
	}

	/** The f validation hint. */
	private int fValidationHint = 0;

	/**
	 * Gets the validation hint.
	 *
	 * @return the validation hint
	 */
	public final int getValidationHint() {
		return fValidationHint;
	}

	/**
	 * Save jpeg representation.
	 *
	 * @param out - the stream to write the jpeg representation to.
	 * @return <code>true</code> if successful, <code>false</code> otherwise.
	 */
	public abstract boolean saveJpegRepresentation(OutputStream out);

	/**
	 * Perform validation.
	 *
	 * @param acceptableMetricValues the acceptable metric values
	 */
	void performValidation(AcceptableMetricValues acceptableMetricValues) {
		// Both are reset here, so any hint or failure recorded earlier by setSharpness,
		// setLuminanceUniformity or setErrorCorrectionValue is lost. Those setters only add hints
		// and clear the valid flag, so they must run after this method to take effect.
		fValidationHint = 0;
		fValid = false;
		Matrix transformationMatrix = fTransformationMatrix;
		// Without a matrix from calculateTransformationMatrix or its hi-res variant, the result
		// stays invalid with no hint set.
		if (transformationMatrix == null) {
			return;
		}
		RectF bounds = SecurityLabelTemplate.template.getBounds();
		// The four corners of the template bounds as x,y pairs, mapped in place into image
		// coordinates.
		float[] dst = new float[] {0.0f, 0.0f,
								   bounds.width(), 0.0f,
								   0.0f, bounds.height(),
								   bounds.width(), bounds.height()};
		transformationMatrix.mapPoints(dst);
		int axis = 0;
		Point imageSize = getImageSize();
		boolean leftOn = false, topOn = false, rightOn = false, bottomOn = false;
		// Each mapped corner marks the image edges it lies beyond. A corner exactly at 0, or
		// exactly at the image width or height, still counts as inside.
		for (int count = 0; count < dst.length/2; count++) {
			float x = dst[axis++];
			float y = dst[axis++];
			if (x < 0) {
				leftOn =  true;
			} else if (x > imageSize.x) {
				rightOn = true;
			}
			if (y < 0) {
				topOn = true;
			} else if (y > imageSize.y) {
				bottomOn = true;
			}
		}

		// The whole label is inside the image: check that it is large enough
		if (!leftOn && !rightOn && !topOn && !bottomOn) {
			// The minimum size check applies only outside hi-res mode. In hi-res mode, a label
			// fully inside the image is valid at once.
			if (!fScanSettings.getHiResMode()) {
				float ratio = getScaleToPictureSize();	
				float acceptableAvgSize = acceptableMetricValues.getMinQRSize();
		
				// Example: a scale of 2 and a top side of 90 give a width of 180, which fails a
				// minimum of 200. Width is checked before height, so only the first shortfall is
				// traced.
				float width = ratio * Line.distance(fTopLeftPositionPoint, fTopRigthPositionPoint);
				if (width < acceptableAvgSize) {
					fValidationHint |= kVALIDATION_HINT_BRING_CLOSER;
					Logger.traceFormat("Width is not enough %d", (int)width);
					return;
				}
		
				float height = ratio * Line.distance(fTopLeftPositionPoint, fBottomLeftPositionPoint);
				if (height < acceptableAvgSize) {
					fValidationHint |= kVALIDATION_HINT_BRING_CLOSER;
					Logger.traceFormat("Height is not enough %d", (int)height);
					return;
				}
			}
			fValid = true;
			return;
		}

		// Corners beyond two opposite edges mean the label does not fit that axis, so moving
		// cannot help. Otherwise at most one horizontal and one vertical hint are added, each
		// named after the edge crossed. The result stays invalid either way.
		if (rightOn && leftOn || topOn && bottomOn) {
			fValidationHint |= kVALIDATION_HINT_PUT_FURTHER;
		} else {
			if (leftOn) {
				fValidationHint |= kVALIDATION_HINT_MOVE_LEFT;
			} else if (rightOn) {
				fValidationHint |= kVALIDATION_HINT_MOVE_RIGHT;
			}

			if (topOn) {
				fValidationHint |= kVALIDATION_HINT_MOVE_UP;
			} else if (bottomOn) {
				fValidationHint |= kVALIDATION_HINT_MOVE_DOWN;
			}
		}
	}

	/** The f sharpness. */
	private double[]    fSharpness = null;

	/**
	 * Gets the sharpness values.
	 *
	 * @return the sharpness values
	 */
	public double[] getSharpnessValues() {
		return fSharpness;
	}

	/**
	 * Gets the sharpness metric.
	 *
	 * @return the sharpness metric
	 */
	public float getSharpnessMetric() {
		// Index 1 is the sharpness metric. The result is -1 when there are no values or fewer than
		// two.
		return (fSharpness == null || fSharpness.length <= 1 ? -1 : (float)fSharpness[1]);
	}

	public String getSharpnessString() {
		// Null when there are no values. Missing entries print as 0, and the third entry is
		// truncated to an int.
		int len = fSharpness != null ? fSharpness.length : 0;
		return len == 0 ? null :
						String.format("[%.6f, %.6f, %d, %.4f]",
										fSharpness[0],
										len > 1 ? fSharpness[1] : 0,
										len > 2 ? (int)fSharpness[2] : 0,
										len > 3 ? fSharpness[3] : 0);					
	}

	/**
	 * Sets the sharpness.
	 *
	 * @param sharpness the sharpness
	 * @param acceptableMetricValues the acceptable metric values
	 */
	void setSharpness(double[] sharpness, AcceptableMetricValues acceptableMetricValues) {
          fSharpness = sharpness;
          // A missing array, or one with fewer than four values, counts as too blurry. Index 1
          // holds the value compared with the minimum sharpness.
          if (fSharpness == null || fSharpness.length < 4 ||
              fSharpness[1] < acceptableMetricValues.getMinSharpness()) {
            	fValidationHint |= kVALIDATION_HINT_LOW_SHARPNESS;
            	fValid = false;
          }
	}

	/** The f luminance uniformity. */
	private float fLuminanceUniformity = -1;

	/**
	 * Gets the luminance uniformity.
	 *
	 * @return the luminance uniformity
	 */
	public float getLuminanceUniformity() {
		return fLuminanceUniformity;
	}

	/**
	 * Sets the luminance uniformity.
	 *
	 * @param luminanceUniformity the luminance uniformity
	 * @param acceptableMetricValues the acceptable metric values
	 */
	void setLuminanceUniformity(float luminanceUniformity, AcceptableMetricValues acceptableMetricValues) {
		fLuminanceUniformity = luminanceUniformity;
		// Only a value strictly above the maximum fails; an equal value passes. This can clear the
		// valid flag but never sets it.
		if (fLuminanceUniformity > acceptableMetricValues.getMaxLuminanceUniformity()) {
			fValidationHint |= kVALIDATION_HINT_HIGH_LUMINANCE;
			fValid = false;
		}
	}


	/**
	 * Sets the saved image path.
	 *
	 * @param savedImagePath the new saved image path
	 */
	void setSavedImagePath(String savedImagePath) {
		this.fSavedImagePath = savedImagePath;
	}

	/**
	 * Sets the saved file name.
	 *
	 * @param savedFlNm the new saved file name
	 */
	void setSavedFileName(String savedFlNm) {
		this.fSavedFlNm = savedFlNm;
	}

	/**
	 * Sets the size of the image to save.
	 *
	 * @param size the new save image size
	 */
	void setHiResImageSize(Point size) {
		this.fHiResImageSize = size;
	}

	/**
	 * Sets the compression.
	 *
	 * @param compression the new compression
	 */
	void setCompression(int compression) {
		this.fCompression = compression;
	}

	/**
	 * Save security label jpeg representation.
	 *
	 * @param out the output stream to save external representation of the saved object
	 * @param transformationMatrix to be calculated for the ouput image
	 * @param opLogger the operation logger
	 * @param bUseHiResImageSize - use the hi resolution image size
	 * @return true, if successful
	 */
	public boolean saveSecurityLabelJpegRepresentation(OutputStream out,
														Matrix transformationMatrix,
														OperationTimeLogger opLogger,
														boolean bUseHiResImageSize) {
		// Writes a cropped, rotated JPEG of the label. The caller's transformationMatrix is
		// changed in place so that it maps into the saved image. If JPEG compression fails, it is
		// reset to identity.
		Matrix currentTransformationMatrix = getTransformationMatrix();
		boolean bRet = true;
		if (opLogger != null) {
			opLogger.startLogging();
		}
		// Without both matrices the image is saved unchanged.
		if (transformationMatrix == null || currentTransformationMatrix == null) {
			bRet = saveJpegRepresentation(out);
			if (opLogger != null) {
				opLogger.stopLogging();
			}
			return bRet;
		} else {
    		if (opLogger != null) {
    			opLogger.startOperation("Transformation");
    		}

    		Point resultSize = new Point(0, 0);
    		Rect cropRect = new Rect(0, 0, 0, 0);
    		Bitmap src = null;
    		// Any break lands before the recycle step below, so the cropped bitmap is still freed.
    		do {	// to avoid big else
        		Point originalImageSize = bUseHiResImageSize ? getHiResImageSize() : getImageSize();
        		cropRect = SecurityLabelTemplate.template.getEnclosingRect(currentTransformationMatrix,
											 		 		0.05f, originalImageSize,
											 		 		bUseHiResImageSize);
        		Logger.traceFormat("=== 1. Crop to (%d, %d,  %d, %d)", cropRect.left, cropRect.top, cropRect.right, cropRect.bottom);
        		Matrix resultMatrix = null;
      			src = makeImageBitmap(cropRect);
        		// If no cropped bitmap can be made, the plain JPEG is written instead.
        		if (src == null) {
        			bRet = saveJpegRepresentation(out);
        			break;
        		}
        		// This is a copy, so shifting by the crop origin leaves the stored matrix
        		// untouched. Both matrices now refer to coordinates in the cropped bitmap.
        		resultMatrix = new Matrix(currentTransformationMatrix);
        		resultMatrix.postTranslate(-cropRect.left, -cropRect.top);
        		transformationMatrix.preTranslate(-cropRect.left, -cropRect.top);
        		PointF p_ltl_L = getTopLeftPositionPoint();
        		PointF p_ltl_B = getBottomLeftPositionPoint();
        		PointF p_ltl_R = getTopRightPositionPoint();
        		// This is the angle that turns the top side horizontal. Example: top-left (0,0)
        		// and top-right (100,100) give atan(1) = 45 degrees; top-left is not below
        		// top-right, so the rotation is -45. For a level top side, dy is 0, so the double
        		// division gives infinity, atan gives 90, and the rotation is 0.
        		double degree = Math.atan((double)(p_ltl_R.x - p_ltl_L.x)/(p_ltl_R.y - p_ltl_L.y))*180/Math.PI;
        		float rotation;
        		if (p_ltl_L.y - p_ltl_R.y <= 0) {
        			rotation = (float)degree - 90;
        		} else {
        			rotation = (float)degree + 90;
        		}
        		Logger.traceFormat("=== 2. Top left: %f, %f, bottom-left: %f, %f,  Rotate to %f", p_ltl_L.x, p_ltl_L.y, p_ltl_B.x, p_ltl_B.y, rotation);
        		
        		resultMatrix.postRotate(rotation);
        		// Bounds of the label after rotation. Their top-left corner becomes the origin of
        		// the output bitmap.
        		Rect rotateRect = SecurityLabelTemplate.template.getEnclosingRect(resultMatrix,
											 			 		0.05f, null,
											 			 		bUseHiResImageSize);
        		Logger.traceFormat("=== 2. Bounds to (%d, %d,  %d, %d)", rotateRect.left, rotateRect.top, rotateRect.right, rotateRect.bottom);
        		Canvas c = new Canvas();        		
        		Logger.traceFormat("Create bitmap - %d, %d", rotateRect.width() + 1, rotateRect.height() + 1);
        		// Rect width is right minus left and height is bottom minus top, so one is added
        		// to hold the pixels at both ends.
        		resultSize.set(rotateRect.width() + 1, rotateRect.height() + 1);
                Bitmap dst = Bitmap.createBitmap(resultSize.x, resultSize.y, Bitmap.Config.ARGB_8888);
        		// Rotates first, then shifts so the rotated bounds start at (0,0). The same
        		// transform is appended to the caller's matrix below.
        		Matrix transformationMatrix2 = new Matrix();
        		transformationMatrix2.preRotate(rotation);
        		transformationMatrix2.postTranslate(-rotateRect.left, -rotateRect.top);
        		c.setBitmap(dst);
        		c.drawBitmap(src, transformationMatrix2, new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        		transformationMatrix.postConcat(transformationMatrix2);
                if (opLogger != null) {
        			opLogger.endOperation();
        		}
        		if (opLogger != null) {
        			opLogger.startOperation("Compression");
        		}
                
                int jpegQuality = getImageJPEGQuality();
                // On failure, the caller's matrix no longer matches what is written, so it is
                // reset and the unrotated JPEG is written instead.
                if (!dst.compress(Bitmap.CompressFormat.JPEG, jpegQuality, out)) {
                    transformationMatrix.reset();
                    bRet = saveJpegRepresentation(out);
                }
        		if (opLogger != null) {
        			opLogger.endOperation();
        		}
        		if (opLogger != null) {
        			opLogger.stopLogging();
        		}
    		} while (false);
    		if (src != null) {
    			src.recycle();
    			src = null;
    		}
		}
		return bRet;
	}

	/**
	 * Gets the error correction level.
	 * 
	 * @return the error correction level
	 */
	public String getErrorCorrectionLevel() {
		return fErrorCorrectionLevel;
	}

	/**
	 * Sets the error correction level.
	 * 
	 * @param errorCorrectionLevel - the new error correction level
	 */
	void setErrorCorrectionLevel(String errorCorrectionLevel) {
		this.fErrorCorrectionLevel = errorCorrectionLevel;
	}

	/**
	 * Gets the error correction value.
	 * 
	 * @return the error correction value
	 */
	public int getErrorCorrectionValue() {
		return fErrorCorrectionValue;
	}

	/**
	 * Sets the error correction value.
	 *
	 * @param errorCorrectionValue the new error correction value
	 * @param acceptableMetricValues the acceptable metric values
	 */
	void setErrorCorrectionValue(int errorCorrectionValue, AcceptableMetricValues acceptableMetricValues) {
		fErrorCorrectionValue = errorCorrectionValue;
		// This follows the luminance rule: a value strictly above the limit fails, and the valid
		// flag can only be cleared here.
		if (fErrorCorrectionValue > acceptableMetricValues.getMaxECCErrorValue()) {
			fValidationHint |= kVALIDATION_HINT_HIGH_ECC;
			fValid = false;
		}
	}
	
	OperationTimeLogger getValidationLogger() {
		return fValidationLogger;
	}
	
	void setImageData(byte[] imageData) {
		this.fImageData = imageData;
	}

}
