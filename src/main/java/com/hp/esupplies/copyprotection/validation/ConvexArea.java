package com.hp.esupplies.copyprotection.validation;

import android.graphics.PointF;

import java.util.Collection;
import java.util.LinkedList;

/**
 * The Class ConvexArea.
 */
public class ConvexArea {

    /** The f left point. */
    private final PointF fLeftPoint;
    
    /** The f top point. */
    private final PointF fTopPoint;
    
    /** The f right point. */
    private final PointF fRightPoint;
    
    /** The f bottom point. */
    private final PointF fBottomPoint;
    
    /** The left. */
    public final float left;
    
    /** The top. */
    public final float top;
    
    /** The right. */
    public final float right;
    
    /** The bottom. */
    public final float bottom;

    /**
     * Instantiates a new convex area.
     *
     * @param p1 the p1
     * @param p2 the p2
     * @param p3 the p3
     * @param p4 the p4
     */
    public ConvexArea(PointF p1, PointF p2, PointF p3, PointF p4) {
        // Points are classified in order, and each pick is removed before the next. Left has the
        // smallest x (ties go to smaller y). Top has the smallest y of the remaining three. Right
        // has the largest x of the remaining two. The last point is bottom. So top need not be the
        // highest of all four points.
        LinkedList<PointF> l = new LinkedList<PointF>();
        l.add(p1);
        l.add(p2);
        l.add(p3);
        l.add(p4);
        fLeftPoint = getLeftPoint(l);
        l.remove(fLeftPoint);
        fTopPoint = getTopPoint(l);
        l.remove(fTopPoint);
        fRightPoint = getRightPoint(l);
        l.remove(fRightPoint);
        fBottomPoint = l.getFirst();
        // These public bounds cover all four points, whatever labels the points received above.
        left = Math.min(Math.min(p1.x, p2.x), Math.min(p3.x, p4.x));
        top = Math.min(Math.min(p1.y, p2.y), Math.min(p3.y, p4.y));
        right = Math.max(Math.max(p1.x, p2.x), Math.max(p3.x, p4.x));
        bottom = Math.max(Math.max(p1.y, p2.y), Math.max(p3.y, p4.y));
    }

    /**
     * Checks if is inside.
     *
     * @param x the x
     * @param y the y
     * @return true, if is inside
     */
    public boolean isInside(float x, float y) {
        // A point on an edge's line compares as 0, so points on the boundary count as outside.
        return side(x, y, fLeftPoint, fTopPoint) > 0 &&
               side(x, y, fTopPoint, fRightPoint) > 0 &&
               side(x, y, fBottomPoint, fRightPoint) < 0 &&
               side(x, y, fLeftPoint, fBottomPoint) < 0;
    }

    /**
     * Side of the directed edge start-finish on which the point lies (cross product).
     */
    private static float side(float x, float y, PointF start, PointF finish) {
        return (finish.x - start.x) * (y - start.y) - (finish.y - start.y) * (x - start.x);
    }

    /**
     * Gets the row limits.
     *
     * @param y the y
     * @param leftLimit the left limit
     * @param rigthLimit the rigth limit
     * @return true, if successful
     */
    public boolean getRowLimits(int y, PointF leftLimit, PointF rigthLimit) {
        // Outside the vertical bounds, both limits are left unchanged. Otherwise both get y, plus
        // the x where the row meets the left and right sides.
        if (y<top || y>bottom) {
            return false;
        } else {
            if (y<fLeftPoint.y) {
                leftLimit.x = getXInstersection(y, fLeftPoint, fTopPoint);
            } else {
                leftLimit.x = getXInstersection(y, fLeftPoint, fBottomPoint);
            }
            
            if (y<fTopPoint.y) {
                rigthLimit.x = getXInstersection(y, fLeftPoint, fTopPoint);
            } else if (y<fRightPoint.y) {
                rigthLimit.x = getXInstersection(y, fTopPoint, fRightPoint);
            } else if (fBottomPoint.y == fRightPoint.y) {
                rigthLimit.x = fRightPoint.x;
            } else {
                rigthLimit.x = getXInstersection(y, fBottomPoint, fRightPoint);
            }
            rigthLimit.y = y;            
            leftLimit.y = y;            
            return true;
        }
    }

    /**
     * Gets the x instersection.
     *
     * @param y the y
     * @param start the start
     * @param finish the finish
     * @return the x instersection
     */
    private static float getXInstersection(float y, PointF start, PointF finish) {
        // Linear interpolation: y 5 on (0,0)-(10,20) gives 0 + 10*5/20 = 2.5.
        return start.x + (finish.x-start.x)*(y-start.y)/(finish.y-start.y);
    }
    
    /**
     * Gets the left point.
     *
     * @param l the l
     * @return the left point
     */
    private static PointF getLeftPoint(Collection<? extends PointF> l) {
        PointF res = null;
        for (PointF p: l) {
            if (res == null || p.x < res.x || (p.x == res.x && p.y < res.y)) {
                res = p;
            }
        }
        return res;
    }

    /**
     * Gets the top point.
     *
     * @param l the l
     * @return the top point
     */
    private static PointF getTopPoint(Collection<? extends PointF> l) {
        PointF res = null;
        for (PointF p: l) {
            if (res == null || p.y < res.y || (p.y == res.y && p.x < res.x)) {
                res = p;
            }
        }
        return res;
    }

    /**
     * Gets the right point.
     *
     * @param l the l
     * @return the right point
     */
    private static PointF getRightPoint(Collection<? extends PointF> l) {
        PointF res = null;
        for (PointF p: l) {
            if (res == null || p.x > res.x ||
                (p.x == res.x && p.y < res.y)) {
                res = p;
            }
        }
        return res;
    }
}
