/*
 * Solves Robertson's stiff kinetics from t = 0 to 40 with ODE15s, ODE23tb and RADAU5, each once
 * with setSparse(true) and once with false. Both runs must agree and match the known solution at t
 * = 40. solve builds the chosen solver, sends its output to a memory writer and returns the
 * writer's last row.
 */
package se.belbezo.math.umfpack;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import se.belbezo.math.ode.AbstractVariableStepSolver;
import se.belbezo.math.ode.ODE;
import se.belbezo.math.ode.ODENoLimitMemoryWriter;
import se.belbezo.math.ode.solvers.ODE15s;
import se.belbezo.math.ode.solvers.ODE23tb;
import se.belbezo.math.ode.solvers.RADAU5;

public class SparsePathTest {

    /** Robertson's stiff chemical kinetics. */
    private static final ODE ROBERTSON = new ODE() {
        public double[] feval(double t, double[] y) {
            // The three derivatives sum to zero, so y0 + y1 + y2 stays 1 along the solution.
            double r1 = 0.04 * y[0], r2 = 1e4 * y[1] * y[2], r3 = 3e7 * y[1] * y[1];
            return new double[]{-r1 + r2, r1 - r2 - r3, r3};
        }
        public void outputFcn(double t, double[] y) {
        }
        public void acceptedFcn(double t, double[] y) {
        }
    };

    private static double[] solve(String name, boolean sparse) throws Exception {
        ODENoLimitMemoryWriter w = new ODENoLimitMemoryWriter(3);
        double[] tspan = {0, 40};
        double[] y0 = {1, 0, 0};
        AbstractVariableStepSolver s;
        if (name.equals("ODE15s")) {
            // All three solvers get the same tolerances, so setSparse is the only thing that
            // differs between the runs.
            ODE15s o = new ODE15s(ROBERTSON, w, tspan, y0, 1e-10, 1e-6);
            o.setSparse(sparse);
            s = o;
        } else if (name.equals("ODE23tb")) {
            ODE23tb o = new ODE23tb(ROBERTSON, w, tspan, y0, 1e-10, 1e-6);
            o.setSparse(sparse);
            s = o;
        } else {
            RADAU5 o = new RADAU5(ROBERTSON, w, tspan, y0, 1e-10, 1e-6);
            o.setSparse(sparse);
            s = o;
        }
        s.solve();
        // The row holds t followed by the three components, which is how the test indexes it.
        return w.getLastRow();
    }

    @Test
    public void stiffSolversGiveTheSameResultOnTheirSparsePath() throws Exception {
        for (String name : new String[]{"ODE15s", "ODE23tb", "RADAU5"}) {
            double[] sparse = solve(name, true);
            double[] dense = solve(name, false);
            assertEquals(name, 40, sparse[0], 0);
            // Sparse and dense paths must give the same state to 1e-9.
            assertArrayEquals(name, dense, sparse, 1e-9);
            // the known solution at t = 40
            assertEquals(name, 0.7158, sparse[1], 1e-3);
            assertEquals(name, 9.185e-6, sparse[2], 1e-8);
        }
    }
}
