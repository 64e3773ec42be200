/*
 * Data object with a unit, plus two shared category constants built as DefaultCategory instances
 * named "Generic" and "Radionuclide".
 */
package se.belbezo.facilialib.domain.common;

public interface IMaterial extends IDataObject {

    public static final ICategory CATEGORY_GENERIC = new DefaultCategory("Generic");
    public static final ICategory CATEGORY_RADIONUCLIDE = new DefaultCategory("Radionuclide");

    @Override
    IUnit getUnit();

    @Override
    void setUnit(IUnit unit);
}
