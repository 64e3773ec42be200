/*
 * Declares a material with nuclear data: mass number, atomic number, neutron number, an IZA value,
 * stability and element name. It also has a half-life whose time unit is kept apart from the
 * material's own unit. The string constants name these values in the same PROPERTY_ style as
 * IDataObject.
 */
package se.belbezo.facilialib.domain.common;

public interface INuclide extends IMaterial {

    public static final String PROPERTY_MASS_NUMBER = "mass-number";

    public static final String PROPERTY_HALF_LIFE_UNIT = "halflife-unit";

    public static final String PROPERTY_ATOMIC_NUMBER = "atomic-number";

    public static final String PROPERTY_IZA = "iza";

    public static final String PROPERTY_HALF_LIFE = "half-life";

    void setHalflifeUnit(IUnit unit);

    IUnit getHalflifeUnit();

    String getElementName();

    void setHalfLife(double halfLife);

    /**
     * Gets the half life given in the time unit as specified by {@link #getHalflifeUnit}.
     */
    double getHalfLife();

    boolean isStable();

    int getMassNumber();

    int getAtomicNumber();

    void setMassNumber(int massNumber);

    void setAtomicNumber(int atomicNumber);

    int getIZA();

    void setIZA(int IZA);

    int getNeutronNumber();
}
