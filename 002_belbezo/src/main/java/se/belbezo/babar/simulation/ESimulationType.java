/*
 * Kinds of simulation; BayesianSimulationTask maps its type codes to three of them.
 */
package se.belbezo.babar.simulation;

public enum ESimulationType {
	ANALYSIS_POOLING,RESAMPLING,ANALYSIS_BAYESIAN,ANALYISIS_FITTING,ANALYSIS_BAYESIAN_HM,ANALYSIS_REGRESSION,TEST_ANOVA
}
