/*
 * Decodes one camera preview frame as a QR code and fills a PreviewFrameValidationResult, then
 * posts the outcome to a listener through a static Handler. run() builds the result from a private
 * copy of the frame and calls processResult(), which decodes with ZXing, checks the text against
 * the expected UID and splits the last raw bytes into recipe id and security code. It then maps
 * the finder points into the result, validates the geometry and, for a valid frame, adds
 * error-correction, sharpness and luminance data. With the wait-for-better-images preference on,
 * mBestResult is carried in from the caller, may be replaced by a sharper frame, and is what the
 * listener receives.
 */
package com.hp.link.securelabel.micCode.validation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.SystemClock;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Reader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.hp.link.securelabel.configuration.SQRPreferences;
import com.hp.link.securelabel.interfaces.ImageSharpnessCalculatedListener;
import com.hp.link.securelabel.logValidation.LoGSharpnessEvaluator;
import com.hp.link.securelabel.logValidation.OpenCVInitializer;
import com.hp.link.securelabel.micCode.scan.SecureLabelScanSettings;
import com.hp.link.securelabel.processing.MissMatchedUidException;
import com.hp.link.securelabel.utils.Logger;

import java.util.Hashtable;
import java.util.Map;

public class PreviewFrameValidationTask implements Runnable {

	/**
	 * Per-thread cache of one Reader, filled lazily by getBarcodeReader(); the decode in
	 * processResult() builds its own QRCodeReader instead.
	 */
	private static final ThreadLocal<Reader> sReaderHolder = new ThreadLocal<Reader>();
	/**
	 * The caller's array as given; handed back to the listener with the result and cleared once
	 * that callback has run.
	 */
	private byte[] originalImageData;
        private final AcceptableMetricValues fAcceptableMetrics;
        private final SecureLabelScanSettings scanSettings;
        /**
         * Private copy made in the constructor, so later writes by the caller to its buffer cannot
         * change what is decoded.
         */
        private byte[] fImageData;
        private final ImageSharpnessCalculatedListener fListener;
        /**
         * Created without a Looper, so it binds to the Looper of the thread that initializes this
         * class; all listener callbacks run there, in the order they are posted.
         */
        private static final Handler sHandler = new Handler();
		
		private String sqrValidationURL;
		private Context appContext;
		/**
		 * Best frame so far, shared with the caller; processAdditionalInfo() may replace it or set
		 * it to null, and it is the result delivered when wait-for-better-images is on.
		 */
		PreviewFrameValidationResult mBestResult;
		private String mRecipe;
                private String mPublicKey;
              private String mUID;

        /**
         * settings must be non-null, since the acceptable metrics are read from it at once; a null
         * imageData leaves fImageData null.
         */
        public PreviewFrameValidationTask(Context context, byte[] imageData, 
                                         SecureLabelScanSettings settings, 
                                         PreviewFrameValidationResult aBestResult, 
                                         ImageSharpnessCalculatedListener listener, 
                                         String aSqrValidationURL, String aRecipe, String pk, String uid) throws MissMatchedUidException {
                this.appContext = context;
				this.originalImageData = imageData;
                this.fImageData = (imageData != null) ? new byte[imageData.length] : null;
                if (this.fImageData != null) {
                    System.arraycopy(imageData, 0, this.fImageData, 0, imageData.length);
                }
                this.scanSettings = settings;
                this.fListener = listener;
                this.fAcceptableMetrics = settings.getAcceptableMetricValues(); 
                this.sqrValidationURL = aSqrValidationURL;
				this.mBestResult = aBestResult;
				this.mRecipe = aRecipe;
                                this.mPublicKey = pk;
                                this.mUID = uid;
        }        

        /**
         * Factory for the result object; subclasses can override it to supply their own result
         * type.
         */
        protected PreviewFrameValidationResult initValidationResult(Context context, byte[] imageData, 
                                                                    SecureLabelScanSettings settings) {
                return new PreviewFrameValidationResult(context, imageData, settings, fAcceptableMetrics, mRecipe, mPublicKey, mUID);
        }
	
        /**
         * Reads the flag without clearing it, so every check after an interrupt sees it.
         */
        protected final boolean isInterrupted() {
            return Thread.currentThread().isInterrupted();
        }

        protected final AcceptableMetricValues getAcceptableMetricValues() {
            return this.fAcceptableMetrics;
        }
        
	/**
	 * Empty here, as is logMessage, so errors and timings routed through these hooks are dropped
	 * unless a subclass overrides them.
	 */
	protected void logError(String message, Exception ex) {
        }

	protected void logMessage(String message, Object... args) {
        }
        
        /**
         * Runs only for a frame that has already passed geometric validation, so the three
         * position points on result are set before the luminance step reads them.
         */
        protected void processAdditionalInfo(PreviewFrameValidationResult result, LuminanceSource luminanceSource, BinaryBitmap gray) {
			if (!this.fAcceptableMetrics.shouldSkipSharpness()) {
				double currentFrameSharpness = 0;
				// -1 marks "no best frame", so any non-negative sharpness of the current frame
				// compares as higher.
				double bestSharpness = -1;
				//LoGSharpnessEvaluator handles LOG sharpness calculation
				LoGSharpnessEvaluator.calculateSharpness(result, this.scanSettings);
				
				MicSharpnessEvaluator.calculateSharpness(result, luminanceSource);
				
				// Best-frame selection across tasks; without the preference the frame is judged on
				// its own at the else branch.
				if (SQRPreferences.getWaitForBetterImages(appContext)) {
					//check time since start
					if (mBestResult != null) {
						long elapsedTime = result.getScanTime() - mBestResult.getScanTime();
						// A best frame older than 4000 ms is dropped; for example a best at 1000
						// ms and a current frame at 5500 ms give 4500, so the current frame starts
						// over as best if valid.
						if (elapsedTime > 4000) {
							mBestResult = null;
						}
					}

					// The preference picks which metric is compared: the LoG value or the main MIC
					// value.
					if (SQRPreferences.getSharpnessModeEnabled(appContext)) {
						currentFrameSharpness = result.getLogSharpness();
						if (mBestResult != null) {
							bestSharpness = mBestResult.getLogSharpness();
						}
					} else {
						currentFrameSharpness = result.getMicSharpnessMainValue();
						if (mBestResult != null) {
							bestSharpness = mBestResult.getMicSharpnessMainValue();
						}
					}
					Logger.d("SQR Diagnostics", "result Sharpness " + currentFrameSharpness);
					Logger.d("SQR Diagnostics","best result Sharpness " + bestSharpness);
					// Must run before the isValid() checks below, since it can change the frame's
					// validity.
					result.evaluateSharpness(this.fAcceptableMetrics);
					if (mBestResult != null) {
						if (result.isValid()) {
							//get best
							double timeDelta = result.getScanTime() - mBestResult.getScanTime();
							// Within 2300 ms of the best frame the sharper one wins; for example
							// best at 1000 ms with 0.5 and current at 2800 ms with 0.7 gives a
							// delta of 1800, so the current frame replaces it; past the window the
							// best is kept and no continue flag is set.
							if (timeDelta < 2300) {
								if (currentFrameSharpness > bestSharpness) {
									Logger.d("SQR Diagnostics","got better sharpness value " + currentFrameSharpness);
									mBestResult = result;
								}
								mBestResult.setShouldContinueSearching(true);
							} else {
								Logger.d("SQR Diagnostics","more than 1 second elapsed, will use sharpness value " + bestSharpness);
							}
						} else {
							mBestResult.setShouldContinueSearching(true);
						}
					} else {
						// With no best frame yet, the first valid frame becomes the best and
						// searching continues.
						if (result.isValid()) {
							mBestResult = result;
							mBestResult.setShouldContinueSearching(true);
						}
					}
				} else {
					result.evaluateSharpness(this.fAcceptableMetrics);
				}
			}
	        if (!this.fAcceptableMetrics.shouldSkipLuminance()) {
	            Logger.d("Getting luminance");
	            float luminanceValue = LuminanceEvaluator.calculateLuminanceUniformity(luminanceSource, gray, result.getTopLeftPositionPoint(), result.getTopRightPositionPoint(), result.getBottomLeftPositionPoint(), null);
	        
	            // A negative value is treated as "no measurement" and leaves the luminance field
	            // unset.
	            if (luminanceValue >= 0) {
					System.out.println("validation: luminance vale:" + this.fAcceptableMetrics);

	                result.setLuminanceUniformity(luminanceValue, this.fAcceptableMetrics);
	            }
	        }
        }
        
        @Override
        public void run() {
                // Called before any processing so the OpenCV-based LoG sharpness evaluator can be
                // used later in this run.
                OpenCVInitializer.initOpenCVManager();
                
                final PreviewFrameValidationResult theResult = initValidationResult(this.appContext, this.fImageData, this.scanSettings);
                long startTime = SystemClock.currentThreadTimeMillis();
                
                try {
                    processResult(theResult);
                } 
                catch (MissMatchedUidException m) {
                	if (this.fListener != null) {
                        sHandler.post(new Runnable() {
                            @Override
                            public void run() {
                            	fListener.onLabelFailed(true);
                            }
                        });
                    }
                	return;
                }
                catch (Exception ex) {
                    this.logError("Validation error", ex);
                    if (this.fListener != null) {
                        sHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                fListener.onLabelFailed(false);
                            }
                        });
                    }
                }
                finally {
                    // An interrupted task posts no result.
                    if (!isInterrupted() && (this.fListener != null)) {
                        sHandler.post(new Runnable() {

                            @Override
                            public void run() {
							// The preference is read when the callback runs on the handler thread,
							// not when the frame was processed.
							if (SQRPreferences.getWaitForBetterImages(appContext)) {
                                fListener.onLabelImageValidated(mBestResult, originalImageData);
							} else {
                                fListener.onLabelImageValidated(theResult, originalImageData);
							}
                                // Buffers are released only after the listener has received them.
                                fImageData = null;
                                originalImageData = null;
                            }
                        });
                    }

                    // currentThreadTimeMillis counts CPU time of this thread, not wall-clock time.
                    this.logMessage("Processing time: %d ms",
                                    (SystemClock.currentThreadTimeMillis() - startTime));
                }
        }

        private void processResult(PreviewFrameValidationResult result) throws MissMatchedUidException {
                // Quit early if we interrupted so don't make the effort of processing image data.
                if (isInterrupted()) {
					// Keeps the best frame's search going, since this frame contributes nothing.
					markAsShouldContinue();
                    return;
                }

                Logger.d("QR recognition");
                int width = this.scanSettings.getPreviewWidth();
                int height = this.scanSettings.getPreviewHeight();

                byte[] data = result.getImageData();

                Logger.d("Image width:" + width + "  height:" + height);

                LuminanceSource source;
                BinaryBitmap gray;
                float previewFrameRatio=1.f;
                LuminanceSource fullSource = null;

                // JPEG frames are decoded to a Bitmap; other frames are read as YUV, using only
                // the luminance plane of preview width by height bytes.
                if (this.scanSettings.isJpegFrameCapure()) {
                	Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
                	
                    // Downscale wide frames to 800 px width; points are scaled back by previewFrameRatio
                    Bitmap resizedImage = null;
                    if (bmp.getWidth() > 800) {
                    	// For example a 1600-pixel-wide JPEG gives a ratio of 2.0 and an
                    	// 800-pixel-wide copy for decoding, while fullSource keeps the full-size
                    	// pixels for the later sharpness and luminance work.
                    	previewFrameRatio=(float)bmp.getWidth()/800;
                	resizedImage = Bitmap.createScaledBitmap(bmp, (int)(bmp.getWidth()/previewFrameRatio), (int)(bmp.getHeight()/previewFrameRatio), true);
                	int[] fullPixels = new int[bmp.getWidth() * bmp.getHeight()];
                	bmp.getPixels(fullPixels, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
                	fullSource = new RGBLuminanceSource(bmp.getWidth(), bmp.getHeight(), fullPixels);
                    } else {
                    	resizedImage = bmp;
                    }
                    
                    int[] pixelArray = new int[resizedImage.getWidth() * resizedImage.getHeight()];
                    resizedImage.getPixels(pixelArray, 0, resizedImage.getWidth(), 0, 0, resizedImage.getWidth(), resizedImage.getHeight());
                    
                    source = new RGBLuminanceSource(resizedImage.getWidth(), resizedImage.getHeight(),pixelArray);
                    gray = new BinaryBitmap(new HybridBinarizer(source));
                    
                }else{                
					 source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
					 gray = new BinaryBitmap(new HybridBinarizer(source));
                }
                
                // A fresh reader with no decode hints; reset() in the finally block runs even when
                // decoding fails.
                QRCodeReader reader = new QRCodeReader();
				Result aResult = null;
				ResultPoint[] points = null;
		        try {
		            try {	
				// A ReaderException is only logged, leaving aResult null so the checks below stop
				// with markAsShouldContinue().
				aResult = reader.decode(gray);
		            }
		            catch(ReaderException e) {
		                Logger.i("QRCodeReader error: " + e.getMessage());
		            }
				points = null;
		        }
		        finally {
		            reader.reset();
		        }
				if (isInterrupted()) {
					Logger.d("Error reading picture barcode");
					markAsShouldContinue();
					return;
				}

				if(aResult == null) {
					Logger.d("QR code not recognized");
					markAsShouldContinue();
					return;
				}
				
				if (aResult != null) {
					// The total-detected counter is updated for every decoded frame, while the
					// first-detection frame number is stored only while it is still 0.
					SQRPreferences.advanceTotalSQRsDetected(this.appContext);
					if (SQRPreferences.getFirstSQRDetectedFrame(this.appContext) == 0) {
						SQRPreferences.setFirstSQRDetectedFrame(this.appContext, SQRPreferences.getFrameCount(this.appContext));
					}
					String decodedValue = aResult.getText();
					if (decodedValue == null) {
						Logger.d("QR text not found");
						markAsShouldContinue();
						return;
					}
					Logger.d("decoded is " + decodedValue);
					
					try {
                                           // The decoded text must equal mUID exactly; a mismatch
                                           // leaves this method and is reported by run() through
                                           // onLabelFailed(true).
                                           checkUID(decodedValue);
                                         }
                                         catch (MissMatchedUidException e) {
                                              throw new MissMatchedUidException();
                                        }
                                       result.setBarcodeData(decodedValue);
                                       // Needs at least 8 raw bytes, otherwise the loop below
                                       // indexes before the start of the array.
                                       byte[] rawData = aResult.getRawBytes();

                                        // Last 8 raw bytes as hex: 4 chars of recipe id followed by the security code
                                        String hashCode = "";
                                        // Reads the last 8 bytes in order as two uppercase hex
                                        // digits each, giving 16 characters; for example
                                        // "ABCD0123456789EF" yields recipe "ABCD" and security
                                        // code "0123456789EF".
                                        for (int i= 8; i > 0;i--) {
                                            hashCode += String.format("%02X", rawData[rawData.length-i]);
                                        }

                                        String htmlRecipe = hashCode.substring(0, 4);
					String suffix = hashCode.substring(4);
					
					// Outside production only, this fixed suffix forces the recipe id to the same
					// fixed value, whatever the first 4 characters were.
					if (SQRPreferences.getIsProduction(this.appContext) == false) {
						
						if (suffix.equals("EC11EC11EC11")) {
							if (!htmlRecipe.equals("EC11")) {
								htmlRecipe = "EC11";
							}
						}
					}
					
                                        result.setEmbeddedRecipeId(htmlRecipe);
					result.setEmbeddedSecurityCode(suffix);
					

                                        points = aResult.getResultPoints();
					// Without finder points the geometry cannot be checked, so the frame is
					// skipped.
					if (points == null || points.length == 0) {
						Logger.d("QR result points not found");
						markAsShouldContinue();
						return;
					}
				}

                        int pointCount = 0;
                        if (points != null) {
                            pointCount = points.length;
                        }

                        // ZXing's QR detector orders its points bottom-left, top-left, top-right,
                        // then the alignment pattern when found; each is multiplied by
                        // previewFrameRatio back to full-frame coordinates.
                        if (pointCount > 0) {
                            result.setBottomLeftPositionPoint(scaledResultPoint(points[0], previewFrameRatio));
                        }
                        if (pointCount > 1) {
                            result.setTopLeftPositionPoint(scaledResultPoint(points[1], previewFrameRatio));
                        }
                        if (pointCount > 2) {
                            result.setTopRigthPositionPoint(scaledResultPoint(points[2], previewFrameRatio));
                        }

                        if (pointCount > 3) {
                            result.setAlignmentPoint(scaledResultPoint(points[3], previewFrameRatio));
                        }
                        
                        // Built from the points just set and computed before validation.
                        result.calculateTransformationMatrix();
                        
                        // need to check if the anchor points are correctly
                        // placed.
                        // it is possible that image is blurry and we need
                        // read every single barcode.
                        result.performValidation(this.fAcceptableMetrics);
                        if (result.isValid()) {
                           Logger.d("Processing additional info");
                           Map<ResultMetadataType, Object> metadata = aResult.getResultMetadata();
							if (metadata != null) {
								try {
									// The casts sit inside try blocks so an unexpected metadata
									// type is only logged and the other field is still read.
									String correctionLevel = (String) metadata.get(ResultMetadataType.ERROR_CORRECTION_LEVEL);
									if (correctionLevel != null) {
										result.setErrorCorrectionLevel(correctionLevel);
									}
								}
								catch (Exception e) {
									Logger.d("Exception setting correction level"
											+ e.toString());
								}
								try {
									Integer correctionCapacity = (Integer) metadata.get(ResultMetadataType.ERRORS_CORRECTED);
									if (correctionCapacity != null) {
										result.setErrorCorrectionValue(correctionCapacity, this.fAcceptableMetrics);
									}
								}
								catch (Exception e) {
									Logger.d("Exception setting max correction value: "
											+ e.toString());
								}
							}
			
                            System.out.println("validation: Processing additional info");
                           // With a downscaled JPEG the points were scaled back to full size, so
                           // the full-resolution source is the one whose coordinates match them.
                           if (fullSource != null) {
                               processAdditionalInfo(result, fullSource, new BinaryBitmap(new HybridBinarizer(fullSource)));
                           } else {
                               processAdditionalInfo(result, source, gray);
                           }
                        }
                        else {
                           Logger.d("Picture is invalid");
                        }
                        
            Logger.d("Validation complete result:" + result.isValid());
        }
		
		/**
		 * No effect when there is no best frame yet.
		 */
		private void markAsShouldContinue() {
			if (mBestResult != null) {
				mBestResult.setShouldContinueSearching(true);
			}
		}

        /**
         * A scale of 1 returns the same coordinates in a new point; a scale of 2.0 maps (100, 50)
         * to (200, 100).
         */
        private ResultPoint scaledResultPoint(ResultPoint src, float aScale) {
            return new ResultPoint(src.getX() * aScale, src.getY() * aScale);
        }
        
        private void checkUID(String decodedValue) throws MissMatchedUidException{
        	// mUID must be non-null, otherwise this call throws NullPointerException rather than
        	// MissMatchedUidException.
        	if(!mUID.equals(decodedValue)) {
        	throw new MissMatchedUidException();
        	}
        }
        
        /**
         * Unlike processResult(), this decode uses the per-thread reader with TRY_HARDER and
         * QR-only hints, and discards a result whose points fall outside the expected placement.
         */
        private Result recognizeBarcode(BinaryBitmap aBinaryBitmap) {
            Result result = null;
            Reader reader = getBarcodeReader();
            try {
                try {
                    Hashtable<DecodeHintType,Object> hints = new Hashtable<DecodeHintType,Object>(2);
                    hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
                    hints.put(DecodeHintType.POSSIBLE_FORMATS, BarcodeFormat.QR_CODE);
                    System.out.println("will reade the qr code:");
                    result = reader.decode(aBinaryBitmap, hints);
				System.out.println("qr code result:"+result.getText());
				
                    // Verify the correct location of the barcode and its size
                    if (!checkBarcodeLocation(result.getResultPoints())) {
                        result = null;
                    }
                }
                catch (ReaderException e) {
                    logMessage("Exception %s", e.toString());
                }
            }
            finally {
                reader.reset();
            }
            return result;
        }

        private Reader getBarcodeReader() {
            // One reader per thread, reused between tasks.
            Reader rVal = sReaderHolder.get();
            if (rVal == null) {
                rVal = new QRCodeReader();
                sReaderHolder.set(rVal);
            }
            return rVal;
        }
        
        /**
         * Requires at least three points ordered bottom-left, top-left, top-right.
         */
        private boolean checkBarcodeLocation(ResultPoint[] points) {
            float rightPointX = points[2].getX();
            float leftPointX = points[1].getX();
            float width = (rightPointX - leftPointX);
            float height = (points[2].getY() - points[1].getY());

            float topPointMinimalHeight = points[2].getY();

            float bottomPointMinimalHeight = points[0].getY();
            // Preview rectangular view area

            Rect previewRect = this.scanSettings.getPreviewRect();
            float previewRectTop = previewRect.top;
            float previewRectLeft = previewRect.left;
            float previewRectRight = previewRect.right;
            float previewRectBottom = previewRect.bottom;
            // Ratio of screen rectangle to preview rectangle
            Point screenToPreviewRatio = this.scanSettings.getScreenToPreviewRatio();
            float screenToRectSizeRatioH = screenToPreviewRatio.y;
            float screenToRectSizeRatioW = screenToPreviewRatio.x;
            // Difference between top and bottom points in rectangle (scaled from preview frame to screen view)
            float minimalHeight = (previewRectBottom - previewRectTop) * screenToRectSizeRatioH;
            // Relative marker of 40%
            float barcodeTopMinimalHeight = previewRectTop * screenToRectSizeRatioH + minimalHeight * 0.40f;
            // Position of the left border of preview (scaled to the screen's size)
            float barcodeLeftMinimalWidth = previewRectLeft * screenToRectSizeRatioW;
            // Width of the preview (scaled to screen's size)
            float minimalWidth = (previewRectRight - previewRectLeft) * screenToRectSizeRatioW;
            // Left position of the sub-zone, in which we will try to locate barcode. Expected barcode position inside this zone.
            float barcodeLeftMinimalWidth2 = barcodeLeftMinimalWidth + minimalWidth * 0.40f;
            // Right position of the sub-zone, in which we will try to locate barcode. Expected barcode position inside this zone.
            float barcodeRightMinimalWidth2 = barcodeLeftMinimalWidth + minimalWidth * 0.60f;
            // Left position of the sub-zone, in which we will try to locate barcode.
            float barcodeLeftMinimalWidth3 = barcodeLeftMinimalWidth + minimalWidth * 0.25f;

            // With preview left 0, right 1000 and ratios of 1: the top edge must be nearly level
            // (dy < 5), the width between 270 and 350, the left point in 0..250 and the right
            // point in 400..600, the top-right point lower than 40% of the preview height, and the
            // bottom-left point above the preview bottom; for example left 200 and right 480 give
            // width 280 and pass those width and x tests.
            return ((height < 5.0f)
                    && (width > 0.27 * minimalWidth)
                    && (width < 0.35 * minimalWidth)
                    && (topPointMinimalHeight > barcodeTopMinimalHeight)
                    && (bottomPointMinimalHeight < previewRectBottom * screenToRectSizeRatioH)
                    && (rightPointX > barcodeLeftMinimalWidth2)
                    && (rightPointX < barcodeRightMinimalWidth2)
                    && (leftPointX > barcodeLeftMinimalWidth)
                    && (leftPointX < barcodeLeftMinimalWidth3));
        }
}
