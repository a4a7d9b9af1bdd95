package com.hp.link.securelabel.micCode.validation;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.os.Environment;
import android.os.SystemClock;

import com.google.zxing.LuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.hp.link.securelabel.micCode.utils.Line;
import com.hp.link.securelabel.micCode.utils.MetricsEvaluator;
import com.hp.link.securelabel.utils.Logger;

import java.util.Arrays;

/**
 * Build sharpness metric for given square area in a grayscale image
 * 
 * The algorithm used is based on polynomial fitting of the edges found in the sorted luminance values.
 * The detection uses the Pearson Linear Correlation to select the best fitting range.
 *
 */
public class SharpnessEvaluator {

	/**
	 * small number to add to the sharpness to prevent division by zero
	 */
	private static final double kEPS = 2.2E-52;
	/**
	 * area in the original image to be used for sharpness estimation
	 */
	private final ConvexArea fTestArea;
	/**
	 * image data
	 */
	private final LuminanceSource fLiminances;
	/**
	 * area in the original image to be used for sharpness estimation - actual image boundaries
	 */
	private int fStartRow, fEndRow;
	private int fStartColumn, fEndColumn;
	/**
	 * width and height of the area according to area edges measurement
	 */
	private final int fWidth, fHeight;

	/**
	 * Initialize the evaluator
	 *
	 * @param image         - the original image
	 * @param topLeft       - evaluated area top left corner
	 * @param topRight      - evaluated area top right corner
	 * @param bottomRight   - evaluated area bottom right corner
	 * @param bottomLeft    -  evaluated area bottom left corner
	 */
	public SharpnessEvaluator(final LuminanceSource image, final PointF topLeft, final PointF topRight,
							  final PointF bottomRight, final PointF bottomLeft)
	{
		// initialize common data
		fLiminances = image;
		
		// initialize my parameters
		fTestArea = new ConvexArea(topLeft, topRight, bottomRight, bottomLeft);
		
		// limit image processing to this area 
		final int imageWidth = fLiminances.getWidth();
		final int imageHeight = fLiminances.getHeight();
		
		// calculate image boundaries
		// rows
		fStartRow = (int) fTestArea.top;
		// Clamped to 0..imageHeight-1 so the row scan stays inside the image. fillSamples stops
		// before fEndRow, so that row is never sampled.
		if (fStartRow < 0)
			fStartRow = 0;
		if (fStartRow >= imageHeight)
			fStartRow = imageHeight-1;
		fEndRow = (int) fTestArea.bottom;
		if (fEndRow < 0)
			fEndRow = 0;
		if (fEndRow >= imageHeight)
			fEndRow = imageHeight-1;
		// columns
		fStartColumn = (int) fTestArea.left;
		// Columns are clamped the same way, to 0..imageWidth-1. fEndColumn works as an exclusive
		// bound in fillSamples.
		if (fStartColumn < 0)
			fStartColumn = 0;
		if (fStartColumn >= imageWidth)
			fStartColumn = imageWidth-1;
		fEndColumn = (int) fTestArea.right;
		if (fEndColumn < 0)
			fEndColumn = 0;
		if (fEndColumn >= imageWidth)
			fEndColumn = imageWidth-1;
                
        // measure area width & height - each measurement is extracted from 2 lengths for redundancy
		fWidth = (int) Math.max(Line.distance(topLeft, topRight), Line.distance(bottomLeft, bottomRight));
		fHeight = (int) Math.max(Line.distance(topLeft, bottomLeft), Line.distance(topRight, bottomRight));
		Logger.d("*** Sharpness: Width: %d, height: %d", fWidth, fHeight);
	}

	/**
	 * Calculate sharpness of the image area
	 * 
	 * @return an array with 4 elements: cross-correlation, Sharpness value, actual height of the evaluated area, area ratio [width/height];
	 * all zeros if there are not enough edges in the area
	 */
	public double[] calculateSharpness(){
		// Stays all zeros when fewer than two edges are found, because that path returns before
		// the final scaling.
		double[] res = {0D, 0D, 0D, 0D};
		
		// measure
		long t1 = SystemClock.currentThreadTimeMillis();
		// The buffer is sized from the clamped bounding box and is an upper bound. N counts the
		// pixels actually filled, so only the first N entries are sorted and used.
		int N = 0;
		
		// An exception returns the zero array, without the scaling below.
		try {
			// get a buffer for the image data - the area according to image boundaries instead of the requested boundaries
			short[] sampleNumber = new short[(fEndRow - fStartRow)*(fEndColumn - fStartColumn)];
			// fill the array of sample luminance according to the given points
			N = fillSamples(sampleNumber);
			// sort the samples according to values in ascending order
			Arrays.sort(sampleNumber, 0, N);
			
			// find edges
			// for each pixel, calculate the difference between the sample and its subsequent values
			// note: we take only positive (edges), avoiding the values that are decreasing
			int M = N-1; // max possible edges
			// Sized N-1 because N sorted samples have at most N-1 rising steps. If N is 0 the size
			// is negative, and the resulting exception lands in the catch below.
			int[] edges = new int[M]; 
			// fill edges and count the number of actual edges
			M = findPositiveDiffs(sampleNumber, N, edges);
			// fit only if there are enough edges
			if (M >= 2)
			{
				// We determine the points in the vicinity of the maxima and the minima.
				// The maxima and minima can be determined according to the delta function.
				
				// calculate the difference between 2 adjacent "half-edges"
				int[] hisDelta = delta(edges, M);
				// calculate max, min
				// use only a half range for determining the delta function
				int midPoint = Math.min(Math.round((float)hisDelta.length / 2f), hisDelta.length - 1);
				// midPoint splits the spacings. For example, a length of 7 gives round(3.5) = 4,
				// so the first search covers 0..4 and the second 5..6.
				int n1 = indexOfMaximum(hisDelta, 0, midPoint);
				if (n1 == -1)
					n1 = 0;
				// An empty upper range returns -1, and the midpoint then serves as the right
				// bound.
				int n2 = indexOfMaximum(hisDelta, midPoint + 1, hisDelta.length - 1);
				if (n2 == -1)
					n2 = midPoint;
				// p is the smallest spacing between the two maxima; on ties the first one is kept.
				int p = indexOfMinimum(hisDelta, n1, n2);
				// For the edge determination we can neglect the contribution of the possible
				// artifacts located in the vicinity of the maxima.  Therefore we choose the
				// fit points symmetrically to the min point.
				final int pointsNumber = 30;
				// This is a window of up to 31 indices centred on p, clipped at both ends. For
				// example, p = 40 with length 100 gives 25..55.
				n1 = Math.max(0, p-pointsNumber/2); // max was set to avoid negative n1
				n2 = Math.min(hisDelta.length, p+pointsNumber/2); // min was set to avoid overrun at th end of diff
				// Bounds are inclusive, hence the +1. MetricsEvaluator is sized to this count.
				int p_num = n2-n1+1;
				// use 1st order polynomial - linear
				MetricsEvaluator me = new MetricsEvaluator(p_num, 1);
				res[1] = me.polyfit(sampleNumber, edges, n1, n2)[0];
				// calculate the cross-correlation for the fit range
				res[0] = me.corrcoef(sampleNumber, edges, n1, n2)[1][0];
				
				// repeat with different range - shifted to higher indices
				boolean broke = false;
				
				// Slide the window up one index at a time while the correlation does not drop;
				// ties keep going. The loop ends at the latest when n1 reaches hisDelta.length.
				for (int i = 1; !broke; i++)
				{
					n1 = Math.max(0, p-pointsNumber/2+i); // max was set to avoid negative n1
					n2 = Math.min(hisDelta.length, p+pointsNumber/2+i); // min was set to avoid overrun at th end of diff
					// calculate the cross-correlation
					if (n1 >= n2)
					{
						broke = true;
					}
					else
					{
						p_num = n2-n1+1;
						// Near the ends the clipped window shrinks, so an evaluator of the new
						// size is needed.
						if (me.getSampleSize() != p_num)
							me = new MetricsEvaluator(p_num, 1);
						double[][] xCorr = me.corrcoef(sampleNumber, edges, n1, n2);
						if (xCorr[1][0] < res[0])
						{
							broke = true;
						}
						else
						{
							// it improved
							res[1] = me.polyfit(sampleNumber, edges, n1, n2)[0];
							res[0] = xCorr[1][0];
						}
					}
				}
				
				// repeat with different range - shifted to lower indices
				broke = false;
				
				// Same search downward. It starts from the best result of the upward pass, so a
				// lower window must match or beat that result. The loop ends once n2 reaches 0.
				for (int i = -1; !broke; i--)
				{
					n1 = Math.max(0, p-pointsNumber/2+i); // max was set to avoid negative n1
					n2 = Math.min(hisDelta.length, p+pointsNumber/2+i); // min was set to avoid overrun at th end of diff
					// calculate the cross-correlation
					if (n1 >= n2)
					{
						broke = true;
					}
					else
					{
						p_num = n2-n1+1;
						if (me.getSampleSize() != p_num)
							me = new MetricsEvaluator(p_num, 1);
						double[][] xCorr = me.corrcoef(sampleNumber, edges, n1, n2);
						if (xCorr[1][0] < res[0])
						{
							broke = true;
						}
						else
						{
							// it improved
							res[1] = me.polyfit(sampleNumber, edges, n1, n2)[0];
							res[0] = xCorr[1][0];
						}
					}
				}
			}
			else
			{
				return res;
			}
		}
		catch(Exception e)
		{
			Logger.d("*** Sharpness: got an exception" + e.getMessage());
			return new double[]{0D, 0D, 0D, 0D};
		}
		
		// Metric = N / (100 * (res[1] + kEPS)). For example, N = 1000 and res[1] = 2 give 5. A
		// smaller res[1] gives a larger value.
		res[1] = 1 / ((res[1] + kEPS) / N * 100D);
		res[2] = fHeight;
		// An fHeight of 0 gives Infinity or NaN here, not an exception.
		res[3] = (double)fWidth / res[2];
		
		Logger.d("*** Sharpness: Cross-Correlation= %.4f, Sharpness Metric=%.4f, Area height=%d, Area ratio=%.4f, processing time: %d ms", res[0], res[1], (int)res[2], res[3], (SystemClock.currentThreadTimeMillis()-t1));

		return res;
	}

	/**
	 * Test the sharpness on saved images
	 *
	 */
	static public void testSharpness(String _file){
		// Reads the image from a fixed folder on external storage.
		String dirName = Environment.getExternalStorageDirectory().toString() + "/LabelVerifier_Sharpness/";

		// Load the image:
		Bitmap B = BitmapFactory.decodeFile(dirName + _file);

		// Load image to buffer
		int w = B.getWidth();
		int h = B.getHeight();
		int[] pix = new int[w * h];

		B.getPixels(pix, 0, w, 0, 0, w, h);
		LuminanceSource luminances = new RGBLuminanceSource(w, h, pix);

		// create evaluator - use the area bounding box here
		SharpnessEvaluator qrS = new SharpnessEvaluator(luminances, new PointF(120, 337), new PointF(273, 337),
				new PointF(273, 495), new PointF(120, 495));
		// The returned array is discarded, so the values only reach the log.
		qrS.calculateSharpness();
	}

	/**
	 * Fill an array with luminance values for a given area in the image
	 *@param sampleNumber - buffer for the returned data
	 *@return number of elements filled in the output buffer
	 */
	private int fillSamples(short[] sampleNumber){
		int k = 0;
		// Row-major luminance bytes: the pixel at row i, column j is at i*w + j.
		final byte[] lim = fLiminances.getMatrix();
		final int w = fLiminances.getWidth();
		// get the actual row limits for the row from the test area
		PointF P1 = new PointF();
		PointF P2 = new PointF();
		
		for (int i = fStartRow; i < fEndRow; i++){
			// Rows for which getRowLimits returns false add no samples.
			if (fTestArea.getRowLimits(i, P1, P2))
			{
				// valid row limits - adopt to the actual image limits (could be cut due to out of bounds area)
				int n1 = (int)P1.x;
				if (n1 < fStartColumn)
					n1 = fStartColumn;
				int n2 = (int)P2.x;
				if (n2 > fEndColumn)
					n2 = fEndColumn;
				// get the values
				int ii = i*w;
				// n2 is exclusive and n1 is at least fStartColumn. Each row therefore adds at most
				// fEndColumn - fStartColumn values, which the buffer allows.
				for (int j = n1; j < n2; j++) {
					// Java bytes are signed; masking with 0xFF yields 0..255.
					sampleNumber[k++] = (short)(((int)lim[ii+j])&0xFF);
				}
			}
		}
		return k;
	}

	/**
	 * Find pixel difference values that are positive (going from one pixel value to higher value) 
	 *
	 *@param data - the data to calculate
	 *@param lengthIn - valid size of the data in the input buffer
	 *@param plusIdx - buffer for ID of points that are followed by higher values (pixels values)
	 *
	 *@return the number of indices filled in the output buffer
	 */
	private int findPositiveDiffs(short[] data, int lengthIn, int[] plusIdx){
		// plusIdx must hold lengthIn-1 entries. Only strict rises count. For example, [3,3,5,7,7]
		// gives indices 1 and 2.
		int j = 0;
		for (int i = 0; i < lengthIn - 1; i++) {
			if (data[i + 1] - data[i] > 0) 
				plusIdx[j++] = i;
		}
		return j;
	}
	
	/**
	 * calculate the difference between the next array value and the current array value
	 * Same as Matlab function 
	 * @param in - input vector
	 * @param lengthIn - the number of valid values in input vector
	 * @return the output vector (one element shorter than the valid input values)
	 */
	private int[] delta(int[] in, int lengthIn){
		// lengthIn must be at least 1. A value of 1 gives an empty result; 0 gives a negative
		// array size.
		int[] res = new int[lengthIn - 1];
		for (int i = 0; i < res.length; i++)
			res[i] = in[i + 1] - in[i];
		return res;
	}

	/**
	 * Finds the index of the maximal value in an array
	 * @param a - input array
	 * @param minIdx - lowest index in the array that can be checked (inclusive)
	 * @param maxIdx - highest index in the array that can be checked (inclusive)
	 * @return index of the maximal value in the array
	 */
	private int indexOfMaximum(int[] a, int minIdx, int maxIdx) {
		// Stays -1 when minIdx > maxIdx. On ties the first index is kept.
		int idx = -1;
		int max = Integer.MIN_VALUE;

		for (int k = minIdx; k <= maxIdx; k++) {
			if (a[k] > max) {
				max = a[k];
				idx = k;
			}
		}
		return idx;
	}

	/**
	 * Finds the index of the minimal value in an array
	 * @param a - input array
	 * @param minIdx - lowest index in the array that can be checked (inclusive)
	 * @param maxIdx - highest index in the array that can be checked (inclusive)
	 * @return index of the minimal value in the array
	 */
	private int indexOfMinimum(int[] a, int minIdx, int maxIdx) {
		// Stays -1 when minIdx > maxIdx. On ties the first index is kept.
		int idx = -1;
		int min = Integer.MAX_VALUE;

		for (int k = minIdx; k <= maxIdx; k++) {
			if (a[k] < min) {
				min = a[k];
				idx = k;
			}
		}
		return idx;
	}
}
