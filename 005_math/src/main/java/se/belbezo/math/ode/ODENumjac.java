package se.belbezo.math.ode;

import java.util.Arrays;

/**
 * Finite difference Jacobian with adaptive step factors; fac carries state between calls and is
 * updated in place.
 */
public class ODENumjac {

	// Machine epsilon
	private static final double eps = Math.ulp(1.0);

	/**
	 * Thresholds relative to the function scale: differences below br are seen as pure roundoff,
	 * below bl as too small and above bu as too large.
	 */
	private static final double br = Math.pow(eps,7.0/8.0);
	private static final double bl = Math.pow(eps,3.0/4.0);
	private static final double bu = Math.pow(eps,1.0/4.0);
	/**
	 * Lower and upper bounds on the step factor, keeping later adjustments between eps^0.78 and
	 * 0.1.
	 */
	private static final double facmin = Math.pow(eps,0.78);
	private static final double facmax = 0.1;

	/**
	 * This routine computes a finite difference estimate of the Jacobian
	 * matrix of the ODE function by columns. It uses the ODE function to
	 * evaluate the functions at perturbed points around x.
	 * 
	 * @param t
	 *            - Time
	 * @param x
	 *            - Point at which Jacobian is to be evaluated, an array of
	 *            dimension n.
	 * @param ode
	 *            - ODE function
	 * @param Fvalue
	 *            - Value of fcn evaluated at x.
	 * @param thresh
	 *            - thresh(1:n). thresh contains threshold values for
	 *            the variables x(1:n). If the elements of x are believed to be
	 *            reliable to only about p significant digits, thresh should be
	 *            set to about 10.0**(-p) times the magnitude of the
	 *            corresponding element of x.
	 * @param fac
	 *            - On entry (when hasfac is set to true), fac contains
	 *            the factors used in the finite difference increments.
	 *            On return, fac[i] holds the adjusted factor for the ith
	 *            column, to be passed in on subsequent calls.
	 * @param dFdy
	 *            - On return, array containing an estimate
	 *            of the Jacobian of the functions fcn and dFdy[i][j] = dfun[i]/y[j]
	 * @param hasfac
	 *            - If set to false then the fac array will be set to square
	 *            root of machine precision. If set to true then the values in
	 *            the fac array will be used in computing the Jacobian.
	 * @return Number of function evaluations used.
	 */
	public static int dFdy(double t, double x[], ODE ode,
			double[] Fvalue, double[] thresh, double[][] dFdy,
			double[] fac,boolean hasfac) {

		int nf = 0;

		int ny = x.length;
		int nF = Fvalue.length;

		double[][] Fdel = new double[ny][];
		double[][] Fdiff = new double[ny][nF];

		double[] yscale = new double[ny];

		double deli;

		if (!hasfac)
			Arrays.fill(fac, Math.sqrt(eps));

		for (int i = 0; i < ny; i++) {
			yscale[i] = Math.max(Math.abs(x[i]), thresh[i]);
			// Step computed as (x+h)-x so deli is the increment actually representable in floating
			// point rather than the requested h.
			deli = (x[i] + fac[i] * yscale[i]) - x[i];

			if (deli == 0) {
				// If the step vanished in rounding, fac grows by a factor of 100 until it reaches
				// facmax, for example 1.5e-8, 1.5e-6, 1.5e-4, 1.5e-2, then 0.1.
				while (fac[i] < facmax) {
					fac[i] = Math.min(100 * fac[i], facmax);
					deli = (x[i] + fac[i] * yscale[i]) - x[i];
					if (deli != 0)
						break;
				}
				if (deli == 0)
					deli = thresh[i];
			}

			// For square systems the step takes the sign of F[i], so the perturbation follows the
			// direction of the derivative.
			if (nF == ny) {
				if (Math.signum(Fvalue[i]) >= 0) {
					deli = Math.abs(deli);
				} else {
					deli = -Math.abs(deli);
				}
			}
			double[] ydel = x.clone();
			ydel[i] = x[i] + deli;
			Fdel[i] = ode.feval(t, ydel);

			double Fdiffij;
			for (int j = 0; j < nF; j++) {
				Fdiffij = Fdel[i][j] - Fvalue[j];
				Fdiff[i][j] = Fdiffij;
				// dFdy is filled transposed relative to Fdel: row j is the function index and
				// column i the perturbed variable.
				dFdy[j][i] = Fdiffij / deli;
			}
		}
		nf += ny;

		double[] absFvalue;
		double[] absFvalueRm;

		double[] Difmax = new double[ny];
		int[] Rowmax = new int[ny];

		double absFdiff;
		// For each column, the largest absolute change and the row where it occurs; these decide
		// whether the step was well scaled.
		for (int i = 0; i < ny; i++) {
			Difmax[i] = Math.abs(Fdiff[i][0]);
			Rowmax[i] = 0;
			for (int j = 1; j < nF; j++) {
				absFdiff = Math.abs(Fdiff[i][j]);
				if (absFdiff > Difmax[i]) {
					Difmax[i] = absFdiff;
					Rowmax[i] = j;
				}
			}
		}

		double[] absFdelRm = new double[ny];
		for (int i = 0; i < ny; i++) {
			absFdelRm[i] = Math.abs(Fdel[i][Rowmax[i]]);
		}

		absFvalue = new double[nF];
		absFvalueRm = new double[ny];

		for (int i = 0; i < nF; i++) {
			absFvalue[i] = Math.abs(Fvalue[i]);
		}
		for (int i = 0; i < ny; i++) {
			absFvalueRm[i] = Math.abs(Fvalue[Rowmax[i]]);
		}

		boolean[] j = new boolean[ny];

		boolean anyJ = false;

		for (int i = 0; i < ny; i++) {
			// A column is reconsidered only if the values in its max row are nonzero, or if the
			// step changed nothing at all.
			j[i] = (absFdelRm[i] != 0 & absFvalueRm[i] != 0)
					|| Difmax[i] == 0;
			anyJ = anyJ || j[i];
		}

		if (anyJ) {
			double del1dim, difmax;
			int rowmax;
			double dFdyKnorm;

			double[] ydel1dim = x.clone();
			double[] Fscale = new double[ny];

			for (int i = 0; i < ny; i++) {
				Fscale[i] = Math.max(absFdelRm[i], absFvalueRm[i]);
			}

			double fscale;

			for (int i = 0; i < ny; i++) {
				// When the change is at roundoff level, one retry uses the larger factor sqrt(fac)
				// and costs one extra evaluation.
				if (j[i] && Difmax[i] <= br * Fscale[i]) {
					double tmpfac = Math.min(Math.sqrt(fac[i]),
							facmax);
					del1dim = (x[i] + tmpfac * yscale[i]) - x[i];
					if (tmpfac != fac[i] & del1dim != 0) {
						if (nF == ny) {
							if (Fvalue[i] >= 0) {
								del1dim = Math.abs(del1dim);
							} else {
								del1dim = -Math.abs(del1dim);
							}
						}
						ydel1dim[i] = x[i] + del1dim;
						double[] fdel = ode.feval(t, ydel1dim);
						nf += 1;
						// Restores the perturbed component so the shared vector stays equal to x
						// for the next column.
						ydel1dim[i] = x[i];
						double[] fdiff = new double[nF];
						double[] tmp = new double[nF];
						for (int lj = 0; lj < nF; lj++) {
							fdiff[lj] = fdel[lj] - Fvalue[lj];
							tmp[lj] = fdiff[lj] / del1dim;
						}

						difmax = Math.abs(fdiff[0]);
						rowmax = 0;

						double tmpnorm = Math.abs(tmp[0]);
						dFdyKnorm = Math.abs(dFdy[0][i]);

						for (int lj = 1; lj < nF; lj++) {

							if (Math.abs(fdiff[lj]) > difmax) {
								difmax = Math.abs(fdiff[lj]);
								rowmax = lj;
							}

							if (Math.abs(tmp[lj]) > tmpnorm) {
								tmpnorm = Math.abs(tmp[lj]);
							}

							if (Math.abs(dFdy[lj][i]) > dFdyKnorm) {
								dFdyKnorm = Math.abs(dFdy[lj][i]);
							}

						}

						// The retried column is accepted only if its scaled norm is at least the
						// old column norm; otherwise fac is left unchanged.
						if (tmpfac * tmpnorm >= dFdyKnorm) {

							for (int lj = 0; lj < nF; lj++) {
								dFdy[lj][i] = tmp[lj];
							}

							fscale = Math
									.max(Math.abs(fdel[rowmax]),
											absFvalue[rowmax]);
							if (difmax <= bl * fscale) {
								fac[i] = Math.min(10 * tmpfac,
										facmax);
							} else if (difmax > bu * fscale) {
								fac[i] = Math.max(0.1 * tmpfac,
										facmin);
							} else {
								fac[i] = tmpfac;
							}
						}
					}
				}
			}

			// Columns whose change was small but above roundoff get a tenfold larger factor next
			// time; those above bu get a tenfold smaller one.
			for (int i = 0; i < ny; i++) {
				if (j[i] && Difmax[i] > br * Fscale[i]
						&& Difmax[i] <= bl * Fscale[i]) {
					fac[i] = Math.min(10 * fac[i], facmax);
				}
			}

			for (int i = 0; i < ny; i++) {
				if (j[i] && Difmax[i] > bu * Fscale[i]) {
					fac[i] = Math.max(0.1 * fac[i], facmin);
				}
			}
		}
		return nf;
	}
}
