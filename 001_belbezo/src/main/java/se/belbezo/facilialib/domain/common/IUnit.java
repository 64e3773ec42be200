/*
 * Declares a named unit with a full name, a multiplier, a UnitType and a standard flag.
 * UnitFactory multiplies by getMultiplier to reach a standard value.
 */
package se.belbezo.facilialib.domain.common;

public interface IUnit extends INamedObject, IUnitToken {
    public enum UnitType {
        None,
        Time,
        Length,
        Area,
        Volume,
        Energy,
        Radiation
    }

    String getFullName();
    double getMultiplier();
    UnitType getType();
    boolean isStandard();
}
