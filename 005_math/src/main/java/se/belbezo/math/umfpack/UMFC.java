package se.belbezo.math.umfpack;

import java.util.Arrays;

import se.belbezo.math.ode.SolverException;

/**
 * This class interfaces the native umfpack library
 * This is the complex version.
 */

public class UMFC {

    /**
     * Opaque native handles, eight here; zero in slot 1 means no factorization is held.
     */
    private long dataPointersc[] = new long[8];
    private int n;

    // These are needed for converting the input matrix to new format
    private int Ai[];
    private int Aj[];
    private double Ax[];
    private double Az[];
    private int n_nz[];

    static {
        System.loadLibrary("umfpackc");
    }

    public UMFC() {
        for (int i = 0; i < dataPointersc.length; i++) {
            dataPointersc[i] = 0;
        }
    }


    private native void factorizec(
            int n, int nz,
            int Ai[], int Aj[], double Ax[], double Az[],
            long[] dataPointersc);

    /**
     * Factorizes the matrix A of the linear equation Ax=b
     *
     * @param n           dimension of the NxN matrix A
     * @param nz          Number of non-zero entries in A
     * @param Ai          i-corrdinates of nz non-zero entries in A
     * @param Aj          j-corrdinates of nz non-zero entries in A
     * @param Ax          real part of nz non-zero entries in A
     * @param Az          imaginary part of nz non-zero entries in A
     * @throws SolverException Umfpack failed to factorize
     */

    public void factorize(int n, int nz, int[] Ai, int[] Aj, double[] Ax, double[] Az) throws SolverException {
        // Slot 1 nonzero marks a held factorization, which is released before it is replaced.
        if (dataPointersc[1] != 0L) {
            freec(dataPointersc);
        }
        factorizec(n, nz, Ai, Aj, Ax, Az, dataPointersc);
        // Slot 1 left at zero by the native call is the only failure signal.
        if (dataPointersc[1] == 0L) {
            throw new SolverException("Umfpack failed to factorize");
        }
    }


    /**
     * Factorizes the matrix A of the linear equation Ax=b
     *
     * @param A           real part of matrix A
     * @param Acomplex    imaginary part of matrix A
     * @throws SolverException Umfpack failed to factorize
     */

    public void factorize(double[][] A, double[][] Acomplex) throws SolverException {
        if (dataPointersc[1] != 0L) {
            freec(dataPointersc);
        }

        int n = A.length;
        // Buffers are sized n*n for a fully dense matrix and reused while the dimension stays the
        // same, so repeated factorizations of equal size do no Java allocation.
        if (this.n != n) {
            this.n = n;
            initializeArrays();
        }

        toTriplet(A, Acomplex, Ai, Aj, Ax, Az, n_nz);
        // Only the first n_nz[1] entries are valid; later entries may be stale from a denser
        // earlier matrix.
        factorizec(n_nz[0], n_nz[1], Ai, Aj, Ax, Az, dataPointersc);
        if (dataPointersc[1] == 0L) {
            throw new SolverException("Umfpack failed to factorize");
        }
    }

    private native double[]solve(double[] b, double[] bi, long[] dataPointersc);

    /**
     * Solves the linear equation Ax=b where A, b is complex
     * @param b        real part of vector b
     * @param bi       imaginary part of vector b
     * @return         vector x
     */
    public double[] solve(double[] b, double[] bi) {
        return solve(b, bi, dataPointersc);
    }



    private native void solve2c(double[] b, double[] bi, double[] x, double[] xi, long[] dataPointersc);

    /**
     * Solves the linear equation Ax=b where A, x, b is complex
     *
     * The result is written into the given vectors x and xi, so no new
     * arrays are allocated for it.
     * @param b         real part of vector b
     * @param bi        imaginary part of vector b
     * @param x         real part of vector x
     * @param xi        imaginary part of vector x
     */
    public void solve2(double[] b, double[] bi, double[] x, double[] xi) {
        // The real and imaginary parts of the solution are written into x and xi, which must
        // already be allocated by the caller.
        solve2c(b, bi, x, xi, dataPointersc);
    }


    private native void freec(long[] dataPointersc);

    /**
     * Deallocates the memory allocated by umfpack
     */

    public void free() {
        freec(dataPointersc);

    }




    /* A little extra infrastructure to use this class with a matrix on format double[][]*/


    private void initializeArrays() {
        Ai = new int[n * n];
        Aj = new int[n * n];
        Ax = new double[n * n];
        Az = new double[n * n];
        n_nz = new int[]{0, 0};
    }


    /**
     * An entry is kept when either its real or imaginary part is nonzero, so a purely imaginary
     * entry still appears with a real part of 0. For example real {{0,1}} with imaginary {{2,0}}
     * gives Ai={0,0}, Aj={0,1}, Ax={0,1}, Az={2,0}. Acomplex must have the same n by n shape as A,
     * or the lookup goes out of range.
     */
    private void toTriplet(double[][] A, double[][] Acomplex, int[] Ai, int[] Aj, double[] Ax, double[] Az, int[] n_nz) {
        int n = A.length;
        int nz = 0;
        for (int i = 0; i < n; i++) {
            for (int j = 0; j < n; j++) {
                if (A[i][j] != 0.0 || Acomplex[i][j] != 0.0) {
                    Ai[nz] = i;
                    Aj[nz] = j;
                    Ax[nz] = A[i][j];
                    Az[nz++] = Acomplex[i][j];
                }
            }
        }
        n_nz[0] = n;
        n_nz[1] = nz;
    }

    private void printDataPointers() {
        for (long dp : dataPointersc) {
            System.out.print(dp + " ");
        }
        System.out.println();
    }


    /* Main makes a little test of the solver */

    public static void main(String[] args) throws SolverException {


        double[][] A = {
                {1,2,3},
                {4,5,6},
                {7,8,9}
        };
        double[][] B = {
                {1,0,1},
                {2,3,0},
                {1,0,0}
        };

        double[] c = {1,2,3};
        double[] d = {1,2,0};


        UMFC umf = new UMFC();
        umf.factorize(A, B);

        double[] x1 = new double[c.length];
        double[] x2 = new double[d.length];

        umf.solve2(c, d, x1, x2);
        System.out.println(Arrays.toString(x1));
        System.out.println(Arrays.toString(x2));

        for( int i=0; i<100; i++) {
            System.out.println(i+"");
            // Swaps the real and imaginary parts to factorize a different matrix of the same size,
            // exercising buffer reuse and the release of the previous factorization.
            umf.factorize(B, A);
            umf.solve2(c, d, x1, x2);
        }
        System.out.println(Arrays.toString(x1));
        System.out.println(Arrays.toString(x2));

        umf.printDataPointers();
        umf.free();
        umf.printDataPointers();

    }
}
