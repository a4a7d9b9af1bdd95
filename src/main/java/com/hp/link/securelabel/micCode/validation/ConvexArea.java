package com.hp.link.securelabel.micCode.validation;

import android.graphics.PointF;

import java.util.Collection;
import java.util.LinkedList;

/**
 * Quadrilateral given by four corners. The public fields hold its axis-aligned bounding box.
 */
public class ConvexArea {

	private final PointF fLeftPoint;
	private final PointF fTopPoint;
	private final PointF fRightPoint;
	private final PointF fBottomPoint;

	public final float left;
	public final float top;
	public final float right;
	public final float bottom;

	/**
	 * Creates area bounded by the given points.
	 */
	public ConvexArea(PointF p1, PointF p2, PointF p3, PointF p4) {
		LinkedList<PointF> points = new LinkedList<PointF>();
		points.add(p1);
		points.add(p2);
		points.add(p3);
		points.add(p4);

		// Order matters here. Each pick runs only on the points not yet taken, so four corners are
		// assigned even when coordinates tie. The leftover point becomes the bottom.
		fLeftPoint = getLeftPoint(points);
		points.remove(fLeftPoint);
		fTopPoint = getTopPoint(points);
		points.remove(fTopPoint);
		fRightPoint = getRightPoint(points);
		points.remove(fRightPoint);
		fBottomPoint = points.getFirst();

		// Bounding box of all four corners; getRowLimits uses it to reject rows.
		left = Math.min(Math.min(p1.x, p2.x), Math.min(p3.x, p4.x));
		top = Math.min(Math.min(p1.y, p2.y), Math.min(p3.y, p4.y));
		right = Math.max(Math.max(p1.x, p2.x), Math.max(p3.x, p4.x));
		bottom = Math.max(Math.max(p1.y, p2.y), Math.max(p3.y, p4.y));
	}

	public boolean isInside(float x, float y) {
		// All tests are strict, so a point lying exactly on an edge counts as outside.
		return side(x, y, fLeftPoint, fTopPoint) > 0
				&& side(x, y, fTopPoint, fRightPoint) > 0
				&& side(x, y, fBottomPoint, fRightPoint) < 0
				&& side(x, y, fLeftPoint, fBottomPoint) < 0;
	}

	/**
	 * Returns bounding x coordinates for y row
	 * @param y row to get bounds for
	 * @param rowStart starting pixel for range
	 * @param rowEnd ending pixel for range
	 * @return true if bounds are defined for the row.
	 */
	public boolean getRowLimits(int y, PointF rowStart, PointF rowEnd) {
		if (y < top || y > bottom) {
			return false;
		}
		
		// Rows above the left corner use the left-top edge. The remaining rows use the left-bottom
		// edge.
		if (y < fLeftPoint.y) {
			// top left part of the ROI
			rowStart.x = getXInstersection(y, fLeftPoint, fTopPoint);	
		} else {
			// bottom left part of the ROI
			rowStart.x = getXInstersection(y, fLeftPoint, fBottomPoint);
		}
		
		if (y < fTopPoint.y) {
			// above the top corner, when the left corner is the highest
			rowEnd.x = getXInstersection(y, fLeftPoint, fTopPoint);
		} else if (y < fRightPoint.y) {
			// top right part of the ROI
			rowEnd.x = getXInstersection(y, fTopPoint, fRightPoint);	
		} else if (fBottomPoint.y == fRightPoint.y) {
			// a level bottom edge ends at the right corner
			rowEnd.x = fRightPoint.x;
		} else {
			// bottom right part of the ROI
			rowEnd.x = getXInstersection(y, fBottomPoint, fRightPoint);
		}

		// Only x and y of the caller's points are written.
		rowEnd.y = rowStart.y = y;
		return true;
	}
	
	/**
	 * Side of the directed line p1-p2 on which the point lies (cross product).
	 */
	private static float side(float ax, float ay, PointF p1, PointF p2) {
		return (p2.x - p1.x) * (ay - p1.y) - (p2.y - p1.y) * (ax - p1.x);
	}
	
	/**
	 * Returns x coordinate of line and y row intersection.
	 */
	private static float getXInstersection(float y, PointF p1, PointF p2) {
		// Example: p1 (0,0), p2 (4,8) and y 2 give x = 4 * 2 / 8 = 1.
		return p1.x + (p2.x - p1.x) * (y - p1.y) / (p2.y - p1.y);
	}

	/**
	 * Ties on x go to the smaller y. Returns null for an empty collection.
	 */
	private static PointF getLeftPoint(Collection<? extends PointF> list) {
		PointF result = null;
		for (PointF p: list) {
			if (result == null
					|| p.x < result.x
					|| (p.x == result.x && p.y < result.y)) {
				result = p;
			}
		}
		return result;
	}

	/**
	 * Ties on y go to the smaller x.
	 */
	private static PointF getTopPoint(Collection<? extends PointF> list) {
		PointF result = null;
		for (PointF p: list) {
			if (result == null
					|| p.y < result.y
					|| (p.y == result.y && p.x < result.x)) {
				result = p;
			}
		}
		return result;
	}

	private static PointF getRightPoint(Collection<? extends PointF> list) {
		PointF result = null;
		for (PointF p: list) {
			if (result == null
					|| p.x > result.x
					|| (p.x == result.x && p.y < result.y)) {
				result = p;
			}
		}
		return result;
	}
}
