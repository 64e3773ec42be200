package se.belbezo.math.jampack;

/**
 * LU decomposition of a square complex matrix A by Gaussian elimination with
 * partial pivoting. The row interchanges are kept in L, so that A = L*U with U
 * upper triangular and L a row permutation of a unit lower triangular matrix.
 */
public class Zludpp {

	public final Zmat L;
	public final Zmat U;

	public Zludpp(Zmat A) throws JampackException {
		int n = A.re.length;
		if (n != A.re[0].length) {
			throw new JampackException("Matrix not square");
		}
		double[][] ur = A.getRe(), ui = A.getIm();
		double[][] lr = new double[n][n], li = new double[n][n];
		int[] perm = new int[n];
		for (int i = 0; i < n; i++) {
			perm[i] = i;
		}
		for (int k = 0; k < n; k++) {
			int p = k;
			for (int i = k + 1; i < n; i++) {
				if (Math.hypot(ur[i][k], ui[i][k]) > Math.hypot(ur[p][k], ui[p][k])) p = i;
			}
			// L's rows are swapped too, so multipliers already stored follow their rows.
			swap(ur, p, k); swap(ui, p, k); swap(lr, p, k); swap(li, p, k);
			int tp = perm[p]; perm[p] = perm[k]; perm[k] = tp;
			double d = ur[k][k] * ur[k][k] + ui[k][k] * ui[k][k];
			// A zero pivot skips elimination for this column instead of throwing, which leaves a
			// zero on U's diagonal.
			for (int i = k + 1; i < n && d != 0; i++) {
				// multiplier m = u[i][k] / u[k][k]
				double mr = (ur[i][k] * ur[k][k] + ui[i][k] * ui[k][k]) / d;
				double mi = (ui[i][k] * ur[k][k] - ur[i][k] * ui[k][k]) / d;
				lr[i][k] = mr;
				li[i][k] = mi;
				for (int j = k; j < n; j++) {
					ur[i][j] -= mr * ur[k][j] - mi * ui[k][j];
					ui[i][j] -= mr * ui[k][j] + mi * ur[k][j];
				}
				// Set to exactly zero, so rounding residue does not remain below U's diagonal.
				ur[i][k] = 0;
				ui[i][k] = 0;
			}
		}
		// P*A = Lunit*U; L = P'*Lunit
		double[][] pr = new double[n][], pi = new double[n][];
		for (int i = 0; i < n; i++) {
			lr[i][i] = 1;
			// Row i of unit L goes back to original row perm[i]; for n=2 with one swap,
			// perm={1,0}.
			pr[perm[i]] = lr[i];
			pi[perm[i]] = li[i];
		}
		L = new Zmat(pr, pi);
		U = new Zmat(ur, ui);
	}

	private static void swap(double[][] a, int i, int j) {
		double[] t = a[i];
		a[i] = a[j];
		a[j] = t;
	}
}
