package com.hp.link.securelabel.micCode.validation;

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
import com.hp.link.securelabel.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Measures how evenly the bars around a finder anchor are lit, using both the luminance source and
 * its binarized matrix.
 */
public class LuminanceEvaluator {

	// minimum size for an edge to be valid.
	private final static int kMIN_EDGE_SIZE = 2;

	private final LuminanceSource fLuminanceSource;
	private final BitMatrix fBitMatrix;
	private final PointF fTargetPoint;
	private final PointF fAuxPoint;
	private final int fImageWidth;
	private final int fImageHeight;

	/**
	 * Calculates luminance uniformity around the top-left, bottom-left and
	 * top-right anchors.
	 * @param topLeft
	 * @param topRight
	 * @param bottomLeft
	 * @return Largest calculated luminance uniformity value, or -1 if none
	 *         could be calculated
	 */
	public static float calculateLuminanceUniformity(LuminanceSource source,
			BinaryBitmap image, PointF topLeft, PointF topRight,
			PointF bottomLeft, Bitmap debugBitmap) {

		long startTime = SystemClock.currentThreadTimeMillis();

		float max = -1;

		// Each anchor is tried on its own, with the aux point setting the line direction. Any
		// exception drops only that anchor, so the result stays -1 only when all three fail.
		try {
			LuminanceEvaluator e1 = new LuminanceEvaluator(source, image,
					topLeft, bottomLeft);
			Logger.d("Calculating top-left anchor luminances");
			float luminance = e1.calculateLuminaceUniformity(debugBitmap);
			if (luminance > max) {
				max = luminance;
			}
		} catch (Exception e) {
		}

		try {
			LuminanceEvaluator e1 = new LuminanceEvaluator(source, image,
					bottomLeft, topLeft);
			Logger.d("Calculating bottom-left anchor luminances");
			float luminance = e1.calculateLuminaceUniformity(debugBitmap);
			if (luminance > max) {
				max = luminance;
			}
		} catch (Exception e) {
		}

		try {
			LuminanceEvaluator e1 = new LuminanceEvaluator(source, image,
					topRight, topLeft);
			Logger.d("Calculating top-right anchor luminances");
			float luminance = e1.calculateLuminaceUniformity(debugBitmap);
			if (luminance > max) {
				max = luminance;
			}
		} catch (Exception e) {
		}

		Logger.d("Result LuminaceUniformity %f, processing time: %d ms", max,
				SystemClock.currentThreadTimeMillis() - startTime);

		return max;
	}

	public LuminanceEvaluator(LuminanceSource source, BinaryBitmap image,
			PointF target, PointF aux) throws NotFoundException {
		fLuminanceSource = source;
		// getBlackMatrix can throw NotFoundException. Width and height bound the walk in
		// locateEdge. calculateIntensity indexes the luminance matrix by the source width, so both
		// must share dimensions.
		fBitMatrix = image.getBlackMatrix();
		fTargetPoint = target;
		fAuxPoint = aux;
		fImageWidth = fBitMatrix.getWidth();
		fImageHeight = fBitMatrix.getHeight();
	}

	/**
	 * Calculates the luminance uniformity around the target anchor from the
	 * bars on both sides along the anchor line and its perpendicular.
	 * Luminance uniformity formula: |lum_a - lum_b| / min(lum_a, lum_b).
	 */
	public float calculateLuminaceUniformity(Bitmap debugBitmap) {

		// Four bars are sampled: both sides of the target along the line to the aux anchor, and
		// both sides on its perpendicular.
		Line line = new Line(fAuxPoint, fTargetPoint);

		ConvexArea area = locateBlackBar(line, 1, fTargetPoint, debugBitmap);
		int intensity1 = calculateIntensity(area, debugBitmap);
		area = locateBlackBar(line, -1, fTargetPoint, debugBitmap);
		int intensity2 = calculateIntensity(area, debugBitmap);

		Line perpendicular = line.getPerpendicular(fTargetPoint);
		area = locateBlackBar(perpendicular, 1, fTargetPoint, debugBitmap);
		int intensity3 = calculateIntensity(area, debugBitmap);
		area = locateBlackBar(perpendicular, -1, fTargetPoint, debugBitmap);
		int intensity4 = calculateIntensity(area, debugBitmap);

		Logger.d("Got bar intencity values: {%d - %d} - {%d - %d}",
				intensity1, intensity2, intensity3, intensity4);

		// Example: intensities 40 and 50 give 10 / 40 = 0.25. A missing bar has intensity -1,
		// which makes that pair's ratio zero or negative, so the other pair decides.
		float max = Math.max((float) Math.abs(intensity1 - intensity2)
				/ Math.min(intensity1, intensity2),
				(float) Math.abs(intensity3 - intensity4)
						/ Math.min(intensity3, intensity4));

		Logger.d("Luminance uniformity: %f", max);

		return max;
	}

	/**
	 * Returns mean intensity value for given bar area, or -1 if there is no
	 * area.
	 */
	private int calculateIntensity(ConvexArea area,
			Bitmap debugBitmap) {
		if (area == null) {
			return -1;
		}

		byte[] matrix = fLuminanceSource.getMatrix();
		int width = fLuminanceSource.getWidth();
		long r = 0;
		long count = 0;

		PointF point1 = new PointF();
		PointF point2 = new PointF();

		// The row at (int) bottom is not sampled. Bytes are masked to 0..255 because luminance is
		// unsigned.
		for (int y = (int) area.top; y < (int) area.bottom; y++) {
			if (area.getRowLimits(y, point1, point2)) {
				int position = y * width;
				if (debugBitmap != null) {
					debugBitmap.setPixel((int)point1.x, y, 0x5000FF00);
					debugBitmap.setPixel((int)(point2.x-1), y, 0x5000FF00);
				}
				for (int x = Math.max((int) point1.x, 0); x < point2.x && x < width; x++) {
					r += matrix[position + x] & 0xff;
					count++;
				}
			}
		}

		// Truncating mean. If no pixel was counted, the long division throws ArithmeticException,
		// which calculateLuminanceUniformity catches.
		return (int) (r / count);
	}

	/**
	 * Returns bar area crossed by the given line.
	 * 
	 * @param line - line to follow
	 * @param direction - step along the line
	 * @param center - square center
	 * @return Convex border for bar area (projection of square). If failed to
	 * locate bar, returns null.
	 */
	private ConvexArea locateBlackBar(Line line, float direction,
			PointF center, Bitmap debugBitmap) {
		PointF pointOnSide1 = new PointF(center.x, center.y);

		// First walk to a white run, then to the next black run. pointOnSide1 ends on the black
		// run's first pixel.
		if (locateEdge(line, direction, pointOnSide1, false) == -1) {
			return null;
		}

		if (locateEdge(line, direction, pointOnSide1, true) == -1) {
			return null;
		}
		
		PointF pointOnSide2 = new PointF(pointOnSide1.x, pointOnSide1.y);

		// The count includes the two white pixels that confirm the far edge. With one pixel per
		// step, a 5-pixel bar gives 6, so barWidth is 5.
		int barWidth = locateEdge(line, direction, pointOnSide1, false) - 1;

		if (barWidth <= kMIN_EDGE_SIZE) {
			return null;
		}

		// Steps back from the first white pixel onto the bar's last pixel, so middle is the bar's
		// centre along the line.
		line.getNextPoint(pointOnSide1, -direction);
		float size = Math.abs(direction * barWidth);

		PointF middle = new PointF((pointOnSide1.x + pointOnSide2.x) / 2.0f,
				(pointOnSide1.y + pointOnSide2.y) / 2.0f);
		// Creating perpendicular line
		Line perpendicular = line.getPerpendicular(middle);

		pointOnSide1.set(middle.x, middle.y);
		PointF left = new PointF(middle.x, middle.y);
		// A found edge always reports at least 2 steps. If the walk leaves the image instead, left
		// stays at middle.
		if (locateEdge(perpendicular, -1, pointOnSide1, false) > 1) {
			// moving left side by one position.
			perpendicular.getNextPoint(pointOnSide1, 1);
			left.set(pointOnSide1);
		}

		PointF right = new PointF(middle.x, middle.y);
		// pointOnSide1 is not reset, so this search starts where the left search stopped.
		if (locateEdge(perpendicular, 1, pointOnSide1, false) > 1) {
			// moving right side by one position.
			perpendicular.getNextPoint(pointOnSide1, -1);
			right.set(pointOnSide1);
		}

		// PointF equality compares coordinates. Equal ends would give a box of zero length.
		if (right.equals(left)) {
			// avoiding single points lines
			return null;
		}

		// Each end is moved halfsize both ways parallel to the original line, giving a box
		// barWidth thick around the bar.
		float halfsize = size / 2;
		Line p = perpendicular.getPerpendicular(left);
		pointOnSide1.set(left);
		p.getNextPoint(pointOnSide1, halfsize);
		PointF pl1 = new PointF(pointOnSide1.x, pointOnSide1.y);
		pointOnSide1.set(left);
		p.getNextPoint(pointOnSide1, -halfsize);
		PointF pl2 = new PointF(pointOnSide1.x, pointOnSide1.y);

		p = perpendicular.getPerpendicular(right);
		pointOnSide1.set(right);
		p.getNextPoint(pointOnSide1, halfsize);
		PointF pr1 = new PointF(pointOnSide1.x, pointOnSide1.y);
		pointOnSide1.set(right);
		p.getNextPoint(pointOnSide1, -halfsize);
		PointF pr2 = new PointF(pointOnSide1.x, pointOnSide1.y);

		return new ConvexArea(pl1, pr1, pr2, pl2);
	}

	/**
	 * Locates edge in given direction accepting points inside (true) or outside
	 * (false).
	 * 
	 * @param line - current line
	 * @param direction - step along the line
	 * @param point - starting point, that will be set to first pixel of the edge
	 * @param inside - edge value being counted
	 * @return Steps taken until the edge was found, or -1 if the line left
	 *         the image first.
	 */
	private int locateEdge(Line line, float direction, PointF point,
			boolean inside) {

		// inside true looks for set (black) BitMatrix pixels and false for white. kMIN_EDGE_SIZE
		// consecutive matches are needed, and a mismatch restarts the run. On -1, point is left
		// outside the image.
		int counter = 0;
		int edgeSize = 0;
		boolean t = true;

		float startX = 0, startY = 0;

		while (t) {
			line.getNextPoint(point, direction);
			int x = (int) point.x;
			int y = (int) point.y;
			if (x >= 0 && x < fImageWidth && y >= 0 && y < fImageHeight) {
				boolean bu = fBitMatrix.get(x, y);
				if (bu == inside) {
					if (edgeSize == 0) {
						startX = point.x;
						startY = point.y;
					}
					edgeSize++;
					if (edgeSize >= kMIN_EDGE_SIZE) {
						t = false;
						point.set(startX, startY);
					}
				} else {
					if (edgeSize > 0) {
						edgeSize = 0;
						startX = startY = 0;
					}
				}
				counter++;
			} else {
				return -1;
			}
		}
		return counter;
	}

	public static void testLuminance(String fileName) {

		String dirPath = Environment.getExternalStorageDirectory().toString()
				+ "/LabelVerifier_Sharpness/";

		Bitmap bitmap = BitmapFactory.decodeFile(dirPath + fileName);

		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];

		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

		RGBLuminanceSource source = new RGBLuminanceSource(width, height,
				pixels);
		BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(source));

		Reader reader = new QRCodeReader();
		Result result = null;

		try {
			result = reader.decode(image);
		} catch (ReaderException re) {
			Logger.d("QR code not decoded: %s", re.getMessage());
			return;
		} finally {
			reader.reset();
		}

		ResultPoint[] points = result.getResultPoints();

		// QRCodeReader reports finder centres as bottom-left, top-left, top-right.
		PointF topLeft = new PointF(points[1].getX(), points[1].getY());
		PointF bottomLeft = new PointF(points[0].getX(), points[0].getY());
		PointF topRight = new PointF(points[2].getX(), points[2].getY());

		// A mutable copy is needed so setPixel can draw the debug marks.
		Bitmap debugBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);

		calculateLuminanceUniformity(source, image, topLeft, topRight,
				bottomLeft, debugBitmap);

		File retval = new File(dirPath + fileName + "_luminances.jpg");
		try {
			retval.createNewFile();

			FileOutputStream fos = new FileOutputStream(retval);
			try {
				debugBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
			} finally {
				fos.close();
			}
		} catch (Exception e) {
			Logger.d("Luminance debug image not saved: %s", e.getMessage());
		}

	}
}
