package se.belbezo.math.umfpack;

import java.util.Arrays;

import se.belbezo.math.ode.SolverException;

/**
 * This class interfaces the native umfpack library
 */

public class UMF {

    /**
     * Opaque native handles filled by the native side; they start at zero, meaning no
     * factorization is held.
     */
    private long dataPointers[] = new long[7];
    private int n;

    // These are needed for converting the input matrix to new format
    private int Ai[];
    private int Aj[];
    private double Ax[];
    private int n_nz[];

    static {
        System.loadLibrary("umfpack");
    }

    public UMF() {
        for (int i = 0; i < dataPointers.length; i++) {
            dataPointers[i] = 0;
        }
    }


    private native void factorize(
            int n, int nz,
            int Ai[], int Aj[], double Ax[],
            long[] dataPointers);

    /**
     * Factorizes the matrix A of the linear equation Ax=b
     *
     * @param n           dimension of the NxN matrix A
     * @param nz          Number of non-zero entries in A
     * @param Ai          i-corrdinates of nz non-zero entries in A
     * @param Aj          j-corrdinates of nz non-zero entries in A
     * @param Ax          nz non-zero entries in A
     * @throws SolverException Umfpack failed to factorize
     */

    public void factorize(int n, int nz, int[] Ai, int[] Aj, double[] Ax) throws SolverException {
        // A nonzero slot 1 is taken as the mark that a factorization is held, so the previous one
        // is released before a new one replaces it.
        if (dataPointers[1] != 0L) {
            free(dataPointers);
        }
        factorize(n, nz, Ai, Aj, Ax, dataPointers);
        // Slot 1 still zero after the native call is the only failure signal; no error code comes
        // back.
        if (dataPointers[1] == 0L) {
            throw new SolverException("Umfpack failed to factorize");
        }
    }

    private native double[] solve(double[] b, long[] dataPointers);

    /**
     * Solves the linear equation Ax=b
     *
     * @param b         vector b
     * @return          vector x
     */
    public double[] solve(double[] b) {
        // Uses whatever factorization is currently held in dataPointers.
        return solve(b, dataPointers);
    }


    private native void solve2(double[] b, double[] x, long[] dataPointers);

    /**
     * Solves the linear equation Ax=b
     *
     * The result is written into the given vector x, so no new
     * array is allocated for it.
     * @param b         vector b
     * @param x         vector x
     */
    public void solve2(double[] b, double[] x) {
        solve2(b, x, dataPointers);
    }


    private native void free(long[] dataPointers);

    /**
     * Deallocates the memory allocated by umfpack
     */

    public void free() {
        // Called even when nothing is held; the handles are passed as they are.
        free(dataPointers);

    }




    /* A little extra infrastructure to use this class with a matrix on format double[][]*/


    public void factorize(double[][] A) throws SolverException {
        if (dataPointers[1] != 0L) {
            free(dataPointers);
        }

        int n = A.length;
        // The triplet buffers are sized n*n for the worst case of a dense matrix, so they are only
        // reallocated when the dimension changes and are reused across repeated factorizations of
        // the same size.
        if (this.n != n) {
            this.n = n;
            initializeArrays();
        }

        toTriplet(A, Ai, Aj, Ax, n_nz);
        // Only the first n_nz[1] entries of the buffers are valid; entries beyond that may hold
        // leftovers from an earlier, denser matrix.
        factorize(n_nz[0], n_nz[1], Ai, Aj, Ax, dataPointers);
        if (dataPointers[1] == 0L) {
            throw new SolverException("Umfpack failed to factorize");
        }
    }

    private void initializeArrays() {
        Ai = new int[n * n];
        Aj = new int[n * n];
        Ax = new double[n * n];
        n_nz = new int[]{0, 0};
    }


    /**
     * Builds coordinate (triplet) form row by row, keeping only exact nonzeros. For a 2x2 matrix
     * {{1,0},{0,5}} this gives Ai={0,1}, Aj={0,1}, Ax={1,5}, nz=2. A must be square with at least
     * n columns per row, or the n*n buffers overflow or rows are read out of range.
     */
    private void toTriplet(double[][] A, int[] Ai, int[] Aj, double[] Ax, int[] n_nz) {
        int n = A.length;
        int nz = 0;
        for (int i = 0; i < n; i++) {
            for (int j = 0; j < n; j++) {
                if (A[i][j] != 0.0) {
                    Ai[nz] = i;
                    Aj[nz] = j;
                    Ax[nz++] = A[i][j];
                }
            }
        }
        n_nz[0] = n;
        n_nz[1] = nz;
    }

    private void printDataPointers() {
        for (long dp : dataPointers) {
            System.out.print(dp + " ");
        }
        System.out.println();
    }


    /* Main makes a little test of the solver */

    public static void main(String[] args) throws SolverException {

        double[][] A = {
                {2, 3, 0, 0, 0},
                {3, 0, 4, 0, 6},
                {0, -1, -3, 2, 0},
                {0, 0, 1, 0, 0},
                {0, 4, 2, 0, 1}
        };

        UMF umf = new UMF();
        umf.factorize(A);

        double[] b = {8, 45, -3, 3, 19};
        double[] x = umf.solve(b);
        System.out.println(Arrays.toString(x));


        double[] b2 = {8, 45, -3, 3, 19};
        double[] x2 = new double[b.length];

        umf.solve2(b2, x2);
        System.out.println(Arrays.toString(x2));

        /* A test to check that the class can be used many times
         without problems with memory leaking. */
        for( int i=0; i<100; i++){
            System.out.println(i+"");
            umf.factorize(A);
            umf.solve2(b2, x2);
        }

        umf.printDataPointers();
        umf.free();
        umf.printDataPointers();

    }
}
