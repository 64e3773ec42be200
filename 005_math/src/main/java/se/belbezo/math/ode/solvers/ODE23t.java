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
import se.belbezo.math.ode.solvers.interpolation.Ntrp23t;
import se.belbezo.math.ode.solvers.message.StatisticsStiffVariableSolverMessage;
import se.belbezo.math.ode.solvers.message.StepSizeWarningMessage;
import se.belbezo.math.umfpack.UMF;

/**
 * Variable-step implicit solver: the first step is a backward-Euler step (gamma=1, pow=1/2); later
 * steps use gamma=0.5 (trapezoidal) with a three-point history (t,y), (t_1,y_1), (t_2,y_2) for
 * prediction and error estimation.
 */
public class ODE23t extends AbstractVariableStepSolver {

  private static final long serialVersionUID = 1L;

  private static final int NSTEPS = 0, NFAILED = 1, NFEVALS = 2, NPDS = 3, NDECOMPS = 4, NSOLVES = 5;
  private final int[] statistics = new int[6];

  private boolean havrate;
  private double rate;
  private boolean sparse = false;
  private double pow;
  private double gamma;

  /**
   * Simplified Newton iteration on ynew/znew using the already-factored W = I - gamma*h*J. Returns
   * true when the iteration diverges or is predicted not to converge within maxiter; y and z are
   * updated in place either way. Counts iter evaluations and solves per call.
   */
  private boolean itsolve(final double time, final double[] y, final double[] z, final double h,
      final double[] wt, UMF umf, LUDecomposition lu) {
    final int neq = y.length;
    int iter;
    final int maxiter = 5;
    final double kappa = 0.5;
    double errit;
    double minnrm = 0.0;

    // minnrm is 100 ulps of the largest weighted |y|; a correction this small is treated as
    // converged to roundoff.
    for (int i = 0; i < neq; i++) minnrm = Math.max(minnrm, Math.abs(y[i] / wt[i]));
    minnrm *= 100. * Math.ulp(1.0);

    double newnrm;
    double oldnrm = 0.;
    for (iter = 1; iter <= maxiter; iter++) {
      // Residual is h*f(t,y) - z, so each solve moves z toward h*f and y by gamma times the same
      // correction.
      final double[] rhs = ode.feval(time, y);

      for (int i = 0; i < neq; i++) {
        rhs[i] *= h;
        rhs[i] -= z[i];
      }

      double[] del = null;
      if (sparse) {
        // Sparse systems of equations can be solved with the highly efficient
        // UMFPACK code
        del = umf.solve(rhs);
      } else {
        del = lu.solve(new Matrix(rhs, neq)).getColumnPackedCopy();
      }

      newnrm = 0;
      for (int i = 0; i < neq; i++) {
        z[i] += del[i];
        y[i] += gamma * del[i];
        newnrm = Math.max(newnrm, Math.abs(del[i] / Math.max(wt[i], Math.abs(y[i]))));
      }

      if (newnrm <= minnrm) {
        // The error is safely below roundoff.
        break;
      } else if (iter == 1) {
        // On the first iteration only a rate kept from an earlier call with the same factorization
        // can predict convergence; it is reset when W is refactored.
        if (havrate) {
          // Geometric-series bound on the remaining error: e.g. newnrm=1e-4, rate=0.5 gives
          // errit=1e-4.
          errit = newnrm * rate / (1 - rate);
          if (errit <= 0.1 * kappa * rtol) break;
        } else {
          rate = 0;
          havrate = false;
        }
      } else {
        // A correction shrinking by less than 10% is treated as divergence.
        if (newnrm > 0.9 * oldnrm) {
          statistics[NFEVALS] += iter;
          statistics[NSOLVES] += iter;
          return true;
        } else {
          // rate never drops below 90% of its previous value, damping overly optimistic estimates.
          rate = Math.max(0.9 * rate, (newnrm / oldnrm));
        }
        havrate = true;

        // Predict the error.
        errit = newnrm * rate / (1 - rate);

        // If the new error is already good enough,
        // break out with success result.
        if (errit <= kappa * rtol) break;

        // If this is the last iteration, quit.
        if (iter == maxiter) {
          statistics[NFEVALS] += iter;
          statistics[NSOLVES] += iter;
          return true;
        }
        // Otherwise compute a prediction of the error
        // at the last iteration. If it seems too big,
        // then quit.
        // Note: rate is now known to be positive.
        if (kappa * rtol < errit * Math.pow(rate, (maxiter - iter))) {
          statistics[NFEVALS] += iter;
          statistics[NSOLVES] += iter;
          return true;
        }
      }
      oldnrm = newnrm;
    }
    // Reached only after a break, i.e. convergence.
    statistics[NFEVALS] += iter;
    statistics[NSOLVES] += iter;
    return false;
  }

  @Override
  public void solve() throws SolverException {

    // Statistics restart on each call so getStatistics reflects the last solve only.
    Arrays.fill(statistics, 0);

    // Declare persistent variables.
    double err = 0.0;
    double t_1, t_2;
    double[] y_1, y_2, z;

    // Let t, y, and z hold the first set of integration state.
    t_1 = t;
    t_2 = t;

    // Initialize
    double[] valt = null;
    boolean stop = false;
    boolean start = true;

    // Initialize all the error control parameters.
    pow = 1. / 2.;
    gamma = 1.;

    // Initialie normcontrol parameters
    double normy = 0.0;
    double normynew = 0.0;
    if (normcontrol) normy = MatrixUtil.norm(y0);

    boolean NNreset_znew = false;
    int[] idxNonNegative = SolverUtil.getIdxNonNegative(NonNegative);
    boolean nonNegative = (idxNonNegative != null);

    // Initialize and store into workspace.
    final int ntspan = tspan.length;
    final double t0 = tspan[0];
    final double tfinal = tspan[ntspan - 1];
    // Requires tspan to have at least two entries.
    final double htspan = Math.abs(tspan[1] - tspan[0]);
    int next = 2;

    final int neq = y0.length;
    final double tdir = Math.signum(tfinal - t0);
    double hmax;
    // A negative hmaxtry means no user limit: default is 10% of the interval.
    if (hmaxtry < 0) {
      hmax = Math.abs(0.1 * (tfinal - t0));

    } else {
      hmax = Math.min(hmaxtry, Math.abs(tfinal - t0));
    }

    double[] threshold = new double[neq];
    // threshold = abstol/rtol is the floor for the error weight of each component, so near-zero
    // components are judged by abstol.
    for (int i = 0; i < neq; i++)
      threshold[i] = abstol[i] / rtol;

    // Evaluate the initial value to avoid redundant evaluations in event detection
    // and initialization of step size
    double[] f0 = ode.feval(t0, y0);
    statistics[NFEVALS]++;

    if (haveEventFcn) valt = event.value(t0, y0);

    // Initialize output
    t = t0;
    y = y0.clone();
    double tnew = t0;
    double[] ynew = y0.clone();
    if (storeInitialCondition) {
      writer.write(t0, y0);
      ode.outputFcn(t0, y0);
      ode.acceptedFcn(t0, y0);
    }

    // Initialize znew for find at the end
    double[] znew = new double[neq];
    y_1 = new double[neq];
    y_2 = new double[neq];

    // Starting time step is either given or calculated by algorithm
    double h;
    double absh;

    // Evaluate the initial slope
    double[] yp = f0.clone();

    // Compute the initial Jacobian
    double[][] dfdy = new double[neq][neq];
    double[] fac = new double[neq];
    statistics[NFEVALS] += ODENumjac.dFdy(t, y, ode, f0, abstol, dfdy, fac, false);
    statistics[NPDS]++;
    boolean Jcurrent = true;
    boolean needNewJ = false;

    double[][] Miter = new double[neq][neq];
    UMF umf = null;
    LUDecomposition lu = null;
    if (sparse) umf = new UMF();
    else lu = new Matrix(new double[][] { {0}, {0}}).lu();

    boolean needNewLU = true;
    boolean done = false;
    int consecutiveMinStep = 0;

    // hmin is 0 when t is 0 unless hmintry raises it.
    double hmin =16 * Math.ulp(1.0) * Math.abs(t);
    if (hmintry > 0) hmin = Math.max(hmin, hmintry);

    if (htry < 0) {
      double rh;
      // Compute an absolute value of appropriate step size for first step.
      if (normcontrol) {
        // With normcontrol, only threshold[0] is used as the weight floor.
        rh = MatrixUtil.norm(yp) / Math.max(normy, threshold[0]);
      } else {
        rh = 0;
        for (int i = 0; i < neq; i++) {
          rh = Math.max(rh, (Math.abs(yp[i] / Math.max(Math.abs(y[i]), threshold[i]))));
        }
      }

      // Select the step size inversely proportional to rtol^pow.
      rh *= 1.43 / Math.pow(rtol, pow);

      // Select an initial step h0 no larger than 1/rh.
      absh = Math.min(hmax, htspan);
      // Caps the step so the weighted first-order change stays below about 1; e.g. rh=100 limits
      // absh to 0.01.
      if (absh * rh > 1) {
        absh = 1 / rh;
      }
      absh = Math.max(absh, hmin);
      h = tdir * absh;

      // Estimate y''(t) and then w(t,y).
      double tdel = t + tdir * Math.min(Math.sqrt(Math.ulp(1.0)) * Math.max(Math.abs(t), Math.abs(t + h)), absh) - t;

      final double[] f1 = ode.feval(t + tdel, y);
      statistics[NFEVALS]++;

      final double[] dfdt = new double[neq];
      for (int i = 0; i < neq; i++)
        dfdt[i] = (f1[i] - f0[i]) / tdel;
      // Calculate Df(0)/Dt by difference. Convert them to
      // Df(0)/Dt = I\(J*f(t) + dfdt)).

      final double[] DfDt = new Matrix(dfdy).times(new Matrix(yp, neq)).plus(new Matrix(dfdt, neq)).getColumnPackedCopy();

      // Find the norm of Df(0)/Dt, accounting for weights.
      if (normcontrol) {
        rh = MatrixUtil.norm(DfDt) / Math.max(normy, threshold[0]);
      } else {
        rh = 0;
        for (int i = 0; i < neq; i++) {
          rh = Math.max(rh, (Math.abs(DfDt[i] / Math.max(Math.abs(y[i]), threshold[i]))));
        }
      }

      // Feedback: try to choose the step to make the curvature term (1/2)*h^2*Df(0)/Dt
      // slightly smaller than the relative error tolerance.
      rh = 1.43 * Math.sqrt(0.5 * rh / rtol);

      // Select an initial step h0 no larger than 1/rh.
      absh = Math.min(hmax, htspan);
      if (absh * rh > 1) {
        absh = 1 / rh;
      }
      absh = Math.max(absh, hmin);
    } else {
      // A given htry is still clipped to [hmin, hmax].
      absh = Math.min(hmax, Math.max(hmin, htry));
    }

    h = tdir * absh;

    // Initialize y' and z.
    z = new double[neq];
    // z holds h times the slope, so it must be rescaled whenever h changes.
    for (int i = 0; i < neq; i++)
      z[i] = h * yp[i];

    double[] wt;
    boolean itfail, nofailed;
    int itfailed;

    double q, ratio;
    boolean[] NNidx = null;
    boolean NNrejectStep;

    // Loop for integration
    while (!done && !stopFlag) {
      // By default, hmin is a small number such that t+hmin is only slightly
      // different than t. It might be 0 if t is 0.

      hmin = 16.0 * Math.ulp(1.0) * Math.abs(t);
      if (hmintry > 0) hmin = Math.max(hmin, hmintry);

      double abshlast = absh;
      absh = Math.min(hmax, Math.max(hmin, absh));
      h = tdir * absh;

      // Trim step size if it goes 10% past the interval endpoint.
      if (1.1 * absh >= Math.abs(tfinal - t)) {
        h = tfinal - t;
        absh = Math.abs(h);
        done = true;
      }

      // Scale z if a different step size is being used, and flag this in needNewLU.
      if (absh != abshlast) {
        // Keeps z = h*y' consistent with the new step size.
        for (int i = 0; i < neq; i++)
          z[i] *= absh / abshlast;
        needNewLU = true;
      }

      nofailed = true;
      itfailed = 0;

      // Loop for advancing the step
      while (true) {
        // Weights use the current y, or the norm of y under normcontrol, floored by threshold.
        wt = new double[neq];

        if (normcontrol) {
          Arrays.fill(wt, Math.max(normy, threshold[0]));
        } else {
          for (int i = 0; i < neq; i++)
            wt[i] = Math.max(Math.abs(y[i]), threshold[i]);
        }

        // Compute a new W = I - gamma*h*J.
        if (needNewJ) {
          // Jacobian is refreshed at the current (t,y), never at a trial point.
          f0 = ode.feval(t, y);
          statistics[NFEVALS]++;
          statistics[NFEVALS] += ODENumjac.dFdy(t, y, ode, f0, abstol, dfdy, fac, true);

          statistics[NPDS]++;
          Jcurrent = true;
          needNewJ = false;
          needNewLU = true;
        }

        if (needNewLU) {
          for (int i = 0; i < neq; i++)
            for (int j = 0; j < neq; j++)
              Miter[i][j] = -(gamma * h) * dfdy[i][j];
          for (int i = 0; i < neq; i++)
            Miter[i][i] += 1.0;

          if (sparse) {
            // Sparse systems of equations can be solved with the highly efficient
            // UMFPACK code
            umf.factorize(Miter);
          } else {
            lu = new Matrix(Miter).lu();
          }
          statistics[NDECOMPS]++;
          needNewLU = false;
          // The convergence rate belongs to the old factorization and is discarded.
          havrate = false;
        }

        // Compute the new yp and the residual z. Break out if itsolve fails.
        tnew = t + h;
        // Avoids roundoff leaving t short of tfinal.
        if (done) tnew = tfinal; // Hit end of interval exactly.
        h = tnew - t;

        if (start) {
          znew = z.clone();
          for (int i = 0; i < neq; i++)
            ynew[i] = y[i] + z[i];
        }
        else {
          // Quadratic extrapolation through the three stored points (Lagrange weights a1..a3);
          // znew then follows from the trapezoidal relation ynew - y = (z + znew)/2.
          final double a1 = (tnew - t_2) * (tnew - t_1) / ((t - t_2) * (t - t_1));
          final double a2 = (tnew - t_2) * (tnew - t) / ((t_1 - t_2) * (t_1 - t));
          final double a3 = (tnew - t_1) * (tnew - t) / ((t_2 - t_1) * (t_2 - t));
          for (int i = 0; i < neq; i++) {
            ynew[i] = a1 * y[i] + a2 * y_1[i] + a3 * y_2[i];
            znew[i] = 2 * (ynew[i] - y[i]) - z[i];
          }
        }

        // Solve the implicit equations for ynew and znew
        itfail = itsolve(tnew, ynew, znew, h, wt, umf, lu);

        if (itfail) {
          // Act on the failure appropriately.
          nofailed = false;
          statistics[NFAILED]++;
          itfailed++;
          if (Jcurrent) {
            // Newton iteration failed even though J is current.
            // Check for too small a step size.
            if (absh <= hmin) {
              if (sparse) umf.free();
              throw new SolverException("ode23t", "IntegrationTolNotMet",
                  "Failure at t=" + t + ".  " +
                      "Unable to meet integration tolerances without reducing " +
                          "the step size below the smallest value allowed (" + hmin + ") " +
                              "at time t.");
            }

            // After three Newton failures with a fresh J, restart with a backward-Euler step and
            // pick the step from a second-difference estimate of the history.
            if (itfailed == 3 && !start) {
              start = true;
              pow = 0.5;
              gamma = 1;

              double[] est = new double[neq];
              for (int i = 0; i < neq; i++) {
                double d1 = (y[i] / ((t - t_1) * (t - t_2)));
                double d2 = (y_1[i] / ((t_1 - t) * (t_1 - t_2)));
                double d3 = (y_2[i] / ((t_2 - t) * (t_2 - t_1)));
                est[i] = d1 + d2 + d3;
              }
              err = 0;
              for (int i = 0; i < neq; i++)
                err = Math.max(err, Math.abs(est[i] / wt[i]));
              err *= absh * absh;
              q = Math.sqrt(err / rtol);

              ratio = hmax / absh;
              // Step growth is capped so q*ratio stays at or below 0.7, i.e. estimated error about
              // half of rtol.
              if (0.7 < (q * ratio)) ratio = 0.7 / q;

              abshlast = absh;
              absh = Math.max(ratio * absh, hmin);
              h = tdir * absh;
              // Scale z to the new step size, and flag this in needNewLU.
              for (int i = 0; i < neq; i++)
                z[i] *= (absh / abshlast);
              needNewLU = true;
              done = false;
            } else {
              // Reduce the step size by a factor of 0.3 and retry.
              abshlast = absh;
              absh = Math.max(0.3 * absh, hmin);
              h = tdir * absh;
              // Scale z to the new step size, and flag this in needNewLU.
              for (int i = 0; i < neq; i++)
                z[i] *= (absh / abshlast);
              needNewLU = true;
              done = false;
            }
          } else {
            // The iteration has not yet been tried with a current J.
            // Request a new Jacobian at (t,y) and retry.
            needNewJ = true;
          }
        } else {
          // Let's see if the final error is estimated to be acceptable.

          if (normcontrol) {
            normynew = MatrixUtil.norm(ynew);
            // Weights are raised to cover ynew so error is measured relative to the larger of old
            // and new magnitudes.
            Arrays.fill(wt, Math.max(wt[0], normynew));
          } else {
            for (int i = 0; i < neq; i++)
              wt[i] = Math.max(wt[i], Math.abs(ynew[i]));
          }

          if (start) {
            err = 0;
            for (int i = 0; i < neq; i++)
              err = Math.max(err, Math.abs(0.5 * (znew[i] - z[i]) / wt[i]));
          }
          else {
            double c1, c2, c3, c4;
            err = 0;
            for (int i = 0; i < neq; i++) {
              // Third divided difference over four points (tnew, t, t_1, t_2); times absh^3 it
              // estimates the local error of the trapezoidal step.
              c1 = (ynew[i] / ((tnew - t_2) * (tnew - t_1) * (tnew - t)));
              c2 = (y[i] / ((t - tnew) * (t - t_2) * (t - t_1)));
              c3 = (y_1[i] / ((t_1 - tnew) * (t_1 - t) * (t_1 - t_2)));
              c4 = (y_2[i] / ((t_2 - t) * (t_2 - t_1) * (t_2 - tnew)));

              double est = (c1 + c2 + c3 + c4) / 2.0;
              err = Math.max(err, Math.abs(est / wt[i]));
            }
            err *= Math.pow(absh, 3.);
          }

          NNrejectStep = false;
          // Step Rejection if NNreset is true
          if (nonNegative && err <= rtol) {
            for (int i = 0; i < idxNonNegative.length; i++) {
              if (ynew[idxNonNegative[i]] < 0) {
                double errNN;

                // Step size control if normcontrol is enabled
                if (normcontrol) { // Step rejection if error from negative y components > rtol
                  double[] max0negYnew = new double[idxNonNegative.length];
                  for (int j = 0; j < max0negYnew.length; j++)
                    max0negYnew[j] = Math.max(0, -ynew[idxNonNegative[j]]);
                  errNN = MatrixUtil.norm(max0negYnew) / wt[0];
                }
                else {
                  errNN = 0;
                  for (int j = 0; j < idxNonNegative.length; j++)
                    errNN = Math.max(errNN, Math.abs((Math.max(0, -ynew[idxNonNegative[j]])) / threshold[idxNonNegative[j]]));
                }
                if (errNN > rtol) {
                  err = errNN;
                  NNrejectStep = true;
                }
                break;
              }
            }
          }

          if (err > rtol) {
            // Step is not successful. Reduce step size and needNewLU to true, and
            // done to false, and go back to advancing this step.
            statistics[NFAILED]++;
            if (absh <= hmin) {
              if (sparse) umf.free();
              throw new SolverException("ode23t", "IntegrationTolNotMet",
                  "Failure at t=" + t + ".  " +
                      "Unable to meet integration tolerances without reducing " +
                          "the step size below the smallest value allowed (" + hmin + ") " +
                              "at time t.");
            }
            nofailed = false;
            abshlast = absh;

            if (NNrejectStep) {
              absh = Math.max(hmin, 0.5 * absh);
            }
            else {
              // Step shrinks by at least 0.7*(rtol/err)^pow but never below 10% of its size.
              absh = Math.max(abshlast * Math.max(0.1, 0.7 * Math.pow((rtol / err), pow)), hmin);
            }
            // At hmin the step is accepted with its error over rtol rather than retried; only a
            // warning is logged after maxConsecutiveMinStep such steps.
            if (absh <= hmin) {
              consecutiveMinStep++;
              if (consecutiveMinStep >= maxConsecutiveMinStep) log(new StepSizeWarningMessage(hmin, consecutiveMinStep, tnew, err, rtol));
              // Restores the step size; the trial solution is still accepted below.
              absh = abshlast;
              break;
            }
            else {
              h = tdir * absh;
              // Scale z to the new step size, and flag this in needNewLU.
              for (int i = 0; i < neq; i++)
                z[i] *= (absh / abshlast);
              needNewLU = true;
              done = false;
            }
          }
          else {
            consecutiveMinStep = 0;
            // Step is successful. Break out of advancing loop.
            if (autoupdateabstol) updateAbsTol(ynew, threshold);
            break;
          }
        }

      }

      statistics[NSTEPS]++;

      NNreset_znew = false;
      NNidx = null;
      // Check for negative components and reset negative components to zero if NNreset is true
      if (nonNegative) {
        NNidx = new boolean[idxNonNegative.length];
        for (int i = 0; i < idxNonNegative.length; i++) { // For all non-negative
          // On the first negative component, all negative constrained components are clamped to 0
          // and remembered in NNidx so znew can be zeroed too.
          if (ynew[idxNonNegative[i]] < 0) { // Negative element detected
            for (int j = 0; j < idxNonNegative.length; j++) {// Find all other negative elements
              if (ynew[idxNonNegative[j]] < 0) {
                NNidx[j] = true;
                ynew[idxNonNegative[j]] = 0.0;
              }
              else NNidx[j] = false;
            }
            
            if (normcontrol) {
              normynew = MatrixUtil.norm(ynew);
            }
            
            // Set zNNnew reset to true
            NNreset_znew = true;
            break;
          }
        }
      }

      if (haveEventFcn) {
        List<Double> tout = new ArrayList<>();
        List<double[]> yout = new ArrayList<>();
        List<Integer> iout = new ArrayList<>();
        // Event detection uses the unclamped z and znew; znew is only zeroed for the constrained
        // components later.
        stop = ODEZero.eval(ntrp, event, valt, t, y, tnew, ynew, t0, tout, yout, iout, h, z, znew,
            idxNonNegative);
        if (stop) {
          // On a terminal event the step is cut back to the last event time, and z, znew and h are
          // rescaled to that shorter step.
          final double te = tout.get(tout.size() - 1);
          double tzc = te;
          final double hzc = tzc - t;
          final double[] ypaux = ntrp.ypinterp(tzc, t, y, tnew, ynew, new Object[]{h,z,znew, idxNonNegative});
          for (int i = 0; i < z.length; i++) {
            z[i] *= (hzc / h);
            znew[i] = hzc * ypaux[i];
          }
          tnew = te;
          ynew = yout.get(yout.size() - 1).clone();
          h = tnew - t;
          done = true;
        }
      }
      double[] yinterp;
      switch (outputOption) {
      case RefinedOutput:
        if (refine > 1) {
          for (int i = 0; i < refine - 1; i++) {
            final double tref = t + ((tnew - t) * (i + 1.0) / refine);
            yinterp = ntrp.yinterp(tref, t, y, tnew, ynew, new Object[]{h,z,znew, idxNonNegative});
            writer.write(tref, yinterp);
            ode.outputFcn(tref, yinterp);
            ode.acceptedFcn(tref, yinterp);
          }
          // The point at the end of the interval is written only when storeFinalValue is set.
          if (!done || storeFinalValue) writer.write(tnew, ynew);

          ode.outputFcn(tnew, ynew);
          ode.acceptedFcn(tnew, ynew);
        } else {
          if (!done || storeFinalValue) writer.write(tnew, ynew);
          ode.outputFcn(tnew, ynew);
          ode.acceptedFcn(tnew, ynew);
        }
        break;
      case AdditionalOutput:
        while (next <= ntspan) {
          if (tdir * (tnew - tspan[next - 1]) < 0) break;
          if (tspan[next - 1] != tnew) {
            yinterp = ntrp.yinterp(tspan[next - 1], t, y, tnew, ynew, new Object[]{h,z,znew, idxNonNegative});
            writer.write(tspan[next - 1], yinterp);
            ode.outputFcn(tspan[next - 1], yinterp);
            ode.acceptedFcn(tspan[next - 1], yinterp);
          }
          next++;
        }
        if (!done || storeFinalValue) writer.write(tnew, ynew);

        ode.outputFcn(tnew, ynew);
        ode.acceptedFcn(tnew, ynew);
        break;
      case SpecifiedOutput:
        while (next <= ntspan) {
          if (tdir * (tnew - tspan[next - 1]) < 0) {
            if (haveEventFcn && stop) {
              if (!done || storeFinalValue) writer.write(tnew, ynew);

              ode.outputFcn(tnew, ynew);
              ode.acceptedFcn(tnew, ynew);
            }
            break;
          }

          if (tspan[next - 1] == tnew) {
            // A specified output time that falls exactly on tfinal is written only if
            // storeFinalValue is set, while earlier matching times are always written.
            if (!done || storeFinalValue || next < ntspan) {
              writer.write(tnew, ynew);
            }
            ode.outputFcn(tnew, ynew);
          } else {
            yinterp = ntrp.yinterp(tspan[next - 1], t, y, tnew, ynew, new Object[]{h,z,znew, idxNonNegative});
            writer.write(tspan[next - 1], yinterp);
            ode.outputFcn(tspan[next - 1], yinterp);
            ode.acceptedFcn(tspan[next - 1], yinterp);
          }
          next++;
        }
        ode.acceptedFcn(tnew, ynew);
        break;
      default:
        break;
      }

      if (!done) {

        if (NNreset_znew) {
          for (int i = 0; i < NNidx.length; i++) {
            if (NNidx[i])
              znew[idxNonNegative[i]] = 0.0;
          }
        }

        // Advance the integration one step.
        if (start) {
          // After the backward-Euler step, a midpoint from the interpolant supplies the third
          // history point, and the step is doubled for the trapezoidal phase.
          t_1 = t + 0.5 * h;
          y_1 = ntrp.yinterp(t_1, t, y, tnew, ynew, new Object[]{h,z,znew, idxNonNegative});
          t_2 = t;
          y_2 = y.clone();

          t = tnew;
          y = ynew.clone();

          if (normcontrol) normy = normynew;

          z = znew.clone();

          Jcurrent = false;
          start = false;

          pow = 1. / 3.;
          gamma = 0.5;
          absh = 2 * absh;

          // z must double along with the doubled step size.
          for (int i = 0; i < neq; i++)
            z[i] *= 2;
        } else {
          t_2 = t_1;
          y_2 = y_1.clone();

          t_1 = t;
          y_1 = y.clone();

          t = tnew;
          y = ynew.clone();

          if (normcontrol) normy = normynew;

          z = znew.clone();

          Jcurrent = false;

          if (nofailed) {
            // Growth is only considered after a step with no failure; changes within 20% are
            // ignored to avoid refactoring W.
            q = Math.pow(err / rtol, pow);
            ratio = hmax / absh;
            if (0.7 < q * ratio) ratio = 0.7 / q;

            // Step size may change by a factor of 0.2 to 5 per step.
            ratio = Math.min(5.0, Math.max(0.2, ratio));
            if (Math.abs(ratio - 1) > 0.2) {
              absh = ratio * absh;
              needNewLU = true;
              for (int i = 0; i < neq; i++)
                z[i] *= ratio;
            }
          }
        }
      } else {
        // Event handlers may replace the final state.
        if (stop) ynew = event.performEvents();
        t = tnew;
        y = ynew.clone();
        break;
      }

    }

    // UMF resources are freed here and before every throw from this method.
    if (sparse) umf.free();

    if (this.stats) {
      StatisticsStiffVariableSolverMessage stats = new StatisticsStiffVariableSolverMessage(statistics[NSTEPS], statistics[NFAILED], statistics[NFEVALS], statistics[NPDS], statistics[NDECOMPS], statistics[NSOLVES]);
      log(stats);
    }
  }

  @Override
  public String getStatistics() {
    java.io.StringWriter w = new java.io.StringWriter();
    PrintWriter out = new PrintWriter(w);
    out.printf("%d successful steps\n", statistics[NSTEPS]);
    out.printf("%d failed attempts\n", statistics[NFAILED]);
    out.printf("%d function evaluations\n", statistics[NFEVALS]);
    out.printf("%d partial derivatives\n", statistics[NPDS]);
    out.printf("%d LU decompositions\n", statistics[NDECOMPS]);
    out.printf("%d solutions of linear systems\n", statistics[NSOLVES]);
    return w.toString();
  }

  public void setSparse(boolean sparse) {
    this.sparse = sparse;
  }

  public boolean getSparse() {
    return sparse;
  }

  public ODE23t(ODE ode, ODEWriter writer, double[] tspan, double[] y0) {
    this(ode, writer, tspan, y0, 1e-6, 1e-3);
  }

  /**
   * Expands a scalar abstol into one entry per equation.
   */
  public ODE23t(ODE ode, ODEWriter writer, double[] tspan, double[] y0, double abstol, double rtol) {
    this(ode, writer, tspan, y0, getAbsTolVector(abstol, y0.length), rtol);
  }

  /**
   * Copies tspan, y0 and abstol so later changes by the caller do not affect this solver.
   */
  public ODE23t(ODE ode, ODEWriter writer, double[] tspan, double[] y0, double[] abstol, double rtol) {
    super();
    this.t = tspan[0];
    this.ode = ode;
    this.tspan = tspan.clone();
    this.y0 = y0.clone();
    this.abstol = abstol.clone();
    this.rtol = rtol;
    this.writer = writer;
    this.setNtrp(new Ntrp23t());
  }

}
