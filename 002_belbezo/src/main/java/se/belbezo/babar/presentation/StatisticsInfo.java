/*
 * Describes one statistic that a statistics table can show: a display name, a kind from Type and,
 * for percentile kinds only, the percentile level. Ready-made instances cover the common
 * statistics, and the public constructor builds any other percentile. Equality and hashing use the
 * type and the percentile but ignore the name, so MEDIAN equals new StatisticsInfo(50.0) even
 * though one is named "Median" and the other "50.0%".
 */
package se.belbezo.babar.presentation;

public class StatisticsInfo {
	public enum Type { MEAN, STD_DEV, STD_ERROR, NO_ITERATIONS, PERCENTILE, COEF_OF_VAR,
		SKEWNESS, KURTOSIS, RANGE };
	public static StatisticsInfo MEAN = new StatisticsInfo("Mean", Type.MEAN);
	public static StatisticsInfo STD_DEV = new StatisticsInfo("Std. Deviation", Type.STD_DEV);
	public static StatisticsInfo MEDIAN = new StatisticsInfo("Median", Type.PERCENTILE, Double.valueOf(50.0));
	public static StatisticsInfo STD_ERR = new StatisticsInfo("Std. Error", Type.STD_ERROR);
	public static StatisticsInfo NO_ITERATIONS = new StatisticsInfo("Sample Size", Type.NO_ITERATIONS);
	public static StatisticsInfo PERCENTILE_5 = new StatisticsInfo(Double.valueOf(5.0));
	public static StatisticsInfo PERCENTILE_95 = new StatisticsInfo(Double.valueOf(95.0));
	public static StatisticsInfo COEF_OF_VAR = new StatisticsInfo("Coef. of Variation", Type.COEF_OF_VAR);
	public static StatisticsInfo SKEWNESS = new StatisticsInfo("Skewness", Type.SKEWNESS);
	public static StatisticsInfo KURTOSIS = new StatisticsInfo("Kurtosis", Type.KURTOSIS);
	public static StatisticsInfo RANGE = new StatisticsInfo("Range", Type.RANGE);

	private final Type type;
	private final String name;
	private final Double percentile;
	
	private StatisticsInfo (String n, Type t) {
		this(n, t, null);
	}
	
	private StatisticsInfo(String n, Type t, Double percentile) {
		this.name = n;
		this.type = t;
		this.percentile = percentile;
	}

	/**
	 * Builds a percentile entry that is named after its level by string concatenation of the
	 * Double, so 5.0 gives the name "5.0%" and 95.0 gives "95.0%".
	 */
	public StatisticsInfo(Double percentile) {
		this(percentile + "%", Type.PERCENTILE, percentile);
	}
	
	public Type getType () { return type; }
	public String getName() { return this.name; }
	public Double getPercentile() { return this.percentile; }
	
	public String toString() {
		return name;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((percentile == null) ? 0 : percentile.hashCode());
		result = prime * result + ((type == null) ? 0 : type.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		StatisticsInfo other = (StatisticsInfo) obj;
		// The percentile is compared first, with null matching only null; the non-percentile
		// constants all hold null here, so their type alone tells them apart.
		if (percentile == null) {
			if (other.percentile != null)
				return false;
		} else if (!percentile.equals(other.percentile))
			return false;
		if (type == null) {
			if (other.type != null)
				return false;
		} else if (!type.equals(other.type))
			return false;
		return true;
	}
}
