/*
 * An immutable complex number; Zmat.get returns one per element.
 */
package se.belbezo.math.jampack;

/**
 * A complex number.
 */
public class Z {

	public final double re;
	public final double im;

	public Z(double re, double im) {
		this.re = re;
		this.im = im;
	}
}
