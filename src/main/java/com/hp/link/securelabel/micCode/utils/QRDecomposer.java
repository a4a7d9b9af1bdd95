/*
 * Computes a thin QR factorization by Householder reflections, and decompose must run first. It
 * copies the input into fQR, which keeps the reflection vectors on and below the diagonal and R's
 * off-diagonal part above it. R's diagonal goes to fRdiag. getQ and getR then rebuild Q and R from
 * this shared state. Buffers are allocated once and overwritten by later calls, so a returned
 * array changes after the next call.
 */
package com.hp.link.securelabel.micCode.utils;

class QRDecomposer {

	private final int fRowsCount;

	private final int fColumnsCount;

	private double[][] fQR = null;

	private double[] fRdiag = null;

	private double[][] fQ = null;

	private double[][] fR = null;

	public QRDecomposer(int rows, int columns) {
		fRowsCount = rows;
		fColumnsCount = columns;
	}

	public void decompose(double[][] matrix) {
		// Accepts only a matrix with exactly the shape given to the constructor.
		if ((matrix.length != fRowsCount) || (matrix[0].length != fColumnsCount)) {
			throw new IndexOutOfBoundsException();
		}

		if (fQR == null) {
			fQR = new double[fRowsCount][fColumnsCount];
		}

		for (int r = 0; r < fRowsCount; r++) {
			System.arraycopy(matrix[r], 0, fQR[r], 0, fColumnsCount);
		}

		if (fRdiag == null) {
			fRdiag = new double[fColumnsCount];
		}

		// Householder reflections, column by column
		for (int k = 0; k < fColumnsCount; k++) {
			double nrm = 0d;

			// Accumulates the length of column k from the diagonal down, taking sqrt(nrm² + v²)
			// per entry; entries 3 and 4 give 5.
			for (int i = k; i < fRowsCount; i++) {
				nrm = norm(nrm, fQR[i][k]);
			}
			if (nrm != 0d) {
				// Matching the sign of the diagonal entry makes that entry nonnegative after
				// division, so after 1 is added the divisor used below is at least 1. R's diagonal
				// then takes the opposite sign.
				if (fQR[k][k] < 0) {
					nrm = -nrm;
				}
				for (int i = k; i < fRowsCount; i++) {
					fQR[i][k] /= nrm;
				}
				fQR[k][k] += 1d;
				for (int j = k + 1; j < fColumnsCount; j++) {
					double s = 0d;
					for (int i = k; i < fRowsCount; i++) {
						s += (fQR[i][k] * fQR[i][j]);
					}
					s = -s / fQR[k][k];
					for (int i = k; i < fRowsCount; i++) {
						fQR[i][j] += (s * fQR[i][k]);
					}
				}
			}
			fRdiag[k] = -nrm;
		}

	}

	public double[][] getQ() {
		if (fQ == null) {
			fQ = new double[fRowsCount][fColumnsCount];
		}

		for (int k = fColumnsCount - 1; k >= 0; k--) {
			for (int i = 0; i < fRowsCount; i++) {
				fQ[i][k] = 0d;
			}
			fQ[k][k] = 1d;
			for (int j = k; j < fColumnsCount; j++) {
				// A zero column produced no reflection, so this step is skipped and the identity
				// column is left as it is.
				if (fQR[k][k] != 0) {
					double s = 0d;
					for (int i = k; i < fRowsCount; i++) {
						s += (fQR[i][k] * fQ[i][j]);
					}
					s = -s / fQR[k][k];
					for (int i = k; i < fRowsCount; i++) {
						fQ[i][j] += (s * fQR[i][k]);
					}
				}
			}
		}

		return fQ;
	}

	public double[][] getR() {
		if (fR == null) {
			fR = new double[fColumnsCount][fColumnsCount];
		}
		for (int i = 0; i < fColumnsCount; i++) {
			for (int j = 0; j < fColumnsCount; j++) {
				if (i < j) {
					fR[i][j] = fQR[i][j];
				} else if (i == j) {
					fR[i][j] = fRdiag[i];
				} else {
					fR[i][j] = 0d;
				}
			}
		}
		return fR;
	}

	private static double norm(double a, double b) {
		return Math.sqrt((a * a) + (b * b));
	}
}
