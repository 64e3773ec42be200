package se.belbezo.math.common;

import java.util.ArrayList;
import java.util.List;

import se.belbezo.math.ode.IEvent;
import se.belbezo.math.ode.SolverException;

/**
 * Locates event times on an interval by repeated interval slicing and collects them as sample
 * points, each paired with a point just after it.
 */
public class TimeZero {

    /*
     * Collects the event time points between t0 and t1
     * Input:
     *   eventfcn - function returning values of events at t should trigger
     *   t0       - start time
     *   t1       - end time
     * Output:
     *   Vector of intermediary time points strictly between t0 and t1, each event
     *   time followed by the same time shifted by a small tolerance
     */
    public static List<Double> getIntermediaryTimepoints(IEvent eventfcn, double t0, double t1) throws SolverException {

        //Initial states
        List<Double> intermediary = new ArrayList<Double>();
        // Search start; advanced past each found event so the next eval call looks only further
        // on.
        double t = t0;

        List<Double> tout = new ArrayList<Double>();
        //Process all events
        while (eval(eventfcn, t, t1, tout) || !tout.isEmpty()) {

            //Event function has been evaluated ==> change state
            eventfcn.performEvents();

            //Tolerance of 128 ulps, limited by the remaining interval
            double tol = 128d * Math.max(Math.ulp(t), Math.ulp(t1));
            // Capped by the remaining distance so t plus tol never steps beyond t1 by more than
            // the gap.
            tol = Math.min(tol, Math.abs(t1 - t));

            //Only add event time points within the relevant interval
            for(Double d : tout) {
                // Only times strictly inside the interval are kept; events exactly at t0 or t1 are
                // dropped.
                if (d > t0 && d < t1) {
                    intermediary.add(d);
                    // The paired point lets output show the value on both sides of the event.
                    intermediary.add(d + tol); //add also the point just after the event
                }
            }

            //Update time to continue search
            t = tout.get(tout.size() - 1) + tol;
            // Ends the search once the next start reaches t1; otherwise the loop stops when
            // eval finds no further event.
            if (t >= t1) break;
        }

        return intermediary;
    }

    /**
     * "Interval-slice" method for zero/event finding.
     * Inputs:
         eventfcn - function returning event values as a vector (each entry is a row in the vector)
         t0       - left end of the interval where a root is searched
         tnew     - right end of the interval where a root is searched
     * Outputs:
         tout  - times of events
     *   stop  - true if simulation should stop
     *
     * @param eventfcn the event function
     * @param t0 left end of the search interval
     * @param tnew right end of the search interval
     * @param tout receives the times of the found events
     * @return true if a terminal event occurred and the simulation should stop
     */
    public static boolean eval(IEvent eventfcn, double t0, double tnew, List<Double> tout) throws SolverException {
        // initialize variables
        tout.clear();

        // Tolerance of 128 ulps of the larger endpoint, capped by the interval width; near 1.0
        // this is about 2.8e-14.
        double tol = 128.0 * Math.max(Math.ulp(t0), Math.ulp(tnew));
        tol = Math.min(tol, Math.abs(tnew - t0));

        double tdir = 1.0; // or tdir = -1
        boolean stop = false;
        double rmin = Double.MIN_VALUE; // should use Rmin instead ?

        // Initiate left point
        double tL = t0;
        // Cloned because vL is later halved in place, which must not alter the array the event
        // function returned.
        double[] vL = eventfcn.value(t0, null).clone();
        int n = vL.length;
        boolean[] isterminal = eventfcn.isTerminal();
        int[] direction = eventfcn.direction();

        // Initiate right point
        double[] vnew = eventfcn.value(tnew, null);
        double tR = tnew;
        double[] vR = vnew.clone();

        // Initiate test point
        double ttry = tnew;
        double[] vtry = new double[n];

        // Place to store indices for zero crossings
        boolean[] indzc = new boolean[n];

        // outer loop
        while (true) {

            // Is Zero crossed between left and right
            // record if one component is zero between left and right
            int lastmoved = 0;

            // inner loop
            while (true) {
                // A component counts as crossed when its sign differs between the ends and the
                // change matches its direction; direction 0 accepts both ways.
                int nCrossings = 0;
                for (int i = 0; i < n; i++) {
                    indzc[i] = (Math.signum(vL[i]) != Math.signum(vR[i])) &&
                            ((direction[i] * (vR[i] - vL[i])) >= 0.0);

                    if (indzc[i]) nCrossings++;
                }

                if (nCrossings == 0) {
                    // A crossing seen earlier and now gone after an endpoint moved means the
                    // bracket lost its root.
                    if (lastmoved != 0) throw new SolverException("odezero", "LostEvent", "an event disappeared (internal error)");

                    return stop;
                }

                //Check if left and right are sufficiently close
                double delta = tR - tL;
                // Bracket narrower than the tolerance: tR is taken as the event time.
                if (Math.abs(delta) <= tol) {

                    // record found time
                    for (int i = 0; i < n; i++)  if (indzc[i]) tout.add(tR);

                    // Check if stop
                    for (int i = 0; i < n; i++) {
                        if (indzc[i]) {
                            if (isterminal[i]) {
                                // A terminal event found at the very start of the interval does
                                // not stop the run, so a solver can leave a state it just stopped
                                // at.
                                if (tL != t0) {
                                    stop = true;
                                    eventfcn.eventOccured(indzc);
                                }

                                return stop;
                            }

                            // Is this the last interval ?
                            if (Math.abs(tnew - tR) <= tol) {
                                return stop;
                            }

                            // Do the first half of the un-done interval
                            ttry = tR;
                            vtry = vR.clone();
                            // Restarts half a tolerance past the found event and searches the rest
                            // of the interval toward tnew.
                            tL = tR + tdir * 0.5 * tol;
                            vL = eventfcn.value(tL, null);
                            tR = tnew;
                            vR = vnew.clone();
                        }
                    }
                    break;
                }

                // At the start point a component that is exactly zero on the left would otherwise
                // give a fraction of 0 and no progress.
                boolean atStart = (tL == t0);
                if (atStart) {
                    for (int i = 0; i < n; i++) {
                        if (indzc[i]) {
                            if ((vL[i] == 0) && (vR[i] != 0)) {
                                atStart = true;
                                break;
                            }
                        }
                    }
                }

                if (atStart) {
                    // left interval has crashed for an event which is identically zero
                    // on the left and non zero on the right
                    ttry = tL + tdir * 0.5 * tol;
                } else {
                    // Get new tentative time
                    double change = 1.0;
                    for (int j = 0; j < n; j++) {
                        if (indzc[j]) {
                            double maybe = 0.0;
                            if (vL[j] == 0) {
                                // Secant through vR and the last trial point, used when vL is
                                // exactly zero; falls back to bisection outside [0,1].
                                if ((tdir * ttry > tdir * tR) && (vtry[j] != vR[j])) {
                                    //fit to -vR/(vtry-vR)
                                    maybe = 1 - vR[j] * (ttry - tR) / ((vtry[j] - vR[j]) * delta);
                                    if ((maybe < 0) || (maybe > 1)) maybe = 0.5;
                                } else {
                                    maybe = 0.5;
                                }
                            } else if (vR[j] == 0) {
                                if ((tdir * ttry < tdir * tL) && (vtry[j] != vL[j])) {
                                    //fit to vL/(vL-vtry)
                                    maybe = vL[j] * (tL - ttry) / ((vtry[j] - vL[j]) * delta);
                                    if ((maybe < 0) || (maybe > 1)) maybe = 0.5;
                                } else {
                                    maybe = 0.5;
                                }
                            } else
                                maybe = -vL[j] / (vR[j] - vL[j]);

                            if (maybe < change) change = maybe;
                        }
                    }
                    change = change * Math.abs(delta);
                    // Keeps the trial point at least half a tolerance inside both ends so the
                    // bracket always shrinks.
                    change = Math.max(0.5 * tol, Math.min(change, Math.abs(delta) - 0.5 * tol));
                    ttry = tL + tdir * change;
                }

                vtry = eventfcn.value(ttry, null);

                //Check last Zero crossings
                nCrossings = 0;
                for (int i = 0; i < n; i++) {
                    // Non-short-circuit & gives the same result here as &&.
                    indzc[i] = (Math.signum(vL[i]) != Math.signum(vtry[i])) &
                            (direction[i] * (vtry[i] - vL[i]) >= 0.0);
                    if (indzc[i]) nCrossings++;
                }
                if (nCrossings > 0) {  // Let's pull in the right side.
                    double tswap = tR;
                    tR = ttry;
                    ttry = tswap;
                    double[] vswap = vR.clone();
                    vR = vtry.clone();
                    vtry = vswap.clone();
                    // If the right end moved twice in a row, halving vL (Illinois step) keeps the
                    // false position from stalling on one side.
                    if (lastmoved == 2) {
                        for (int i = 0; i < n; i++) {
                            double maybe = 0.5 * vL[i];
                            if (Math.abs(maybe) >= rmin)
                                vL[i] = maybe;
                        }
                    }
                    lastmoved = 2; // Right endpoint moved
                } else { // Number of crossings is zero.  Let's pull in the left endpoint
                    double tswap = tL;
                    tL = ttry;
                    ttry = tswap;
                    double[] vswap = vL.clone();
                    vL = vtry.clone();
                    vtry = vswap.clone();
                    // Same halving on the right when the left end moved twice in a row.
                    if (lastmoved == 1) {
                        for (int i = 0; i < n; i++) {
                            double maybe = 0.5 * vR[i];
                            if (Math.abs(maybe) >= rmin)
                                vR[i] = maybe;
                        }
                    }
                    lastmoved = 1; // Left endpoint moved
                }
            }
        }
    }
}
