package com.hp.esupplies.copyprotection.validation;

import android.graphics.Matrix;
import android.graphics.PointF;

/**
 * Class is responsible for finding the set of linear coefficients for the Image-to-Template
 * transformation <br>
 * Anchor points of template => Corresponding points on target image <br>
 * 
 * Linear coefficients define an Affine transformation: <br>
 * x(transformed) = a * x(input) + b * y(input) + c <br>
 * y(transformed) = d * x(input) + e * y(input) + f <br>
 */
class TransformationResolver {

	/**
	 * Solves a..f from the first three point pairs only. Collinear source points make the system
	 * singular.
	 */
	static Matrix getTransformationMatrix(final PointF[] sourceAnchorPoints,
			final PointF[] targetAnchorPoints) {
		Matrix transformation = null;
		if (targetAnchorPoints != null && targetAnchorPoints.length >= 3
				&& sourceAnchorPoints != null && sourceAnchorPoints.length >= 3) {
			
			float[][] linearSystemMatrix = new float[6][6];
			float[] constantValues = new float[6];
			
			// Each pair adds one row for x (a, b, c) and one for y (d, e, f).
			for (int point = 0; point < 3; ++point) {
				PointF input = sourceAnchorPoints[point];
				linearSystemMatrix[point*2][0] = input.x;
				linearSystemMatrix[point*2][1] = input.y;
				linearSystemMatrix[point*2][2] = 1;
				linearSystemMatrix[point*2][3] = 0;
				linearSystemMatrix[point*2][4] = 0;
				linearSystemMatrix[point*2][5] = 0;
				linearSystemMatrix[point*2 + 1][0] = 0;
				linearSystemMatrix[point*2 + 1][1] = 0;
				linearSystemMatrix[point*2+ 1][2] = 0;
				linearSystemMatrix[point*2+ 1][3] = input.x;
				linearSystemMatrix[point*2+ 1][4] = input.y;
				linearSystemMatrix[point*2+ 1][5] = 1;
				constantValues[point*2] = targetAnchorPoints[point].x;
				constantValues[point*2+1] = targetAnchorPoints[point].y;
			}

			float[] results = Gauss(linearSystemMatrix, constantValues);
			// The fixed last row 0, 0, 1 makes the Matrix affine, in row-major order.
			float[] transformationMatrixValues =
					new float[] {
							results[0], results[1], results[2],  
							results[3], results[4], results[5], 
							0, 0, 1
					};
			transformation = new Matrix();
			transformation.setValues(transformationMatrixValues);
		}
		return transformation;
	}
	
	/**
	 * Gauss-Jordan with partial pivoting. A and b are modified in place, and b is returned as the
	 * solution.
	 */
	private static float[] Gauss(float[][] A, float[] b)
	{
		int j, k, n;
		int i;
		
		n = A.length;
		
		for (j = 0; j < n; j++)
		{
			// find largest in column j;
			i = j;
			for (k = j + 1; k < n; k++)
			{
				if (Math.abs(A[i][j]) < Math.abs(A[k][j]))
					i = k;
			}
			
			// swap rows
			float[] temp = A[j];
			A[j] = A[i];
			A[i] = temp;
			float t = b[j];
			b[j] = b[i];
			b[i] = t;
			
			// normalize row
			for (k = j+1; k < n; k++)
			{
				// The pivot is never set to 1 because columns up to j are not read again.
				A[j][k] /= A[j][j];
			}
			
			b[j] /= A[j][j];
			
			// eliminate other entries in column
			for (k = 0; k < n; k++)
			{
				t = A[k][j];
				
				if (k != j && t != 0.0)
				{
					// subtract the scaled pivot row from row k
					for (i = j+1; i < n; i++)
					{
						A[k][i] -= A[j][i] * t;
					}
					
					b[k] -= b[j] * t;
				}
			}
		}
		
		// we DON'T check for singularity here.
		// The user should make sure no such problem occurs.
		
		return b;
	}
}
