package com.hp.link.securelabel.micCode.validation;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

import com.google.zxing.LuminanceSource;

public class MicSharpnessEvaluator {
	
	/**
	 * Calculates MIC sharpness using sharpness test area template.
	 * @param result - the metric result to update
	 * @param source - the luminance source 
	 */
	public static void calculateSharpness(
			PreviewFrameValidationResult result, LuminanceSource source) {		
		Matrix m = result.getTransformationMatrix();
		RectF src = SecurityLabelTemplate.template.getSharpnessTestArea();
		// Template test-area corners as x,y pairs, clockwise from top-left. mapPoints maps them in
		// place into frame coordinates, where the area may be rotated or skewed, so four points
		// are passed instead of a rectangle.
		float[] pts = new float[] { 
				src.left, src.top, 
				src.right, src.top,
				src.right, src.bottom,
				src.left, src.bottom};
		m.mapPoints(pts);
		SharpnessEvaluator sharpnessEvaluator = new SharpnessEvaluator(
				source, new PointF(pts[0], pts[1]),
				new PointF(pts[2], pts[3]), new PointF(pts[4], pts[5]),
				new PointF(pts[6], pts[7]));
		
		result.setMicSharpness(
				sharpnessEvaluator.calculateSharpness());
	}
}
