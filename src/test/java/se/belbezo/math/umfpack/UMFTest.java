/*
 * Tests the UMF direct solver: factorize then solve, solve2 with one array as both input and
 * output, and refactorizing from triplets. It also checks that after a singular matrix fails to
 * factorize, free and a new factorize still work.
 */
package se.belbezo.math.umfpack;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import se.belbezo.math.ode.SolverException;

public class UMFTest {
    private static final double[][] A = {
            {2, 3, 0, 0, 0},
            {3, 0, 4, 0, 6},
            {0, -1, -3, 2, 0},
            {0, 0, 1, 0, 0},
            {0, 4, 2, 0, 1}
    };
    /**
     * B = A X; for example, row two is 3*1 + 4*3 + 6*5 = 45.
     */
    private static final double[] B = {8, 45, -3, 3, 19};
    private static final double[] X = {1, 2, 3, 4, 5};

    @Test
    public void solvesSparseSystemAlsoInPlace() throws SolverException {
        UMF umf = new UMF();
        umf.factorize(A);
        assertArrayEquals(X, umf.solve(B.clone()), 1e-12);
        // RADAU5 passes the same array as b and x.
        double[] bx = B.clone();
        umf.solve2(bx, bx);
        assertArrayEquals(X, bx, 1e-12);
        umf.free();
    }

    @Test
    public void tripletEntriesPastNzAreIgnoredAndRefactorizingReplacesTheMatrix() throws SolverException {
        UMF umf = new UMF();
        umf.factorize(A);
        // diag(2, 4) with a stale entry past nz, as ODE15s leaves in its reused buffers.
        umf.factorize(2, 2, new int[]{0, 1, 0}, new int[]{0, 1, 1}, new double[]{2, 4, 99});
        // Only the diagonal counts, so x = (2/2, 8/4); had the 99 at row 0, column 1 entered, x0
        // would be (2 - 198)/2 = -98.
        assertArrayEquals(new double[]{1, 2}, umf.solve(new double[]{2, 8}), 1e-12);
        umf.free();
    }

    @Test
    public void singularMatrixFailsAndLeavesNothingHeld() throws SolverException {
        UMF umf = new UMF();
        try {
            // The second row is twice the first, so the matrix has rank 1 and factorize must
            // throw.
            umf.factorize(new double[][]{{1, 2}, {2, 4}});
            fail("a singular matrix must not factorize");
        } catch (SolverException expected) {
        }
        // free must succeed after the failed factorize, and the same object can then factorize
        // anew.
        umf.free();
        umf.factorize(A);
        assertArrayEquals(X, umf.solve(B), 1e-12);
        umf.free();
    }
}
