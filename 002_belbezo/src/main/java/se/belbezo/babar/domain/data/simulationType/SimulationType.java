/*
 * Defines a fixed tree of simulation types as static constants, each with a key, a display name, a
 * description and an optional parent. getAllTypes is the registry: valueOf searches it by key, and
 * getHelpDescription scans it for children so it can nest their help text. isChildOf walks the
 * parent chain upward. The constants must be declared parent first, because a static field read
 * before its initializer has run is still null and would silently make a child a root.
 */
package se.belbezo.babar.domain.data.simulationType;

import se.belbezo.babar.domain.data.BabarHelpInfo;

public class SimulationType extends BabarHelpInfo {

	/**
	 * Root of the Bayesian branch, because its parent is null; Direct, Hierarchical and Regression
	 * updating name it as parent.
	 */
	public static final SimulationType BayesianUpdatingSimulationType = new SimulationType(null,
			"bayesian-updating",
			"Bayesian updating",
			"In a Bayesian direct updating, some prior knowledge of an unknown parameter is updated with observed data of model output. The updating can be hierarchical or non-hierarchical");
	
	public static final SimulationType DirectUpdatingSimulationType = new SimulationType(
			BayesianUpdatingSimulationType,
			"direct-updating",
			"Direct updating",
			"In a Bayesian direct updating, a prior distribution is updated with observed data.");
	
	/**
	 * This type and the next both have Direct updating as parent, so Direct's help text embeds
	 * both of them.
	 */
	public static final SimulationType PopulationUpdatingSimulationType = new SimulationType(
			DirectUpdatingSimulationType,
			"population-updating",
			"Semi-conjugate prior", "The prior does not take the form of a fixed number of sample with the same population variance as the observed data. The prior is used as a prior of the mean. The variance can be estimated with a non-informative prior or considered exactly known from data.");
	
	public static final SimulationType SubPopulationUpdatingSimulationType = new SimulationType(
			DirectUpdatingSimulationType,
			"sub-population-updating",
			"Conjugate priors",
			"The prior information takes the form of a fixed number of samples with the same population variance as the observed data. Both the mean and variance is estimated.");
	
	/**
	 * Descriptions may contain HTML tags such as br and i, because getHelpDescription wraps them
	 * in HTML markup.
	 */
	public static final SimulationType HierarchicalUpdatingSimulationType = new SimulationType(
			BayesianUpdatingSimulationType,
			"hierarchical-updating",
			"Hierarchical updating",
			"In a Bayesian hierarchical updating, the observed data for several exchangeable units are used to estimate new parameters for each unit. The process is similar to population updating, but with the prior distribution automatically derived from the data of all groups, taking into account both the within and between variability.<br><br>The groups of an hierarchical model is found by using the <i>group-by</i> column in the class filter in the data view. " +
					"Each value in the group-by column must be unique, i.e. there must be only one row for each value.");
	
	public static final SimulationType RegressionUpdatingSimulationType = new SimulationType(
			BayesianUpdatingSimulationType,
			"regression-updating",
			"Regression updating",
			"In a regression, prior distributions for the coefficients in a linear regression model is updated with observed data of the dependent and independent variables.");
	
	
	public static final SimulationType ResamplingType = new SimulationType(
			null,
			"resampling",
			"Resampling",
			"In a weighted resampling, random sampling is performed from several distributions, using N in each study as weight in the sampling. A distribution can be fitted to the resulting samples.");
	
	public static final SimulationType PosteriorCheck= new SimulationType(
			null,
			"posteriorpredictivecheck",
			"Posterior Predictive Check",
			"In a posterior predictive check, predictive outcomes are generated and compared to the observed data.<br><br>" +
			"If there are n observed data points, n predictive outcomes are sampled from the posterior predictive distribution. " +
			"Various statistics (e.g. mean and percentiles) are then calculated for the generated sample and compared to the statistics of the n true data points. " +
			"This procedure is repeated many times, resulting in a p-value, the proportion of times the simulated statistics fall below the observed statistic. " +
			"A small p-value indicates that the observed statistics are improbable under the posterior predictive distribution. " +
			"The result should be used in conjunction with posterior/data plots.");
	
    /**
     * This field has the same name as its class. After new, the name means the class; in an
     * expression, such as the parent arguments below and getAllTypes, it means this field.
     */
    public static final PoolSimulationType PoolSimulationType = new PoolSimulationType(
            null,
            "poolsimulation",
            "Pooling",
            "Studies are pooled with respect to mean and/or variance");

    public static final PoolSimulationType PoolMeans = new PoolSimulationType(
            SimulationType.PoolSimulationType,
            "poolsimulation-poolmeans",
            "Pool means",
            "The mean values of the studies are pooled");

    public static final PoolSimulationType PoolVariances = new PoolSimulationType(
            SimulationType.PoolSimulationType,
            "poolsimulation-poolvariances",
            "Pool variances",
            "The variances of the studies are pooled. The resulting variance ignores the between-study variance");
    
    public static final PoolSimulationType PoolMeansAndVariances = new PoolSimulationType(
            SimulationType.PoolSimulationType,
            "poolsimulation-poolmeansandvariances",
            "Pool means and variances",
            "The mean values and variances of the studies are pooled. The resulting variance ignores the between-study variance.");
    
    public static final PoolSimulationType PoolMeansAndVariancesBtw = new PoolSimulationType(
            SimulationType.PoolSimulationType,
            "poolsimulation-poolmeansandvariancesBtw",
            "Combined means and variances",
            "The mean values and variances are pooled. The resulting variance takes into account both the within study variation and the between-study variation");

    /**
     * Root of the statistical-test group; ANOVA and TestVariances use it as parent.
     */
    public static final StatTestType StatTests = new StatTestType(
            null,
            "stat-tests",
            "Statisical tests",
            "Various methods for testing differences between studies");

    public static final StatTestType ANOVA = new StatTestType(
    		StatTests,
            "anova",
            "Test of equal means",
            "Test of equal means with ANOVA.");
    
    public static final StatTestType TestVariances = new StatTestType(
    		StatTests,
            "test-equal-variances-bartlett",
            "Test of equal variances",
            "Test of equal variances. If the number of studies are two, an F-test is used. If the number of studies are >2, Bartlett's test for multiple variances are used.");
    
    private final SimulationType parent;
	private final String key;
	private final String name;
	private final String desc;

    public SimulationType(SimulationType parent, String key, String name, String desc) {
    	// Passes name and desc on to BabarHelpInfo as well; the fields below keep their own
    	// references for this class's getters.
    	super(name, null, desc);
    	this.parent = parent;
    	this.name = name;
        this.key = key;
        this.desc = desc;
    }

    public SimulationType getParent() {
    	return parent;
    }
    
    public String getDescription() {
    	return desc;
    }
    
    public String getKey() {
    	return key;
    }

    /**
     * Linear lookup by key over getAllTypes; an unknown or null key returns null. Types missing
     * from that array are never found.
     */
    public static SimulationType valueOf(String key) {
    	for (SimulationType type : getAllTypes()) {
    		if (type.getKey().equals(key)) {
    			return type;
    		}
    	}
    	return null;
    }
    
    /**
     * Returns the key, so valueOf(type.toString()) gives back the same constant for every listed
     * type.
     */
    public String toString() {
        return getKey();
    }

	/**
	 * Builds a new array on each call, so callers can change it freely. A constant left out of
	 * this array is not found by valueOf and never appears in its parent's help. The array order
	 * sets the order of children in the help text; valueOf is unaffected by order because every
	 * key here is distinct.
	 */
	public static SimulationType[] getAllTypes() {
		return 
			new SimulationType[] {
				BayesianUpdatingSimulationType,
				DirectUpdatingSimulationType,
				SubPopulationUpdatingSimulationType,
				PopulationUpdatingSimulationType,
				HierarchicalUpdatingSimulationType,
				RegressionUpdatingSimulationType,
				ResamplingType,
				PosteriorCheck,
				PoolMeans,
				PoolMeansAndVariances,
				PoolMeansAndVariancesBtw,
				PoolSimulationType,
				PoolVariances,
				ANOVA,
				TestVariances,
				StatTests
			};
	}

	public String getName() {
		return name;
	}

	@Override
	public String getHelpDescription() {

		StringBuffer buffer = new StringBuffer();
		buffer.append(getDescription());
		
    	// Children are matched by comparing the parent's key with this type's key. The recursive
    	// call nests grandchildren one blockquote deeper. For example, the Bayesian help contains
    	// Direct, which itself holds Conjugate priors and then Semi-conjugate prior, followed by
    	// Hierarchical and Regression.
    	for (SimulationType type : getAllTypes()) {
    		if (type.getParent() != null && type.getParent().getKey().equals(getKey())) {
    			buffer.append("<BLOCKQUOTE>");
    			buffer.append("<h2>" + type.getHelpTitle() + "</h2>");
    			buffer.append(type.getHelpDescription());
    			buffer.append("</BLOCKQUOTE>");
    		}
    	}
		return buffer.toString();
	}

	/**
	 * Returns true for any ancestor, not only the direct parent, and false for the type itself or
	 * for a root. For example, PopulationUpdating.isChildOf(Bayesian) finds that its parent,
	 * Direct, differs, then recurses and finds that Direct's parent equals Bayesian.
	 */
	public boolean isChildOf(SimulationType type) {
		if (getParent() != null) {
			return getParent().equals(type) || getParent().isChildOf(type);
		}
		return false;
	}
	
}
