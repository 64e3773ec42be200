/*
 * Shared constants: one int code and three string labels.
 */
package se.belbezo.db;

public class DBConst {
	public static final int VECTOR=0;
	public static final String NOMINAL="nominal";
	public static final String MIN="minimum";
	public static final String MAX="maximum";
}
