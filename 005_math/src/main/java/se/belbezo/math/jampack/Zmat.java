package se.belbezo.math.jampack;

/**
 * A complex matrix, kept as its real and imaginary parts. get counts rows and
 * columns from 1.
 */
public class Zmat {

	final double[][] re;
	final double[][] im;

	/**
	 * @param re the real part
	 * @param im the imaginary part, of the same size
	 */
	public Zmat(double[][] re, double[][] im) {
		// Both parts are deep-copied, so later changes to the caller's arrays do not reach this
		// matrix.
		this.re = copy(re);
		this.im = copy(im);
	}

	/**
	 * @return the element in row i and column j, counted from 1
	 */
	public Z get(int i, int j) {
		// get(1,1) reads re[0][0].
		return new Z(re[i - 1][j - 1], im[i - 1][j - 1]);
	}

	/** @return a copy of the real part */
	public double[][] getRe() {
		return copy(re);
	}

	/** @return a copy of the imaginary part */
	public double[][] getIm() {
		return copy(im);
	}

	private static double[][] copy(double[][] a) {
		double[][] c = new double[a.length][];
		for (int i = 0; i < a.length; i++) {
			// Each row is cloned, so the copy shares no row with the source.
			c[i] = a[i].clone();
		}
		return c;
	}
}
