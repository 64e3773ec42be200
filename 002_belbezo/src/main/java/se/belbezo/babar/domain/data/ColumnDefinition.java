/*
 * Describes the kinds of column a dataset can have, without holding any values. Each definition
 * fixes a display name, a lookup key, a description, the Java type of its cells, a column
 * category, an optional statistic, flags for repeating, converting and editing, and a numeric
 * range. The public constants are the predefined definitions. getAvailableKeys supplies the
 * ordered list that getByKey, getByName and getByNameIgnoreCase search, and each lookup returns
 * the first match.
 */
package se.belbezo.babar.domain.data;

import java.util.Date;

import se.belbezo.babar.domain.PDF;
import se.belbezo.babar.domain.ParameterDistributionType;
import se.belbezo.babar.domain.data.unit.Unit;
import se.belbezo.babarlib.domain.data.EColumnType;
import se.belbezo.babarlib.statistics.Statistic;
import se.belbezo.facilialib.domain.common.GUID;

/**
 * 
 * ColumnDefinition
 * 
 * Defines an abstract column definition without any actual values. Declares
 * column name, type and allowed range
 */
public class ColumnDefinition {

	/**
	 * Sample size holds Integer cells and is limited to the range zero through positive infinity.
	 * It is editable but neither repeatable nor convertible, and it maps to Statistic.N.
	 */
	public static final ColumnDefinition N = new ColumnDefinition(
			"N",
			"samplesize",
			"The sample size",
			Integer.class, EColumnType.TYPE_METADATA, Statistic.N, false, false,
			true, 0, Double.POSITIVE_INFINITY);

	/**
	 * Built with the nine-argument constructor, so its range runs from negative to positive
	 * infinity; MIN, MAX, NOMINAL and VALUE are unbounded in the same way.
	 */
	public static final ColumnDefinition MEAN = new ColumnDefinition("Mean",
			"mean", "The aritmetic mean", Double.class, EColumnType.TYPE_VALUE, Statistic.MEAN,
			false, true, true);

	/**
	 * SD and GM share the range zero through positive infinity, and both are convertible.
	 */
	public static final ColumnDefinition SD = new ColumnDefinition("SD", "sd",
			"The standard deviation", Double.class, EColumnType.TYPE_VALUE, Statistic.SD,
			false, true, true, 0, Double.POSITIVE_INFINITY);

	public static final ColumnDefinition GM = new ColumnDefinition("GM", "gm",
			"The geometric mean", Double.class,EColumnType.TYPE_VALUE, Statistic.GM, false, true,
			true, 0, Double.POSITIVE_INFINITY);

	/**
	 * GSD has a lower bound of 1 rather than 0 and, unlike GM, is not marked convertible.
	 */
	public static final ColumnDefinition GSD = new ColumnDefinition("GSD",
			"gsd", "The geometric standard deviation", Double.class, EColumnType.TYPE_VALUE,
			Statistic.GSD, false, false, true, 1, Double.POSITIVE_INFINITY);

	/**
	 * No matching statistic is given, so getStatistic returns null here and for every later
	 * constant except DISTRIBUTION and DISTRIBUTION2.
	 */
	public static final ColumnDefinition MIN = new ColumnDefinition("Min",
			"min", "The minimum value", Double.class,EColumnType.TYPE_VALUE, null, false, true, true);

	public static final ColumnDefinition MAX = new ColumnDefinition("Max",
			"max", "The maximum value", Double.class, EColumnType.TYPE_VALUE, null, false, true,
			true);

	public static final ColumnDefinition NOMINAL = new ColumnDefinition(
			"Nominal value",
			"nominal",
			"A nominal value", Double.class, EColumnType.TYPE_VALUE, null, false, true, true);
	
	/**
	 * VALUE may appear several times in one format; METAVALUE has the same flags except that it is
	 * not convertible.
	 */
	public static final ColumnDefinition VALUE = new ColumnDefinition("Value",
			"value", "A value", Double.class, EColumnType.TYPE_VALUE, null, true, true, true);

	public static final ColumnDefinition METAVALUE = new ColumnDefinition(
			"Meta value", "meta value", "A value that is not converted",
			Double.class,EColumnType.TYPE_VALUE, null, true, false, true);

	public static final ColumnDefinition UNKNOWN = new ColumnDefinition(
			"Unknown", "unknownvalue", "Unknown column", String.class,
			EColumnType.TYPE_VALUE, null, true, false, true);

	public static final ColumnDefinition REFERENCE = new ColumnDefinition(
			"Reference", "reference", "Reference", String.class, EColumnType.TYPE_METADATA,
			null, true, false, true);

	/**
	 * This is the only categorical column; the text columns REFERENCE, INFO and UNKNOWN also allow
	 * multiple instances.
	 */
	public static final ColumnDefinition CLASSIFICATION = new ColumnDefinition(
			"Classification", "classification", "Classification", String.class,
			EColumnType.TYPE_CATEGORIAL, null, true, false, true);

	/**
	 * Cells hold Unit objects and the column is convertible, but only one unit column is allowed.
	 */
	public static final ColumnDefinition UNIT = new ColumnDefinition("Unit",
			"unit", "Unit", Unit.class, EColumnType.TYPE_UNIT, null, false, true,
			true);

	public static final ColumnDefinition DISTRIBUTION = new ColumnDefinition(
			"Distribution type", "distribution", "Distribution type",
			ParameterDistributionType.class, EColumnType.TYPE_DISTRIBUTION,
			Statistic.DISTRIBUTIONTYPE, false, false, true);

	/**
	 * Holds PDF objects, while DISTRIBUTION holds ParameterDistributionType values; both are
	 * single, non-convertible and editable.
	 */
	public static final ColumnDefinition DISTRIBUTION2 = new ColumnDefinition(
			"Distribution", "distribution2", "Distribution", PDF.class,
			EColumnType.TYPE_DISTRIBUTION2, 
			Statistic.DISTRIBUTION, false,
			false, true);

	public static final ColumnDefinition INFO = new ColumnDefinition("Info",
			"info", "Informative text", String.class, EColumnType.TYPE_METADATA, null,
			true, false, true);

	/**
	 * GUID and DATE are not editable, and neither appears in getAvailableKeys, so the lookup
	 * methods never return them.
	 */
	public static final ColumnDefinition GUID = new ColumnDefinition("GUID",
			"guid", "Global Unique ID", GUID.class, EColumnType.TYPE_METADATA, null, false,
			false, false);

	public static final ColumnDefinition DATE = new ColumnDefinition("Date",
			"date", "Date", Date.class, EColumnType.TYPE_METADATA, null, true, false, false);

	/**
	 * The three computed info columns are neither repeatable, convertible nor editable; the
	 * detailed one holds SimulationInfo objects instead of strings.
	 */
	public static final ColumnDefinition DATAOPERATIONINFO = new ColumnDefinition(
			"Data operations", "dataoperationinfo", "Data operation info",
			String.class, EColumnType.TYPE_COMPUTED, null, false, false, false);

	public static final ColumnDefinition DATACONVERSIONINFO = new ColumnDefinition(
			"Conversions", "conversions", "Conversion info", String.class,EColumnType.TYPE_COMPUTED,
			null, false, false, false);

	public static final ColumnDefinition DETAILEDDATAOPERATIONINFO = new ColumnDefinition(
			"Detailed data operations",
			"detaileddataoperationinfo",
			"Detailed data operation info", SimulationInfo.class, EColumnType.TYPE_COMPUTED,
			null, false, false, false);

	private String name;
	private Class clazz;
	private String description;
	private EColumnType type_of_column;
	private String key;
	private boolean convertable;
	private boolean allowMultiple;
	private boolean isEditable;
	private Statistic correspondingStat;
	private double lower;
	private double upper;
	
	/**
	 * Shorthand for definitions without a range: it delegates with a lower bound of negative
	 * infinity and an upper bound of positive infinity. Both constructors are package-private, so
	 * definitions can only be created from this package.
	 */
	ColumnDefinition(String name, String key, String description, Class clazz,
			EColumnType type, Statistic statistic, boolean allowMultiple,
			boolean convertable, boolean isEditable) {
		this(name, key, description, clazz, type, statistic, allowMultiple, convertable, isEditable, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY);
	}
	ColumnDefinition(String name, String key, String description, Class clazz,
			EColumnType type_of_column, Statistic correspondingStat, boolean allowMultiple,
			boolean convertable, boolean isEditable, double lower, double upper) {
		super();
		this.name = name;
		this.key = key;
		this.clazz = clazz;
		this.description = description;
		this.type_of_column = type_of_column;
		this.convertable = convertable;
		this.allowMultiple = allowMultiple;
		this.isEditable = isEditable;
		this.correspondingStat = correspondingStat;
		this.lower = lower;
		this.upper = upper;
	}

	@Override
	public String toString() {
		return name;
	}

	/**
	 * @return Returns the name.
	 */
	public String getDefaultName() {
		return name;
	}

	/**
	 * @return Returns the allowMultiple.
	 */
	public boolean getAllowMultiple() {
		return allowMultiple;
	}

	/**
	 * @return Returns the description.
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @return Returns the clazz.
	 */
	public Class getTypeClass() {
		return clazz;
	}

	/**
	 * @return Returns the type_of_column.
	 */
	public EColumnType getType() {
		return type_of_column;
	}

	/**
	 * @return Returns the correspondingStat.
	 */
	public Statistic getStatistic() {
		return correspondingStat;
	}
	public double getLowerBound() { return lower; }
	public double getUpperBound() { return upper; }

	/**
	 * Builds a new array on every call, listing in this order the definitions the lookups search;
	 * METAVALUE, GUID and DATE are left out. Callers can change the returned array without
	 * affecting the constants.
	 */
	public static ColumnDefinition[] getAvailableKeys() {
		return new ColumnDefinition[] { 
				CLASSIFICATION, 
				N, 
				MEAN, 
				SD, GM,
				GSD, 
				MIN, 
				MAX, 
				NOMINAL, 
				VALUE,  
				UNIT,
				DISTRIBUTION, 
				DISTRIBUTION2, 
				REFERENCE, 
				UNKNOWN,
				INFO, 
				DATACONVERSIONINFO,
				DETAILEDDATAOPERATIONINFO,
				DATAOPERATIONINFO
				};
	}

	/**
	 * Linear search by key with an exact, case-sensitive match. For example, getByKey("mean")
	 * returns MEAN, while getByName("mean") returns null because that name is "Mean". A null key
	 * matches nothing, so the method returns null.
	 */
	public static ColumnDefinition getByKey(String key) {
		for (int i = 0; i < getAvailableKeys().length; i++) {
			ColumnDefinition cd = getAvailableKeys()[i];
			if (cd.getKey().equals(key))
				return cd;
		}
		return null;
	}
	/**
	 * Matches the display name exactly and returns the first match in list order, or null.
	 */
	public static ColumnDefinition getByName(String key) {
		for (int i = 0; i < getAvailableKeys().length; i++) {
			ColumnDefinition cd = getAvailableKeys()[i];
			if (cd.getDefaultName().equals(key))
				return cd;
		}
		return null;
	}
	
	
	/**
	 * @return Returns the key.
	 */
	public String getKey() {
		return key;
	}

	/**
	 * @return true if the column is possible to convert, false otherwise
	 */
	public boolean isConvertable() {
		return convertable;
	}

	/**
	 * @return editability, truth if the column should be possible to modify in editable tables.
	 */
	public boolean isEditable() {
		return isEditable;
	}
	
	

	/**
	 * Get the column with the name specified, ignoring case
	 * @param name
	 * @return the coldef
	 */
	public static ColumnDefinition getByNameIgnoreCase(String name) {
		
		// Both sides are lower-cased before comparing, so "mean" or "MEAN" finds MEAN; a null
		// argument throws NullPointerException from toLowerCase.
		for (int i = 0; i < getAvailableKeys().length; i++) {
			ColumnDefinition cd = getAvailableKeys()[i];
			if (cd.getDefaultName().toLowerCase().equals(name.toLowerCase()))
				return cd;
		}
		return null;
		
	}


}
