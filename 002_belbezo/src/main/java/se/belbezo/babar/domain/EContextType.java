/*
 * Kinds of context: fit, Bayesian and analysis. FitContext passes FITCONTEXT to its superclass.
 */
package se.belbezo.babar.domain;

public enum EContextType {
    FITCONTEXT, BAYESIANCONTEXT, ANALYSISCONTEXT;
}
