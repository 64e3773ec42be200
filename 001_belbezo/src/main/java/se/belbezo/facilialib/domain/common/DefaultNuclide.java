/*
 * Models a radionuclide as a material with a half-life, a mass number A, an atomic number Z and a
 * combined iZA code, and its setters fire property changes. The shorter constructors chain to the
 * five-argument one. That constructor sets the category, defaults the half-life unit to years,
 * takes the element name from the text before the dash and builds a display symbol with A in the
 * upper-left slot. Renaming re-derives the element name and mass number from a name such as
 * "Cs-137". An infinite half-life marks the nuclide as stable.
 */
package se.belbezo.facilialib.domain.common;

import java.beans.PropertyVetoException;

public class DefaultNuclide extends DefaultMaterial implements INuclide {

	private static final long serialVersionUID = -1525451526291458080L;
	/**
	 * Shared fallback nuclide: it has an infinite half-life, so it counts as stable, and A and Z
	 * are 0, so its symbol has no mass-number superscript.
	 */
	public static final INuclide DEFAULT = new DefaultNuclide("Default", Double.POSITIVE_INFINITY, 0, 0);
	private double halfLife;
	private IUnit halflifeUnit;
	private String elementName;
	private int massNumber;
	private int atomicNumber;
	private int iZA;

	public int getIZA() {
		return iZA;
	}

	public void setIZA(int iZA) {
		int old = this.iZA;
		this.iZA = iZA;
		firePropertyChange("iza", old, iZA);
	}

	public DefaultNuclide(DefaultNuclide n) {
		super(n);
	}

	public DefaultNuclide(String name) {
		this(name, Double.POSITIVE_INFINITY, 0, 0);
	}

	public DefaultNuclide(String name, double halfLife) {
		this(name, halfLife, 0, 0);
	}

	public DefaultNuclide(String name, double halfLife, int massNumber, int atomicNumber) {
		// Derives iZA as Z * 10000 + A, so Z = 55 and A = 137 give 550137.
		this(name, atomicNumber * 10000 + massNumber, halfLife, massNumber, atomicNumber);
	}

	public DefaultNuclide(String name, int iZA, double halfLife, int a, int z) {
		super(name);
		setCategory(CATEGORY_RADIONUCLIDE);
		setHalflifeUnit(UnitFactory.YEAR());
		elementName = findElementName(name);
		this.halfLife = halfLife;
		this.massNumber = a;
		this.atomicNumber = z;
		this.iZA = iZA;
		createSymbol(elementName, this.massNumber);
	}

	private void createSymbol(String elementName, int massNumber) {
		// With no element name, no symbol is set; a mass number of 0 leaves the upper-left slot
		// empty, so only the element letters show.
		if (elementName != null) {
			ISymbol symbol = new DefaultSymbol(elementName);
			if (massNumber != 0) {
				symbol.set(ISymbol.ELocation.UPPER_LEFT, "" + massNumber);
			}
			setSymbol(symbol);
		}
	}

	@Override
	public void setName(String name) throws PropertyVetoException {
		super.setName(name);
		elementName = findElementName(name);
		// The mass number is reparsed from the new name, so a name with no number after the dash
		// resets it to 0; the atomic number and iZA keep their old values.
		massNumber = findMassNumber(name);
		createSymbol(elementName, massNumber);
	}

	public String getElementName() {
		// Recomputed from the current name on each call rather than read from the stored field.
		return findElementName(getName());
	}

	public static String findElementName(String name) {
		int i = name.indexOf("-");
		// "Cs-137" gives "Cs"; a name without a dash is returned whole.
		return i == -1 ? name : name.substring(0, i);
	}

	public static int findMassNumber(String name) {
		// With no dash, indexOf gives -1, so i becomes 0 and the whole name is parsed: "Cs-137"
		// yields 137, while "Cs" fails to parse and yields 0.
		int i = name.indexOf("-") + 1;
		try {
			String aString = name.substring(i);
			return Integer.parseInt(aString);
		} catch (Exception e) {
			return 0;
		}
	}

	public void setHalfLife(double halfLife) {
		double old = this.halfLife;
		this.halfLife = halfLife;
		firePropertyChange("half-life", old, halfLife);
	}

	public double getHalfLife() {
		return halfLife;
	}

	public boolean isStable() {
		// Only exactly positive infinity counts as stable; any finite value, however large, does
		// not.
		return halfLife == Double.POSITIVE_INFINITY;
	}

	@Override
	public void update(Object o) throws PropertyVetoException {
		// Base fields are copied first; the nuclide fields follow only when the source is a
		// DefaultNuclide.
		super.update(o);
		if (o instanceof DefaultNuclide) {
			DefaultNuclide n = (DefaultNuclide) o;
			elementName = n.elementName;
			halfLife = n.halfLife;
			massNumber = n.massNumber;
			atomicNumber = n.atomicNumber;
			iZA = n.iZA;
			halflifeUnit = n.halflifeUnit;
		}
	}

	public int getMassNumber() {
		return massNumber;
	}

	public int getAtomicNumber() {
		return atomicNumber;
	}

	public int getNeutronNumber() {
		// N = A - Z, so A = 137 and Z = 55 give 82.
		return massNumber - atomicNumber;
	}

	public void setMassNumber(int massNumber) {
		double old = this.massNumber;
		this.massNumber = massNumber;
		firePropertyChange("mass-number", old, massNumber);
	}

	public void setAtomicNumber(int atomicNumber) {
		double old = this.atomicNumber;
		this.atomicNumber = atomicNumber;
		firePropertyChange("atomic-number", old, atomicNumber);
		this.atomicNumber = atomicNumber;
	}

	@Override
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		// Two objects are equal when their toString texts match, whatever their classes.
		return toString().equals(o.toString());
	}

	public static String getHalfLifeString(INuclide bean) {
		// isInfinite also treats negative infinity as "Stable"; otherwise the stored value is
		// converted from the standard unit into the nuclide's own unit for display.
		if (Double.isInfinite(bean.getHalfLife())) {
			return "Stable";
		}
		IUnit unit = bean.getHalflifeUnit();
		return UnitFactory.convertFromStandard(bean.getHalfLife(), unit) + " " + unit;
	}

	public IUnit getHalflifeUnit() {
		return halflifeUnit;
	}

	public void setHalflifeUnit(IUnit halfLifeUnit) {
		IUnit old = halflifeUnit;
		this.halflifeUnit = halfLifeUnit;
		firePropertyChange("halflife-unit", old, halfLifeUnit);
	}

}
