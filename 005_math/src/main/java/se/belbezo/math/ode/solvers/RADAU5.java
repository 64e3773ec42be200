/*
 * Integrates an ODE system from the first to the last tspan entry with a variable-step,
 * three-stage implicit scheme, solving the stage equations by a simplified Newton iteration.
 * solve() keeps all step state in locals: it factors a real matrix g*I - J and a complex matrix (a
 * + i*b)*I - J, densely through Jama and Jampack or through the UMF wrappers when sparse is set,
 * and reuses the Jacobian and factors across attempts and steps while convergence allows. Each
 * accepted step commits the last stage increment, builds a cubic for dense output, and hands it to
 * event location through ODEZero, to output through the inherited interpolator and to the next
 * step's starting guess. Counters in a static array are reset by each solve and read by
 * getStatistics and the optional statistics message.
 */
package se.belbezo.math.ode.solvers;

import Jama.LUDecomposition;
import Jama.Matrix;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import se.belbezo.math.jampack.JampackException;
import se.belbezo.math.jampack.Solve;
import se.belbezo.math.jampack.Zludpp;
import se.belbezo.math.jampack.Zmat;
import se.belbezo.math.ode.AbstractVariableStepSolver;
import se.belbezo.math.ode.ODE;
import se.belbezo.math.ode.ODENumjac;
import se.belbezo.math.ode.ODEWriter;
import se.belbezo.math.ode.ODEZero;
import se.belbezo.math.ode.SolverException;
import se.belbezo.math.ode.solvers.interpolation.NtrpRADAU5;
import se.belbezo.math.ode.solvers.message.SingularMatrixWarningMessage;
import se.belbezo.math.ode.solvers.message.StatisticsRadau5SolverMessage;
import se.belbezo.math.stat.Descriptive;
import se.belbezo.math.umfpack.UMF;
import se.belbezo.math.umfpack.UMFC;

/**
 * RADAU5 is implicit Runge-Kutta method of order 5, intended for solution of
 * stiff ODEs.
 */
public class RADAU5 extends AbstractVariableStepSolver
{
    private static final long serialVersionUID = 1L;

    /**
     * Indices into statistics. NSTEPS grows on every entry to the Newton loop, retries included;
     * NFAILED only on error-test rejections after the first accepted step; NFEVALS on every
     * right-hand-side call, including those made by ODENumjac.dFdy; NSOLVES once per Newton
     * iteration.
     */
    private static final int NSTEPS = 0;
    private static final int NFAILED = 1;
    private static final int NFEVALS = 2;
    private static final int NACCPT = 3;
    private static final int NPDS = 4;
    private static final int NDECOMPS = 5;
    private static final int NSOLVES = 6;

    /**
     * Static, so all RADAU5 instances share one set of counters; solve() zeroes them on entry and
     * getStatistics reports what the latest solve left.
     */
    private static int statistics[] = new int[7];

    /**
     * Selects the UMF and UMFC factorizations over the dense Jama and Jampack ones, for the Newton
     * systems and for the error estimate.
     */
    private boolean sparse = false;
    /**
     * Upper bound on Newton iterations per attempt; it also sets cfac and the exponents used when
     * the convergence rate forces a smaller step. Example: with 7, cfac = 0.9 * 15 = 13.5.
     */
    private int max_newt = 7;
    /**
     * Rate threshold: a converged step whose theta stays at or below it keeps the Jacobian, and
     * together with a step ratio in [quot1, quot2] keeps the LU factors too. Its absolute value
     * seeds theta at the start of each attempt.
     */
    private double thet = 1e-3;
    /**
     * Caller's Newton stopping tolerance; used only when positive, otherwise solve() derives fnewt
     * from the tolerances.
     */
    private double fnewttry = 0.0;

    private static final boolean Pred = true;
    /**
     * Being false, the zero starting guess for the stages is used only on the first step; later
     * steps start from the extrapolated polynomial.
     */
    private static final boolean start_n = false;

    /**
     * Cap on the NSTEPS counter, checked by the outer integration loop condition.
     */
    private static final int nmax = 100000;

    // -- "The coefficients"
    private static final double safe = 0.9d;

    /**
     * Entries of the transform that rebuilds the stage increments z from w at the end of each
     * Newton iteration; its third row uses T31 with an implicit coefficient of 1 for w1 and 0 for
     * w2.
     */
    private static final double T11 = 0.09123239487089295;
    private static final double T12 = -0.1412552950209542;
    private static final double T13 = -0.030029194105147424;
    private static final double T21 = 0.241717932707107;
    private static final double T22 = 0.20412935229379994;
    private static final double T23 = 0.3829421127572619;
    private static final double T31 = 0.966048182615093;

    /**
     * Entries of the inverse transform, applied to the predicted stages to get w and to each set
     * of stage function values before the linear solves.
     */
    private static final double TI11 = 4.325579890063155;
    private static final double TI12 = 0.33919925181580984;
    private static final double TI13 = 0.5417705399358749;
    private static final double TI21 = -4.178718591551905;
    private static final double TI22 = -0.32768282076106237;
    private static final double TI23 = 0.47662355450055044;
    private static final double TI31 = -0.5028726349457868;
    private static final double TI32 = 2.571926949855605;
    private static final double TI33 = -0.5960392048282249;

    private static final double sqrt6 = Math.sqrt(6.0d);
    /**
     * Stage abscissae: the right-hand sides are evaluated at t + c[k]*h, the last one at the step
     * end, so z2 is the full increment of the step.
     */
    private static final double[] c = new double[]
    { (4.0d - sqrt6) / 10.0d, (4.0d + sqrt6) / 10.0d, 1.0d };
    /**
     * Shorthands for the node differences used by the divided differences of the dense-output
     * cubic and by the stage prediction.
     */
    private static final double c1 = c[0];
    private static final double c2 = c[1];
    private static final double c1m1 = c1 - 1d;
    private static final double c2m1 = c2 - 1d;
    private static final double c1mc2 = c1 - c2;
    /**
     * Weights applied to z0, z1 and z2, divided by h, to form the right-hand side of the error
     * estimate.
     */
    private static final double[] e = new double[]
    { (-13.0d - 7.0d * sqrt6) / 3.0d, (-13.0d + 7.0d * sqrt6) / 3.0d,
            -1.0d / 3.0d };

    // -- "Some constants"
    private final static double eps = Math.ulp(1.0d);
    /**
     * A new step whose ratio qt to the current one lies in [quot1, quot2] may be skipped so the
     * existing LU factors can be reused.
     */
    private final static double quot1 = 1d;
    private final static double quot2 = 1.2d;
    /**
     * Bounds on quot with hnew = h / quot, so a step can grow by at most 8 (fac_hi = 1/8) and
     * shrink by at most 5 per step.
     */
    private final static double fac_lo = 5.0d;
    private final static double fac_hi = 1.0d / 8.0d;

    // -- "Initialization"
    private final static double gamma0 = (6d + Math
            .pow(81d, (1d / 3d))
            - Math.pow(9d, (1d / 3d))) / 30d;
    /**
     * gamma, alpha and beta enter solve() only divided by h: gamma/h shifts the real matrix g*I -
     * J, and alpha/h and beta/h form the complex shift in (a + i*b)*I - J.
     */
    private final static double gamma = 1d / gamma0;

    /**
     * cno = x^2 + y^2 for the two cube-root expressions x and y, so alpha = x/cno and beta = y/cno
     * are the real part and the negated imaginary part of 1/(x + i*y).
     */
    private final static double cno = Math.pow(
            (12 - Math.pow(81, (1d / 3d)) + Math.pow(9, (1d / 3d))) / 60,
            2d) + Math.pow(
            (Math.pow(81, (1d / 3d)) + Math.pow(9, (1d / 3d))) * Math.sqrt(3d) / 60, 2d);
    private final static double alpha = ((12 - Math.pow(81, (1d / 3d)) + Math
            .pow(9, (1d / 3d))) / 60) / cno;
    private final static double beta = ((Math.pow(81, (1d / 3d)) + Math
            .pow(9, (1d / 3d))) * Math.sqrt(3d) / 60) / cno;

    /**
     * Runs the whole integration: transforms the tolerances, picks step bounds, then loops over
     * attempts that refresh factors if flagged, predict the stages, run Newton and estimate the
     * error, either accepting the step (events, output, new step size) or shrinking h. Throws
     * SolverException when h falls to hmin or Jampack fails.
     */
    @Override
    public void solve() throws SolverException
    {
        Arrays.fill(statistics, 0);
        // Dense factors of the real and complex matrices; they persist across attempts and steps
        // and are rebuilt only when needNewLU is set.
        LUDecomposition lu1 = null;
        Zludpp lu2 = null;

        UMFC umfc = null;
        UMF umf = null;
        // Sparse factor objects are created once per run and freed before solve() returns or
        // throws the step-size failure.
        if (sparse)
        {
            umfc = new UMFC();
            umf = new UMF();
        }

        double h = 0.0D;
        double hopt = 0.0D;
        double hnew = 0.0D;
        double hacc = 0.0D;
        double erracc = 0D;
        double quot = 0D;
        double err = 0D;
        double thqold = 0D;
        double oldnrm = 0D;
        double a = 0D;
        double b = 0D;
        double g = 0D;
        double qt = 0D;
        double fnewt = 0D;
        double[] valt = null;
        boolean stop = false;

        int ntspan = tspan.length;
        double t0 = tspan[0];

        t = t0;

        // 1-based position of the next tspan entry to output; tspan[next - 1] starts at the second
        // entry because the first is t0.
        int next = 2;
        double tfinal = tspan[ntspan - 1];
        // +1 or -1 for forward or backward integration; when tfinal equals t0 it is 0 and the main
        // loop runs zero times.
        double tdir = Math.signum(tfinal - t0);

        y = y0.clone();
        int neq = y0.length;

        double sqrtneq = Math.sqrt(neq);
        double sqrt3neq = Math.sqrt(3 * neq);
        double rtol = this.rtol;

        double[] abstol = this.abstol.clone();
        double expm = 2.0 / 3.0;

        // The ratio abstol/rtol is kept while rtol becomes 0.1*rtol^(2/3). Example: rtol = 1e-3,
        // abstol = 1e-6 give ratio 1e-3, new rtol 0.1*1e-2 = 1e-3 and new abstol 1e-6; rtol = 1e-6
        // becomes 1e-5. With rtol <= 0 each abstol is transformed alone.
        if (rtol > 0)
        {
            for (int i = 0; i < abstol.length; i++)
                abstol[i] = abstol[i] / rtol;
            rtol = 0.1 * Math.pow(rtol, expm);
            for (int i = 0; i < abstol.length; i++)
                abstol[i] = rtol * abstol[i];
        } else
        {
            for (int i = 0; i < abstol.length; i++)
                abstol[i] = 0.1 * Math.pow(abstol[i], expm);
        }

        // The default maximum step is half the span and hmaxtry only lowers it; hmin is 16 ulps
        // scaled by |t0| + 1, raised to hmintry if given but never above hmax.
        double hmax = Math.abs(0.5D * (tfinal - t0));
        if (hmaxtry > 0.0D) hmax = Math.min(hmaxtry, hmax);
        double hmin = 16.0D * eps * (Math.abs(t0) + 1.0D);
        if (hmintry > 0.0D) hmin = Math.min(Math.max(hmin, hmintry), hmax);
        // A negative htry means no initial step was given, so 0.01 capped at hmax is used;
        // otherwise htry is clamped into [hmin, hmax].
        if (htry < 0D)
            h = Math.min(0.01d, hmax);
        else
            h = Math.min(hmax, Math.max(hmin, htry));
        // Per-component exponents for the h scaling of the error weights; never assigned here, so
        // each stays 0, h^index[i] is 1 and scal equals scal_0.
        double[] index = new double[neq];

        // -- "Preparation"
        double tolst;
        // tolst is the transformed rtol, or the smallest transformed abstol when rtol is not
        // positive; it sets the default Newton tolerance.
        if (rtol > 0.0) tolst = rtol;
        else tolst = Descriptive.min(abstol);
        // Default fnewt = max(10*eps/tolst, min(0.03, sqrt(tolst))). Example: tolst = 1e-3 gives
        // sqrt 0.0316, so fnewt = 0.03; tolst = 1e-5 gives about 3.16e-3.
        if (fnewttry > 0.0d)
        {
            fnewt = fnewttry;
            if (fnewt <= eps / tolst) ;
        } else
            fnewt = Math.max(10.0 * eps / tolst, Math.min(0.03, Math.pow(tolst, 0.5d)));

        // cfac feeds the safety factor min(0.9, cfac/(2*max_newt + newt)), which shrinks as more
        // Newton iterations were needed. fac_con holds the latest convergence factor theta/(1 -
        // theta) and carries over between steps.
        double cfac = 0.9d * (2 * max_newt + 1);
        double fac_con = 1.0d;

        // h is capped at hmaxn and signed to match the integration direction; hmaxn uses the
        // distance from t0 to tfinal and is not recomputed later.
        double posneg = Math.signum(tfinal - t);
        double hmaxn = Math.min(Math.abs(hmax), Math.abs(tfinal - t));
        if (Math.abs(h) <= 10.0 * eps) h = 1.0e-6;
        h = Math.min(Math.abs(h), hmaxn);
        h = posneg * h;

        // hhfac records the last step-size factor; h_old is the size of the last accepted step and
        // scales the stage prediction.
        double hhfac = h;
        double h_old = h;

        // reject marks a step that follows a rejected attempt, first that no step has been
        // accepted yet, last that the current h ends exactly at tfinal.
        boolean reject = false;
        boolean first = true;

        boolean last = false;
        // If t + 1.0001*h reaches tfinal, the step is stretched to end exactly there. Example: t =
        // 0, tfinal = 1, h = 0.99995 gives 1.00005 >= 1, so h = 1 and last = true.
        if ((t + h * 1.0001d - tfinal) * posneg >= 0.0) { h = tfinal - t; last = true; }

        // Error weights: scal_0[i] = rtol*|y[i]| + abstol[i] with the transformed tolerances,
        // recomputed from the new y after each accepted step.
        double scal_0[] = new double[y.length];
        double scal[] = new double[y.length];
        for (int i = 0; i < scal_0.length; i++)
        {
            scal_0[i] = rtol * Math.abs(y[i]) + abstol[i];
            scal[i] = scal_0[i] / (Math.pow(h, index[i]));
        }

        // Coefficients of the continuous output polynomial
        double[] cont0 = new double[neq];
        double[] cont1 = new double[neq];
        double[] cont2 = new double[neq];

        // f0, f1 and f2 hold the stage function values
        double[] f0 = new double[neq];
        double[] f1 = new double[neq];
        double[] f2 = new double[neq];

        double[] z0 = new double[neq];
        double[] z1 = new double[neq];
        double[] z2 = new double[neq];

        double[] w0 = new double[neq];
        double[] w1 = new double[neq];
        double[] w2 = new double[neq];

        // fStart must equal f(t, y) at the current accepted point: it is the base of each Jacobian
        // and of the error estimate, and it is refreshed after every accepted step.
        double[] fStart = ode.feval(t, y);
        statistics[NFEVALS]++;
        double[][] dfdy = new double[neq][neq];
        double[] fac = new double[neq];
        // ODENumjac.dFdy fills dfdy and fac and returns the number of function evaluations it
        // used, which is added to NFEVALS.
        statistics[NFEVALS] += ODENumjac.dFdy(t, y, ode, fStart, abstol, dfdy, fac, false);
        statistics[NPDS]++;
        // needNewJ and needNewLU drive the refresh at the top of the Newton loop; JCurrent says
        // whether dfdy was computed at the current point, which decides whether a failed attempt
        // can reuse it.
        boolean needNewJ = false;
        boolean needNewLU = true;
        boolean consth = false;
        boolean itfail = false;
        boolean JCurrent = true;
        int newt = 0;

        // Event values at the starting point, passed to ODEZero.eval with each accepted step.
        if (haveEventFcn) valt = event.value(t, y);

        if (storeInitialCondition) // writer
        {
            writer.write(t0, y0);
            ode.outputFcn(t0, y0);
            ode.acceptedFcn(t0, y0);
        }
        // done is set when an event stops the run; the loop also ends after nmax counted attempts,
        // on reaching tfinal, on stopFlag, or through the labeled break after the last step.
        boolean done = false;
        integration:
        while (!done
                && statistics[NSTEPS] <= nmax
                && (tdir * (t - tfinal) < 0.0) && !stopFlag)
        {
            // Repeats attempts of the current step and breaks only after acceptance; a rejection
            // changes h and the flags and loops.
            while (true)
            {
                // Once |h| is at or below hmin the step can no longer shrink and the run fails.
                if (!(Math.abs(h) <= hmin))
                {
                    newt = 0;
                    // Damps the carried convergence factor, floored at eps. Example: 0.01 becomes
                    // about 0.025, 1 stays 1. At the first Newton iteration, where no new rate
                    // exists yet, this value drives the stopping test.
                    fac_con = Math.pow(Math.max(fac_con, eps), 0.8);
                    double theta = Math.abs(thet);

                    double newnrm = 1.0e+30;
                    itfail = false;

                    // Each pass refreshes the Jacobian and factors if flagged, predicts the stages
                    // and iterates; it breaks when the iteration converges and otherwise loops
                    // with a smaller h or fresh matrices.
                    while (true) //newton iteration
                    {
                        statistics[NSTEPS]++;
                        if (needNewJ)
                        {
                            statistics[NFEVALS] += ODENumjac.dFdy(t, y, ode, fStart, abstol, dfdy,
                                    fac, true);
                            statistics[NPDS]++;
                            needNewJ = false;
                            needNewLU = true;
                            JCurrent = true;
                        }
                        if (needNewLU)
                        {
                            // a, b and g are updated only here, so every path that changes h also
                            // sets needNewLU.
                            a = alpha / h;
                            b = beta / h;
                            g = gamma / h;
                            double[][] B = new double[neq][neq];
                            double[][] Bimag = new double[neq][neq];
                            for (int i = 0; i < neq; i++) 
                            {

                                // Builds B = g*I - J: the diagonal is set first and the whole row
                                // of dfdy subtracted afterwards, so the diagonal ends up as g -
                                // J[i][i].
                                B[i][i] = g;
                                for (int j = 0; j < neq; j++) {
                                    B[i][j] -= dfdy[i][j];
                                }
                            }
                            if (sparse)
                            {
                                // Calculate sparse LU.
                                umf.factorize(B);
                            } else
                            {
                                // Calculate LU.
                                lu1 = new Matrix(B).lu();
                                // A singular real matrix is only logged; the run continues with
                                // these factors.
                                if (!lu1.isNonsingular()) { log(new SingularMatrixWarningMessage('g' + "*M-J",t)); }
                            }

                            // Reuses B: off-diagonal entries still hold -J, so resetting the
                            // diagonal to a - J[i][i] and putting b on the imaginary diagonal
                            // gives (a + i*b)*I - J.
                            for (int i = 0; i < neq; i++)
                            {
                                B[i][i] = a - dfdy[i][i];
                                Bimag[i][i] = b;
                            }
                            if (!sparse)
                            {
                                try
                                {
                                    Zmat zB = new Zmat(B, Bimag);
                                    lu2 = new Zludpp(zB);
                                    for (int i = 1; i <= neq; i++)
                                    {
                                        // Jampack indexes from 1; the first U diagonal entry with
                                        // modulus below eps logs one warning, and the factors are
                                        // still kept.
                                        if (Math.sqrt(Math.pow(lu2.U.get(i, i).im, 2) + Math.pow(lu2.U.get(i, i).re, 2)) < eps)
                                        {
                                            log(new SingularMatrixWarningMessage("(a+i*b)*M-J",t));
                                            break;
                                        }
                                    }
                                } catch (JampackException e)
                                {
                                    throw new SolverException("radau5", "JampackException", e.getMessage());
                                }
                            } else
                                // Calculate sparse LU.
                                umfc.factorize(B, Bimag);

                            // NDECOMPS counts one real-plus-complex pair of factorizations.
                            statistics[NDECOMPS]++;
                            needNewLU = false;
                        }
                        // Prediction
                        if (first | start_n)
                        {
                            Arrays.fill(z0, 0.0);
                            Arrays.fill(z1, 0.0);
                            Arrays.fill(z2, 0.0);
                            Arrays.fill(w0, 0.0);
                            Arrays.fill(w1, 0.0);
                            Arrays.fill(w2, 0.0);
                        } else
                        {
                            // Extrapolates the previous step's cubic to the new stages. Written in
                            // s = (t - previous step end)/h_old, it is zero at s = 0, so its
                            // values at s = c[k]*h/h_old are offsets from the current y; TI turns
                            // them into starting w. Example: h = 2*h_old puts the last stage at s
                            // = 2.
                            double[] cq = new double[]
                            { c[0] * (h / h_old), c[1] * (h / h_old), c[2] * (h / h_old) };
                            for (int i = 0; i < neq; i++)
                            {
                                z0[i] = cq[0] * (cont0[i] + (cq[0] - c2m1) * (cont1[i] + (cq[0] - c1m1) * cont2[i]));
                                z1[i] = cq[1] * (cont0[i] + (cq[1] - c2m1) * (cont1[i] + (cq[1] - c1m1) * cont2[i]));
                                z2[i] = cq[2] * (cont0[i] + (cq[2] - c2m1) * (cont1[i] + (cq[2] - c1m1) * cont2[i]));
                                w0[i] = TI11 * z0[i] + TI12 * z1[i] + TI13 * z2[i];
                                w1[i] = TI21 * z0[i] + TI22 * z1[i] + TI23 * z2[i];
                                w2[i] = TI31 * z0[i] + TI32 * z1[i] + TI33 * z2[i];
                            }
                        }
                        // itfail starts true so that leaving by exceeding max_newt counts as a
                        // failed iteration; newt numbers the iterations from 1.
                        itfail = true;
                        newt = 1;
                        while (true)
                        {
                            if (newt > max_newt) break;
                            // Stage values y + z_k at t + c_k*h; add returns new arrays, so y is
                            // untouched until acceptance.
                            f0 = ode.feval(t + c1 * h, add(y, z0));
                            f1 = ode.feval(t + c2 * h, add(y, z1));
                            f2 = ode.feval(t + h, add(y, z2));
                            statistics[NFEVALS] += 3;
                            for (int i = 0; i < neq; i++)
                            {
                                z0[i] = TI11 * f0[i] + TI12 * f1[i] + TI13 * f2[i];
                                z1[i] = TI21 * f0[i] + TI22 * f1[i] + TI23 * f2[i];
                                z2[i] = TI31 * f0[i] + TI32 * f1[i] + TI33 * f2[i];
                            }
                            for (int i = 0; i < neq; i++)
                            {
                                // Right-hand sides of the transformed systems: TI*f minus the
                                // shift times w. For the complex pair, (z1, z2) is the real and
                                // imaginary part of TI*f - (a + i*b)*(w1 + i*w2).
                                z0[i] = z0[i] + (-g) * w0[i];
                                z1[i] = z1[i] + (-a) * w1[i] + b * w2[i];
                                z2[i] = z2[i] + (-b) * w1[i] + (-a) * w2[i];
                            }
                            if (sparse)
                            {
                                // Each solve overwrites its right-hand side with the Newton
                                // correction, so z0, z1 and z2 now hold increments to w0, w1 and
                                // w2.
                                umf.solve2(z0, z0);
                                umfc.solve2(z1, z2, z1, z2);
                            } else
                            {
                                // Dense path: the real system goes through Jama, the complex one
                                // through a forward solve with L and a back solve with U from lu2,
                                // its result split into z1 (real) and z2 (imaginary).
                                z0 = lu1.solve(new Matrix(z0, neq)).getColumnPackedCopy();
                                // Jampack comes here
                                try
                                {
                                    double[][] z2tmp = new double[neq][1];
                                    double[][] z3tmp = new double[neq][1];
                                    for (int i = 0; i < neq; i++)
                                    {
                                        z2tmp[i][0] = z1[i];
                                        z3tmp[i][0] = z2[i];
                                    }
                                    Zmat tmp = Solve.aib(lu2.U, Solve.aib(lu2.L, new Zmat(z2tmp, z3tmp)));
                                    for (int i = 0; i < neq; i++)
                                    {
                                        z1[i] = tmp.getRe()[i][0];
                                        z2[i] = tmp.getIm()[i][0];
                                    }
                                } catch (JampackException e)
                                {
                                    throw new SolverException("radau5", "JampackException", e.getMessage());
                                }
                            }
                            statistics[NSOLVES]++;
                            // Scaled RMS of the correction over all 3*neq components.
                            newnrm = 0D;
                            for (int j = 0; j < neq; j++)
                            {
                                scal[j] = scal_0[j] / (Math.pow(h, index[j]));
                                newnrm += ((z0[j] * z0[j]) + (z1[j] * z1[j]) + (z2[j] * z2[j])) / (scal[j] * scal[j]);
                            }
                            newnrm = Math.sqrt(newnrm) / sqrt3neq;

                            // The rate is estimated from the second iteration on, but not at the
                            // last allowed one: the latest norm ratio on the second iteration,
                            // then the geometric mean of the last two ratios.
                            if (newt > 1 & newt < max_newt)
                            {
                                double thq = newnrm / oldnrm;
                                if (newt == 2)
                                    theta = thq;
                                else
                                    theta = Math.sqrt(thq * thqold);
                                thqold = thq;
                                if (theta < 0.99)
                                {
                                    fac_con = theta / (1.0 - theta);
                                    // dyth estimates the error left after the remaining
                                    // iterations, relative to fnewt; at 1 or more the attempt ends
                                    // early with a smaller h. Example: max_newt = 7, newt = 3,
                                    // theta = 0.5, newnrm = 0.8, fnewt = 0.03 give dyth = 3.33 and
                                    // a factor 0.8*3.33^(-1/7), about 0.67.
                                    double dyth = fac_con * newnrm * Math.pow(theta, (max_newt - 1 - newt)) / fnewt;
                                    if (dyth >= 1.0)
                                    {
                                        double qnewt = Math.max(1.0e-4, Math.min(20.0, dyth));
                                        hhfac = 0.8 * (Math.pow(qnewt, -1.0 / (4 + max_newt - 1 - newt)));
                                        h = hhfac * h;
                                        itfail = true;
                                        break;
                                    }
                                } else
                                {
                                    // theta at or above 0.99 means divergence; h is halved after
                                    // the loop.
                                    itfail = true;
                                    break;
                                }
                            }
                            // Floored at eps so the next rate ratio never divides by zero.
                            oldnrm = Math.max(newnrm, eps);
                            // w accumulates the corrections in place; z is then rebuilt from w
                            // through T so the next stage evaluations use the updated values.
                            add(w0, z0, w0);
                            add(w1, z1, w1);
                            add(w2, z2, w2);
                            for (int i = 0; i < neq; i++)
                            {
                                z0[i] = T11 * w0[i] + T12 * w1[i] + T13 * w2[i];
                                z1[i] = T21 * w0[i] + T22 * w1[i] + T23 * w2[i];
                                z2[i] = T31 * w0[i] + w1[i];
                            }
                            // Converged when fac_con*newnrm is at most fnewt; on the first
                            // iteration fac_con is the damped value carried from earlier steps.
                            if (fac_con * newnrm <= fnewt)
                            {
                                itfail = false;
                                break;
                            } else
                                newt++;
                        }
                        // Failure path: the step is marked rejected and h is halved only on
                        // divergence. If dfdy belongs to the current point only the factors are
                        // rebuilt, otherwise the Jacobian too.
                        if (!itfail) break;
                        reject = true;
                        last = false;
                        if (theta >= 0.99) 
                        { 
                            h = h / 2.0; 
                            hhfac = 0.5; 
                        }
                        
                        if (JCurrent) { needNewJ = false; needNewLU = true; }
                        else { needNewJ = true; needNewLU = true; }
                    } // end newton loop
                    // Error estimate: temp = (e0*z0 + e1*z1 + e2*z2)/h, and err_v solves (g*I -
                    // J)*err_v = fStart + temp with the existing real factors.
                    double[] temp = new double[neq];
                    for (int i = 0; i < neq; i++)
                        temp[i] = ((z0[i] * e[0]) + (z1[i] * e[1]) + (z2[i] * e[2])) / h;
                    for (int j = 0; j < neq; j++)
                    {
                        scal[j] = scal_0[j] / (Math.pow(h, index[j]));
                    }
                                        
                    double[] err_v;                    
                    if (sparse)
                        err_v = umf.solve(add(fStart, temp));
                    else
                        err_v = lu1.solve(new Matrix(add(fStart, temp), neq)).getColumnPackedCopy();
                    
                    err = 0d;
                    for (int i = 0; i < neq; i++)
                        err += (err_v[i] * err_v[i]) / (scal[i] * scal[i]);
                    err = Math.sqrt(err);
                    // Scaled RMS over neq components, floored at 1e-10 so the later powers and the
                    // err^2/erracc ratio stay positive.
                    err = Math.max(err / sqrtneq, 1.0e-10);
                    // A failing estimate on the first step or right after a rejection is refined
                    // once: f is evaluated at y + err_v and the same solve repeated.
                    if (err >= 1.0 & (first | reject))
                    {
                        err_v = ode.feval(t, add(y, err_v));
                        statistics[NFEVALS]++;
                        
                        if (sparse)
                            err_v = umf.solve(add(err_v, temp));
                        else
                            err_v = lu1.solve(new Matrix(add(err_v, temp), neq)).getColumnPackedCopy();
                        
                        err = 0d;
                        for (int i = 0; i < neq; i++)
                            err += (err_v[i] * err_v[i]) / (scal[i] * scal[i]);
                        err = Math.sqrt(err);
                        err = Math.max(err / sqrtneq, 1.0e-10);
                    }
                    // With max_newt = 7: newt = 1 gives min(0.9, 13.5/15) = 0.9; newt = 3 gives
                    // 13.5/17, about 0.79.
                    double factmp = Math.min(0.9d, cfac / (2 * max_newt + newt));

                    // quot is err^(1/4)/factmp clamped to [1/8, 5]. Example: err = 0.0625 and
                    // factmp = 0.9 give 0.556, so hnew = 1.8*h.
                    quot = Math.max(fac_hi, Math.min(fac_lo, (Math.pow(err, 0.25)) / factmp));
                    hnew = h / quot;
                    if (err <= 1.0)
                    {
                        if (autoupdateabstol) {
                            }
                        first = false;
                        statistics[NACCPT]++;
                        // From the second accepted step on, a factor built from the previous
                        // accepted step hacc and error erracc also applies, and the larger quot
                        // (smaller hnew) wins. Example: hacc = h, err = 0.2, erracc = 0.04 give
                        // 1/0.9, about 1.11.
                        if (statistics[NACCPT] > 1)
                        {
                            double facgus = hacc / h * Math.pow(Math.pow(err, 2) / erracc, 0.25) / safe;
                            facgus = Math.max(fac_hi, Math.min(fac_lo, facgus));
                            quot = Math.max(quot, facgus);
                            hnew = h / quot;
                        }
                        hacc = h;
                        // Floored at 0.01 so a tiny accepted error cannot make the next
                        // err^2/erracc ratio blow up.
                        erracc = Math.max(0.01, err);
                        double told = t;
                        h_old = h;

                        // The step is committed: y gains z2, the last stage increment, while yold
                        // keeps the start for event location.
                        t = t + h;

                        double[] yold = y.clone();
                        add(y, z2, y);

                        // Divided differences of the cubic through the origin and the stage
                        // increments at c1, c2 and 1. Each line reads values overwritten by the
                        // lines above, so the order must stay as is.
                        for (int i = 0; i < neq; i++)
                        {
                            cont2[i] = z0[i] / c1;
                            cont1[i] = (z0[i] - z1[i]) / c1mc2;
                            cont0[i] = (z1[i] - z2[i]) / c2m1;
                            cont2[i] = (cont1[i] - cont2[i]) / c2;
                            cont1[i] = (cont1[i] - cont0[i]) / c1m1;
                            cont2[i] = (cont1[i] - cont2[i]);
                        }
                        double tnew = t;
                        // The step's end, from which the interpolation calls below evaluate its polynomial
                        double[] ystep = y;
                        if (haveEventFcn)
                        {
                            List<Double> tout = new ArrayList<Double>();
                            List<double[]> yout = new ArrayList<double[]>();
                            List<Integer> iout = new ArrayList<Integer>();
                            // Returns whether the run must stop; when it does, the last entry of
                            // tout and yout replaces the current point and the loop ends after
                            // output.
                            stop = ODEZero.eval(ntrp, event, valt, told, yold, t, y, t0, tout, yout, iout, h, cont0, cont1, cont2);
                            if (stop)
                            {
                                t = tout.get(tout.size() - 1);
                                y = yout.get(yout.size() - 1).clone();
                                tnew = t;
                                done = true;
                            }
                        }
                        // Interpolated values come from ntrp with ystep and the step end told + h,
                        // so they stay on this step's polynomial even when an event moved t and y.
                        switch (outputOption)
                        {
                            case RefinedOutput:
                                if (refine > 1)
                                {
                                    // Writes refine - 1 evenly spaced interior points. Example:
                                    // refine = 4, told = 0, tnew = 1 give 0.25, 0.5 and 0.75, then
                                    // tnew itself.
                                    for (int i = 0; i < refine - 1; i++)
                                    {
                                        double tref = told + (tnew - told) * (i + 1d) / refine;
                                        double[] yinterp = ntrp.yinterp(tref, 0d, null, told + h, ystep, h, cont0, cont1, cont2);
                                        writer.write(tref, yinterp);
                                        ode.outputFcn(tref, yinterp);
                                        ode.acceptedFcn(tref, yinterp);
                                    }
                                    // The step end is written unless the run is done, this is the
                                    // last step and storeFinalValue is false; the callbacks still
                                    // receive it.
                                    if (!done | !last | storeFinalValue) { writer.write(tnew, y); }
                                    ode.outputFcn(tnew, y);
                                    ode.acceptedFcn(tnew, y);
                                } else
                                {
                                    if (!done | !last | storeFinalValue) { writer.write(tnew, y); }
                                    ode.outputFcn(tnew, y);
                                    ode.acceptedFcn(tnew, y);
                                }
                                break;

                            case AdditionalOutput:
                                // Emits every tspan entry reached by tnew in the integration
                                // direction; an entry equal to tnew is skipped here because the
                                // step end is written just after.
                                while (next <= ntspan)
                                {
                                    if (!(tdir * (tnew - tspan[next - 1]) < 0.0d))
                                    {
                                        if (tspan[next - 1] != tnew)
                                        {
                                            double[] yinterp = ntrp.yinterp(tspan[next - 1], 0.0d, null, told + h, ystep, h, cont0, cont1, cont2);
                                            writer.write(tspan[next - 1], yinterp);
                                            ode.outputFcn(tspan[next - 1], yinterp);
                                            ode.acceptedFcn(tspan[next - 1], yinterp);
                                        }
                                        next++;
                                    } else
                                        break;
                                }
                                if (!done | !last | storeFinalValue) { writer.write(tnew, y); }
                                ode.outputFcn(tnew, y);
                                ode.acceptedFcn(tnew, y);
                                break;
                            case SpecifiedOutput:
                                // Only tspan entries are written: an exact hit uses y, others are
                                // interpolated. The exact-hit write is suppressed only on the last
                                // step for the final entry when storeFinalValue is false.
                                while (next <= ntspan)
                                {
                                    if (!(tdir * (tnew - tspan[next - 1]) < 0.0d))
                                    {
                                        if (tspan[next - 1] == tnew)
                                        {
                                            if (!last | storeFinalValue | next < ntspan) { writer.write(tnew, y); }
                                            ode.outputFcn(tnew, y);
                                        } else
                                        {
                                            double[] yinterp = ntrp.yinterp(tspan[next - 1], 0.0d, null, told + h, ystep, h, cont0, cont1, cont2);
                                            writer.write(tspan[next - 1], yinterp);
                                            ode.outputFcn(tspan[next - 1], yinterp);
                                            ode.acceptedFcn(tspan[next - 1], yinterp);
                                        }
                                        next++;
                                    } else
                                    {
                                        // When an event stopped the run short of the next tspan
                                        // entry, the stopping point is still emitted.
                                        if (haveEventFcn & stop)
                                        {
                                            if (!done | !last | storeFinalValue) { writer.write(tnew, y); }
                                            ode.outputFcn(tnew, y);
                                            ode.acceptedFcn(tnew, y);
                                        }
                                        break;
                                    }
                                }
                                // acceptedFcn receives the step end after every accepted step in
                                // this mode, even when no tspan entry was reached.
                                ode.acceptedFcn(tnew, y);
                                break;
                        }
                        // Once the step advances, dfdy no longer belongs to the current point, so
                        // the next failure recomputes it.
                        JCurrent = false;
                        if (last) 
                        {
                            h = hopt;
                            break integration; 
                        }

                        // fStart is refreshed at the new point before any Jacobian or error
                        // estimate uses it.
                        fStart = ode.feval(t, y);
                        statistics[NFEVALS]++;
                        // hnew is capped at hmaxn and, right after a rejection, may not exceed the
                        // current step; hopt keeps the smaller of h and hnew.
                        hnew = posneg * Math.min(Math.abs(hnew), hmaxn);
                        hopt = Math.min(h, hnew);
                        if (reject) hnew = posneg * Math.min(Math.abs(hnew), Math.abs(h));
                        reject = false;
                        // If t + hnew/0.99 reaches tfinal, the next step is sized to end there.
                        // Example: t = 0.5, tfinal = 1, hnew = 0.496 give 0.5 + 0.501 >= 1, so h =
                        // 0.5 and last = true.
                        if ((t + hnew / 0.99d - tfinal) * posneg >= 0.0)
                        {
                            h = tfinal - t;
                            hhfac = h;
                            last = true;
                        } else
                        {
                            qt = hnew / h;
                            hhfac = h;
                        }
                        // h and both the Jacobian and factors are kept when the step is not last,
                        // qt lies in [1, 1.2] and theta <= thet. Example: qt = 1.1 with fast
                        // convergence leaves h unchanged.
                        consth = !last & (qt >= quot1) & (qt <= quot2);
                        consth = consth & (theta <= thet) | false;
                        if (consth)
                        {
                            needNewJ = false;
                            needNewLU = false;
                        } else
                        {
                            // Otherwise h changes, so the factors are rebuilt; the Jacobian is
                            // kept only when Newton converged fast enough.
                            if (!last) h = hnew;
                            if (theta <= thet)
                            {
                                needNewJ = false;
                                needNewLU = true;
                            } else
                            {
                                needNewJ = true;
                                needNewLU = true;
                            }
                        }
                        for (int i = 0; i < neq; i++)
                        {
                            scal_0[i] = Math.abs(y[i]) * rtol + abstol[i];
                            scal[i] = scal_0[i] / (Math.pow(h, index[i]));
                        }
                        break;
                    } else // err > 1
                    {
                        // The first step shrinks by 10; later steps take hnew, which is below h
                        // here since err > 1 forces quot above 1.
                        reject = true;
                        last = false;
                        if (statistics[NACCPT] >= 1) statistics[NFAILED]++;
                        if (first)
                        {
                            h = h / 10.0d;
                            hhfac = 0.1;
                        } else
                        {
                            hhfac = hnew / h;
                            h = hnew;
                        }
                        if (JCurrent) { needNewJ = false; needNewLU = true; }
                        else { needNewJ = true; needNewLU = true; }
                    }
                } else
                {
                    // Frees the sparse factors before the failure is thrown.
                    if (sparse && umfc != null) umfc.free();
                    if (sparse && umf != null) umf.free();
                    throw new SolverException(
                            "radau5",
                            "IntegrationTolNotMet",
                            "Failure at t=" + t + ".  "
                                    + "Unable to meet integration tolerances without reducing "
                                    + "the step size below the smallest value allowed (" + hmin + ") "
                                    + "at time t.");
                }
            }
        }
        if (sparse && umf != null) umf.free();
        if (sparse && umfc != null) umfc.free();
        // Logs the counters as one statistics message when stats is set.
        if (stats)
        {
            StatisticsRadau5SolverMessage stats = new StatisticsRadau5SolverMessage(
                    statistics[NSTEPS], statistics[NACCPT],
                    statistics[NFAILED], statistics[NFEVALS],
                    statistics[NPDS], statistics[NDECOMPS],
                    statistics[NSOLVES]);
            log(stats);
        }
    }

    /**
     * Returns a new array a + b of a's length; the inputs are left unchanged.
     */
    private double[] add(double[] a, double[] b)
    {
        double[] sum = new double[a.length];
        for (int i = 0; i < sum.length; i++)
            sum[i] = a[i] + b[i];
        return sum;
    }

    /**
     * In-place variant writing a + b into c over c's length; c may be the same array as a, as in
     * the w updates and the step commit.
     */
    private void add(double[] a, double[] b, double[] c)
    {
        for (int i = 0; i < c.length; i++)
            c[i] = a[i] + b[i];
    }

    /**
     * Returns the iteration statistics.
     * 
     * @return a string representation of the iteration statistics.
     */
    @Override
    public String getStatistics()
    {
        StringWriter w = new StringWriter();
        PrintWriter out = new PrintWriter(w);
        out.printf("%d steps\n", statistics[NSTEPS]);
        out.printf("%d successful steps\n", statistics[NACCPT]);
        out.printf("%d failed attempts\n", statistics[NFAILED]);
        // Aborted attempts are those counted in NSTEPS that were neither accepted nor counted in
        // NFAILED, such as Newton failures and rejections before the first accepted step.
        out.printf("%d aborted attempts\n", statistics[NSTEPS] - statistics[NACCPT] - statistics[NFAILED]);
        out.printf("%d function evaluations\n", statistics[NFEVALS]);
        out.printf("%d partial derivatives\n", statistics[NPDS]);
        out.printf("%d LU decompositions\n", statistics[NDECOMPS]);
        out.printf("%d solutions of linear systems\n", statistics[NSOLVES]);
        return w.toString();
    }

    /**
     * Defaults to abstol 1e-6 and rtol 1e-3.
     */
    public RADAU5(ODE ode, ODEWriter writer, double[] tspan, double y0[])
    {
        this(ode, writer, tspan, y0, 1e-6, 0.001);
    }

    public RADAU5(ODE ode, ODEWriter writer, double[] tspan, double y0[], double abstol, double rtol)
    {
        // Expands the scalar abstol to one entry per equation via getAbsTolVector.
        this(ode, writer, tspan, y0, getAbsTolVector(abstol, y0.length), rtol);
    }

    /**
     * Clones tspan, y0 and abstol so later changes to the caller's arrays do not affect a run, and
     * installs NtrpRADAU5 as the interpolator solve() uses for dense output.
     */
    public RADAU5(ODE ode, ODEWriter writer, double[] tspan, double y0[], double[] abstol, double rtol)
    {
        super();
        t = tspan[0];
        this.ode = ode;
        this.tspan = tspan.clone();
        this.y0 = y0.clone();
        this.abstol = abstol.clone();
        this.rtol = rtol;
        this.writer = writer;
        setNtrp(new NtrpRADAU5());
    }

    /**
     * Read by solve() for the iteration limit, cfac and the step-shrink exponents.
     */
    public void setMax_newt(int max_newt)
    {
        this.max_newt = max_newt;
    }

    public int getMax_newt()
    {
        return max_newt;
    }

    /**
     * Stored as fnewttry; values <= 0 leave the tolerance-based default in place.
     */
    public void setFnewt(double fnewt)
    {
        this.fnewttry = fnewt;
    }

    public double getFnewt()
    {
        return fnewttry;
    }

    public void setThet(double thet)
    {
        this.thet = thet;
    }

    public double getThet()
    {
        return thet;
    }

    /**
     * Read at the start of solve(), where the sparse factor objects are created.
     */
    public void setSparse(boolean sparse)
    {
        this.sparse = sparse;
    }

    public boolean getSparse()
    {
        return sparse;
    }
}
