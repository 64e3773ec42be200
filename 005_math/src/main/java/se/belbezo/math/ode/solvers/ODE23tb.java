/*
 * Integrates a system of ODEs from tspan[0] to the last tspan entry with a variable step size,
 * using an implicit two-stage scheme for stiff problems: a trapezoidal stage to t+alpha*h, then a
 * BDF2 stage to t+h. solve() drives the step loop: it estimates or clamps the step, rebuilds the
 * iteration matrix I - d*h*J when h or the Jacobian changes, runs itsolve for each stage, and
 * accepts or rejects the step from an error estimate. Accepted steps feed the writer, the ODE
 * callbacks and event detection. The two methods share the statistics counters and the
 * contraction-rate state havrate/rate. setSparse must be called before solve(), which chooses UMF
 * or dense Jama LU once per run.
 */
package se.belbezo.math.ode.solvers;

import Jama.LUDecomposition;
import Jama.Matrix;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import se.belbezo.math.linalg.MatrixUtil;
import se.belbezo.math.ode.AbstractVariableStepSolver;
import se.belbezo.math.ode.ODE;
import se.belbezo.math.ode.ODENumjac;
import se.belbezo.math.ode.ODEWriter;
import se.belbezo.math.ode.ODEZero;
import se.belbezo.math.ode.SolverException;
import se.belbezo.math.ode.SolverUtil;
import se.belbezo.math.ode.solvers.interpolation.Ntrp23tb;
import se.belbezo.math.ode.solvers.message.StatisticsStiffVariableSolverMessage;
import se.belbezo.math.ode.solvers.message.StepSizeWarningMessage;
import se.belbezo.math.umfpack.UMF;

public class ODE23tb extends AbstractVariableStepSolver {

	private static final long serialVersionUID = 1L;

	
	/**
	 * Indices into the statistics array; solve() clears it at the start, so the counts cover only
	 * the most recent run.
	 */
	private final static int NSTEPS = 0; // Number of successful steps
	private final static int NFAILED = 1; // Number of failed attempts
	private final static int NFEVALS = 2; // Number of function calls
	private final static int NPDS = 3; // Number of partial derivatives
	private final static int NDECOMPS = 4; // Number of LU decompositions
	private final static int NSOLVES = 5; // Number of solutions of linear systems

	private final int[] statistics = new int[6]; // Solver statistics

	private boolean sparse = false; // Use sparse matrices
	/**
	 * Contraction-rate estimate of the Newton iteration, carried from one itsolve call to the
	 * next; it is reset whenever a new LU factorization is made, since it only holds for the old
	 * matrix.
	 */
	private boolean havrate;
	private double rate;

	/**
	 * Exponent applied to err/rtol when scaling the step, for example (1/8)^(1/3) = 0.5.
	 */
	private final double pow = 1.0/3.0;

	/**
	 * Scheme coefficients: alpha is the fraction of h covered by the first stage, d = alpha/2
	 * scales the Jacobian in the iteration matrix, and c1..c3 and p31..p33 combine z, z2 and znew
	 * for the error estimate and the stage-2 predictor.
	 */
	private final double alpha = 2.0 - Math.sqrt(2.0);
	private final double d = alpha/2.0;
	private final double gg = Math.sqrt(2.0)/4.0;
	private final double c1 = (alpha-1.0)/3.0;
	private final double c2 = 1.0/3.0;
	private final double c3 = -alpha/3.0;
	private final double p31 = 1.5 + Math.sqrt(2.0);
	private final double p32 = 2.5 + 2.0*Math.sqrt(2.0);
	private final double p33 = -(6.0 + 4.5*Math.sqrt(2.0));

	/**
	 * Simplified Newton iteration with the fixed, already factorized matrix I - d*h*J. It updates
	 * y and z in place, where z is h times the stage slope. It returns true on failure
	 * (divergence, too slow a rate, or no convergence within maxiter) and false on convergence.
	 * Each pass forms the residual h*f(t,y) - z, solves for del, and adds del to z and d*del to y.
	 */
	private boolean itsolve(double t, double[] y, double[] z, double h, double[] wt, UMF umf, LUDecomposition lu)
	{
		int neq = y.length;
		int maxiter = 5;
		double kappa = 0.5;

		double newnrm = 0.0;
		double minnrm = 0.0;

		for (int i = 0; i < neq; i++)
			minnrm = Math.max(minnrm, Math.abs(y[i]/wt[i]));

		// Roundoff floor: once a correction is below 100 ulps of the largest weighted component,
		// further iterations cannot improve y.
		minnrm *= 100.0*Math.ulp(1.0);

		int iter;
		double oldnrm = 0.0;
		for (iter = 1; iter <= maxiter; iter++)
		{
			double[] rhs = ode.feval(t, y);
			for (int i = 0; i < neq; i++)
			{
				rhs[i] *= h;
				rhs[i] -= z[i];
			}

			double[] del = null;
			if (sparse)
				del = umf.solve(rhs);
			else
				del = lu.solve(new Matrix (rhs,neq)).getColumnPackedCopy();

			newnrm = 0.0;
			for (int i = 0; i < neq; i++)
			{
				z[i] += del[i];
				y[i] += d*del[i];
				// Weighted max norm of the correction, using the larger of the weight and the
				// freshly updated |y[i]|.
				newnrm = Math.max(newnrm, Math.abs(del[i]/Math.max(wt[i],Math.abs(y[i]))));
			}
			if (newnrm <= minnrm) break;

			if (iter == 1)
			{
				if (havrate)
				{
					double errit = newnrm*rate/(1.0 - rate);
					// On the first pass only a rate from an earlier call is available, so the
					// acceptance test is ten times stricter than the kappa*rtol used later.
					if (errit <= 0.1*kappa*rtol) break;
				} else {
					rate = 0.0;
					havrate = false;
				}
			} else {
				// A correction that shrinks by less than 10% means the iteration is not
				// contracting, so the solve fails at once.
				if (newnrm > 0.9*oldnrm)
				{
					statistics[NFEVALS] += iter;
					statistics[NSOLVES] += iter;
					return true;
				}
				// Rate example: oldnrm=1e-3 and newnrm=2e-4 give rate 0.2 (if 0.9*rate is smaller)
				// and errit = 2e-4*0.2/0.8 = 5e-5. With rtol=1e-3, kappa*rtol = 5e-4, so the
				// iteration stops as converged.
				rate = Math.max(0.9*rate, newnrm/oldnrm);
				havrate = true;
				double errit = newnrm*rate/(1.0 - rate);
				if (errit <= kappa*rtol) break;
				if (iter == maxiter)
				{
					statistics[NFEVALS] += iter;
					statistics[NSOLVES] += iter;
					return true;
				}
				// Predicts the error after the remaining iterations as errit*rate^(maxiter-iter).
				// If even that stays above kappa*rtol, the solve gives up early.
				if (kappa*rtol < errit*Math.pow(rate,maxiter-iter))
				{
					statistics[NFEVALS] += iter;
					statistics[NSOLVES] += iter;
					return true;
				}
			}
			oldnrm = newnrm;
		}

		statistics[NFEVALS] += iter;
		statistics[NSOLVES] += iter;
		return false;
	}

	@Override
	public void solve() throws SolverException
	{
		// Counters are per run, so calling solve() again starts from zero.
		Arrays.fill(statistics, 0);

		double[] valt = null;
		boolean stop = false;

		int ntspan = tspan.length;
		double t0 = tspan[0];
		double tfinal = tspan[ntspan-1];

		/* Length of the first output interval */
		double htspan = Math.abs(tspan[1]-tspan[0]);

		// 1-based index of the next tspan entry still to be output; it is read as tspan[next-1],
		// and entry 1 is the start point.
		int next = 2;
		int neq = y0.length;
		double tdir = Math.signum(tfinal - t0);
		// The minimum step is 16 ulps of |t|, so that t+h differs from t; hmintry, when positive,
		// can only raise it.
		double hmin = 16.0*Math.ulp(1.0)*Math.abs(t0);
		if (hmintry > 0.0) { hmin = Math.max(hmin,hmintry); }

		double normy = 0.0;
		double normynew = 0.0;
		if (normcontrol) { normy = MatrixUtil.norm(y0); }

		/* Handling of the non-negative solution components */
		boolean NNreset_znew = false;
		int[] idxNonNegative = SolverUtil.getIdxNonNegative(NonNegative);
		boolean nonNegative = (idxNonNegative != null);

		/* Maximum step size allowed */
		double hmax;
		// A negative hmaxtry means no user limit, and the default is 10% of the span. For example,
		// t0=0 and tfinal=10 give hmax=1.
		if (hmaxtry < 0.0)
			hmax = Math.abs(0.1*(tfinal - t0));
		else
			hmax = Math.min(hmaxtry, Math.abs(tfinal - t0));

		/* Threshold and initial step to estimate the starting step size */
		double[] threshold = new double[neq];
		// Floor for the error weights: components smaller than abstol/rtol are measured against
		// this threshold instead of their own size.
		for (int i = 0; i < neq; i++) threshold[i] = abstol[i]/rtol;

		/* Initialize */
		double[] f0 = ode.feval(t0, y0); statistics[NFEVALS]++;

		if (haveEventFcn)
			valt = event.value(t0, y0);

		/* Initialize the current solution state */
		t = t0;
		y = y0.clone();

		double tnew = t0;
		double[] ynew = y0.clone();

		if (storeInitialCondition)
		{
			writer.write(t0, y0);
			ode.outputFcn(t0, y0);
			ode.acceptedFcn(t0, y0);
		}

		/* Initialize.  Arrays without values will be set below */
		double[] znew = new double[neq];
		double[] y2 = new double[neq];

		double[] yp = f0.clone();

		/* Compute an approximate Jacobian */
		double[][] dfdy = new double[neq][neq];
		double[] fac = new double[neq];
		// Fills dfdy with a finite-difference Jacobian at t0; the returned count of function calls
		// is added to the statistics.
		statistics[NFEVALS] += ODENumjac.dFdy(t, y, ode, f0, abstol, dfdy, fac, false);
		statistics[NPDS]++;

		/* Indicates whether Jacobian is current */
		boolean Jcurrent = true;
		/* Indicates whether we need a new Jacobian */
		boolean needNewJ = false;

		/* Initialize M matrix */
		double[][] Miter = new double[neq][neq];
		UMF umf = null;
		LUDecomposition lu = null;
		if (sparse)
			umf = new UMF();
		else
			lu = new Matrix (new double[][] { {0}, {0} }).lu();

		/* Compute initial step size if absh not specified */
		double absh, h;
		if (htry < 0.0)
		{
			/* Estimate initial stepsize based on function behavior at the initial time point */
			double rh = 0.0;
			if (normcontrol)
				rh = MatrixUtil.norm(yp)/Math.max(normy, threshold[0]);
			else
			{
				for (int i = 0; i < neq; i++)
					rh = Math.max(rh, Math.abs(yp[i]/Math.max(Math.abs(y[i]), threshold[i])));
			}

			// First estimate from y' alone. With rtol=1e-3, rtol^(1/3)=0.1 and the factor is 14.3.
			// The step is then limited to 1/rh, to hmax and to the first output interval, and
			// raised to at least hmin.
			rh *= 1.43/Math.pow(rtol, pow);
			absh = Math.min(hmax, htspan);
			if (absh*rh > 1.0) { absh = 1.0/rh; }
			absh = Math.max(absh, hmin);

			/* Compute the second derivative of the function at t0 */
			h = tdir*absh;
			// Small signed time increment for a forward difference in t: sqrt(eps) times the
			// larger of |t| and |t+h|, capped at absh.
			double tdel = t + tdir*Math.min(Math.sqrt(Math.ulp(1.0))*Math.max(Math.abs(t),Math.abs(t+h)), absh) - t;
			double[] f1 = ode.feval(t+tdel, y); statistics[NFEVALS]++;

			double[] dfdt = new double[neq]; /* Partial deriv w.r.t. t */
			for (int j = 0; j < neq; j++)
				dfdt[j] = (f1[j]-f0[j])/tdel;

			// Approximates y'' as J*y' + df/dt, which refines the initial step below.
			double[] DfDt =
				(new Matrix(dfdy).times(
					new Matrix(yp,neq)).plus(
						new Matrix(dfdt,neq)).getColumnPackedCopy());

			if (normcontrol)
				rh = MatrixUtil.norm(DfDt)/Math.max(normy, threshold[0]);
			else
			{
				rh = 0.0;
				for (int i = 0; i < neq; i++)
					rh = Math.max(rh, Math.abs(DfDt[i]/Math.max(Math.abs(y[i]), threshold[i])));
			}

			// The second estimate is based on y'' instead of y', hence the square root of half the
			// weighted second derivative.
			rh = 1.43*Math.sqrt(0.5*rh)/Math.pow(rtol, pow);
			absh = Math.min(hmax, htspan);
			if (absh*rh > 1.0) { absh = 1.0/rh; }
			absh = Math.max(absh, hmin);
		} else {
			absh = Math.min(hmax, Math.max(hmin, htry));
		}

		h = tdir*absh;

		/* Initialize */
		double[] z = new double[neq];
		// z holds h times the slope, so it must be rescaled whenever h changes.
		for (int i = 0; i < neq; i++) z[i] = h*yp[i];

		boolean needNewLU = true;
		boolean done = false;
		int consecutiveMinStep = 0;

		/* Main integration loop. */
		while(!(done || stopFlag))
		{
			/* Check if smaller minimum step is allowed */
			hmin = 16.0*Math.ulp(1.0)*Math.abs(t);
			if (hmintry > 0.0) { hmin = Math.max(hmin,hmintry); }

			/* Stretch the step if within 10% of tfinal-t. */
			double abshlast = absh;
			absh = Math.min(hmax, Math.max(hmin, absh));
			h = tdir*absh;
			// Stretches the step when 1.1*absh reaches the remaining distance. Example: t=9.2,
			// tfinal=10 and absh=0.75 give 0.825 >= 0.8, so h becomes 0.8 and this is the last
			// step.
			if (1.1*absh >= Math.abs(tfinal - t)) {
				h = tfinal - t;
				absh = Math.abs(h);
				done = true;
			}

			double[] wt;
			if (absh != abshlast) {
				for (int i = 0; i < neq; i++)
				{
					// Keeps z consistent with the new h, because z is proportional to h.
					z[i] *= absh/abshlast;
					needNewLU = true;
				}
			}

			boolean nofailed = true;
			while(true) /* Error tolerances not met; keep trying */
			{
				/* Set the error weight in the nonlinear solve */
				wt = new double[neq];
				if (normcontrol)
					Arrays.fill(wt, Math.max(normy,threshold[0]));
				else
				{
					for (int i = 0; i < neq; i++)
						wt[i] = Math.max(Math.abs(y[i]), threshold[i]);
				}

				// Set only after a Newton failure with a stale Jacobian; the recomputation forces
				// a new factorization.
				if (needNewJ) {
					/* Compute new Jacobian matrix */
					f0 = ode.feval(t, y); statistics[NFEVALS]++;
					statistics[NFEVALS] += ODENumjac.dFdy(t, y, ode, f0, abstol, dfdy, fac, true);
					statistics[NPDS]++;
					Jcurrent = true;
					needNewJ = false;
					needNewLU = true;
				}

				if (needNewLU)
				{
					// Builds M = I - d*h*J. Its factorization is reused by both stages and by the
					// error filter until h or J changes.
					for (int i = 0; i < neq; i++)
						for (int j = 0; j < neq; j++)
							Miter[i][j] = -(d*h)*dfdy[i][j];

					for (int i = 0; i < neq; i++)
						Miter[i][i] += 1.0;

					/* LU Decomposition with partial pivoting */
					if (sparse)
						umf.factorize(Miter);
					else
						lu = new Matrix(Miter).lu();

					statistics[NDECOMPS]++;
					needNewLU = false;
					havrate = false;
				}

				/* Compute the stage 1 approximation */
				double t2 = t + alpha*h;
				for (int i = 0; i < neq; i++) y2[i] = y[i] + alpha*z[i];
				double[] z2 = z.clone();

				boolean itfail1 = itsolve(t2, y2, z2, h, wt, umf, lu);

				boolean itfail2 = false;
				if (!itfail1)
				{
					/* Set the error weight for the stage 2 */
					if (normcontrol) {
						// Stage-2 weights also include the intermediate solution, so they never
						// shrink below the stage-1 values.
						Arrays.fill(wt, Math.max(wt[0],MatrixUtil.norm(y2)));
					} else {
						for (int i = 0; i < neq; i++)
							wt[i] = Math.max(wt[i],Math.abs(y2[i]));
					}

					/* Compute the stage 2 approximation */
					tnew = t + h;
					// Sets tnew exactly to tfinal on the last step instead of t+h, which could
					// differ by rounding.
					if(done) { tnew = tfinal; }

					for (int i = 0; i < neq; i++)
					{
						// Stage-2 predictor built from the step-start slope, the stage-1 slope and
						// the stage-1 displacement.
						znew[i] = p31*z[i] + p32*z2[i] + p33*(y2[i]-y[i]);
						ynew[i] = y[i] + gg*(z[i] + z2[i]) + d*znew[i];
					}

					itfail2 = itsolve(tnew, ynew, znew, h, wt, umf, lu);
				}

				if (!itfail1 && !itfail2)
				{
					/* Estimate the error e = c1*Lz + c2*L2z + c3*L2zstar */
					if (normcontrol) {
						normynew = MatrixUtil.norm(ynew);
						Arrays.fill(wt, Math.max(wt[0],normynew));
					} else {
						for (int i = 0; i < neq; i++) {
							wt[i] = Math.max(wt[i],Math.abs(ynew[i]));
						}
					}

					double[] est1 = new double[neq];
					double err1 = 0.0;
					for (int i = 0; i < neq; i++)
					{
						// est1 is the raw local error estimate. It is passed through M's inverse
						// to damp stiff components, and err is the larger of that filtered norm
						// and err1/16.
						est1[i] = c1*z[i] + c2*z2[i] + c3*znew[i];
						err1 = Math.max(err1, Math.abs(est1[i]/wt[i]));
					}

					double[] est2 = null;
					if (sparse)
						est2 = umf.solve(est1);
					else
						est2 = lu.solve(new Matrix (est1,neq)).getColumnPackedCopy();

					statistics[NSOLVES]++;

					double err2 = 0.0;
					for (int i = 0; i < neq; i++)
						err2 = Math.max(err2, Math.abs(est2[i]/wt[i]));

					double err = Math.max(err2,err1/16);

					boolean NNrejectStep = false;
					/* Check non-negative solution components */
					if (nonNegative && err <= rtol)
					{
						for (int i = 0; i < idxNonNegative.length; i++)
						{
							if (ynew[idxNonNegative[i]] < 0.0)
							{
								double errNN;
								if (normcontrol)
								{
									double[] max0negYnew = new double[idxNonNegative.length];
									for (int j = 0; j < max0negYnew.length; j++)
										max0negYnew[j] = Math.max(0.0,-ynew[idxNonNegative[j]]);
									errNN = MatrixUtil.norm(max0negYnew) / wt[0];
								}
								else
								{
									errNN = 0.0;
									for (int j = 0; j < idxNonNegative.length; j++)
										errNN = Math.max(errNN, Math.abs(Math.max(0.0,-ynew[idxNonNegative[j]])/threshold[idxNonNegative[j]]));
								}

								if (errNN > rtol)
								{
									err = errNN;
									NNrejectStep = true;
								}
								break;
							}
						}
					}

					if (err > rtol)
					{
						/* Failed step */
						statistics[NFAILED]++;

						// A failure at the minimum step size cannot be retried, so the sparse
						// workspace is released and the run aborts.
						if (absh <= hmin)
						{
							if (sparse)
								umf.free();

							throw new SolverException("ode23tb",
								"IntegrationTolNotMet",
								"Failure at t="+t + ".  "+
								"Unable to meet integration tolerances "+
								"without reducing the step size below the smallest value allowed ("+hmin+")" +
								" at time t.");
						}

						nofailed = false;

						abshlast = absh;
						if (NNrejectStep)
							absh = Math.max(hmin,0.5*absh);
						else
							absh = Math.max(abshlast * Math.max(0.1, 0.7*Math.pow(rtol/err,pow)), hmin);

						// If the reduced step would reach hmin, the previous size is restored and
						// the step is accepted as computed. Once maxConsecutiveMinStep such steps
						// occur in a row, a warning is logged.
						if (absh <= hmin)
						{
							consecutiveMinStep++;
							if (consecutiveMinStep >= maxConsecutiveMinStep)
							{
								log(new StepSizeWarningMessage(hmin,consecutiveMinStep,tnew,err,rtol));
							}
							absh = abshlast;
						}
						else
						{
							// Retries with the smaller step; done is cleared because the shorter
							// step no longer reaches tfinal.
							h = tdir*absh;
							for (int i = 0; i < neq; i++) z[i] *= (absh/abshlast);
							needNewLU = true;
							done = false;
							continue;
						}
					}
					else
					{
						consecutiveMinStep = 0;
						if (autoupdateabstol)
							updateAbsTol(ynew, threshold);
					}

					statistics[NSTEPS]++;
					/* Successful  step */

					NNreset_znew = false;
					boolean[] NNidx = null;

					// Clamps negative constrained components of ynew to zero and marks them in
					// NNidx, so that their znew entries are zeroed before the next step.
					if (nonNegative)
					{
						NNidx = new boolean[idxNonNegative.length];
						for (int i = 0; i < idxNonNegative.length; i++)
						{
							if (ynew[idxNonNegative[i]] < 0.0)
							{
								for (int j = 0; j < idxNonNegative.length; j++)
								{
									if (ynew[idxNonNegative[j]] < 0.0){
										NNidx[j] = true;
										ynew[idxNonNegative[j]] = 0.0;
									} else {
										NNidx[j] = false;
									}
								}
								
								if (normcontrol)
								{
									normynew = MatrixUtil.norm(ynew);
								}
								
								NNreset_znew = true;
								break;
							}
						}
					}

					if (haveEventFcn)
					{
						List<Double> tout = new ArrayList<Double>();
						List<double[]> yout = new ArrayList<double[]>();
						List<Integer> iout = new ArrayList<Integer>();
						// Looks for event sign changes between t and tnew through the interpolant.
						// On a terminal event the step is cut at the event time te, and the stage
						// point is moved to t+alpha*(te-t) so that later interpolation matches the
						// shortened step.
						stop = ODEZero.eval(ntrp, event, valt, t, y, tnew, ynew, t0, tout, yout, iout, t2, y2, idxNonNegative);
						if (stop) { //* Stop on a terminal event */

							/* Adjust the interpolant to the event time, which also changes the past data boundaries */
							double te = tout.get(tout.size()-1);
							double t2_zc = t + alpha*(te-t);
							double[] y2_zc = ntrp.yinterp(t2_zc, t, y, tnew, ynew, t2, y2,idxNonNegative);

							t2 = t2_zc;
							y2 = y2_zc.clone();

							tnew = te;
							ynew = yout.get(yout.size()-1).clone();

							done = true; // Unconditionally stop because event in the last step
						}
					}

					/* Output results */
					switch (outputOption)
					{
						case RefinedOutput:
							// Writes refine-1 evenly spaced interpolated points inside the step;
							// refine=4 gives points at 1/4, 1/2 and 3/4 of the step.
							if(refine > 1) {
								for (int i = 0; i < refine-1; i++) {
									double tref = t + (tnew-t)*(i+1.0)/refine;
									double[] yinterp = ntrp.yinterp(tref, t, y, tnew, ynew, t2, y2, idxNonNegative);
									writer.write(tref, yinterp);
									ode.outputFcn(tref, yinterp); // Let the ODE deal with output worth seeing
									ode.acceptedFcn(tref, yinterp);
								}
							}

							if (!done || storeFinalValue)
								writer.write(tnew, ynew);

							ode.outputFcn(tnew, ynew); // Let the ODE deal with output worth seeing
							ode.acceptedFcn(tnew, ynew);
							break;
						case AdditionalOutput:
							// Interpolates every tspan point reached by this step, in addition to
							// writing the step end point itself.
							while(next <= ntspan && !(tdir*(tnew-tspan[next-1]) < 0.0)) {
								if (tspan[next-1] != tnew)
								{
									double[] yinterp = ntrp.yinterp(tspan[next-1], t, y, tnew, ynew, t2, y2, idxNonNegative);
									writer.write(tspan[next-1], yinterp);
									ode.outputFcn(tspan[next-1], yinterp); // Let the ODE deal with output worth seeing
									ode.acceptedFcn(tspan[next-1], yinterp);
								}
								next++;
							}
							if (!done || storeFinalValue)
								writer.write(tnew, ynew);

							ode.outputFcn(tnew, ynew); // Let the ODE deal with output worth seeing
							ode.acceptedFcn(tnew, ynew);
							break;
						case SpecifiedOutput:
							// Writes only tspan points, stopping at the first one beyond tnew. On
							// a terminal event, the event point is written in place of that point.
							while(next <= ntspan) {
								if (tdir*(tnew-tspan[next-1]) < 0.0)
								{
									if (haveEventFcn && stop)
									{
										if (!done || storeFinalValue)
											writer.write(tnew, ynew);

										ode.outputFcn(tnew, ynew); // Let the ODE deal with output worth seeing
										ode.acceptedFcn(tnew, ynew);
									}
									break;
								}

								// An exact hit uses ynew directly, and acceptedFcn for it runs
								// once after the loop.
								if (tspan[next-1] == tnew) {
									if (!done || storeFinalValue || next < ntspan)
										writer.write(tnew, ynew);

									ode.outputFcn(tnew, ynew); // Let the ODE deal with output worth seeing
								} else {
									double[] yinterp = ntrp.yinterp(tspan[next-1], t, y, tnew, ynew, t2, y2, idxNonNegative);
									writer.write(tspan[next-1], yinterp);
									ode.outputFcn(tspan[next-1], yinterp); // Let the ODE deal with output worth seeing
									ode.acceptedFcn(tspan[next-1], yinterp);
								}
								next++;
							}

							ode.acceptedFcn(tnew, ynew);
							break;
						default:break;
					}

					if (done) {
						if(stop)
							ynew = event.performEvents();
						t = tnew;
						y = ynew.clone();
						break;
					}

					if (NNreset_znew)
					{
						for (int i = 0; i < NNidx.length; i++)
							if (NNidx[i]) znew[idxNonNegative[i]] = 0.0;
					}

					t = tnew;
					y = ynew.clone();
					if (normcontrol)
						normy = normynew;
					z = znew.clone();
					// After an accepted step the Jacobian is stale. A later Newton failure
					// therefore first recomputes J before it shrinks h.
					Jcurrent = false;

					// The step grows only if no attempt failed in this step. The ratio is capped
					// by hmax/absh and 0.7/q and bounded to [0.2, 5], and it is applied only when
					// it changes h by more than 20%, which avoids needless refactorization.
					// Example: err=rtol/8 gives q=0.5 and a ratio of at most 1.4.
					if(nofailed)
					{
						double q = Math.pow(err/rtol,pow);
						double ratio = hmax/absh;
						if(0.7 < q*ratio) { ratio = 0.7/q; }
						ratio = Math.min(5.0, Math.max(0.2, ratio));
						if(Math.abs(ratio-1.0) > 0.2) {
							absh = ratio*absh;
							needNewLU = true;
							for (int i = 0; i < neq; i++) z[i] *= ratio;
						}
					}
					break;
				} else {
					nofailed = false;
					statistics[NFAILED]++;

					// Newton failure: with a current Jacobian the step is cut to 30%; otherwise
					// the same step is retried with a fresh Jacobian.
					if (Jcurrent) {
						if (absh <= hmin)
						{
							if (sparse)
								umf.free();
							throw new SolverException("ode23tb",
														"IntegrationTolNotMet",
														"Failure at t="+t + ".  "+
														"Unable to meet integration tolerances "+
														"without reducing the step size below the smallest value allowed ("+hmin+")" +
														" at time t.");
						}

						abshlast = absh;
						absh = Math.max(0.3*absh, hmin);
						h = tdir*absh;

						for (int i = 0; i < neq; i++) z[i] *= (absh/abshlast);

						needNewLU = true;
						done = false;
					} else {
						needNewJ = true;
					}
				}
			}
		}

		// Releases the sparse factorization workspace on normal completion.
		if (sparse)
			umf.free();

		if(this.stats)
		{
			StatisticsStiffVariableSolverMessage stats = new StatisticsStiffVariableSolverMessage(
					statistics[NSTEPS], statistics[NFAILED],
					statistics[NFEVALS], statistics[NPDS],
					statistics[NDECOMPS], statistics[NSOLVES]);
			log(stats);
		}

	}

	@Override
	public String getStatistics() {
		// Reports the counters from the most recent solve(); before any run they are all zero.
		StringWriter w = new StringWriter();
		PrintWriter out = new PrintWriter(w);
		out.printf("%d successful steps\n", statistics[NSTEPS]);
		out.printf("%d failed attempts\n", statistics[NFAILED]);
		out.printf("%d function evaluations\n", statistics[NFEVALS]);
		out.printf("%d partial derivatives\n", statistics[NPDS]);
		out.printf("%d LU decompositions\n", statistics[NDECOMPS]);
		out.printf("%d solutions of linear systems\n", statistics[NSOLVES]);
		return w.toString();
	}

	/**
	 * Takes effect only if called before solve(), which picks the linear solver once.
	 */
	public void setSparse(boolean sparse) {
		this.sparse = sparse;
	}

	public boolean getSparse() {
		return this.sparse;
	}

	public ODE23tb(ODE ode, ODEWriter writer, double[] tspan, double[] y0)
	{
		// Defaults: abstol 1e-6 for every component and rtol 1e-3.
		this(ode, writer, tspan, y0, 1e-6, 1e-3);
	}

	public ODE23tb(ODE ode, ODEWriter writer, double[] tspan, double[] y0, double abstol, double rtol)
	{
		// Expands the scalar absolute tolerance to one entry per component of y0.
		this(ode, writer, tspan, y0, getAbsTolVector(abstol, y0.length), rtol);
	}

	public ODE23tb(ODE ode, ODEWriter writer, double[] tspan, double[] y0, double[] abstol, double rtol)
	{
		super();
		this.t = tspan[0];
		this.ode = ode;
		// The arrays are cloned so that later changes by the caller do not affect the run. The
		// Ntrp23tb interpolator supplies the dense output used for refinement, tspan points and
		// events.
		this.tspan = tspan.clone();
		this.y0 = y0.clone();
		this.abstol = abstol.clone();
		this.rtol = rtol;
		this.writer = writer;
		this.setNtrp(new Ntrp23tb());
	}
}
