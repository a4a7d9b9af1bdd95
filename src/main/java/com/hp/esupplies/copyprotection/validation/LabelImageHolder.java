/*
 * Keeps the label images and XML metadata files produced during scan sessions, and picks the best
 * stored capture for a session. A caller gets an id from startSession and passes it to
 * putValidationResult for each validation result. putValidationResult writes a JPEG through
 * saveImage and an XML description through saveInfo, then records a LabelImageInfo under that id
 * in fImageInfo. In hi-res mode saveImage crops the full-size capture, locates the QR finder
 * patterns on a downscaled copy and maps them back into full-image coordinates before saving.
 * barcodeData and qrVersion are captured by a non-hi-res save and copied into later hi-res
 * results, so that save must come first.
 */
package com.hp.esupplies.copyprotection.validation;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.location.Location;
import android.os.Build;
import android.os.Environment;
import android.util.Xml;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.detector.Detector;
import com.hp.esupplies.copyprotection.labelverifier.SettingsManager;
import com.hp.esupplies.copyprotection.scan.LabelScanController;
import com.hp.esupplies.copyprotection.scan.ScanSettings;
import com.hp.esupplies.debugSupport.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

/**
 * This class handles storage of label image and its data
 *
 */
public final class LabelImageHolder {

    // holds captured high resolution image
    private Bitmap captBitmap;
    /**
     * Decoded barcode text remembered from the last non-hi-res save and copied into hi-res results
     * by captureQRResults.
     */
    public String barcodeData;
    private int qrVersion;

	/**
	 * Per-capture record naming the two files written for one result, with the size and sharpness
	 * figures getBestInfo uses for ranking.
	 */
	public static final class LabelImageInfo {
		
		public final String imageDataFile;
		public final String imageInfoFile;
		public final boolean flashIsOn;
		public final float sharpness;
		/**
		 * Not final, because putValidationResult replaces it after hi-res processing has changed
		 * the result's barcode size.
		 */
		public float barcodeSize;
		
		/**
		 * The sequence count makes the names unique within a session, e.g. sessionId_0.jpeg and
		 * sessionId_0.xml for the first stored result.
		 */
		private LabelImageInfo(String sessionId, LabelImageValidationResult value, int fileInfoSequenceCount) {
			
			LabelScanController.createDirIfNotExists("IBFS_MIC");
			
			imageDataFile = String.format(Locale.US, "%s_%d.jpeg", sessionId, fileInfoSequenceCount);
			imageInfoFile = String.format(Locale.US, "%s_%d.xml", sessionId, fileInfoSequenceCount);
			barcodeSize = value.getBarcodeSize();
			sharpness = value.getSharpnessMetric();
			
			ScanSettings options = value.getScanSettings();
			// A result with no scan settings counts as flash off.
			flashIsOn = options != null && 
						(options.getFlashMode() == ScanSettings.FlashMode.kFLASH_ON);
		}
	}
	
	/**
	 * Builds the id from the current local time down to milliseconds, adding 1 to the zero-based
	 * Calendar month; two calls in the same millisecond return the same id.
	 */
	public String startSession() {
		Calendar c = Calendar.getInstance();
        String sessionId = String.format(Locale.US, "Image-%d_%02d_%02d-%02d_%02d_%02d_%d", 
        											c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
        											c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND), c.get(Calendar.MILLISECOND));
        Logger.traceFormat("Starting session %s", sessionId);
        
        return sessionId;
	}
	
	public void startUpdateLocation(Context context) {
		fLocationHelper.startUpdateLocation(context);
	}
	
	public void stopUpdateLocation(Context context) {
		fLocationHelper.stopLocationUpdates(context);
	}
	
	/**
	 * Reduces the session's list pairwise with getBestInfo, so the first entry wins ties against
	 * later ones; returns null for a null id or an unknown or empty session.
	 */
	public LabelImageInfo getBestImage(String sessionId) {
		
		if (sessionId == null)
			return null;
		
		Collection<LabelImageInfo> info = fImageInfo.get(sessionId);
		if (info == null || info.isEmpty()) {
			return null;
		}
		
		LabelImageInfo result = null;
		for (LabelImageInfo i : info) {
			if (result == null) {
				result = i;
			} else {
				result = getBestInfo(result, i);
			}
		}
		
		return result;
	}
	
	/**
	 * Picks the best flash-on and the best flash-off capture separately and returns at most two
	 * entries, the flash-on one first when both exist.
	 */
	public Collection<? extends LabelImageInfo> getBestImagesForDifferentFlashModes(String sessionId) {
		if (sessionId == null)
			return null;
		
		Collection<LabelImageInfo> info = fImageInfo.get(sessionId);
		if (info == null || info.isEmpty()) {
			return null;
		}
		
		LabelImageInfo resultOn = null;
		LabelImageInfo resultOff = null;
		
		for (LabelImageInfo i : info) {
			if (i.flashIsOn) {
				if (resultOn == null) {
					resultOn = i;
				} else {
					resultOn = getBestInfo(resultOn, i);
				}
			} else {
				if (resultOff == null) {
					resultOff = i;
				} else {
					resultOff = getBestInfo(resultOff, i);
				}
			}
		}
		
		// Cannot be reached with a non-empty list, since every entry goes into one of the two
		// groups, but it keeps the empty case returning null.
		if (resultOn == null && resultOff == null)
			return null;
		
		LinkedList<LabelImageInfo> result = new LinkedList<LabelImageInfo>();
		if (resultOn != null) {
			result.add(resultOn);
		}
		if (resultOff != null) {
			result.add(resultOff);
		}
		
		return result;
	}
	
	/**
	 * Returns the map's own stored collection rather than a copy, or null for a null or unknown
	 * id.
	 */
	public Collection<? extends LabelImageInfo> getAllImages(String sessionId) {
		Logger.traceFormat("Images requested for session %s", sessionId != null ? sessionId : "<null>");
		
		return sessionId != null ? fImageInfo.get(sessionId) : null;
	}
	
	/**
	 * Scores the difference as size difference plus ten times sharpness difference; e.g. sizes 100
	 * and 120 with sharpness 0.5 and 0.2 give -20 + 3 = -17, so image2 wins, while a score of
	 * exactly 0 keeps image1.
	 */
	private static LabelImageInfo getBestInfo(LabelImageInfo image1, LabelImageInfo image2) {
		
		final float size = image1.barcodeSize - image2.barcodeSize;
		final float sharp = image1.sharpness - image2.sharpness;

	    final float coef = 10;
	    if (size + sharp * coef >= 0) {
			return image1;
		}
			
		return image2;

	}

    /**
     * Returns false for a null id or value, or when saving throws; only a successful save adds its
     * record, so a failed attempt's sequence number is reused and its files are overwritten by the
     * next attempt.
     */
    public boolean putValidationResult(Context context, String sessionId, LabelImageValidationResult value, boolean saveHiRes) {

        Logger.traceFormat("Put %svalidation result for session %s", value != null ? "" : "<null> ", sessionId != null ? sessionId : "<null>");

        if (sessionId == null || value == null)
            return false;

        Collection<LabelImageInfo> info = fImageInfo.get(sessionId);
        if (info == null) {
            info = new LinkedList<LabelImageInfo>();
            fImageInfo.put(sessionId, info);
        }

        boolean result;

        // info.size() is the count of results already stored for this session and becomes the file
        // number.
        LabelImageInfo fileInfo = new LabelImageInfo(sessionId, value, info.size());
        OperationTimeLogger log;

        try {
            // An identity matrix is passed when cropping to the security label is enabled; point()
            // later maps barcode corners through it only if it is no longer identity.
            final Matrix crop = SettingsManager.defaultManager.getCropToSecurityLabel(context) ? new Matrix() : null;
            log = new OperationTimeLogger("Image processing");

            saveImage(value, fileInfo.imageDataFile, crop, log, saveHiRes, context);

            // Runs after saveImage because the XML reads values saveImage sets on the result, such
            // as the saved file name, hi-res size and compression.
            saveInfo(context, value, fileInfo.imageInfoFile, fileInfo.imageDataFile, crop, log, saveHiRes);
            result = true;

            if (saveHiRes) {
                // take the barcode size as it is after hi res processing
                fileInfo.barcodeSize = value.getBarcodeSize();
            }

            info.add(fileInfo);
        } catch (Exception e) {
            Logger.trace("Error saving validation result", e);
            result = false;
        }

        return result;
    }

	/**
	 * Deletes both files of every stored capture in the session, then forgets the session; unknown
	 * or null ids do nothing.
	 */
	public void deleteSessionResults(String sessionId) {
		
		Collection<LabelImageInfo> info = (sessionId != null) ? fImageInfo.get(sessionId) : null;
		if (info == null) {
			return;
		}
		
		Iterator<LabelImageInfo> i = info.iterator();
		while (i.hasNext()) {
			LabelImageInfo fileInfo = i.next();
			
			File file = new File(fStorageDir, fileInfo.imageDataFile);
			if (file.exists() && !file.isDirectory()) {
				file.delete();
			}
			
			file = new File(fStorageDir, fileInfo.imageInfoFile);
			if (file.exists() && !file.isDirectory()) {
				file.delete();
			}
		}
		
		fImageInfo.remove(sessionId);
	}
	
	/**
	 * Removes every plain file in the storage directory, including files not tracked in
	 * fImageInfo; subdirectories are left alone.
	 */
	public void deleteAllResults() {
		
		File[] files = fStorageDir.listFiles();
		if (files == null) {
			return;
		}
		
		for(final File file : files) {
			if (file.exists() && !file.isDirectory()) {
				file.delete();
			}
		}
		
		fImageInfo.clear();
	}
	
	/**
	 * Resolves against the current storage directory, so the result changes after setPath; empty
	 * or null names give null.
	 */
	public String getFilePath(String fileName) {
		if (fileName == null || fileName.length() == 0) {
			return null;
		}
		
		return (new File(fStorageDir, fileName)).getPath();
	}
	
	/**
	 * In hi-res mode decodes the full JPEG into captBitmap, crops it, and looks for the QR finder
	 * patterns on a copy downscaled by setScale. Found points lead to a label-aligned crop;
	 * otherwise a fixed-proportion rotated crop is saved. In plain mode the result writes its own
	 * JPEG to the stream opened here. Any failure is rethrown as IOException, so
	 * putValidationResult reports false.
	 */
	private LabelImageValidationResult saveImage(LabelImageValidationResult result, String fileName, Matrix crop, OperationTimeLogger log, boolean saveHiRes, Context context) throws IOException {
		
		 File file;
		 FileOutputStream fileOutS;
		 Bitmap cropCanvas = null, scaledCanvas = null;
		 Result qrResult=null;
		 int jpegQuality, sFactor=1;
		 String savedFileName =null;

		 // the prefixed name is only built; the image is saved under the plain file name
		 String hiResFileName = saveHiRes ? "HiRes_" + fileName : fileName;
		 new File(fStorageDir, hiResFileName);
	
	 	 file = new File(fStorageDir, fileName);
		 
		 // Any stale file with this name, such as one left by a failed earlier attempt, is removed
		 // before the stream reopens it.
		 if (file.exists()) {
			 file.delete();
		 }
		 fileOutS = new FileOutputStream(file);
		 	
		 try {
			 if (saveHiRes)
			 {
				 byte[] byteArray = result.getImageData();
				 Point hdResImageSize=new Point();
				 captBitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);

				 hdResImageSize.x = captBitmap.getWidth();
				 hdResImageSize.y = captBitmap.getHeight();
				 result.setHiResImageSize(hdResImageSize);
				 jpegQuality= result.getImageJPEGQuality();
				 result.setCompression(jpegQuality);
				 cropCanvas = cropHiResImage (null,3.0);
				// Divisor for the detection copy: a 4000-pixel-wide capture is shrunk by 4, a
				// 2000-pixel-wide one by 2, which keeps detection on a smaller bitmap.
				sFactor = setScale(hdResImageSize.x);
				 scaledCanvas = Bitmap.createScaledBitmap(cropCanvas, (cropCanvas.getWidth()/sFactor),(cropCanvas.getHeight()/sFactor), true);
				 qrResult= detectDecodeQR (scaledCanvas);
				 // captureQRResults maps the points using the same 3.0 factor as cropHiResImage,
				 // so both calls must keep the same value.
				 if (qrResult != null)
				 {
					// create and save cropped image.
					 if(!captureQRResults (qrResult, result, sFactor, 3.0) ||
							 !createCroppedFixedImage(fileName,  crop,  log, saveHiRes, result)){
						 throw new IOException();
					 }
				 }
				 else
				 {// crop and save image
					 File defaultFile = new File(fStorageDir, fileName);
					 FileOutputStream defaultFileOutS = new FileOutputStream(defaultFile);
					 try {
						 cropCanvas = cropHiResImageDefault (cropCanvas, 3.0, context);
						 cropCanvas.compress(Bitmap.CompressFormat.JPEG, jpegQuality, defaultFileOutS);
					 } finally {
						 defaultFileOutS.flush();
						 defaultFileOutS.close();
					 }
					 result.setSavedImagePath(defaultFile.getAbsolutePath());
					 savedFileName =defaultFile.getName();
					 result.setSavedFileName(savedFileName);
				 }
			 }
			 if (!saveHiRes)
			 {
				// Remembered so that a following hi-res save of the same label can carry the
				// decoded data and QR version.
				barcodeData=result.getBarcodeData();
				qrVersion=result.getQRVersion();
				 if (!result.saveSecurityLabelJpegRepresentation(fileOutS, crop, log, saveHiRes) ) {
					 throw new IOException();
				 }

				 // The saved path is recorded only when no real crop transform was applied.
				 if (crop== null || crop.isIdentity()){
					 result.setSavedImagePath(file.getAbsolutePath());
				 }
			 }
		 } catch (Exception e) {
		 	e.printStackTrace();
		 	throw new IOException(e);
		 }
		 finally{
			 // Bitmaps are recycled here whether or not saving succeeded, because hi-res captures
			 // hold large native pixel buffers.
			 fileOutS.flush();
			 fileOutS.close();

			 if (captBitmap !=null){
				 captBitmap.recycle();
				  captBitmap = null;
				 cropCanvas.recycle();
			 }
			
			 else if (cropCanvas !=null)
			 {
				 cropCanvas.recycle();
			 }
			 if (scaledCanvas!=null)
		     {
				 scaledCanvas.recycle();
			 }
		 }
		 // Requests collection after dropping the large bitmaps.
		 System.gc();
	 	
		return result;
	 }
	
	/**
	 * Takes a fixed window from captBitmap: with factor 3.0 on a 3000x4000 capture the offset is
	 * (1000, 1333) and the size 1000x1600, since the height uses factor minus 0.5. Requires
	 * captBitmap to be decoded already; the first argument is ignored and replaced.
	 */
	private Bitmap cropHiResImage(Bitmap croppedBitmap, double resizeFactor){
		int wOrg = captBitmap.getWidth();
		int hOrg = captBitmap.getHeight();
		int offsetX=0, offsetY=0,w =0, h=0;

		offsetX= (int)(wOrg/resizeFactor);
		offsetY= (int)(hOrg/resizeFactor);
		w=(int)(wOrg/resizeFactor);
		h=(int)(hOrg/(resizeFactor-0.5));
	    Matrix matrix = new Matrix();
	    boolean filter = true;
	             
	    // Creating a crop image
	    croppedBitmap =Bitmap.createBitmap(captBitmap, offsetX, offsetY, w, h, matrix, filter);

		return (croppedBitmap);
	}
	/**
	 * Fallback crop used when no QR pattern was found; the divisors depend on the aspect ratio and
	 * shift slightly with capture width through scaleW.
	 */
	private Bitmap cropHiResImageDefault(Bitmap croppedBitmap, double resizeFactor, Context context){

		int wOrg = captBitmap.getWidth();
		int hOrg = captBitmap.getHeight();
		int offsetX=0, offsetY=0, w=0, h=0;
        double resScale = 10000.0d;
		double scaleW;
		// divisors of the original size giving the crop rectangle
		double rX, rY = 3.35, rW, rH;

		scaleW = wOrg/resScale;
		// For example 4000x3000 gives 1.33, so the second branch applies: scaleW is 0.4, rX 3.13,
		// rW 3.15, and the crop starts at (1277, 895) with size 1269x1250.
		double relAspectRatio = (float)wOrg/hOrg;
		// Width-to-height ratios at or below 0.6 or above 1.6 take the first set of divisors.
		boolean isLandscape =((relAspectRatio<=0.6) ||(relAspectRatio>1.6));
		if (isLandscape){
			rX = 3.35 - scaleW;
			rY = 4.4;
			rW = scaleW + 2.6;
			rH = 1.7;
		}
		else{
			rX = 2.73 + scaleW;
			rW = scaleW + 2.75;
			rH = 2.4;
		}
		offsetX = (int)(wOrg/rX);
		offsetY = (int)(hOrg/rY);
		w = (int)(wOrg/rW);
		h = (int)(hOrg/rH);
		
		// the cropped image is rotated by 90 degrees
		Matrix matrix = new Matrix();	
		boolean filter = true;
		matrix.preRotate(90.0f);


		// Creating a crop image
		croppedBitmap =Bitmap.createBitmap(captBitmap, offsetX, offsetY, w, h, matrix, filter);
		
		return (croppedBitmap);
	}
	/**
	 * Returns the bitmap's pixels as packed ARGB ints in row order, the layout RGBLuminanceSource
	 * expects.
	 */
	private int[] getPixels (Bitmap bm, String defScale){
		int[] infoToGetLxLy = null;
		int height = 0, width = 0;

		ByteBuffer buffer = ByteBuffer.allocate(bm.getByteCount()) ;
		bm.copyPixelsToBuffer(buffer);
		height = bm.getHeight();
		width = bm.getWidth();
		infoToGetLxLy= new int[width*height];
		bm.getPixels(infoToGetLxLy, 0,width, 0, 0, width, height);



		return infoToGetLxLy;
	}
	/**
	 * The hybrid binarizer thresholds by local blocks, which tends to cope with uneven lighting
	 * across the label.
	 */
	private BinaryBitmap createRGBBinaryBitmap (int [] pixels, int width, int height)
	{
		BinaryBitmap binaryBitmap=null;

		// RGB pixels binarized with the hybrid binarizer
		RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
		binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
		return binaryBitmap;
	}

	private BinaryBitmap createYUVBinaryBitmap (int [] pixels, int width, int height)
	{
		BinaryBitmap binaryBitmap=null;

		return binaryBitmap;
	}
	/**
	 * The global histogram binarizer uses one threshold for the whole image and serves as the
	 * second attempt in detectDecodeQR.
	 */
	private BinaryBitmap createRGBGlobalHistBinaryBitmap (int [] pixels, int width, int height)
	{

		// RGB pixels binarized with the global histogram binarizer
		BinaryBitmap  binaryBitmap  = null;
		RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);

		binaryBitmap = new BinaryBitmap(new GlobalHistogramBinarizer(source));
		return binaryBitmap;
	}
	/**
	 * Captures 2700 pixels wide or more are shrunk by 4, narrower ones by 2.
	 */
	private int setScale(int hdWidth)
	{
		int scaleFactor=1;
		if (hdWidth>=2700)
		{
		scaleFactor=4;
		}
		else if(hdWidth<2700)
		{
		scaleFactor=2;
		}
	return scaleFactor;
	}
	/**
	 * Only locates the QR code's finder patterns with Detector and does not decode the data, so
	 * the returned Result has null text and only the detected points. Returns null when both
	 * binarizers fail to find a pattern.
	 */
	private Result detectDecodeQR (Bitmap canvasBitmap)
	{
	Result results= null;
	BinaryBitmap binaryBitmap = null;
		Reader reader;
		int width=0, height =0;
		int[] pixels= null;


		reader = new QRCodeReader();
		width = canvasBitmap.getWidth();
		height = canvasBitmap.getHeight();
		pixels= getPixels (canvasBitmap, "RGB");
		binaryBitmap=createRGBBinaryBitmap(pixels, width, height);

		Hashtable<DecodeHintType,Object> hints = new Hashtable<DecodeHintType,Object>(2);
		hints.put(DecodeHintType.POSSIBLE_FORMATS, BarcodeFormat.QR_CODE);
		try
		{
			// Detector throws when no pattern is found; the exception is swallowed and results
			// stays null, which triggers the second attempt below.
			results= new Result(null, null, new Detector(binaryBitmap.getBlackMatrix()).detect(hints).getPoints(), BarcodeFormat.QR_CODE);
		}
		catch (Exception e){
		}

		// fall back to the global histogram binarizer
		if (results == null)
		{
			binaryBitmap=createRGBGlobalHistBinaryBitmap(pixels, width, height);
			try
			{
			   results= new Result(null, null, new Detector(binaryBitmap.getBlackMatrix()).detect(hints).getPoints(), BarcodeFormat.QR_CODE);
			}
			catch (Exception e){
			}
		}


		return (results);
		}
	/**
	 * Converts the detected points from the downscaled crop back into full-capture coordinates and
	 * hands them to the result, which then computes its hi-res transformation. Must run before
	 * saveImage recycles captBitmap, and resizeFactor must match the one given to cropHiResImage.
	 * Returns false when no points were found or anything throws.
	 */
	private boolean captureQRResults (Result detectionResults, LabelImageValidationResult result, int scalFactor, double resizeFactor)
	{   boolean detected = false;
	int indexValue=0, pXVl=0, pYVl=0;
	int offsetX=0, offsetY=0;
		int wOrg=0;
		int hOrg=0;
		ResultPoint[] detectionResultsPoints= null;
		ResultPoint rPoint=null;
	 try{

 		// Copies the data remembered by an earlier non-hi-res save, since this Result carries no
 		// decoded text.
 		if (barcodeData != null)
 		{
 			result.setBarcodeData(barcodeData);
 			result.setQRVersion(qrVersion);
 		}
		detectionResultsPoints=	detectionResults.getResultPoints();
		wOrg = captBitmap.getWidth();
		hOrg = captBitmap.getHeight();

		// offsets of the crop made by cropHiResImage
		offsetX= (int)(wOrg/resizeFactor);
		offsetY= (int)(hOrg/resizeFactor);



		if (detectionResultsPoints.length>0)
		{
			indexValue=0;
			do
			{
				if (detectionResultsPoints.length> indexValue)
				{
					pXVl= (int) detectionResultsPoints[indexValue].getX();
					pYVl= (int) detectionResultsPoints[indexValue].getY();
					// Undoes the downscale, then the crop: a point at (100, 50) with factor 4 on a
					// 4000x3000 capture becomes (100*4+1333, 50*4+1000) = (1733, 1200).
					pXVl= (pXVl*scalFactor)+offsetX;
					pYVl= (pYVl*scalFactor)+offsetY;
					rPoint = new ResultPoint (pXVl,pYVl);
					switch(indexValue)
					{
						case 0:
							result.setBottomLeftPositionPoint(rPoint);
						case 1:
							result.setTopLeftPositionPoint(rPoint);
						case 2:
							result.setTopRigthPositionPoint(rPoint);
								break;

						default:
							break;
					}

				}
				indexValue++;
			}
		while(indexValue<4);
		// Runs after all points are set so the transformation uses the full-image coordinates.
		result.calculateTransformationMatrixHiRes();
		detected=true;
		}
			}

	 catch (Exception exp)
	 {
		 return (detected);
	 }

	 	return detected;
	}

	/**
	 * Records the target path and name on the result before writing, then lets the result encode
	 * its label image into the file; returns false instead of throwing when encoding fails.
	 */
	private boolean createCroppedFixedImage(String fileName, Matrix crop, OperationTimeLogger log, boolean saveHiRes,
											LabelImageValidationResult result )
			 throws IOException {

	 	boolean imageFileCreated = false;
	 	File savedFile = new File(fStorageDir, fileName);
        FileOutputStream savedFileOutS = new FileOutputStream(savedFile);
		try{
				result.setSavedImagePath(savedFile.toString());
			result.setSavedFileName(savedFile.getName().toString());
			imageFileCreated = result.saveSecurityLabelJpegRepresentation(savedFileOutS, crop, log, saveHiRes);
		}
		catch(Exception exp){
			return (imageFileCreated);
		}
		finally {

			savedFileOutS.flush();
			savedFileOutS.close();
			}
		return (imageFileCreated);


	}

	/**
	 * Replaces any existing XML file of this name and always closes the stream, even if
	 * serializing fails.
	 */
	private void saveInfo(Context context, LabelImageValidationResult value, String fileName, String imageFileName, Matrix crop, OperationTimeLogger log, boolean saveHiRes) throws IOException {
		
		File file = new File(fStorageDir, fileName);

		if (file.exists()) {
			file.delete();
		}
		FileOutputStream out = new FileOutputStream(file);
		
		try {
			saveInfo(context, value, out, imageFileName, crop, log, saveHiRes);
		
			out.flush();
		} finally {
			out.close();
		}
	}

	/**
	 * Writes one UTF-8 XML document with root image_data, holding image_info, an optional
	 * capture_location, device_info, barcode_info and optional operation_time elements.
	 */
	private void saveInfo(Context context, LabelImageValidationResult value, OutputStream out, String imageFileName, Matrix crop, OperationTimeLogger log, boolean saveHiRes) throws IllegalArgumentException, IllegalStateException, IOException {
		
		XmlSerializer serializer = Xml.newSerializer();
		
		serializer.setOutput(out, "UTF-8");
		serializer.startDocument("UTF-8", Boolean.TRUE);
		serializer.startTag(null, "image_data");
		// When the image was saved under a name set on the result, that name is recorded instead
		// of the planned one.
		if (imageFileName != null) {
		// Jpeg target image file name
			String savedFileName = value.getSavedFileName() ;
			if ( savedFileName==null)
			{
				serializer.attribute(null, "target_image", imageFileName);
			}
			else
			{
				serializer.attribute(null, "target_image", savedFileName);
			}


			// Creator
			StringBuilder sb = new StringBuilder();
			// The creator attribute is package name plus version name and code; any lookup failure
			// just leaves it out.
			try {
				Context appliCtx = context.getApplicationContext();
				String packageName = appliCtx.getApplicationInfo().packageName;
				if (packageName != null) {
					sb.append(packageName);
					PackageInfo pi = appliCtx.getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA);
					String versionName = pi.versionName;
					if (versionName != null) {
						sb.append(" ");
						sb.append(versionName);
						sb.append('.');
						sb.append(pi.versionCode);
					}
				}
			} catch (Exception e) {}
			if (sb.length() > 0) {
				serializer.attribute(null, "creator", sb.toString());
			}
		}
		
		serializer.startTag(null, "image_info");
		// Image size
		if (saveHiRes) {
			tag(serializer, "width", value.getHiResImageSize().x);
			tag(serializer, "height", value.getHiResImageSize().y);
		}
		else {
			tag(serializer, "width", value.getImageSize().x);
			tag(serializer, "height", value.getImageSize().y);
		}

		// Compression
		serializer.startTag(null, "compression");
		int jpegQuality=value.getImageJPEGQuality();
		if (saveHiRes)
		{
			jpegQuality= value.getCompression();
		}
		// A quality of 0 is written as 100.
		serializer.attribute(null, "quality", String.valueOf ((jpegQuality==0)?100: jpegQuality));
		serializer.text("JPEG");
		serializer.endTag(null, "compression");
		
		// Pixels format
		tag(serializer, "pixels_format", "RGB");
		
		// Sharpness measurement
		tag(serializer, "sharpness", value.getSharpnessString());
		
		serializer.endTag(null, "image_info");
		
		// Location
		Location location = fLocationHelper.getLastLocation();
		if (location != null) {
			serializer.startTag(null, "capture_location");
			
			tag(serializer, "latitude", Double.toString(location.getLatitude()));
			tag(serializer, "longitude", Double.toString(location.getLongitude()));
			
			serializer.endTag(null, "capture_location");
		}
		
		
		// Device capabilities
		ScanSettings options = value.getScanSettings();

		serializer.startTag(null, "device_info");

		// Name of device
		tag(serializer, "product_name", Build.MODEL);

		if (options != null) {
			// Picture size
			serializer.startTag(null, "max_supported_picture_size");
			tag(serializer, "width", options.getMaxPictureSize().x);
			tag(serializer, "height", options.getMaxPictureSize().y);
			serializer.endTag(null, "max_supported_picture_size");

			// Autofocus
			tag(serializer, "autofocus_supported", (options.isAutofocusSupported()) ? "true" : "false");
		}
		
		// Flash mode
		ScanSettings.FlashMode flashMode = (options != null) ? options.getFlashMode() : null;
		// A missing scan setting, like any mode other than on, is written as off.
		tag(serializer, "flash_mode", (ScanSettings.FlashMode.kFLASH_ON.equals(flashMode)) ? "on" : "off");
		
		serializer.endTag(null, "device_info");

		
		// Barcode features
		serializer.startTag(null, "barcode_info");
		
		// Data from decoder
		String data = value.getBarcodeData();
		if (data != null) {
			tag(serializer, "decoded_data", data);
		}
		tag(serializer, "qr_version", value.getQRVersion());
		// Barcode position
		serializer.startTag(null, "barcode_position");
		point(serializer, "top_left", value.getTopLeftPositionPoint() , crop);
		point(serializer, "top_right", value.getTopRightPositionPoint(), crop );
		point(serializer, "bottom_left", value.getBottomLeftPositionPoint(), crop);
		// The alignment point is written as the fourth corner.
		point(serializer, "bottom_right", value.getAlignmentPoint(), crop);
		serializer.endTag(null, "barcode_position");
		
		// EC Level
		tag(serializer, "error_correction_level", value.getErrorCorrectionLevel());
		
		// EC Max correctable error rate
		int errCorrection = value.getErrorCorrectionValue();
		// Negative values mean no figure is available and leave the element out; the uniformity
		// check below works the same way.
		if (errCorrection >= 0) {
			tag(serializer, "error_correction_max_value", errCorrection);
		}
		
		// Luminance uniformity
		float uniformity = value.getLuminanceUniformity();
		if (uniformity >= 0) {
			tag(serializer, "luminance_uniformity", Float.toString(uniformity));
		}
		
		serializer.endTag(null, "barcode_info");
		
		// Time measurements
		String operationTime = value.getValidationLogger().getLogText();
		String compressionTime = (log != null) ? log.getLogText() : null;
		
		// Joins the validation timing and the image processing timing with a separator, using
		// whichever of the two exist.
		if ((operationTime != null) || (compressionTime != null)) {
			String measurements = ((operationTime != null) ? operationTime : "") + 
								((operationTime != null && compressionTime != null) ? ";  " : "") +
								((compressionTime != null) ? compressionTime : "") ;
			tag(serializer, "operation_time", measurements);
		}

		
		serializer.endTag(null, "image_data");
		serializer.endDocument();
		serializer.flush();
	}
	
	private static void tag(XmlSerializer serializer, String name, int value) throws IllegalArgumentException, IllegalStateException, IOException {
		
		serializer.startTag(null, name);
		serializer.text(String.valueOf(value));
		serializer.endTag(null, name);
	}

	/**
	 * A null value writes no element at all.
	 */
	private static void tag(XmlSerializer serializer, String name, String value) throws IllegalArgumentException, IllegalStateException, IOException {
	
	if (value != null) {
		serializer.startTag(null, name);
		serializer.text(value);
		serializer.endTag(null, name);
		}
	}

	/**
	 * Maps the point through a non-identity crop matrix so coordinates match the saved cropped
	 * image, then truncates them to ints; a null point writes nothing.
	 */
	private static void point(XmlSerializer serializer, String name, PointF p, Matrix cropMatrix) throws IllegalArgumentException, IllegalStateException, IOException {
		
		if (p != null) {
			if (cropMatrix != null && !cropMatrix.isIdentity()) {
				
				float[] values = new float[] {p.x, p.y};
				cropMatrix.mapPoints(values);
				p = new PointF(values[0], values[1]);
			}
			
			serializer.startTag(null, name);
			tag(serializer, "x", (int)p.x);
			tag(serializer, "y", (int)p.y);
			serializer.endTag(null, name);
		}
	}

	/**
	 * Uses the app's private files directory only when both useAppliContext is set and the save
	 * mode is private; otherwise external storage. Records already stored keep bare file names, so
	 * later deletes and paths resolve against the new directory.
	 */
	public void setPath(Context context, boolean useAppliContext) {
	
		boolean isPrivate = SettingsManager.defaultManager.getEUFileSaveMode(context).equals(SettingsManager.EUFileSaveMode.kPRIVATE);
	
		String path = ((useAppliContext && isPrivate)
						        ? context.getFilesDir().getAbsolutePath()
						        : Environment.getExternalStorageDirectory().toString());
		
		fStorageDir = new File(path + "/IBFS_MIC");
		fStorageDir.mkdirs();
	}

	/**
	 * Session id to that session's stored captures, in the order they were saved.
	 */
	private final Map<String, Collection<LabelImageInfo>> fImageInfo = new HashMap<String, Collection<LabelImageInfo>>();
	private final LocationHelper fLocationHelper = new LocationHelper();
	private File fStorageDir;
	
	/**
	 * Shared instance; the constructor is private, so all callers use this holder and its session
	 * map.
	 */
	public static final LabelImageHolder holder = new LabelImageHolder();
	
	/**
	 * Starts with the external storage directory until setPath chooses another one.
	 */
	private LabelImageHolder() {
		
		String path = Environment.getExternalStorageDirectory().toString();
		fStorageDir = new File(path + "/IBFS_MIC");
		fStorageDir.mkdirs();
	}

}
