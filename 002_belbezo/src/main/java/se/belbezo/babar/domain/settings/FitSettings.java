/*
 * Holds the options for fitting distributions to data, each under a string key. These are the
 * bin-size rule, fit method, goodness-of-fit method, preselected continuous and discrete
 * distribution keys, domain type, custom bin size, alpha, and whether the QQ plot shows a
 * regression line. getNumberOfBins turns the chosen bin-size rule into a histogram bin count for a
 * given sample.
 */
package se.belbezo.babar.domain.settings;

import java.util.ArrayList;

import se.belbezo.babar.gui.workbench.views.fitting.PDFFitterModel;
import se.belbezo.babarlib.domain.data.EDataDomainType;
import se.belbezo.babarlib.gui.components.plotView.BinSizeMethod;
import se.belbezo.babarlib.pdfFitting.EFitMethod;
import se.belbezo.babarlib.pdfFitting.EGOFMethod;
import se.belbezo.babarlib.validation.ValidatableSettings;
import se.belbezo.math.common.FunctionMetadata;
import se.belbezo.math.stat.samp.hist.BinSize;

public class FitSettings extends ValidatableSettings {
	public static final String FIT_GOF_METHOD = "fit-gof-method";
	public static final String FIT_PRESELECTED_CONTINOUS_DISTRIBUTIONS = "fit-preselected-continous-distributions";
	public static final String FIT_PRESELECTED_DISCRETE_DISTRIBUTIONS = "fit-preselected-discrete-distributions";
	public static final String FIT_BINSIZE_METHOD = "fit-binsize-method";
	public static final String FIT_FIT_METHOD = "fit-fit-method";
	public static final String FIT_DOMAIN_TYPE = "fit-domain-type";
	public static final String FIT_CUSTOM_BINSIZE = "fit-custom-binsize";
	public static final String FIT_ALPHA = "fit-alpha";
	private static final String FIT_SHOWQQREGRESSION = "fit-showqqregression";
	private static final String FIT_IGNORECENSOREDVALUESINSTATISTICS = "fit-ignore-censored-in-stats";

	public FitSettings() {
		super();
		setDefaults();
	}


	/**
	 * Defaults are the Scott bin rule, MLE fitting, KS goodness of fit, every available
	 * distribution preselected, QQ regression shown and alpha 0.05. Domain type and custom bin
	 * size are left unset.
	 */
	protected void setDefaults() {
		setBinSizeMethod(BinSizeMethod.SCOTT);
		setFitMethod(EFitMethod.MLE);
		setGOFMethod(EGOFMethod.KS);

		setPreSelectedContinousDistributions(getAvailableContKeys());
		setPreSelectedDiscreteDistributions(getAvailableDiscKeys());
		setShowQQRegression(true);
		setAlpha(0.05);
	}


     /**
      * Collects the key of each continuous distribution the fitter model offers, in the order it
      * returns them.
      */
     String[] getAvailableContKeys() {
            FunctionMetadata[] availableDists = PDFFitterModel.getAvailableContDistributions();
            ArrayList<String> result = new ArrayList<String>();
            for (FunctionMetadata metadata : availableDists) {
                result.add(metadata.getKey());
            }
            return result.toArray(new String[0]);
    }

    /**
     * Works the same way as the continuous keys, using the discrete distribution list.
     */
    private String[] getAvailableDiscKeys() {
        FunctionMetadata[] availableDists = PDFFitterModel.getAvailableDiscDistributions();
        ArrayList<String> result = new ArrayList<String>();
        for (FunctionMetadata metadata : availableDists) {
            result.add(metadata.getKey());
        }
        return result.toArray(new String[0]);
    }

    /**
     * Unlike the no-argument constructor, this one does not call setDefaults.
     */
    public FitSettings(Settings settings) {
		super(settings);
	}

	public void setGOFMethod(EGOFMethod gofMethod) {
		super.putSetting(FIT_GOF_METHOD, gofMethod);
	}

	public EGOFMethod getGOFMethod() {
		return (EGOFMethod) getSetting(FIT_GOF_METHOD);
	}

	public void setPreSelectedContinousDistributions(String[] distributionNames) {
		putSetting(FIT_PRESELECTED_CONTINOUS_DISTRIBUTIONS, distributionNames);
	}

	public String[] getPreSelectedContinuousDistsributions() {
		return (String[]) getSetting(FIT_PRESELECTED_CONTINOUS_DISTRIBUTIONS);
	}

	public void setPreSelectedDiscreteDistributions(String[] distributionNames) {
		putSetting(FIT_PRESELECTED_DISCRETE_DISTRIBUTIONS, distributionNames);
	}

	public String[] getPreSelectedDiscreteDistributions() {
		return (String[]) getSetting(FIT_PRESELECTED_DISCRETE_DISTRIBUTIONS);
	}

	public void setBinSizeMethod(BinSizeMethod binSizeMethod) {
		putSetting(FIT_BINSIZE_METHOD, binSizeMethod);
	}

	public BinSizeMethod getBinSizeMethod() {
		return (BinSizeMethod) getSetting(FIT_BINSIZE_METHOD);
	}

	public void setFitMethod(EFitMethod fitMethod) {
		putSetting(FIT_FIT_METHOD, fitMethod);
	}

	public EFitMethod getFitMethod() {
		return (EFitMethod) getSetting(FIT_FIT_METHOD);
	}

	public EDataDomainType getDomainType() {
		return (EDataDomainType) this.getSetting(FIT_DOMAIN_TYPE);
	}

	public void setDomainType(EDataDomainType domainType) {
		this.putSetting(FIT_DOMAIN_TYPE, domainType);
	}

	public int getNumberOfBins(double[] dataPoints) {
		// Starts from 100, which is returned if the stored method matches none of the cases below.
		// A null method makes the switch throw NullPointerException.
		int numberOfBins = 100;

		BinSizeMethod savedBinSizeMethod = getBinSizeMethod();
		switch (savedBinSizeMethod) {
			case SCOTT:
				// The named rules pass the data and a rule name to BinSize.getSize, which returns
				// the count.
				numberOfBins = BinSize.getSize(dataPoints, "Scott");
				break;
			case FREEDMAN_DIACONIS:
				numberOfBins = BinSize.getSize(dataPoints,
						"Freedman-Diaconis");
				break;
			case STURGES:
				numberOfBins = BinSize.getSize(dataPoints,
						"Sturges");
				break;
			case VENABLES_RIPLEY:
				numberOfBins = BinSize.getSize(dataPoints,
						"Venables-Ripley");
				break;
			case OPTIMAL:
				numberOfBins = BinSize.getSize(dataPoints,
						"Optimal");
				break;
			case CUSTOM:
				// With no custom size stored, uses one bin per data point, so 40 points give 40
				// bins; otherwise the stored size is used.
				if (getCustomBinSize() == null) {
					numberOfBins = dataPoints.length;
				} else {
					numberOfBins = getCustomBinSize();
				}
				break;
		}
		return numberOfBins;
	}

	public Integer getCustomBinSize() {
		Object size = getSetting(FIT_CUSTOM_BINSIZE);
		if (size != null) {
			// Converts the stored Integer through double and floor back to int, which leaves the
			// value unchanged, so 25 gives 25.
			return (int) Math.floor((double) 1 * (Integer) size);

		} else {
			return null;
		}
	}

	public void setCustomBinSize(Integer binSize) {
		putSetting(FIT_CUSTOM_BINSIZE, binSize);
	}

	public boolean isValid() {
		return false;
	}

	/**
	 * Bounds of 0.0001 and 0.5 are returned for callers to use; setAlpha itself does not check
	 * them, and the default of 0.05 lies between them.
	 */
	public double getMinAlpha() {
		return 0.0001;
	}

	public double getMaxAlpha() {
		return 0.5;
	}

	/**
	 * Returns null until a value has been put; setDefaults puts one.
	 */
	public Double getAlpha() {
		return (Double) getSetting(FIT_ALPHA);
	}

	public void setAlpha(Double alpha) {
		putSetting(FIT_ALPHA, alpha);
	}

	public void setShowQQRegression(boolean bool) {
		putSetting(FIT_SHOWQQREGRESSION, bool);
	}

	public Boolean getShowQQRegression() {
		return (Boolean) getSetting(FIT_SHOWQQREGRESSION);
	}
}
