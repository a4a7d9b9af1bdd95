package com.hp.link.securelabel.micCode.utils;

/**
 * Reuses internal buffers across calls; returned arrays are those buffers and are overwritten by
 * the next call.
 */
public class MetricsEvaluator {

	private final int fSampleSize;

	private final int fOrder;

	private double[][] fVander = null;

	private QRDecomposer fQRDecomposer = null;

	private double[][] fInverseR = null;

	private double[][] fTransposedQ = null;

	private double[] fQU = null;

	private double[] fPolynomialCoefficients = null;

	private double[][] fCorrelationCoeficients = null;

	public MetricsEvaluator(int sample, int order) {
		fSampleSize = sample;
		fOrder = order;
	}

	/**
	 * calculate the polynomial coefficients. This method is not synchronized
	 * 
	 * @param x
	 *            - x values
	 * @param y
	 *            - index of array to operate
	 * @param l
	 *            - begin of the series
	 * @param h
	 *            - end of the series(inclusive)
	 * @return polynomial coefficients, highest order first
	 */
	public double[] polyfit(short x[], int y[], int l, int h) {
		// check length
		if ((h - l + 1) != fSampleSize) {
			// The sample count is fixed so cached buffers and the decomposer keep matching sizes.
			throw new IndexOutOfBoundsException();
		}

		// build the Vandermonde matrix
		fVander = MatHelpers.vandermond(x, y, l, h, fOrder, fVander);

		// decompose QR
		if (fQRDecomposer == null) {
			// Built once with fSampleSize rows and fOrder + 1 columns; fewer samples than columns
			// makes getQ index out of range.
			fQRDecomposer = new QRDecomposer(fVander.length, fVander[0].length);
		}

		fQRDecomposer.decompose(fVander);
		double q_local[][] = fQRDecomposer.getQ();
		// Q and R are read only after decompose, since both come from its state.
		fInverseR = MatHelpers.invertTopTriangle(fQRDecomposer.getR(), fInverseR);

		// calculate the <Q_T>U
		fTransposedQ = MatHelpers.transpose(q_local, fTransposedQ);
		// Bias l selects y[l..h] as the right-hand side.
		fQU = MatHelpers.multiple(fTransposedQ, y, l, fQU);

		fPolynomialCoefficients = MatHelpers.multiple(fInverseR, fQU, fPolynomialCoefficients);

		return fPolynomialCoefficients;
	}

	/**
	 * calculation the coefficients of correlation. This method is not
	 * synchronized
	 * 
	 * @param x
	 *            - x values
	 * @param y
	 *            - indexes of array
	 * @param l
	 *            - begin of the series
	 * @param h
	 *            - end of the series(inclusive)
	 * @return two dimensional array of correlation coefficients
	 */
	public double[][] corrcoef(short x[], int y[], int l, int h) {
		if ((h - l + 1) != fSampleSize) {
			throw new IndexOutOfBoundsException();
		}
		fCorrelationCoeficients = Correlation.calculateCorrelationCoeficients(x, y, l, h, fCorrelationCoeficients);
		return fCorrelationCoeficients;
	}

	public int getSampleSize() {
		return fSampleSize;
	}

}
