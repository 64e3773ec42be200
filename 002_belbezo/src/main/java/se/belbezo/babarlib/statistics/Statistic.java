/*
 * Defines named statistics as shared constants and computes them from measurement arrays, plain
 * samples or fitted distributions. Each calculate overload picks its formula by comparing this
 * with the constants by identity. It hands samples to StatUtil and otherwise uses the
 * distribution's own mean, std and inverse CDF. The getValue overloads box or convert a raw value
 * into the declared type, and getAll with valueOf map display names back to the constants.
 */
package se.belbezo.babarlib.statistics;

import java.text.ParseException;

import se.belbezo.babar.domain.MeasurementValue;
import se.belbezo.babar.domain.PDF;
import se.belbezo.babar.domain.ParameterDistributionType;
import se.belbezo.math.stat.samp.AbstractDistribution;
import se.belbezo.math.stat.samp.dist.ILogNormalDistribution;

/**
 * A named statistic with a description and a value type
 * @param <TDataType> Class for the statistic. Example integer, string, double
 */
public class Statistic<TDataType> {
    /**
     * The calculate methods test these instances with ==, and the class does not override equals.
     * A new Statistic with the same name is therefore neither computed nor equal to the constant
     * as a map key.
     */
    public static final Statistic N = new Statistic("N", "Sample size", Integer.class);
    public static final Statistic MEAN = new Statistic("Mean", "Mean value", Double.class);
    public static final Statistic SD = new Statistic("SD", "Standard deviation", Double.class);
    public static final Statistic PERC2P5 = new Statistic("2.5% percentile", "2.5% percentile", Double.class);
    public static final Statistic PERC5 = new Statistic("5% percentile", "5% percentile", Double.class);
    public static final Statistic PERC25 = new Statistic("25% percentile", "25% percentile", Double.class);
    public static final Statistic PERC50 = new Statistic("50% percentile", "50% percentile", Double.class);
    public static final Statistic PERC75 = new Statistic("75% percentile", "75% percentile", Double.class);
    public static final Statistic PERC95 = new Statistic("95% percentile", "95% percentile", Double.class);
    public static final Statistic PERC97P5 = new Statistic("97.5% percentile", "97.5% percentile", Double.class);
    public static final Statistic PERC1 = new Statistic("1% percentile", "1% percentile", Double.class);
    public static final Statistic PERC99 = new Statistic("99% percentile", "99% percentile", Double.class);
    public static final Statistic GM = new Statistic("GM", "Geometric mean", Double.class);
    public static final Statistic GSD = new Statistic("GSD", "Geometric standard deviation", Double.class);
    public static final Statistic NAME = new Statistic("Name", "Name", String.class);
    public static final Statistic DISTRIBUTION = new Statistic("Distribution", "Distribution", PDF.class);
    public static final Statistic DISTRIBUTIONTYPE = new Statistic("Distribution Type", "Distribution Type", ParameterDistributionType.class);
    public static final Statistic GELMANRUBIN = new Statistic("R", "Gelman Rubin convergence threshold", Double.class);
    public static final Statistic MCSE = new Statistic("MCSE", "Standard error of the mean", Double.class);
    public static final Statistic PVALUE = new Statistic("P-value", "P-value", Double.class);
    public static final Statistic MU = new Statistic("Mu", "Mu", Double.class);
    public static final Statistic SIGMA = new Statistic("Sigma", "Sigma", Double.class);
    public static Statistic PD  = new Statistic("pD", "Effective number of parameters", Double.class);



    private final String name;
    private final String description;
    private final Class<TDataType> dataType;

    public Statistic(String name, String description, Class dataType) {
        this.name = name;
        this.description = description;
        this.dataType = dataType;
    }

    public String getName() {
        return this.name;
    }

    public String getDescription() {
        return description;
    }

    public Class<TDataType> getType() {
        return dataType;
    }

    public String toString() {
        return getName();
    }

    /**
     * Calculates this statistic for the given observations
     * @param sample Observations
     * @return Value of computed statistic
     */

    public TDataType calculate(MeasurementValue[] sample) {
        // Mean, SD, GM and GSD use only the non-censored values. N counts every entry, censored
        // ones included, and the percentiles pass the whole MeasurementValue array to
        // StatUtil.prctile. Example: 10 entries with 3 censored give N = 10 but a mean over 7
        // values.
        double[] selectedValue = MeasurementValue.findNonCensoredValues(sample);
        MeasurementValue.findCensoredValues(sample);

        if (this == MEAN) {
            return getValue(StatUtil.mean(selectedValue));
        } else if (this == SD) {
            return getValue(StatUtil.std(selectedValue));
        } else if (this == GSD) {
            return getValue(StatUtil.geostd(selectedValue));
        } else if (this == GM) {
            return getValue(StatUtil.geomean(selectedValue));
        } else if (this == N) {
            return getValue(sample.length);
        } else if (this == PERC1) {
            return getValue(StatUtil.prctile(sample, 1.0));
        } else if (this == PERC2P5) {
            return getValue(StatUtil.prctile(sample, 2.5));
        } else if (this == PERC5) {
            return getValue(StatUtil.prctile(sample, 5.0));
        } else if (this == PERC25) {
            return getValue(StatUtil.prctile(sample, 25.0));
        } else if (this == PERC50) {
            return getValue(StatUtil.prctile(sample, 50.0));
        } else if (this == PERC75) {
            return getValue(StatUtil.prctile(sample, 75.0));
        } else if (this == PERC95) {
            return getValue(StatUtil.prctile(sample, 95.0));
        } else if (this == PERC97P5) {
            return getValue(StatUtil.prctile(sample, 97.5));
        } else if (this == PERC99) {
            return getValue(StatUtil.prctile(sample, 99.0));
        }


        // Statistics with no branch here, such as NAME, DISTRIBUTION, GELMANRUBIN, MU or SIGMA,
        // yield null.
        return null;
    }

    /**
     * Calculates this statistic for the given observations
     * @param sample Observations
     * @return Value of computed statistic
     */

    public TDataType calculate(double[] sample) {
        return calculate(sample, false);
    }

    /**
     * Calculates this statistic for the given observations
     * @param sample Observations
     * @param sorted Whether the sample is sorted (not used)
     * @return Value of computed statistic
     */

    public TDataType calculate(double[] sample, boolean sorted) {
        // Same branches as the MeasurementValue overload, applied to every element of the array.
        if (this == MEAN) {
            return getValue(StatUtil.mean(sample));
        } else if (this == SD) {
            return getValue(StatUtil.std(sample));
        } else if (this == GSD) {
            return getValue(StatUtil.geostd(sample));
        } else if (this == GM) {
            return getValue(StatUtil.geomean(sample));
        } else if (this == N) {
            return getValue(sample.length);
        } else if (this == PERC1) {
            return getValue(StatUtil.prctile(sample, 1.0));
        } else if (this == PERC2P5) {
            return getValue(StatUtil.prctile(sample, 2.5));
        } else if (this == PERC5) {
            return getValue(StatUtil.prctile(sample, 5.0));
        } else if (this == PERC25) {
            return getValue(StatUtil.prctile(sample, 25.0));
        } else if (this == PERC50) {
            return getValue(StatUtil.prctile(sample, 50.0));
        } else if (this == PERC75) {
            return getValue(StatUtil.prctile(sample, 75.0));
        } else if (this == PERC95) {
            return getValue(StatUtil.prctile(sample, 95.0));
        } else if (this == PERC97P5) {
            return getValue(StatUtil.prctile(sample, 97.5));
        } else if (this == PERC99) {
            return getValue(StatUtil.prctile(sample, 99.0));
        }

        return null;
    }

    /**
     * Calculates this statistic for the given distribution
     * @param distribution Distribution to calculate statistics on
     * @return Value of computed statistic
     */
    public TDataType calculate(AbstractDistribution distribution) {
        // N returns null here, since a distribution has no sample size. Percentiles come from the
        // inverse CDF, so PERC95 is inv(0.95).
        if (this == MEAN) {
            return getValue(distribution.mean());
        } else if (this == SD) {
            return getValue(distribution.std());
        } else if (this == GSD) {
            // GSD and GM need a log-normal distribution. getMuSigma gives mu at index 0 and sigma
            // at index 1, so mu = 1 and sigma = 0.5 give GM = e ≈ 2.718 and GSD = e^0.5 ≈ 1.649.
            // Other distributions return null.
            if (distribution instanceof ILogNormalDistribution) {
                return getValue(Math.exp(((ILogNormalDistribution) distribution).getMuSigma()[1]));
            }

            return null;
        } else if (this == N) {
            return null;
        } else if (this == GM) {
            if (distribution instanceof ILogNormalDistribution) {
                return getValue(Math.exp(((ILogNormalDistribution) distribution).getMuSigma()[0]));
            }

            return null;
        } else if (this == PERC1) {
            return getValue(distribution.inv(0.01));
        } else if (this == PERC2P5) {
            return getValue(distribution.inv(0.025));
        } else if (this == PERC5) {
            return getValue(distribution.inv(0.05));
        } else if (this == PERC25) {
            return getValue(distribution.inv(0.25));
        } else if (this == PERC50) {
            return getValue(distribution.inv(0.5));
        } else if (this == PERC75) {
            return getValue(distribution.inv(0.75));
        } else if (this == PERC95) {
            return getValue(distribution.inv(0.95));
        } else if (this == PERC97P5) {
            return getValue(distribution.inv(0.975));
        } else if (this == PERC99) {
            return getValue(distribution.inv(0.99));
        }


        return null;
    }


    /**
     * The casts to TDataType are unchecked under erasure, so the result keeps the boxed type of
     * the argument. For example, N.getValue(3.0) returns a Double.
     */
    public TDataType getValue(int i) {
        return (TDataType) (Integer) i;
    }

    public TDataType getValue(double d) {
        return (TDataType) (Double) d;
    }

    /**
     * A value already of the declared type is returned unchanged. A String is parsed into Integer,
     * Double, ParameterDistributionType or PDF as declared, and a malformed number makes parseInt
     * or parseDouble throw NumberFormatException. Any other mismatch gives null, for example an
     * Integer 3 under MEAN.
     */
    public TDataType getValue(Object o) {
        if (o != null && dataType.isInstance(o)) {
            return (TDataType) o;
        } else if (o != null && o instanceof String) {
            // Try and convert the string to the statistic's type
            String val = o.toString();
            if (getType() == Integer.class) {
                return (TDataType) Integer.valueOf(Integer.parseInt(val));
            } else if (getType() == Double.class) {
                return (TDataType) Double.valueOf(Double.parseDouble(val));
            } else if (getType() == ParameterDistributionType.class) {
                return (TDataType) ParameterDistributionType.valueOf(val);
            } else if (getType() == PDF.class) {
                return (TDataType) PDF.valueOf(val);
            }
        }

        return null;
    }


    /**
     * Chosen over the Object overload only when the argument's compile-time type is String. A
     * String-typed statistic returns val as is; otherwise val is parsed as declared. A null val
     * reaches the parse calls, where parseInt throws NumberFormatException and parseDouble
     * NullPointerException.
     */
    public TDataType getValue(String val) throws ParseException {
        if (val != null && getType() == String.class) {
            return (TDataType) val;
        }

        // Try and cast value to a different format
        if (getType() == Integer.class) {
            return (TDataType) Integer.valueOf(Integer.parseInt(val));
        } else if (getType() == Double.class) {
            return (TDataType) Double.valueOf(Double.parseDouble(val));
        } else if (getType() == ParameterDistributionType.class) {
            return (TDataType) ParameterDistributionType.valueOf(val);
        } else if (getType() == PDF.class) {
            return (TDataType) PDF.valueOf(val);
        }

        return null;
    }


    /**
     * Lists 16 of the constants. PERC1, PERC99, MCSE, PVALUE, MU, SIGMA and PD are missing, so
     * valueOf cannot resolve them. A new array is built on each call.
     */
    public static Statistic[] getAll() {
        return new Statistic[]{N, MEAN, SD, PERC2P5, PERC5, PERC25, PERC50, PERC75, PERC95, PERC97P5, GM, GSD, NAME, DISTRIBUTION, DISTRIBUTIONTYPE, GELMANRUBIN};
    }

    /**
     * Matches the display name, not the field name: "R" finds GELMANRUBIN, while "MEAN" finds
     * nothing and gives null.
     */
    public static Statistic valueOf(String name) {
        for (Statistic statistic : getAll()) {
            if (statistic.getName().equals(name)) {
                return statistic;
            }
        }
        return null;
    }


}
