/*
 * Holds one distribution's fit results as values in a Statistics map, keyed by the shared
 * Statistic constants, with typed getters and setters over that map. Setting the metadata also
 * stores its display name. Setting the parameter values also stores a formatted text built from
 * those values and the metadata's parameter keys, so the metadata must be set first. getPDF
 * rebuilds a distribution object from the stored metadata and values, and toString goes through
 * it.
 */
package se.belbezo.babarlib.pdfFitting;

import java.text.DecimalFormat;

import se.belbezo.babarlib.statistics.StatUtil;
import se.belbezo.babarlib.statistics.Statistic;
import se.belbezo.babarlib.statistics.Statistics;
import se.belbezo.math.common.DistributionParser;
import se.belbezo.math.common.FunctionDistributionMetadata;
import se.belbezo.math.common.FunctionMetadata;
import se.belbezo.math.stat.samp.AbstractDistribution;

/**
 * Holds the fit results for one distribution
 */
public class FitStruct {
	

	
	public static final Statistic RANK = new Statistic("Rank", "Rank of the distribution", Integer.class);
	public static final Statistic DISTRIBUTIONMETADATA = new Statistic("Distribution", "Distribution", FunctionMetadata.class);
	/**
	 * Holds the text made by getParString, while PARAMETERVALUES holds the raw value array that
	 * text was made from.
	 */
	public static final Statistic PARAMETERS = new Statistic("Parameters", "Distribution parameters", String.class);
	public static final Statistic QUALITY = new Statistic("Quality", "Quality measure. Depends on the goodness-of-fit test used", Double.class);
	public static final Statistic SIC = new Statistic("SIC", "Schwarz information criterion, aka Bayesian information criterion", Double.class);
	public static final Statistic AIC = new Statistic("AIC", "Akaike information criterion", Double.class);
	public static final Statistic HQIC = new Statistic("HQIC", "Hannan-Quinn information criterion", Double.class);
	public static final Statistic PVALUE = new Statistic("P-value", "P-value - the probability of the quality measure under the null hypothesis.", Double.class);
	public static final Statistic H = new Statistic("Reject", "Whether the tested distribution should be rejected on the specified significance level (alpha)", Boolean.class);

	//TODO: rename
	public static final Statistic PARAMETERVALUES = new Statistic("Parameters", "Distribution parameters", Object[].class);
	public static final Statistic DISTRIBUTIONNAME = new Statistic("Distribution", "Distribution", String.class);

	private static Statistic[] statTypes = { RANK,  DISTRIBUTIONMETADATA, PARAMETERVALUES, QUALITY, SIC, AIC, HQIC, H };

	
	/**
	 * The storage for all statistics
	 */
	private Statistics stats = new Statistics();
	
	public FitStruct() {
	}
	
	/**
	 * Sets the metadata before the values because setParameterValues reads the metadata's
	 * parameter keys to build the parameter string.
	 */
	public FitStruct(FunctionMetadata metadata, Object[] parameterValues) {
		this();
		setDistributionMetadata(metadata);
		setParameterValues(parameterValues);
	}
	/**
	 * Converts the primitive array with StatUtil into an object array, then delegates so all
	 * constructors store values the same way.
	 */
	public FitStruct(FunctionMetadata metadata, double[] parameterValues) {
		this(metadata, StatUtil.doubleVec2DoubleVec(parameterValues));
	}
	public FitStruct(FunctionMetadata metadata, int[] parameterValues) {
		this(metadata, StatUtil.intVec2IntegerVec(parameterValues));
	}
	
	
	public void setDistributionMetadata(FunctionMetadata metadata) {
		stats.put(DISTRIBUTIONMETADATA, metadata);
		// Also stores the display name, so getDistributionName works without the metadata object.
		setDistributionName(metadata.getDisplayName());
	}

	public FunctionDistributionMetadata getDistributionMetadata() {
		Object obj = stats.getValue(DISTRIBUTIONMETADATA);
		// Returns null when no metadata has been stored yet.
		if(obj != null)
			return (FunctionDistributionMetadata) obj;
		else
			return null;
	}

	
	

	public void setParameterValues(Object[] parameterValues) {
		stats.put(PARAMETERVALUES, parameterValues);
		// Refreshes the stored parameter text after every change; getDistributionMetadata must
		// already return non-null metadata because getParString dereferences it.
		setParameters(getParString());
	}
	
	public Object[] getParameterValues() {
		Object obj = stats.getValue(PARAMETERVALUES);
		if(obj != null) 
			return (Object[]) obj;
		else
			return null;
	}
	
	/**
	 * @return 'parName1=parValue1, parName2=parValue2'
	 */
	public String getParString() {
		
		Object[] parvals = getParameterValues();
		String[] pars = getDistributionMetadata().getParameterKeys();

		// When values or keys are missing or empty the text is null, so PARAMETERS is stored as
		// null.
		if(parvals == null || pars == null || parvals.length == 0 || pars.length == 0)
			return null;
		

		String retval = pars[0]+"="; 
		String val = "";
		// Scientific format with two decimals; for keys {mu, sigma} and values {1.5, 0.02} the
		// result is "mu=1.50E0, sigma=2.00E-2".
		DecimalFormat formatter = new DecimalFormat("0.00E0");

		// A NaN Double is written as the literal NaN rather than passed to the formatter.
		if((parvals[0] instanceof Double && ((Double) parvals[0]).isNaN()) || 
				(parvals[0] instanceof Integer && Double.isNaN(((Integer) parvals[0]).intValue())))
			val = "NaN";
		else
			val = formatter.format(parvals[0]);
		
		retval += val;
		
		// Value i is paired with key i, so the metadata must supply at least as many keys as there
		// are values.
		for(int i=1; i<parvals.length; i++) { // Loop through the rest
			
			if((parvals[i] instanceof Double && ((Double) parvals[i]).isNaN()) || 
					(parvals[i] instanceof Integer && Double.isNaN(((Integer) parvals[i]).intValue())))
				val = "NaN";
			else
				val = formatter.format(parvals[i]);
			
			retval += ", "+pars[i]+"="+val;
		}
		
		return retval;
	}


	public Double getPvalue() {return stats.getDouble(PVALUE);}
	public void setPvalue(Double pvalue) {stats.put(PVALUE, pvalue);}

	public Boolean getH() {return stats.getBoolean(H);}
	public void setH(Boolean h) {stats.put(H, h);}

	public Integer getRank() {
		return stats.getInteger(RANK);
	}
	/**
	 * The int is autoboxed to an Integer, which matches the Integer type declared for RANK.
	 */
	public void setRank(int rank) {
		stats.put(RANK, rank);
	}

	public void setSIC(double sic) {
		stats.put(SIC, sic);
	}

	public Double getSIC() {
		return stats.getDouble(SIC);
	}

	public void setAIC(Double aic) {
		stats.put(AIC, aic);
	}
	
	public Double getAIC() {
		return stats.getDouble(AIC);
	}
	
	public void setHQIC(Double hqic) {
		stats.put(HQIC, hqic);
	}
	
	public Double getHQIC() {
		return stats.getDouble(HQIC);
	}
	
	public Double getQuality() {
		return stats.getDouble(QUALITY);
	}

	public void setQuality(Double quality) {
		stats.put(QUALITY, quality);
	}

	public String getDistributionName() {
		return stats.getString(DISTRIBUTIONNAME);
	}

	public String getParameters() {
		return stats.getString(PARAMETERS);
	}
	
	public void setDistributionName(String distributionName) {
		stats.put(DISTRIBUTIONNAME, distributionName);
	}
	
	public void setParameters(String parameters) {
		stats.put(PARAMETERS, parameters);
	}
	
	public AbstractDistribution getPDF() {
		// Builds a fresh distribution from the stored metadata on each call and copies each stored
		// value in by index; both metadata and values must already be set, or the parser input or
		// the pars array is null.
		AbstractDistribution dist = (AbstractDistribution) new DistributionParser().createDistribution(getDistributionMetadata());
		Object[] pars = getParameterValues();

		for(int i = 0; i < pars.length; i++) // set the pars of dist
			dist.setPar(pars[i], i);

		return dist;
	}

	@Override
	public String toString() {
		// Builds a whole distribution through getPDF on every call, so it needs the same
		// preconditions as getPDF.
		return getPDF().getMetadata().getDisplayName();
	}


	
}
