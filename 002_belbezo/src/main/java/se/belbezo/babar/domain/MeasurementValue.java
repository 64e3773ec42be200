/*
 * Holds a double measurement tagged as uncensored, left censored or right censored, and reads it
 * from and writes it to text in which a leading < or > marks the censoring. Static helpers turn an
 * array of values into a plain double array holding only the chosen censoring kinds. compareTo
 * orders equal numbers by censoring, so a left-censored value sorts before an uncensored value
 * with the same number and a right-censored one after it. The number is fixed at construction,
 * while setCensor can change the censoring later.
 */
package se.belbezo.babar.domain;

import java.io.Serializable;

/**
 * Value , censored etc
 * 
 */
public class MeasurementValue implements Comparable<MeasurementValue>, Serializable {
    private final double value;
    private Censoring censored;

    public MeasurementValue(double value) {
	this(value, Censoring.NO);
    }

    public MeasurementValue(double value, Censoring censored) {
	this.value = value;
	this.censored = censored;
    }

    public double getValue() {
	return value;
    }

    public boolean isLeftCensored() {
	return this.censored == Censoring.LEFT;
    }

    public boolean isCensored() {
	return this.censored != Censoring.NO;
    }

    /**
     * Returns left- and right-censored values together, in input order; this is the only caller
     * that passes a second kind.
     */
    public static double[] findCensoredValues(MeasurementValue[] values) {
	return findCensoredValues(values, Censoring.LEFT, Censoring.RIGHT);
    }

    /**
     * Passing null as the second kind turns that test off, so only values marked Censoring.NO
     * match.
     */
    public static double[] findNonCensoredValues(MeasurementValue[] values) {
	return findCensoredValues(values, Censoring.NO, null);
    }

    public static double[] findLeftCensoredValues(MeasurementValue[] values) {
	return findCensoredValues(values, Censoring.LEFT, null);
    }

    public static double[] findRightCensoredValues(MeasurementValue[] values) {
	return findCensoredValues(values, Censoring.RIGHT, null);
    }

    /**
     * Counts the matches first and then fills an array of exactly that size in a second pass with
     * the same test; an empty input gives an empty array. Example: for <1, 2, >3, LEFT or RIGHT
     * gives [1.0, 3.0] and NO gives [2.0].
     */
    private static double[] findCensoredValues(MeasurementValue[] values, Censoring censoring, Censoring c2) {
	int noOfCensoredValues = 0;
	for (int i = 0; i < values.length; i++) {
	    // Because && binds tighter than ||, this reads as (first kind given and matching) or
	    // (second kind given and matching).
	    if (censoring != null && values[i].getCensoring() == censoring || c2 != null
		    && values[i].getCensoring() == c2) {
		noOfCensoredValues++;
	    }
	}
	double[] cv = new double[noOfCensoredValues];
	int vc = 0;
	for (int i = 0; i < values.length; i++) {
	    if (censoring != null && values[i].getCensoring() == censoring || c2 != null
		    && values[i].getCensoring() == c2) {
		cv[vc++] = values[i].getValue();
	    }
	}
	return cv;
    }

    public Censoring getCensoring() {
	return this.censored;
    }

    /**
     * A null input throws NullPointerException at trim, an empty or all-space string returns null,
     * and text after the sign that is not a number throws NumberFormatException from parseDouble.
     */
    public static MeasurementValue valueOf(String strValue) throws NumberFormatException {
	strValue = strValue.trim();
	// Removes inner spaces as well, so "< 3.5" becomes "<3.5" before the sign is checked.
	strValue = strValue.replaceAll(" ", "");
	if (strValue.length() > 0) {
	    char c0 = strValue.charAt(0);
	    Censoring censoring = Censoring.NO;
	    // An offset of -1 makes parsing start at index 0; a sign sets it to 0 so that parsing
	    // skips the sign. Example: "<3.5" gives LEFT with value 3.5.
	    int offset = -1;
	    if (c0 == '<') {
		offset = 0;
		censoring = Censoring.LEFT;
	    } else if (c0 == '>') {
		offset = 0;
		censoring = Censoring.RIGHT;
	    }

	    double value = Double.NaN;

	    // A lone sign such as ">" leaves nothing to parse, so the value stays NaN and the
	    // censoring is kept.
	    if (strValue.length() > offset + 1) {
		value = Double.parseDouble(strValue.substring(offset + 1));
	    }
	    return new MeasurementValue(value, censoring);
	}
	return null;

    }

    public static MeasurementValue[] fromDoubleArray(double[] doubles) {
	MeasurementValue[] newValues = new MeasurementValue[doubles.length];
	for (int i = 0; i < newValues.length; i++) {
	    newValues[i] = new MeasurementValue(doubles[i]);
	}
	return newValues;
    }

    @Override
    public String toString() {
	// Writes the prefix followed by the double's own text: LEFT 3.5 prints "<3.5" and uncensored 2
	// prints "2.0", and valueOf reads both back.
	return getCensPre() + getValue();
    }

    private String getCensPre() {
	if (this.getCensoring() == Censoring.LEFT) {
	    return "<";
	} else if (this.getCensoring() == Censoring.RIGHT) {
	    return ">";
	}
	return "";
    }

    @Override
    public Object clone() {
	// Builds a new instance with the same value and censoring directly instead of going through
	// Object.clone.
	return new MeasurementValue(this.getValue(), this.getCensoring());
    }

    /*
     * Comparable related methods
     */
    @Override
    public int compareTo(MeasurementValue to) {
	// On equal values, a left-censored value sorts first and a right-censored value sorts last. In
	// every other case the plain double comparison decides, so when the other value is censored
	// and this one is not, ties take the opposite order.
	if (getCensoring() != to.getCensoring()) {
	    if (this.getCensoring() == Censoring.LEFT) {
		if (getValue() == to.getValue()) {
		    /*
		     * Same value but we are left censored, so our value is less
		     */
		    return -1;
		} else {
		    /*
		     * Just compare values
		     */
		    return Double.valueOf(getValue()).compareTo(to.getValue());
		}
	    } else if (this.getCensoring() == Censoring.RIGHT) {
		if (getValue() == to.getValue()) {
		    return 1;
		} else {
		    /*
		     * Just compare values
		     */
		    return Double.valueOf(getValue()).compareTo(to.getValue());
		}
	    } else if (getValue() == to.getValue()) {
		// This value is uncensored and the other is not: against an equal left-censored value it
		// sorts after (1), against an equal right-censored value before (-1). Example: 5 vs <5
		// gives 1, and 5 vs >5 gives -1.
		return to.getCensoring() == Censoring.LEFT ? 1 : -1;
	    }
	}
	// Reached when both censorings are the same or the numbers differ; Double.compareTo places NaN
	// above every number.
	return Double.valueOf(getValue()).compareTo(to.getValue());

    }

    public void setCensor(Censoring censoring) {
	this.censored = censoring;
    }

}
