package se.belbezo.math.umfpack;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

import se.belbezo.math.ode.SolverException;

public class UMFCTest {
    // (A + i*Ai) x = b + i*bi has the solution x = ({-7, 115, -47} + i*{-275, 111, 116}) / 241.
    private static final double[][] A = {{1, 2, 3}, {4, 5, 6}, {7, 8, 9}};
    private static final double[][] Ai = {{1, 0, 1}, {2, 3, 0}, {1, 0, 0}};
    private static final double[] XRE = {-7 / 241.0, 115 / 241.0, -47 / 241.0};
    private static final double[] XIM = {-275 / 241.0, 111 / 241.0, 116 / 241.0};

    @Test
    public void solvesComplexSystemInPlaceAndPacked() throws SolverException {
        UMFC umfc = new UMFC();
        // The real and imaginary parts of the matrix are given as two separate arrays.
        umfc.factorize(A, Ai);
        // RADAU5 passes its right-hand side arrays as the solution arrays too.
        double[] re = {1, 2, 3};
        double[] im = {1, 2, 0};
        // The solution overwrites re and im, which also carry the right-hand side.
        umfc.solve2(re, im, re, im);
        assertArrayEquals(XRE, re, 1e-12);
        assertArrayEquals(XIM, im, 1e-12);
        // solve returns the real and imaginary part of each entry in turn.
        double[] packed = umfc.solve(new double[]{1, 2, 3}, new double[]{1, 2, 0});
        assertArrayEquals(new double[]{XRE[0], XIM[0], XRE[1], XIM[1], XRE[2], XIM[2]}, packed, 1e-12);
        umfc.free();
    }
}
