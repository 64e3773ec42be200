/*
 * Holds a double together with a lower and an upper bound, both exclusive; the shorter
 * constructors fall back to infinite bounds and start the value at 0.
 */
package se.belbezo.facilialib.domain.common;

import java.io.Serializable;

public class BoundedDouble implements Serializable {

    private double value;
    private double minValue;
    private double maxValue;

    public BoundedDouble() {
        this(Double.NEGATIVE_INFINITY);
    }

    public BoundedDouble(double minValue) {
        this(minValue, Double.POSITIVE_INFINITY);
    }

    public BoundedDouble(double minValue, double maxValue) {
        this(0, minValue, maxValue);
    }

    /**
     * Stores all three values as given; only setValue checks them against the bounds.
     */
    public BoundedDouble(double value, double minValue, double maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.value = value;
    }

    public double getValue() {
        return value;
    }

    public double getMinValue() {
        return minValue;
    }

    public double getMaxValue() {
        return maxValue;
    }

    public void setValue(double value) {
        // With min 0 and max 10, setValue(5) is stored while setValue(0) or setValue(10) throws.
        if (value <= minValue || value >= maxValue) {
            throw new IllegalArgumentException("Value is not within allowed boundaries:" + value);
        }

        this.value = value;
    }

}
