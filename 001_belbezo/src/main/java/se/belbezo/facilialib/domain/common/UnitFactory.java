/*
 * Keeps a map from unit names to IUnit instances inside a lazily created, replaceable singleton.
 * The static getUnit maps a few long or alternate names onto short keys and looks them up. Any
 * name not found is created with type None and multiplier 1, then registered, so later calls
 * return that same instance. Conversions go through each unit's multiplier to a standard value.
 * createHTML turns a unit name into HTML, with '^' as superscript and '.' as subscript.
 */
package se.belbezo.facilialib.domain.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.belbezo.facilialib.util.StringUtil;

public class UnitFactory {
    private static UnitFactory instance;
    
    /**
     * Keyed by the name given to addUnit; putting a name already present replaces the earlier
     * unit.
     */
    private final Map<String, IUnit> units = new HashMap<String, IUnit>();
    
    /**
     * These shortcuts go through getUnit, so they return whatever the installed factory holds
     * under these keys.
     */
    public static IUnit SECOND() {
        return getUnit("s");
    }
    
    public static IUnit HOUR() {
        return getUnit("h");
    }
    
    public static IUnit DAY() {
        return getUnit("d");
    }
    
    public static IUnit YEAR() {
        return getUnit("year");
    }
    
    public static IUnit MOLE() {
        return getUnit("mole");
    }
    
    public static IUnit BQ() {
        return getUnit("Bq");
    }
    
    /**
     * Creates a default factory on first use unless installFactory has already set one.
     */
    public static UnitFactory getInstance() {
        if (instance == null) {
            instance = new UnitFactory();
        }

        return instance;
    }

    /**
     * Replaces the singleton; every static method afterwards reads this factory's map.
     */
    public static void installFactory(UnitFactory factory) {
        instance = factory;
    }

    /**
     * A name that StringUtil.isEmpty rejects returns null and nothing is registered.
     */
    public static IUnit getUnit(String unitName) {
        if (StringUtil.isEmpty(unitName)) {
            return null;
        }
        // Aliases are turned into the keys used by addDefaultUnits; for example "Years" and "yr"
        // both become "year", and "Becquerel" becomes "Bq".
        if (unitName.equals("Seconds")) {
            unitName = "s";
        } else if (unitName.equals("Hours")) {
            unitName = "h";
        } else if (unitName.equals("Days")) {
            unitName = "d";
        } else if (unitName.equals("yr") || unitName.equals("Years")) {
            unitName = "year";
        } else if (unitName.equals("mole") || unitName.equals("Mole")) {
            unitName = "mole";
        } else if (unitName.equals("Becquerel")) {
            unitName = "Bq";
        }

        IUnit unit = getInstance().units.get(unitName);

        // An unknown name such as "furlong" is created through createUnit and stored, so getUnit
        // never returns null for a non-empty name, and getUnits lists it from then on.
        if (unit == null) {
            unit = getInstance().createUnit(unitName);
            getInstance().addUnit(unit);
        }

        return unit;
    }

    public boolean containsUnit(String unitName) {
        return units.containsKey(unitName);
    }

    /**
     * Units made this way have type None and multiplier 1.
     */
    private IUnit createUnit(String unitName) {
        return createUnit(unitName, unitName, IUnit.UnitType.None, 1D);
    }

    /**
     * Both addDefaultUnits and getUnit build units through this method, so a subclass can override
     * it to supply its own IUnit.
     */
    protected IUnit createUnit(String unitName, String fullName, IUnit.UnitType type, double multiplier) {
        return new DefaultUnit(unitName, unitName, type, multiplier);
    }

    public static Collection<IUnit> getUnits() {
        return getUnits(null);
    }

    /**
     * The result is a new list, so changing it leaves the factory untouched. A null type keeps
     * every unit; otherwise only units whose getType equals the requested type are kept.
     */
    public static List<IUnit> getUnits(IUnit.UnitType unitType) {
        List<IUnit> units = new ArrayList<IUnit>();
        Collection<IUnit> allUnits = getInstance().units.values();

        if (unitType == null) {
            units.addAll(allUnits);
        } else {
            for (IUnit unit : allUnits) {
                if (unit.getType().equals(unitType)) {
                    units.add(unit);
                }
            }
        }

        // Sorting uses the units' own compareTo from INamedObject.
        Collections.sort(units);
        return units;
    }

    public void removeAllUnits() {
        units.clear();
    }

    /**
     * Collection.remove on the value view drops one entry equal to the unit; if the same unit is
     * stored under two names, one of them remains.
     */
    public void removeUnit(IUnit unit) {
        // units are keyed by name, so remove by value
        units.values().remove(unit);
    }

    /**
     * The units map is set before this body runs, so addDefaultUnits can add to it; a subclass
     * override, however, runs before the subclass's own fields are initialized.
     */
    public UnitFactory() {
        addDefaultUnits();
    }

    /**
     * The time multipliers are in seconds: h is 3600, d is 24 * 3600 = 86400, and year is 86400 *
     * 365.25 = 31557600. Bq has factor 1 and mole has 6.02E+23 within the Radiation type.
     */
    protected void addDefaultUnits() {
        addUnit(createUnit("unitless", "Unitless", IUnit.UnitType.None, 1.0D));

        // Time
        addUnit(createUnit("s", "Seconds", IUnit.UnitType.Time, 1.0D));
        addUnit(createUnit("h", "Hours", IUnit.UnitType.Time, 3600.0D));
        addUnit(createUnit("d", "Days", IUnit.UnitType.Time, 24.0D * 3600.0D));
        addUnit(createUnit("year", "Years", IUnit.UnitType.Time, 24.0D * 3600.0D * 365.25D));

        addUnit(createUnit("mole", "Mole", IUnit.UnitType.Radiation, 6.02E+23));
        addUnit(createUnit("Bq", "Becquerel", IUnit.UnitType.Radiation, 1D));
        addUnit(createUnit("Ci"));

        // Simple
        addUnit(createUnit("kg"));

        // Units from here on carry type None and multiplier 1 through the single-argument
        // createUnit.
        addUnit(createUnit("s^-1"));

        addUnit(createUnit("m"));
        addUnit(createUnit("m^2"));
        addUnit(createUnit("m^3"));
        addUnit(createUnit("Bq/m^2"));
        addUnit(createUnit("Bq/m^3"));
        addUnit(createUnit("Bq/kg"));
        addUnit(createUnit("Bq/g"));
        addUnit(createUnit("Bq/s"));
        addUnit(createUnit("Bq/h"));
        addUnit(createUnit("Bq/d"));
        addUnit(createUnit("Bq/y"));
        addUnit(createUnit("Ci/m^2"));
        addUnit(createUnit("Ci/m^3"));
        addUnit(createUnit("Ci/kg"));
        addUnit(createUnit("Ci/g"));
        addUnit(createUnit("Ci/s"));
        addUnit(createUnit("Ci/h"));
        addUnit(createUnit("Ci/d"));
        addUnit(createUnit("Ci/y"));
        addUnit(createUnit("g"));
        addUnit(createUnit("km^3"));
        addUnit(createUnit("cm^3"));
        addUnit(createUnit("dm^3"));
        addUnit(createUnit("L"));
        addUnit(createUnit("mL"));
        addUnit(createUnit("km"));
        addUnit(createUnit("cm"));
        addUnit(createUnit("mm"));
        addUnit(createUnit("dm"));
        addUnit(createUnit("km^2"));
        addUnit(createUnit("cm^2"));
        addUnit(createUnit("mm^2"));
        addUnit(createUnit("dm^2"));
        // These names were already added above; the map keeps one entry per name, with the later
        // put replacing the earlier one.
        addUnit(createUnit("km^3"));
        addUnit(createUnit("cm^3"));
        addUnit(createUnit("mm^3"));
        addUnit(createUnit("dm^3"));

        // Simple
        addUnit(createUnit("h^-1"));
        addUnit(createUnit("d^-1"));
        addUnit(createUnit("y^-1"));
        addUnit(createUnit("m/d"));
        addUnit(createUnit("Bq/d"));
        addUnit(createUnit("Kg/d"));
        addUnit(createUnit("m^2/d"));
        addUnit(createUnit("m^3/d"));
    }

    protected void addUnit(IUnit unit) {
        addUnit(unit, unit.getName());
    }

    /**
     * The key may differ from unit.getName(), which lets one unit be registered under an extra
     * name.
     */
    protected void addUnit(IUnit unit, String name) {
        units.put(name, unit);
    }

    /**
     * Both units must be non-null, since no check is made. Example: 2 h to d gives 2 * 3600 =
     * 7200, then 7200 / 86400 ≈ 0.0833. A target multiplier of 0 gives Infinity or NaN under
     * double arithmetic.
     */
    public static double convert(double value, IUnit from, IUnit to) {
        double valueInStandard = value * from.getMultiplier();
        return valueInStandard / to.getMultiplier();
    }

    /**
     * A null unit gives NaN instead of throwing; convertFromStandard below behaves the same way.
     */
    public static double convertToStandard(double value, IUnit from) {
        return from == null ? Double.NaN : value * from.getMultiplier();
    }

    public static double convertFromStandard(double value, IUnit to) {
        return to == null ? Double.NaN : value / to.getMultiplier();
    }

    /**
     * A null unit yields an empty string rather than any markup.
     */
    public static String createHTML(IUnit unit) {
        if (unit == null) {
            return "";
        }
        return createHTML(unit.getName(), true);
    }

    public static String createHTML(String name) {
        return createHTML(name, true);
    }
    
    public static String createHTML(String name, boolean surroundWithHTMLtag)
    {
        StringBuffer buffer = new StringBuffer(name.length() + 11);
        if( surroundWithHTMLtag ) buffer.append("<HTML>");
        
        // The loop moves i forward by hand, because the '^' and '.' branches take extra characters
        // past c.
        int i = 0;
        while (i < name.length()) {
            char c = name.charAt(i++);
            // The exponent takes one character, or two when the first is '-'. For example, "m^2"
            // becomes m<sup>2</sup> and "s^-1" becomes s<sup>-1</sup>. A trailing '^' yields an
            // empty <sup></sup>.
            if (c == '^') {
                buffer.append("<sup>");
                if (i < name.length()) {
                    char nc = name.charAt(i++);
                    buffer.append(nc);
                    if (nc == '-' && i < name.length()) {
                        buffer.append(name.charAt(i++));
                    }
                    // A '/' directly followed by a digit joins the exponent, so "m^1/2" traces to
                    // m<sup>1/2</sup>. The length check keeps i + 1 inside the string.
                    if ((i < (name.length() - 1)) && (name.charAt(i) == '/') && Character.isDigit(name.charAt(i + 1))) {
                        buffer.append(name.charAt(i++));
                        buffer.append(name.charAt(i++));
                    }
                }
                buffer.append("</sup>");
            } else if (c == '.') {
                buffer.append("<sub>");
                while (i < name.length() && Character.isLetter(name.charAt(i))) {
                    buffer.append(name.charAt(i++));
                }
                buffer.append("</sub>");
            } else {
                buffer.append(c);
            }
        }

        if( surroundWithHTMLtag ) buffer.append("</HTML>");
        
        return buffer.toString();
    }
}
