/*
 * Solves the complex system A*X = B on copies of the real and imaginary parts. Forward elimination
 * with row pivoting makes A upper triangular and applies the same row operations to B. Back
 * substitution then overwrites the right-hand side with X.
 */
package se.belbezo.math.jampack;

/**
 * Solution of complex linear systems.
 */
public class Solve {

	/**
	 * Solves A*X = B by Gaussian elimination with partial pivoting.
	 * @return X
	 * @throws JampackException if A is not square, the sizes do not agree or A is singular
	 */
	public static Zmat aib(Zmat A, Zmat B) throws JampackException {
		int n = A.re.length;
		if (n != A.re[0].length || n != B.re.length) {
			throw new JampackException("Inconsistent dimensions");
		}
		int m = B.re[0].length;
		double[][] ar = A.getRe(), ai = A.getIm(), xr = B.getRe(), xi = B.getIm();
		for (int k = 0; k < n; k++) {
			int p = k;
			for (int i = k + 1; i < n; i++) {
				// The pivot is the row with the largest modulus in column k.
				if (Math.hypot(ar[i][k], ai[i][k]) > Math.hypot(ar[p][k], ai[p][k])) p = i;
			}
			double d = ar[p][k] * ar[p][k] + ai[p][k] * ai[p][k];
			if (d == 0) {
				throw new JampackException("Singular matrix");
			}
			// The rows of B swap with those of A, so the system keeps its solution.
			swap(ar, p, k); swap(ai, p, k); swap(xr, p, k); swap(xi, p, k);
			for (int i = k + 1; i < n; i++) {
				if (ar[i][k] == 0 && ai[i][k] == 0) continue;
				// The multiplier a[i][k]/a[k][k] is computed as a*conj(pivot)/d; e.g. (1+2i)/(1+i)
				// gives d=2, mr=1.5, mi=0.5.
				double mr = (ar[i][k] * ar[k][k] + ai[i][k] * ai[k][k]) / d;
				double mi = (ai[i][k] * ar[k][k] - ar[i][k] * ai[k][k]) / d;
				for (int j = k; j < n; j++) {
					ar[i][j] -= mr * ar[k][j] - mi * ai[k][j];
					ai[i][j] -= mr * ai[k][j] + mi * ar[k][j];
				}
				for (int j = 0; j < m; j++) {
					xr[i][j] -= mr * xr[k][j] - mi * xi[k][j];
					xi[i][j] -= mr * xi[k][j] + mi * xr[k][j];
				}
			}
		}
		// back substitution
		for (int k = n - 1; k >= 0; k--) {
			// d is nonzero here, because elimination throws on a zero pivot and never changes a
			// row's diagonal after its own step.
			double d = ar[k][k] * ar[k][k] + ai[k][k] * ai[k][k];
			for (int j = 0; j < m; j++) {
				double sr = xr[k][j], si = xi[k][j];
				for (int l = k + 1; l < n; l++) {
					sr -= ar[k][l] * xr[l][j] - ai[k][l] * xi[l][j];
					si -= ar[k][l] * xi[l][j] + ai[k][l] * xr[l][j];
				}
				xr[k][j] = (sr * ar[k][k] + si * ai[k][k]) / d;
				xi[k][j] = (si * ar[k][k] - sr * ai[k][k]) / d;
			}
		}
		return new Zmat(xr, xi);
	}

	private static void swap(double[][] a, int i, int j) {
		double[] t = a[i];
		a[i] = a[j];
		a[j] = t;
	}
}
