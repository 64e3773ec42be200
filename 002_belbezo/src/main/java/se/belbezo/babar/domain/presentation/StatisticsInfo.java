/*
 * Describes the summary statistics offered in results, each as a display name, a Type and, for
 * percentiles, the percentile value. Predefined constants cover the common statistics, and
 * getAllTypes lists the default selection. The public constructor builds further percentile
 * descriptors named after their number. Equality and the hash code use only type and percentile,
 * so names are ignored and MEDIAN equals new StatisticsInfo(50.0).
 */
package se.belbezo.babar.domain.presentation;

public class StatisticsInfo {

	public static StatisticsInfo MEAN = new StatisticsInfo("Mean",Type.MEAN);
	public static StatisticsInfo STD_DEV = new StatisticsInfo("Std. Deviation",Type.STD_DEV);
	public static StatisticsInfo MEDIAN = new StatisticsInfo("Median",Type.PERCENTILE,50.0);
	public static StatisticsInfo STD_ERR = new StatisticsInfo("Std. Error",Type.STD_ERROR);
	public static StatisticsInfo NO_ITERATIONS = new StatisticsInfo("Sample Size",Type.NO_ITERATIONS);
	public static StatisticsInfo PERCENTILE_5 = new StatisticsInfo(5.0);
	public static StatisticsInfo PERCENTILE_95 = new StatisticsInfo(95.0);
	public static StatisticsInfo COEF_OF_VAR = new StatisticsInfo("Coef. of Variation",Type.COEF_OF_VAR);
	public static StatisticsInfo SKEWNESS = new StatisticsInfo("Skewness",Type.SKEWNESS);
	public static StatisticsInfo KURTOSIS = new StatisticsInfo("Kurtosis",Type.KURTOSIS);
	public static StatisticsInfo RANGE = new StatisticsInfo("Range",Type.RANGE);

	private final String name;
	private final Double percentile;
	private final Type type;

	private StatisticsInfo(String name, Type type) {
		this(name, type, null);
	}

	private StatisticsInfo(String name, Type type, Double percentile) {
		this.name = name;
		this.type = type;
		this.percentile = percentile;
	}

	public StatisticsInfo(Double percentile) {
		// The name is the number's string form followed by a percent sign, so 5.0 gives 5.0%, and
		// a null argument gives null% with a null percentile.
		this(percentile + "%", Type.PERCENTILE,percentile);
	}
	
	public Type getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public Double getPercentile() {
		return percentile;
	}
	
	public String toString() {
		return this.name;
	}

	public static enum Type {
		MEAN,STD_DEV,STD_ERROR,NO_ITERATIONS,PERCENTILE,COEF_OF_VAR,SKEWNESS,KURTOSIS,RANGE;
	}

	/**
	 * Built from the same two fields that equals compares, so descriptors that are equal also hash
	 * alike.
	 */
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
		// Uses getClass instead of instanceof, so an instance of a subclass never equals an
		// instance of this class.
		if (getClass() != obj.getClass())
			return false;
		StatisticsInfo other = (StatisticsInfo) obj;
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

	public static StatisticsInfo[] getAllTypes() {
		// MEDIAN is not included in this list.
		return new StatisticsInfo[]{MEAN,STD_DEV,STD_ERR,NO_ITERATIONS,PERCENTILE_5,PERCENTILE_95,COEF_OF_VAR,SKEWNESS,KURTOSIS, RANGE};
	}
}
