package com.hp.link.securelabel.micCode.validation;

import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Describes SecureLabel geometry.
 *
 */
public final class SecurityLabelTemplate {

	/** Points of visible registration area */
	private final PointF fBottomLeftPositionPoint;
	private final PointF fTopLeftPositionPoint;
	private final PointF fTopRigthPositionPoint;
        
	/** Bounding box of SecureLabel */
	private final RectF fBounds;

	/** Distance between centers of left/right visible registration areas */
	private final float distanceBetweenFiducials;

	/** Size to add to all sides of the visible QR-code to get secure label bounds */
	private final float secureLabelMargin;

	/** Minimum code size */
	private final float fMinimumCodeSize;
        
	/** Sharpness test area for entire code */
	private final RectF fSharpnessTestArea;

	/**
	 * The order bottom-left, top-left, top-right must match the point order passed to
	 * getTransformationMatrix.
	 */
	private final PointF[] fAnchorPoints;
        
	/** Singleton instance */
	public static final SecurityLabelTemplate template = new SecurityLabelTemplate();

	/** Default private constructor */
	private SecurityLabelTemplate() {
        this.distanceBetweenFiducials = 80.f;
        this.secureLabelMargin = 30.f;

        // With margin 30 and fiducial distance 80, the bounds are 0,0 to 140,140.
        this.fBounds = new RectF(0, 0, (2 * this.secureLabelMargin + this.distanceBetweenFiducials),
                    				    2 * this.secureLabelMargin + this.distanceBetweenFiducials);

        // Anchor points: bottom-left (30, 110), top-left (30, 30), top-right (110, 30).
        this.fBottomLeftPositionPoint = new PointF(this.secureLabelMargin,
                                             	   this.secureLabelMargin + this.distanceBetweenFiducials);
        this.fTopLeftPositionPoint = new PointF(this.secureLabelMargin,
                                          		this.secureLabelMargin);
        this.fTopRigthPositionPoint = new PointF(this.secureLabelMargin + this.distanceBetweenFiducials,
                                           		 this.secureLabelMargin);
        // The test area is inset by a quarter of the fiducial distance (20), giving 50,50 to
        // 90,90.
        float sharpnessDots = (this.distanceBetweenFiducials) / 4.f;
        this.fSharpnessTestArea = new RectF(this.secureLabelMargin + sharpnessDots,
                                          	this.secureLabelMargin + sharpnessDots,
                                          	this.distanceBetweenFiducials + this.secureLabelMargin - sharpnessDots,
                                            this.distanceBetweenFiducials + this.secureLabelMargin - sharpnessDots);
        this.fMinimumCodeSize = 120.f;
        // For transform calculations
        this.fAnchorPoints = new PointF[] { this.fBottomLeftPositionPoint,
                							this.fTopLeftPositionPoint,
                							this.fTopRigthPositionPoint };
    }

    /**
     * Maps the template anchors onto the detected points, or returns null if any point is null.
     * The arguments must follow the same order as fAnchorPoints.
     */
    public Matrix getTransformationMatrix(PointF bottomLeft, PointF topLeft, PointF topRight) {
            if (bottomLeft != null && topLeft != null && topRight != null) {
                    PointF[] thePoints = new PointF[] { bottomLeft, topLeft, topRight };
					if (this.fAnchorPoints != null) {
						System.out.println("anchorPoints:" + this.fAnchorPoints);

					}
					System.out.println("thePoints:" + thePoints);
                    return TransformationResolver.getTransformationMatrix(this.fAnchorPoints, thePoints);
            }
            return null;
    }

	/**
	 * Returns the shared instance, so changing it would alter the template for every caller.
	 */
	public RectF getBounds() {
		return this.fBounds;
	}

	public RectF getSharpnessTestArea() {
		return this.fSharpnessTestArea;
	}

    /**
     * Calculates bounding rectangle of SecureLabel determined by provided transformation matrix.
     *
     * @param matrix     transformation.
     * @param padding    additional padding in percent (0.0 p <= padding <= 1.0 p).
     * @param boundaries boundaries image, limits calculated rectangle (doesn't limit if null).
     * @return bounding rectangle.
     */
    public Rect getEnclosingRect(Matrix matrix, float padding, Point boundaries) {
        RectF bounds = getBounds();

        // Get corners of vertexes of SecureLabel
        float[] p = new float[]{
                bounds.left, bounds.top,
                bounds.left, bounds.bottom,
                bounds.right, bounds.bottom,
                bounds.right, bounds.top
        };

        matrix.mapPoints(p);

        // Get bounding rectangle of projection on minX/maxX and minY/maxY
        Rect rect = new Rect(
                (int) Math.min(Math.min(p[0], p[2]), Math.min(p[4], p[6])),
                (int) Math.min(Math.min(p[1], p[3]), Math.min(p[5], p[7])),
                (int) (Math.max(Math.max(p[0], p[2]), Math.max(p[4], p[6])) + 1.f),
                (int) (Math.max(Math.max(p[1], p[3]), Math.max(p[5], p[7])) + 1.f)
        );

        if (padding > 0.001f) {
            int xPadding = (int) (rect.width() * padding);
            int yPadding = (int) (rect.height() * padding);
            float ratio = Math.abs((float) rect.width() / (float) rect.height());
            // Extra padding applies only when width/height is above 0.80. Taller shapes below that
            // ratio get the plain percentage only.
            if (ratio > 0.80) {
                if (ratio < 2.0f) {
                    //padding will be mostly square, so a minimal padding needs to be added on the smaller side
                    if (rect.width() < rect.height()) {
                        // Example: 100 × 60 with padding 0.1 gives x 10 and y 6. The ratio is
                        // 1.67, so y grows by (100 − 60) / 2 = 20, to 26.
                        xPadding += (rect.height() - rect.width()) / 2;
                    } else {
                        yPadding += (rect.width() - rect.height()) / 2;
                    }
                } else {
                    //elongated rectangle: pad the smaller side by the full difference
                    if (rect.width() < rect.height()) {
                        // Example: 300 × 100 has ratio 3.0, so y padding grows by the full 200.
                        xPadding += (rect.height() - rect.width());
                    } else {
                        yPadding += (rect.width() - rect.height());
                    }
                }

            }
            rect.left -= xPadding;
            rect.top -= yPadding;
            rect.right += xPadding;
            rect.bottom += yPadding;
        }

        // Clamping keeps left and top at 0 or more, and right and bottom at most boundaries − 1.
        if (boundaries != null) {
            if (rect.left < 0) {
                rect.left = 0;
            }
            if (rect.top < 0) {
                rect.top = 0;
            }
            if (rect.right >= boundaries.x) {
                rect.right = boundaries.x - 1;
            }
            if (rect.bottom >= boundaries.y) {
                rect.bottom = boundaries.y - 1;
            }
        }

        return rect;
    }

    public float getMinimumCodeSize() {
            return this.fMinimumCodeSize;
    }
}
