package se.belbezo.math.linalg;

import Jama.Matrix;

/**
 * Dense matrix and vector operations on double arrays, stored by rows.
 * In the names m is a matrix, v a vector, t a transposed matrix and p a plus.
 */
public class MatrixUtil {

	/** @return the Euclidean norm of x */
	public static double norm(double[] x) {
		double s = 0;
		for (double xi : x) {
			s += xi * xi;
		}
		return Math.sqrt(s);
	}

	/** @return the largest absolute value in x */
	public static double normInf(double[] x) {
		// An empty array gives 0.
		double s = 0;
		for (double xi : x) {
			s = Math.max(s, Math.abs(xi));
		}
		return s;
	}

	/** @return A*x */
	public static double[] mxv(double[][] A, double[] x) {
		double[] y = new double[A.length];
		// y starts as zeros, so accumulating into it yields exactly A*x.
		mxvpv(A, x, y);
		return y;
	}

	/** y = y + A*x */
	public static void mxvpv(double[][] A, double[] x, double[] y) {
		for (int i = 0; i < A.length; i++) {
			// x.length sets how many columns are read, so every row of A needs at least that many.
			for (int j = 0; j < x.length; j++) {
				y[i] += A[i][j] * x[j];
			}
		}
	}

	/** y = A'*x */
	public static void mtxv(double[][] A, double[] x, double[] y) {
		// y.length sets how many columns of A are read, and x.length how many rows.
		for (int j = 0; j < y.length; j++) {
			double s = 0;
			for (int i = 0; i < x.length; i++) {
				s += A[i][j] * x[i];
			}
			y[j] = s;
		}
	}

	/** @return A*B */
	public static double[][] mxm(double[][] A, double[][] B) {
		return new Matrix(A).times(new Matrix(B)).getArray();
	}

	/** @return A'*B */
	public static double[][] mtxm(double[][] A, double[][] B) {
		return new Matrix(A).transpose().times(new Matrix(B)).getArray();
	}

	/** @return (A'*B)', that is B'*A */
	public static double[][] mtxm_t(double[][] A, double[][] B) {
		// By transposition, (A'*B)' equals B'*A, which is mtxm with the arguments swapped.
		return mtxm(B, A);
	}

	/** C = C + (A'*B)', that is C = C + B'*A */
	public static void mtxm_tpm(double[][] A, double[][] B, double[][] C) {
		for (int i = 0; i < C.length; i++) {
			for (int j = 0; j < C[i].length; j++) {
				// k runs over A.length, so B must have at least as many rows as A.
				for (int k = 0; k < A.length; k++) {
					C[i][j] += B[k][i] * A[k][j];
				}
			}
		}
	}

	/** @return A+B */
	public static double[][] mpm(double[][] A, double[][] B) {
		return new Matrix(A).plus(new Matrix(B)).getArray();
	}

	/** @return X solving A*X = B (least squares when A is not square) */
	public static double[][] gesm(double[][] A, double[][] B) {
		// Jama solves square systems by LU and others by QR, and throws a RuntimeException when A
		// is singular or rank deficient.
		return new Matrix(A).solve(new Matrix(B)).getArray();
	}

	/** @return the n by n identity matrix */
	public static double[][] eye(int n) {
		return Matrix.identity(n, n).getArray();
	}

	/** @return the rows of A followed by the rows of B */
	public static double[][] appendVert(double[][] A, double[][] B) {
		double[][] C = new double[A.length + B.length][];
		for (int i = 0; i < A.length; i++) {
			// Rows are cloned, so C shares no row with A or B.
			C[i] = A[i].clone();
		}
		for (int i = 0; i < B.length; i++) {
			C[A.length + i] = B[i].clone();
		}
		return C;
	}
}
