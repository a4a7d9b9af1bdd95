/*
 * Scores how sharp a quadrilateral region of a luminance image is from the distribution of its
 * gray levels. The constructor clips the quad's bounding box to the image and records the quad's
 * side lengths. calculateSharpness collects the region's pixels, sorts them and records where
 * consecutive values rise. It then has MetricsEvaluator fit and correlate over a window of those
 * rise positions centred on the shortest run between two long ones, sliding the window while the
 * correlation does not drop. It returns correlation, sharpness, height and width-to-height ratio,
 * or all zeros on failure or when there are too few distinct levels.
 */
package com.hp.esupplies.copyprotection.validation;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.os.Environment;
import android.os.SystemClock;

import com.google.zxing.LuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.hp.link.securelabel.micCode.utils.Line;
import com.hp.link.securelabel.micCode.utils.MetricsEvaluator;
import com.hp.esupplies.debugSupport.Logger;

import java.util.Arrays;

public class SharpnessEvaluator {
	

	/**
	 * The corners are named clockwise from top-left. Each box edge is clamped to the range
	 * 0..dimension-1.
	 */
	public SharpnessEvaluator(final LuminanceSource luminances, final PointF topLeft, final PointF topRight, final PointF bottomRight, final PointF bottomLeft) {
		
		fLiminances = luminances;
		
		fTestArea = new ConvexArea(topLeft, topRight, bottomRight, bottomLeft);
		
		int width = fLiminances.getWidth();
		int height = fLiminances.getHeight();
		
		fStartRow = (int) fTestArea.top;
		if (fStartRow < 0) fStartRow = 0;
		if (fStartRow >= height) fStartRow = height - 1;
		fEndRow = (int) fTestArea.bottom;
		if (fEndRow < 0) fEndRow = 0;
		if (fEndRow >= height) fEndRow = height - 1;
		
		fStartColumn = (int) fTestArea.left;
		if (fStartColumn < 0) fStartColumn = 0;
		if (fStartColumn >= width) fStartColumn = width - 1;
		fEndColumn = (int) fTestArea.right;
		if (fEndColumn < 0) fEndColumn = 0;
		if (fEndColumn >= width) fEndColumn = width - 1;
		
		// Uses the longer of each pair of opposite sides, truncated to int.
		fWidth = (int) Math.max(Line.distance(topLeft,  topRight), Line.distance(bottomRight, bottomLeft));
		fHeight = (int) Math.max(Line.distance((topLeft), bottomLeft), Line.distance(topRight, bottomRight));
		Logger.traceFormat("*** Sharpness: Width: %d, height: %d", fWidth, fHeight);
	}
	
	public double[] calculateSharpness() {
		
		double[] results = new double[] {0.0, 0.0, 0.0, 0.0}; // correlation, sharpness, height, width-to-height ratio
		double patchSlope = 0.0;
		double correlation = 0.0;
		long startTime = SystemClock.currentThreadTimeMillis();
		
		int valuesCount = 0;
		try {
			// Sized to the bounding box. fillPixelsData keeps rows below fEndRow and columns below
			// fEndColumn, so it cannot overflow. An empty box makes the next allocation throw,
			// and the catch then returns all zeros.
			short[] pixelValues = new short[(fEndRow - fStartRow)*(fEndColumn - fStartColumn)];
			
			valuesCount = fillPixelsData(pixelValues);
			
			// Only the filled prefix is sorted; the entries beyond valuesCount stay zero and are
			// never read.
			Arrays.sort(pixelValues, 0, valuesCount);
			
			// With no pixels collected, the size is -1 and the allocation throws, so the catch
			// returns zeros.
			int diff[] = new int[valuesCount - 1];
			// diff receives each index i where sorted[i+1] > sorted[i], that is, the end of each
			// run of equal gray levels. For example, [3,3,5,5,5,9] gives diff [1,4].
			int diffCount = findPositiveDiffs(pixelValues, valuesCount, diff);
			
			if (diffCount < 2) {
				return results;
			}
			
			// delta0[i] is the run length between rises i and i+1; in the example above, delta0 is
			// [3], the count of 5s.
			int[] delta0 = delta(diff, diffCount);
			
			final int maxRange = delta0.length;
			// Splits the runs into halves. maxRange 5 gives maxRangeHalf 3, so the first peak is
			// searched in 0..3 and the second in 4..4. An empty second range falls back to the
			// half index.
			final int maxRangeHalf = Math.round(maxRange / 2.0f);
			
			int maxDerivative  = indexOfMaximum(delta0, 0, Math.min(maxRangeHalf, maxRange - 1));
			if (maxDerivative == -1) maxDerivative = 0;
			int maxDerivative2 = indexOfMaximum(delta0, maxRangeHalf + 1, maxRange - 1);
			if (maxDerivative2 == -1) maxDerivative2 = Math.min(maxRangeHalf, maxRange - 1);
			
			// This is the shortest run between the two peaks, and the fitting window is centred on
			// it.
			int minDerivative  = indexOfMinimum(delta0, maxDerivative, maxDerivative2);
			
			int rangeLength = 15;
			
			int startRangeIndex = Math.max(0, minDerivative - rangeLength);
			// The window is at most 31 entries wide, clipped to 0..maxRange.
			int endRangeIndex   = Math.min(maxRange, minDerivative + rangeLength);
			int diffValue = 1;
			
			MetricsEvaluator eval = new MetricsEvaluator(endRangeIndex - startRangeIndex + 1, 1);
			
			patchSlope = eval.polyfit(pixelValues, diff, startRangeIndex, endRangeIndex)[0];
			correlation = eval.corrcoef(pixelValues, diff, startRangeIndex, endRangeIndex)[1][0];
			
			// shift the fitting range forward while the correlation does not decrease
			while (true) {
				startRangeIndex = minDerivative - rangeLength + diffValue;
				endRangeIndex   = minDerivative + rangeLength + diffValue;
				startRangeIndex = Math.max(0, startRangeIndex);
				endRangeIndex = Math.min(maxRange, endRangeIndex);
				
				if (startRangeIndex < endRangeIndex) {
	
					int evalSize = endRangeIndex - startRangeIndex + 1;
					// The evaluator is rebuilt only when clipping changes the inclusive window
					// length.
					if (eval.getSampleSize() != evalSize)
						eval = new MetricsEvaluator(evalSize, 1);
					
					double[][] corrMatrix = eval.corrcoef(pixelValues, diff, startRangeIndex, endRangeIndex);
					if (corrMatrix[1][0] < correlation) break;
					
					patchSlope  = eval.polyfit(pixelValues, diff, startRangeIndex, endRangeIndex)[0];
					correlation = corrMatrix[1][0];
					++diffValue;
				} else {
					break;
				}
			}
			// then shift it backward the same way
			diffValue = -1;
			while (true) {
				startRangeIndex = Math.max(0, minDerivative - rangeLength + diffValue);
				endRangeIndex   = Math.min(maxRange, minDerivative + rangeLength + diffValue);
				
				if (startRangeIndex >= endRangeIndex) break;
				
				int evalSize = endRangeIndex - startRangeIndex + 1;
				if (eval.getSampleSize() != evalSize)
					eval = new MetricsEvaluator(evalSize, 1);
				
				double[][] corrMatrix = eval.corrcoef(pixelValues, diff, startRangeIndex, endRangeIndex);
				if (corrMatrix[1][0] < correlation) break;
				patchSlope = eval.polyfit(pixelValues, diff, startRangeIndex, endRangeIndex)[0];
				correlation = corrMatrix[1][0];
				--diffValue;
			}
						
		} catch (Exception e) {
			Logger.trace("*** Sharpness: got an exception", e);
			return results;
		}
		
		results[0] = correlation;
		// Equivalent to valuesCount / (100 * (slope + kEPS)). For example, 7056 pixels with slope
		// 10 give 7.056. kEPS stops a zero slope from dividing by exactly zero.
		results[1] = 1 / ((patchSlope + kEPS) / valuesCount * 100.0);
		results[2] = fHeight;
		results[3] = fWidth / results[2];
		
		long execTime = SystemClock.currentThreadTimeMillis() - startTime;
		
		Logger.traceFormat("*** Sharpness: Cross-Correlation= %.4f, Sharpness Metric=%.4f, Area height=%d, Area ratio=%.4f, processing time: %d ms", results[0], results[1], (int)results[2], results[3], execTime);
		
		return results;
	}
	
	/**
	 * Decodes a named image from a folder on external storage, evaluates a fixed quad from
	 * (120,337) to (273,495), and only logs the result.
	 */
	public static void testSharpness(String imageFileName) {
		
		final String kTestImagesDirectory = "/LabelVerifier_Sharpness/";
		
		String path = Environment.getExternalStorageDirectory().toString() +  kTestImagesDirectory;
		Bitmap bmp = BitmapFactory.decodeFile(path + imageFileName);		
		final int width = bmp.getWidth();
		final int height = bmp.getHeight();
		int[] colors = new int[width*height];
		bmp.getPixels(colors, 0, width, 0, 0, width, height);
		
		LuminanceSource luminances = new RGBLuminanceSource(width, height, colors);
		
		SharpnessEvaluator testA = new SharpnessEvaluator(luminances, new PointF(120, 337), new PointF(273, 337), new PointF(273, 495), new PointF(120, 495));
		testA.calculateSharpness();
	}
	
	private int fillPixelsData(short[] pixelValues) {
		
		int valuesCount = 0;
		
		byte[] matrix = fLiminances.getMatrix();
		int index = 0;
		int width = fLiminances.getWidth();
		PointF sp = new PointF();
		PointF ep = new PointF();
		// The last row and the last column of the box are excluded; pixels are read row-major as
		// row*width+col.
		for (int row = fStartRow; row < fEndRow; row++) {
			if (fTestArea.getRowLimits(row, sp, ep)) {
				int sx = (int) sp.x;
				if (sx < fStartColumn) sx = fStartColumn;
				int ex = (int) ep.x;
				if (ex > fEndColumn) ex = fEndColumn;
				
				for (int col = sx; col < ex; col++) {
					index = (row *  width) + col;
					// The mask turns the signed byte into a gray level from 0 to 255.
					pixelValues[valuesCount] = (short) (matrix[index] & 0xFF);
					++valuesCount;
				}
			}
		}
		
		return valuesCount;
	}
	
	private int findPositiveDiffs(final short[] pixelValues, final int valuesCount, int[] diff) {
		int diffCount = 0;
		
		for (int i = 0; i < valuesCount - 1; ++i) {
			if (pixelValues[i + 1] - pixelValues[i] > 0) {
				diff[diffCount] = i;
				++diffCount;
			}
		}
		
		return diffCount;
	}
	
	private int[] delta(final int[] data, final int count) {
		int rangeCount = count - 1;
		int[] matrixDelta = new int[rangeCount];
		for (int i = 0; i < rangeCount; ++i) {
			matrixDelta[i] = data[i + 1] - data[i];
		}
		return matrixDelta;
	}
	
	/**
	 * Strict comparison returns the first index on ties, and -1 for an empty range.
	 */
	private int indexOfMaximum(final int[] data, final int startIndex, final int endIndex) {
		int index = -1;
		int max = Integer.MIN_VALUE;
		for (int i = startIndex; i <= endIndex; ++i) {
			if (data[i] > max) {
				max = data[i];
				index = i;
			}
		}
		return index;
	}
	
	private int indexOfMinimum(final int[] data, final int startIndex, final int endIndex) {
		int index = -1;
		int min = Integer.MAX_VALUE;
		for (int i = startIndex; i <= endIndex; ++i) {
			if (data[i] < min) {
				min = data[i];
				index = i;
			}
		}
		return index;
	}

	
	private final static double kEPS = 2.2e-52;
	
	private final int fWidth;
	private final int fHeight;
	private final LuminanceSource fLiminances;
	private final ConvexArea fTestArea;
	/**
	 * Not final because the constructor clamps these after first assigning them.
	 */
	private int fStartRow;
	private int fEndRow;
	private int fStartColumn;
	private int fEndColumn;
}
