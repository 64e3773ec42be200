/*
 * Named object that carries a single double value, which can be read and replaced.
 */
package se.belbezo.facilialib.domain.common;

public interface ITimePoint extends INamedObject {
    double getValue();
    void setValue(double value);
}
