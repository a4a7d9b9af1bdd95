package com.hp.esupplies.copyprotection.validation;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.os.Environment;
import android.os.SystemClock;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Reader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.hp.link.securelabel.micCode.utils.Line;
import com.hp.esupplies.debugSupport.Logger;

import java.io.File;
import java.io.FileOutputStream;

/**
 * This class calculates 3 values of luminances of black and white bars of a QR code and 
 * estimate luminance uniformity of the security label.
 */
public class LuminanceEvaluator {
	private final LuminanceSource fLuminanceSource;
	private final BitMatrix fBitMatrix;    
	private final PointF fTargetPoint;	// This is QR corner point, where we need to measure intensities
	private final PointF fAuxPoint;		// This is point between QR corner and opposite corner point used to calculate direction to measure bar's width
	private final int fImageWidth, fImageHeight;

	// Luminance uniformity is measured based on black/white bars of QR code, so we have to find this bars
	// minimum black/white bar edge is 2 pixels
	private static final int kMIN_EDGE_SIZE = 2; 

	/**
	 * Calculates luminance uniformity between black and white bars in all 3 corners of QR code locate on the security label.
	 * @param imageLuminance - Y grayscale image representation
	 * @param image - image we scan
	 * @param topLeftCorner
	 * @param topRightCorner
	 * @param bottomLeftCorner
	 * @param resultBitmap - initial image for debugging
	 * @return -1 - fails, otherwise the largest calculated luminance uniformity of the corners
	 */
	public static float calculateLuminanceUniformity(LuminanceSource imageLuminance, BinaryBitmap image,
			PointF topLeftCorner, PointF topRightCorner, PointF bottomLeftCorner, Bitmap resultBitmap){

		// Thread CPU time, so the logged processing time leaves out time this thread spent
		// waiting.
		long procStartTime = SystemClock.currentThreadTimeMillis();
		// Stays -1 when every corner fails; a corner's value replaces it only when larger.
		float result = -1;

		// calculate luminances and their uniformity for each corner
		LuminanceEvaluator estimator;
		float val;
		// Each corner runs in its own try, so an exception in one corner only drops that corner's
		// value.
		try{
			// The second point is a neighbouring QR corner; the line through both points sets the
			// scan direction at the target corner.
			estimator = new LuminanceEvaluator(imageLuminance, image, topLeftCorner, bottomLeftCorner);
			Logger.trace("Calculating top-left anchor luminances");
			val = estimator.calculateLuminaceUniformity(resultBitmap);
			if(val > result) result = val;
		}catch (Exception e) {
		}

		try{
			estimator = new LuminanceEvaluator(imageLuminance, image, bottomLeftCorner, topLeftCorner);
			Logger.trace("Calculating bottom-left anchor luminances");
			val = estimator.calculateLuminaceUniformity(resultBitmap);
			if(val > result) result = val;
		}catch (Exception e) {
		}

		try{
			estimator = new LuminanceEvaluator(imageLuminance, image, topRightCorner, topLeftCorner);
			Logger.trace("Calculating top-right anchor luminances");
			val = estimator.calculateLuminaceUniformity(resultBitmap);
			if(val > result) result = val;
		}catch (Exception e) {
		} 

		Logger.traceFormat("Result LuminaceUniformity %f, processing time: %d ms", result, SystemClock.currentThreadTimeMillis() - procStartTime);
		return result;
	}

	/**
	 * Constructor of the object
	 * @param luminanceSource - Y grayscale image representation
	 * @param bi - scanned image
	 * @param targetPoint - QR corner point in image coordinates, where white / black bar width and intensity estimation will be done
	 * @param auxPoint - auxiliary QR corner point to estimate bar width orientation 
	 * @throws NotFoundException
	 */
	public LuminanceEvaluator(LuminanceSource luminanceSource, BinaryBitmap bi, PointF targetPoint, PointF auxPoint) throws NotFoundException {
		fLuminanceSource = luminanceSource;
		fBitMatrix = bi.getBlackMatrix();
		fTargetPoint = targetPoint;
		fAuxPoint = auxPoint;
		fImageWidth = fBitMatrix.getWidth(); 
		fImageHeight = fBitMatrix.getHeight(); 
	}
	
	/**
	 * Returns luminance uniformity - the largest relative intensity difference of the bars measured
	 * along both sides of the target corner
	 * @param resultBitmap - image to mark measured areas on, may be null
	 */ 
	public float calculateLuminaceUniformity(Bitmap resultBitmap){
		// Both directions use the same dark-run search; +1 and -1 only pick which way along the
		// line it goes.
		Line barOrientation = new Line(fAuxPoint, fTargetPoint);
		ConvexArea board = locateBlackBar(barOrientation, 1, fTargetPoint, resultBitmap);
		int whiteBarAvg = calculateIntensity(board, resultBitmap);
		board = locateBlackBar(barOrientation, -1, fTargetPoint, resultBitmap);
		int blackBarAvg = calculateIntensity(board, resultBitmap);

		// that's other side
		barOrientation = barOrientation.getPerpendicular(fTargetPoint);
		board = locateBlackBar(barOrientation, 1, fTargetPoint, resultBitmap);
		int whiteBarAvg2 = calculateIntensity(board, resultBitmap);
		board = locateBlackBar(barOrientation, -1, fTargetPoint, resultBitmap);
		int blackBarAvg2 = calculateIntensity(board, resultBitmap);

		Logger.traceFormat("Got bar intencity values: {%d - %d} - {%d - %d}", whiteBarAvg, blackBarAvg, whiteBarAvg2, blackBarAvg2);
		// Difference relative to the smaller average, e.g. 200 and 160 give 40 / 160 = 0.25; the
		// larger value of the two sides is returned.
		float result = Math.max((float)Math.abs(whiteBarAvg - blackBarAvg) / Math.min(whiteBarAvg, blackBarAvg),
							   (float)Math.abs(whiteBarAvg2 - blackBarAvg2) / Math.min(whiteBarAvg2, blackBarAvg2));
		Logger.traceFormat("Luminance uniformity: %f", result);
		return result;
	}

	/**
	 * Averages luminance over rows top (inclusive) to bottom (exclusive), each row from point1.x
	 * up to but not including point2.x. Returns -1 when no area was found.
	 */
	private int calculateIntensity(ConvexArea board, Bitmap resultBitmap){
		if(board == null) return -1;
		byte[] data = fLuminanceSource.getMatrix();
		int width = fLuminanceSource.getWidth();
		PointF point1 = new PointF(), point2 = new PointF();
		long avg = 0, cnt = 0;
		for(int y = (int)board.top; y < (int)board.bottom; ++y){
			if(board.getRowLimits(y, point1, point2)){
				// Row-major index by the luminance source width; area coordinates must be in the
				// same pixel grid as the binarized matrix.
				int offset = width * y;
				if(resultBitmap != null){
					// Marks the first and last measured pixel of each row in translucent green.
					resultBitmap.setPixel((int)point1.x, y, 0x5000ff00);
					resultBitmap.setPixel((int)(point2.x-1), y, 0x5000ff00);
				}
				for(int x = Math.max((int)point1.x, 0); x < point2.x && x < width; ++x){
					// Mask to read the byte as unsigned 0..255.
					avg += data[offset + x] & 0xff;
					++cnt;
				}
			} 
		}
		return (int)(avg / cnt);
	}
	
	/**
	 * Finds a dark run along barOrientation from startPoint and builds a four-corner area around
	 * its middle. Returns null when the scan leaves the image, when the run is not longer than
	 * kMIN_EDGE_SIZE steps, or when its extent across collapses to one point.
	 */
	private ConvexArea locateBlackBar(Line barOrientation, float dir, PointF startPoint, Bitmap resultBitmap){
		// find bar size - scan in direction dir until black spot, scan back to white, scan for black again
		PointF interimPoint = new PointF(startPoint.x, startPoint.y);		
		int steps = locateEdge(barOrientation, dir, interimPoint, false);
		if(steps == -1) return null; // no edges
		steps = locateEdge(barOrientation, dir, interimPoint, true);
		if(steps == -1) return null; // no black bars
		PointF point1 = new PointF(interimPoint.x, interimPoint.y);
		steps = locateEdge(barOrientation, dir, interimPoint, false); // travel down to last black point 
		// A -1 from leaving the image also ends here, since it drops to -2.
		if(--steps <= kMIN_EDGE_SIZE) return null;
		// locateEdge left interimPoint on the first bright point, so one step back lands on the
		// last dark point.
		barOrientation.getNextPoint(interimPoint, -dir); // need move at least one step back
		float barSize = Math.abs(dir * steps);

		// the middle point
		PointF middlePoint = new PointF((interimPoint.x + point1.x) / 2, (interimPoint.y + point1.y)/2);
		
		// find board corners
		Line top = barOrientation.getPerpendicular(middlePoint);
		interimPoint.set(middlePoint.x, middlePoint.y);
		PointF tmp1 = new PointF(middlePoint.x, middlePoint.y), tmp2 = new PointF(middlePoint.x, middlePoint.y);
		steps = locateEdge(top, -1, interimPoint, false);
		// steps is at least kMIN_EDGE_SIZE when an edge was found and -1 otherwise; on -1, tmp2
		// stays at the middle point.
		if(steps > 1){
			top.getNextPoint(interimPoint, +1);
			tmp2.set(interimPoint);
		}
		// Starts from the far end just found and crosses the whole dark extent to the opposite
		// edge.
		steps = locateEdge(top, +1, interimPoint, false);
		if(steps > 1){
			top.getNextPoint(interimPoint, -1);
			tmp1.set(interimPoint);
		}
		if(tmp1.equals(tmp2)) return null;
		
		// we have top line and bar size, calculate corner points
		barSize /= 2; // need half size from top line corners
		Line side = top.getPerpendicular(tmp2);
		interimPoint.set(tmp2);
		side.getNextPoint(interimPoint, +barSize);
		PointF topPoint = new PointF(interimPoint.x, interimPoint.y);
		interimPoint.set(tmp2);
		side.getNextPoint(interimPoint, -barSize);
		PointF bottomPoint = new PointF(interimPoint.x, interimPoint.y);
		
		side = top.getPerpendicular(tmp1);
		interimPoint.set(tmp1);
		side.getNextPoint(interimPoint, +barSize);
		PointF topPoint2 = new PointF(interimPoint.x, interimPoint.y);
		interimPoint.set(tmp1);
		side.getNextPoint(interimPoint, -barSize);
		PointF bottomPoint2 = new PointF(interimPoint.x, interimPoint.y);

		return new ConvexArea(topPoint, topPoint2, bottomPoint2, bottomPoint);
	}

	// locate edge in direction dir starting from guess point, assure that we have kMIN_EDGE_SIZE-kMIN_EDGE_SIZE edge (dark or bright)
	// color - true to search for dark area, false - for bright
    private int locateEdge(Line direction, float dir, PointF guess, boolean color) {
    	// Counts every step, including those on the run, so a run met right away returns
    	// kMIN_EDGE_SIZE.
    	int steps = 0;
    	boolean searching = true;
    	float x1 = 0, y1 = 0;
    	int edgeSize = 0;
    	while(searching){
    		// Moves before testing, so the start point itself is never tested.
    		direction.getNextPoint(guess, dir);
    		// The cast truncates toward zero, so a coordinate like -0.5 still maps to 0 and counts
    		// as inside.
    		int xx = (int)guess.x;
    		int yy = (int)guess.y; 
    		// we are inside??
    		if(xx < 0 || xx >= fImageWidth || yy < 0 || yy >= fImageHeight) return -1; 
			// A run needs kMIN_EDGE_SIZE consecutive pixels of the wanted color; a shorter run is
			// discarded and the search continues.
			if(fBitMatrix.get(xx, yy) == color){
				if(edgeSize == 0){
					// remember first point of the area
					x1 = guess.x; 
					y1 = guess.y;
				}
				if(++edgeSize >= kMIN_EDGE_SIZE) {
					// On success guess is moved back to the run's first pixel, not left where the
					// scan stopped.
					guess.set(x1, y1);
					searching = false;
				}
			}else{
				if(edgeSize > 0){
					// there was only small edge of the opposite color, reset parameters and search further 
					x1 = y1 = 0;
					edgeSize = 0;
				}
			}
    		++steps;
    	}
    	return steps;
	}

    
    // debugging
	public static void testLuminance(String name){
		String folder = Environment.getExternalStorageDirectory().toString()+"/LabelVerifier_Sharpness/";

		Bitmap b = BitmapFactory.decodeFile(folder + name);
		int width = b.getWidth();
		int height = b.getHeight();
		int[] lum = new int[width*height];
		b.getPixels(lum, 0, width, 0, 0, width, height);
		LuminanceSource luminances = new RGBLuminanceSource(width, height, lum);

        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(luminances));
        Reader reader = new QRCodeReader();
		Result qresult = null;
        try {
            qresult = reader.decode(image);
        } catch (ReaderException re) {
            Logger.trace("No QR code found in test image");
            return;
        }finally{
			reader.reset();
		}
			
        // QR result points come as bottom-left, top-left, top-right, so p1, p3 and p2 are passed
        // as top-left, top-right and bottom-left.
        ResultPoint points[] = qresult.getResultPoints();
        PointF p1 = new PointF(points[1].getX(), points[1].getY());
        PointF p2 = new PointF(points[0].getX(), points[0].getY());
        PointF p3 = new PointF(points[2].getX(), points[2].getY());
		// setPixel needs a mutable bitmap, so the marks go on a mutable ARGB copy.
		Bitmap marked = b.copy(Bitmap.Config.ARGB_8888, true);
		
		calculateLuminanceUniformity(luminances, image, p1, p3, p2, marked);

		// save
		File f = new File(folder+name+"_luminances.jpg");
		try{
			f.createNewFile();
			FileOutputStream out = new FileOutputStream(f);
			try {
				marked.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.flush();
			} finally {
				out.close();
			}
		}catch (Exception e) {
			Logger.trace("Luminance debug image not saved: " + e.getMessage());
		}        
	}

}
