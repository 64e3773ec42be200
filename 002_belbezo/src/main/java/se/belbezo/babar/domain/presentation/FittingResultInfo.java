/*
 * A fixed set of labels for fitting results, each pairing a display name with a Type. Because
 * toString returns the name, the shared constants can be shown directly wherever a list or table
 * renders objects as text.
 */
package se.belbezo.babar.domain.presentation;

public class FittingResultInfo {
	private String name;
	private Type type;
	
	public static FittingResultInfo RANK = new FittingResultInfo("Rank",Type.RANK);
	public static FittingResultInfo ARGUMENTS = new FittingResultInfo("Arguments",Type.ARGUMENTS);
	public static FittingResultInfo KS_STAT = new FittingResultInfo("KS",Type.KS_STAT);
	public static FittingResultInfo PVALUE = new FittingResultInfo("P-Value",Type.PVALUE);

	private FittingResultInfo(String name, Type type) {
		this(name, type, null);
	}

	/**
	 * The percentile argument is accepted but not stored; only the name and type are kept.
	 */
	private FittingResultInfo(String name, Type type, Double percentile) {
		this.name = name;
		this.setType(type);
	}
	
	/**
	 * Returns ARGUMENTS, KS_STAT and PVALUE in that order; RANK is not part of this list.
	 */
	public static FittingResultInfo[] getAllTypes() {
		return new FittingResultInfo[]{ARGUMENTS,KS_STAT,PVALUE};
	}
	
	public String toString() {
		return this.name;
	}

	public static enum Type {
		ARGUMENTS,KS_STAT,PVALUE,RANK;
	}

	public void setType(Type type) {
		this.type = type;
	}

	public Type getType() {
		return type;
	}
}
