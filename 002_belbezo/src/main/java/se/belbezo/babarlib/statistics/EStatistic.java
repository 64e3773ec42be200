/*
 * Names the summary statistics of model results, with a display label, a description and the class
 * of its value for each constant. toString returns the label, so string conversion shows text such
 * as 2.5% percentile rather than the constant name.
 */
package se.belbezo.babarlib.statistics;

/**
 * Enumerator to handle statistics in model results.
 */
public enum EStatistic {
    R("R", "Gelman Rubin quantitiy", Double.class),
    N("N", "Sample Size", Integer.class),
    MEAN("Mean", "Mean value", Double.class),
    SD("SD", "Standard deviation", Double.class),
    PERC2P5("2.5% percentile",  "2.5% percentile", Double.class),
    PERC5("5% percentile", "5% percentile", Double.class),
    PERC25("25% percentile", "25% percentile", Double.class),
    PERC50("50% percentile", "50% percentile", Double.class),
    PERC75("75% percentile", "75% percentile", Double.class),
    PERC95("95% percentile", "95% percentile", Double.class),
    PERC97P5("97.5% percentile", "97.5% percentile", Double.class),
    GM("GM", "Geometric mean", Double.class),
    GSD("GSD", "Geometric standard deviation", Double.class),
    MU("Mu", "Normal mean", Double.class),
    SIGMA("Sigma", "Normal standard deviation", Double.class),
    SIGMASQUARE("Sigma", "Normal squared standard deviation", Double.class),
    MIN("Min", "Minimum of sample", Double.class),
    MAX("Max", "Maximum", Double.class),
    CENSORED("Censored", "Censored values", Double.class);

    String name;
    private String desc;
    /**
     * Only N is typed as Integer; every other constant declares Double.
     */
    private Class type;

    EStatistic(String name, String desc, Class type){
        this.name = name;
        this.desc = desc;
        this.type = type;
    }

    public String toString(){
        return this.name;
    }

    public Class getType(){
        return this.type;
    }

    public String getDescription(){ return desc;}

}
