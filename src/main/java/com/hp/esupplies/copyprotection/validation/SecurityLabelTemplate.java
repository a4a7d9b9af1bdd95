/*
 * Describes a fixed security-label template in its own coordinate space and maps it onto a camera
 * image. There are two layouts, a standard one (274 by 274) and a hi-res one (650 by 580), and
 * each has three anchor points ordered bottom-left, top-left, top-right. The anchor points found
 * in the image go to TransformationResolver together with the template anchors, which gives an
 * affine Matrix from template space to image space. getEnclosingRect then takes that Matrix and
 * returns the integer image rectangle that covers the template bounds, widened by a margin and
 * clipped to the image.
 */
package com.hp.esupplies.copyprotection.validation;

import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

final public class SecurityLabelTemplate {
	
	private static final float kMARGIN = 10;
	
	/**
	 * Shared instance; the constructor is private, so this is the only one.
	 */
	public static final SecurityLabelTemplate template = new SecurityLabelTemplate();
	public float getMinimumCodeSize() { return fMinimumCodeSize; }
	
	/**
	 * Image points must come in the same order as fAnchorPoints: bottom-left, top-left, top-right.
	 * Returns null if any point is null.
	 */
	public Matrix getTransformationMatrix(final PointF img_bottom_left, final PointF img_top_left, final PointF img_top_right) {
		Matrix transformation = null;
		if (img_bottom_left != null && img_top_left != null && img_top_right != null) {
			final PointF[] source = new PointF[] {
					img_bottom_left, img_top_left, img_top_right
			};
			transformation = TransformationResolver.getTransformationMatrix(fAnchorPoints, source);
		}
		return transformation;
	}
	
	/**
	 * Rebuilds fAnchorPointsHiRes from the hi-res anchor fields on every call, then solves the
	 * template-to-image transform from them.
	 */
	public Matrix getTransformationMatrixHiRes(final PointF img_bottom_left, final PointF img_top_left, final PointF img_top_right) {
		Matrix transformation = null;
		// setup the HiRes anchor points
		fAnchorPointsHiRes = new PointF[]{
				fBottomLeftPositionPointHiRes,
				fTopLeftPositionPointHiRes,
				fTopRigthPositionPointHiRes
		};
		if (img_bottom_left != null && img_top_left != null && img_top_right != null) {
			final PointF[] source = new PointF[] {
					img_bottom_left, img_top_left, img_top_right
			};
			transformation = TransformationResolver.getTransformationMatrix(fAnchorPointsHiRes, source);
		}
		return transformation;
	}
	
	public RectF getBounds() { return fBounds; }
	public RectF getBoundsHiRes() { return fBoundsHiRes; }
	public RectF getSharpnessTestArea() { return fSharpnessTestArea; }
	
	/**
	 * mapping must not be null, because mapPoints is called on it. With an identity mapping and
	 * the standard bounds (0,0,274,274), the result before any margin is (0,0,275,275).
	 */
	public Rect getEnclosingRect(final Matrix mapping, final float marginFactor, final Point imageSize, final boolean isHiRes) {
		
		Rect result = null;
		
		RectF templateRect = new RectF(0,0,0,0);
		if (!isHiRes)
			templateRect = getBounds();
		else
			templateRect = getBoundsHiRes();
		
		// rect in template coordinate system
		float[] tmp = new float[]{templateRect.left, templateRect.top,
								  templateRect.left, templateRect.bottom,
								  templateRect.right, templateRect.bottom,
					              templateRect.right, templateRect.top};
		
		// enclosing rect in target image coordinate system
		mapping.mapPoints(tmp);
		// The min and max are taken over all four mapped corners because rotation can reorder
		// them. Adding 1 to the max makes right and bottom cover the fractional edge.
		result = new Rect(
				(int) Math.min(Math.min(tmp[0], tmp[2]), Math.min(tmp[4], tmp[6])),
				(int) Math.min(Math.min(tmp[1], tmp[3]), Math.min(tmp[5], tmp[7])),
				(int) (1 + Math.max(Math.max(tmp[0], tmp[2]), Math.max(tmp[4], tmp[6]))),
				(int) (1 + Math.max(Math.max(tmp[1], tmp[3]), Math.max(tmp[5], tmp[7]))));
		
		if (marginFactor > 0.001f) {
			
			int hGap = (int) (result.width() * marginFactor);
			int vGap = (int) (result.height() * marginFactor);
			
			// The ratio only changes the gaps when it is above 0.8. Between 0.8 and 2, half the
			// side difference is added per side to the shorter side. For example, width 100,
			// height 120 and factor 0.1 give hGap 10+10=20 and vGap 12. At 2 and above, vGap grows
			// by width minus height.
			final float delta = (float) result.width() / result.height();
			final float eps = Math.abs(delta);
			if (eps > 0.8) { 
				if (eps < 2) {
					if (result.width() < result.height()) {
						hGap += (result.height() - result.width()) / 2;
					} else {
						vGap += (result.width() - result.height()) / 2;
					}
				} else {
					if (result.width() < result.height()) {
						hGap += result.height() - result.width();
					} else {
						vGap += result.width() - result.height();
					}
				}
			}
			
			result.left -= hGap;
			result.top -= vGap;
			result.right += hGap;
			result.bottom += vGap;
		}
		
		// Right and bottom are clamped to size-1, not size. The gaps were already computed from
		// the unclamped rectangle.
		if (imageSize != null) {
			if (result.left < 0) result.left = 0;
			if (result.top < 0)	result.top = 0;
			if (result.right >= imageSize.x) result.right = imageSize.x - 1; 
			if (result.bottom >= imageSize.y) result.bottom = imageSize.y - 1; 
		}
		
		return result;
	}
	
	// Prevent instantiation
	private SecurityLabelTemplate() {
		
		fBounds = new RectF(0,0,274,274);
		fBoundsHiRes = new RectF(0,0,650,580);
		
		// Standard anchor positions in template units; they form an 80-unit right angle at
		// top-left.
		fBottomLeftPositionPoint = new PointF(50,240);
		fTopLeftPositionPoint = new PointF(50,160);
		fTopRigthPositionPoint = new PointF(130,160);
		
		
		fAnchorPoints = new PointF[] {
				fBottomLeftPositionPoint, fTopLeftPositionPoint, fTopRigthPositionPoint
		};		
		
		fMinimumCodeSize = 120;
		
		// hi-res QR-coded template anchor points and bounds
		fBottomLeftPositionPointHiRes = new PointF(95,515);
		fTopLeftPositionPointHiRes = new PointF(95,330);
		fTopRigthPositionPointHiRes = new PointF(302,330);
		
	}
	
	private final float fMinimumCodeSize;
	
	private final RectF fBounds;
	
	private final RectF fBoundsHiRes;
	
	// Anchor points to recover QR-coded template position
	private final PointF fBottomLeftPositionPoint;
	private final PointF fTopLeftPositionPoint;
	private final PointF fTopRigthPositionPoint;
	private final PointF[] fAnchorPoints;

	private final PointF fBottomLeftPositionPointHiRes;
	private final PointF fTopLeftPositionPointHiRes;
	private final PointF fTopRigthPositionPointHiRes;
	/**
	 * Not final because getTransformationMatrixHiRes assigns it; it is null until that method
	 * first runs.
	 */
	private PointF[] fAnchorPointsHiRes;
	
	/**
	 * Square from 48 to 132 and from 158 to 242, which encloses the standard anchors (50..130,
	 * 160..240) with a 2-unit border.
	 */
	private final RectF fSharpnessTestArea = new RectF(48, 158, 132, 242);
}
