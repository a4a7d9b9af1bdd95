/*
 * Represents a straight line as one coordinate written linearly in the other. The axis with the
 * larger span drives the equation, so the coefficient's magnitude stays at 1 or below. Callers
 * walk along the line by stepping the driving coordinate, build perpendicular lines through a
 * point, and measure Euclidean distance.
 */
package com.hp.link.securelabel.micCode.utils;

import android.graphics.PointF;

public class Line {

	private final float fCoeficient;
	private final float fOffset;
	private final boolean fIterateByX;

	private Line(float coeficient, float offset, boolean iterateByX) {
		fCoeficient = coeficient;
		fOffset = offset;
		fIterateByX = iterateByX;
	}

	public Line(PointF p1, PointF p2) {
		float dx = p2.x - p1.x;
		float dy = p2.y - p1.y;
		float coeficient;
		float offset;
		boolean iterateByX;

		// iterate along the axis with the larger extent
		if (Math.abs(dy) > Math.abs(dx)) {
			iterateByX = false;
			coeficient = dx / dy;
			offset = p1.x - p1.y * coeficient;
		} else {
			iterateByX = true;
			coeficient = dy / dx;
			offset = p1.y - p1.x * coeficient;
		}
		fCoeficient = coeficient;
		fOffset = offset;
		fIterateByX = iterateByX;
	}

	/**
	 * Moves p1 in place, so stepping (0,0) by 1 on that line gives (1, 0.5). Returns false only
	 * for a null point.
	 */
	public final boolean getNextPoint(PointF p1, float step) {
		if (p1 == null) {
			return false;
		}
		if (fIterateByX) {
			p1.x += step;
			p1.y = p1.x * fCoeficient + fOffset;
		} else {
			p1.y += step;
			p1.x = p1.y * fCoeficient + fOffset;
		}
		return true;
	}

	public final Line getPerpendicular(PointF p1) {
		if (p1 == null) {
			return null;
		}
		Line result;
		// The perpendicular swaps the driving axis and negates the coefficient, which inverts the
		// slope. Its offset is chosen so that the new line passes through p1.
		if (fIterateByX) {
			float coeficient = -fCoeficient;
			float offset = p1.x - p1.y * coeficient;
			result = new Line(coeficient, offset, false);
		} else {
			float coeficient = -fCoeficient;
			float offset = p1.y - p1.x * coeficient;
			result = new Line(coeficient, offset, true);
		}
		return result;
	}

	public static float distance(PointF p1, PointF p2) {
		float result;
		if (p1 != null && p2 != null) {
			float a = Math.abs(p1.x - p2.x);
			float b = Math.abs(p1.y - p2.y);
			result = (float) Math.sqrt((a * a + b * b));
		} else {
			result = 0;
		}
		return result;
	}
}
