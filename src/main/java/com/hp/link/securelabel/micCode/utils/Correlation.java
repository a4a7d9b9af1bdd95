package com.hp.link.securelabel.micCode.utils;

/**
 * Pairs are (x[y[j]], y[j]): y holds indexes into x, and each index is also the second variable.
 */
class Correlation {
	/**
	 * 
	 * @param x
	 *            input array
	 * @param y
	 *            input array
	 * @param beginIndex
	 *            start position of sub-series
	 * @param endIndex
	 *            last index (inclusive) of the sub-series
	 * @param out
	 *            optional 2x2 matrix to reuse for the result
	 * @return 2x2 matrix of correlation coefficients
	 */
	public static double[][] calculateCorrelationCoeficients(short x[], int y[], int beginIndex, int endIndex,
			double[][] out) {
		double[][] covariance = calculateCovarianceMatrix(x, y, beginIndex, endIndex, out);
		// Dividing by the root of both variances gives values in -1..1; a constant series has zero
		// variance and yields NaN or infinity.
		covariance[0][1] /= Math.sqrt(covariance[0][0] * covariance[1][1]);
		covariance[1][0] /= Math.sqrt(covariance[1][1] * covariance[0][0]);
		covariance[0][0] = 1.0;
		covariance[1][1] = 1.0;
		return covariance;
	}

	static double[][] calculateCovarianceMatrix(short x[], int y[], int beginIndex, int endIndex, double[][] out) {

		int n = endIndex - beginIndex + 1;
		if (n <= 0) {
			throw new IndexOutOfBoundsException();
		}

		// Compound assignment narrows the double back to int, so this is an integer sum of shorts.
		int xSum = 0;
		double ySum = 0;
		double[][] coef = out != null ? out : new double[2][2];

		for (int j = beginIndex; j <= endIndex; j++) {
			int val1 = y[j];
			xSum += (double) x[val1];
			ySum += val1;
		}

		double xMean = (double) xSum / n;
		double yMean = ySum / n;

		double cov11 = 0;
		double cov12 = 0;
		double cov21 = 0;
		double cov22 = 0;

		for (int j = beginIndex; j <= endIndex; j++) {
			int val1 = y[j];
			double xiDiffMean = x[val1] - xMean;
			double yiDiffMean = val1 - yMean;

			cov11 += xiDiffMean * xiDiffMean;
			cov12 += (xiDiffMean * yiDiffMean);
			cov21 += (xiDiffMean * yiDiffMean);
			cov22 += (yiDiffMean * yiDiffMean);

		}

		// Sample covariance divides by n - 1; with one element this is 0 / 0, giving NaN.
		cov11 /= (n - 1);
		cov12 /= (n - 1);
		cov21 /= (n - 1);
		cov22 /= (n - 1);
		coef[0][0] = cov11;
		coef[0][1] = cov12;
		coef[1][0] = cov21;
		coef[1][1] = cov22;
		return coef;
	}
}
