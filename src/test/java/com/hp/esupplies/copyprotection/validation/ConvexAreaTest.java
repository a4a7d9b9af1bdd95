package com.hp.esupplies.copyprotection.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.PointF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The label area that the frame and picture checks measure: which points lie inside it and where
 * each row of pixels starts and ends.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConvexAreaTest {

    @Test
    public void aTiltedAreaHoldsItsInnerPointsAndItsRowsEndOnItsEdges() {
        // The leftmost corner is also the highest one.
        ConvexArea tilted = new ConvexArea(new PointF(0, 0), new PointF(10, 2), new PointF(9, 8), new PointF(0.5f, 6));
        assertTrue(tilted.isInside(6, 1.5f));
        assertTrue(tilted.isInside(5, 4));
        assertFalse(tilted.isInside(6, 1));
        PointF start = new PointF();
        PointF end = new PointF();
        assertTrue(tilted.getRowLimits(1, start, end));
        assertEquals(5, end.x, 1e-4);

        // A level bottom edge ends at its right corner.
        ConvexArea level = new ConvexArea(new PointF(0, 0), new PointF(10, 0), new PointF(10, 5), new PointF(0, 5));
        assertTrue(level.getRowLimits(5, start, end));
        assertEquals(10, end.x, 1e-4);
    }
}
