package com.hp.link.securelabel.micCode.validation;

import android.graphics.Matrix;
import android.graphics.PointF;

/**
 * Recovers a 2D affine map from three point pairs by solving a 6x6 linear system.
 */
class TransformationResolver {

    /**
     * Method for validation -> find the transformation matrix between 2 shapes.
     * Based on the following algorithm:
     * 1. Select 3 pairs of points from the shapes.
     * 2. For each pair of points, define the coefficients in the following equations:
     *      [x1]              [X1]
     *      [y1] = [T] * MR * [Y1] + [b]     (when MR is a rotation matrix)
     *      [ 1]              [ 1]
     * 3. Found it best to divide the matrix equation to 2 vector equations (X, Y).
     * 4. Solve the equation system using Gauss-Jordan Elimination.
     *
     * - The algorithm requires that we have at least 3 points for recovering the transformation.
     *
     * The function receives the relevant points for both shapes,
     * Assumptions:
     * 1. Points in X correspond to points found in Y
     * 2. All the transformations in the context of this solution are assumed to be global - i.e. each point in the
     * source shape undergoes the same transformation that was conducted on one of the points on the target shape.
     * (in order to recover more complex transformations such as skewing, perspective etc., other techniques or Image
     * remapping should be used).
     * Try to avoid collinear points!
     *
     * @param qPoints - the points of the original shape
     * @param iPoints - the target set of points
     * @return the transformation matrix that maps the original points to the target points, or null if there are too few points
     */
    static Matrix getTransformationMatrix(PointF[] qPoints, PointF[] iPoints)
    {
        // Only the first three pairs are used; any further points are ignored.
        if (iPoints == null || iPoints.length < 3 || qPoints == null || qPoints.length < 3)
            return null;    // must have at least 3 points

        // Define variables
        float a[][] = new float[6][6];
        // Collinear or repeated source points make the system singular. The pivot is then 0, and
        // the division yields Infinity or NaN rather than an exception.
        float c[] = new float[6];
        // Define transformation matrix
        for (int i = 0; i < 3; i++) {
            PointF srcPt = qPoints[i];
            // Row 2i is the x equation x' = x0*x + x1*y + x2. Row 2i+1 is the y equation with
            // x3..x5.
            a[2 * i][0] = srcPt.x;
            a[2 * i][1] = srcPt.y;
            a[2 * i][2] = 1f;
            a[2 * i][3] = 0f;
            a[2 * i][4] = 0f;
            a[2 * i][5] = 0f;

            a[2 * i + 1][0] = 0f;
            a[2 * i + 1][1] = 0f;
            a[2 * i + 1][2] = 0f;
            a[2 * i + 1][3] = srcPt.x;
            a[2 * i + 1][4] = srcPt.y;
            a[2 * i + 1][5] = 1f;

            c[2 * i] = iPoints[i].x;
            c[2 * i + 1] = iPoints[i].y;
        }

        // Solve the equations
        float[] x = Gauss(a, c);      // called only with square matrix

        // Build the affine transformation matrix from the solution
        float matValues[] = {x[0], x[1], x[2], x[3], x[4], x[5], 0, 0, 1};
        Matrix tempMatrix = new Matrix();
        // Android Matrix values are row-major, so x0..x2 form the first row. The last row 0,0,1
        // keeps the map affine.
        tempMatrix.setValues(matValues);
        return tempMatrix;
    }


    /**
     * Gauss-Jordan elimination with partial pivoting.
     * Both arguments are modified in place.
     * @param A - matrix of equations coefficients
     * @param b - vector for right hand side of equations
     * @return result - vector of variables values
     */
    private static float[] Gauss(float[][] A, float[] b)
    {
        int N  = A.length;
        for (int i = 0; i < N; i++)
        {
            // find pivot row and swap
            int max = i;
            for (int j = i + 1; j < N; j++)
                if (Math.abs(A[j][i]) > Math.abs(A[max][i]))
                    max = j;
            // Only row references are swapped; the entries are not copied.
            float[] temp = A[i]; A[i] = A[max]; A[max] = temp;
            float t = b[i]; b[i] = b[max]; b[max] = t;

            // normalize the pivot row
            for (int k = i + 1; k < N; k++)
                A[i][k] /= A[i][i];
            // The loop above starts at i+1, leaving A[i][i] unchanged so it can still divide b[i]
            // here.
            b[i] /= A[i][i];

            // eliminate the pivot column from all other rows
            for (int j = 0; j < N; j++) {
                float alpha = A[j][i];
                if (j != i && alpha != 0f) {
                    // Columns up to i are not read again, so they are left unreduced.
                    for (int k = i + 1; k < N; k++)
                        A[j][k] -= A[i][k] * alpha;
                    b[j] -= b[i] * alpha;
                }
            }
        }
        // b is the caller's array, now holding the solution.
        return b;
    }

}
