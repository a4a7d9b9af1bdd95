/*
 * Dense-matrix helpers behind the polynomial fit: transposition, matrix-vector products, a
 * Vandermonde builder and an upper-triangular inverse. Each method writes into out when out is not
 * null, so callers can reuse buffers across calls. A supplied out must already have the right
 * shape, because no method checks it.
 */
package com.hp.link.securelabel.micCode.utils;

public class MatHelpers {
	public static double[][] transpose(double in[][], double out[][]) {

		int nRows = in.length;
		int nCols = in[0].length;
		if (out == null) {
			out = new double[nCols][nRows];
		}
		for (int i = 0; i < nRows; i++) {
			for (int j = 0; j < nCols; j++) {
				out[j][i] = in[i][j];
			}
		}
		return out;
	}

	public static double[] multiple(double first[][], double second[], double out[]) {
		int rows = first.length;
		int cols = first[0].length;

		if (out == null) {
			out = new double[rows];
		}
		for (int i = 0; i < rows; i++) {
			double result = 0;
			for (int j = 0; j < cols; j++) {
				result += first[i][j] * second[j];
			}
			out[i] = result;
		}
		return out;
	}

	public static double[] multiple(double first[][], int second[], double out[]) {
		return multiple(first, second, 0, out);
	}

	/**
	 * Reads second starting at bias, so column j of each row is multiplied by second[j + bias].
	 * The overload above passes a bias of 0.
	 */
	public static double[] multiple(double first[][], int second[], int bias, double out[]) {
		int rows = first.length;
		int cols = first[0].length;
		if (out == null) {
			out = new double[rows];
		}
		for (int i = 0; i < rows; i++) {
			double result = 0;
			for (int j = 0; j < cols; j++) {
				result += (first[i][j] * second[j + bias]);
			}
			out[i] = result;
		}
		return out;
	}

	/**
	 * Row i takes base = x[y[i + l]] and holds its powers highest first, followed by a trailing 1.
	 * For n = 2 and base 3 the row is [9, 3, 1]. The rows cover l to h inclusive.
	 */
	public static double[][] vandermond(short x[], int y[], int l, int h, int n, double[][] out) {

		int columnsCount = h - l + 1;
		if (out == null) {
			out = new double[columnsCount][n + 1];
		}

		for (int i = 0; i < columnsCount; i++) {
			double base = x[y[i + l]];
			double val = base;
			for (int j = n - 1; j >= 0; j--) {
				out[i][j] = val;
				val *= base;
			}
			out[i][n] = 1;
		}

		return out;
	}

	/**
	 * invert the upper side of matrix. Lower side should be 0
	 *
	 */
	public static double[][] invertTopTriangle(double[][] matrix, double[][] out) {
		int size = matrix.length;
		if (out == null) {
			out = new double[size][size];
		}

		// Fills each row left to right. The diagonal is the reciprocal of the pivot. Each entry
		// right of the diagonal is minus the sum of this row's already computed entries times the
		// matrix column, divided by that column's pivot. For [[2,4],[0,5]] this gives
		// [[0.5,-0.4],[0,0.2]].
		for (int row = 0; row < size; row++) {
			for (int column = 0; column < size; column++) {
				if (row > column) {
					out[row][column] = 0d;
				} else if (row == column) {
					out[row][column] = 1 / matrix[row][row];
				} else {
					double val = 0;
					for (int i = 0; i < column; i++) {
						val += out[row][i] * matrix[i][column];
					}
					val = -val;
					val /= matrix[column][column];
					out[row][column] = val;
				}
			}
		}
		return out;
	}
}
