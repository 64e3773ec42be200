package se.belbezo.babar.domain.data;

/**
 * The ECaseType determines the behavior of a {@link CaseObject}
 * @see CaseObject
 *
 */
public enum ECaseType {
	/**
	 * A Conjugated CaseObject contains one {@link CaseModel}
	 */
	CONJUGATE,
	/**
	 * One or more layer of additional {@link CaseModel}s inside the CaseObject
	 */
	HIERARCHICAL,
	/**
	 * A CaseObject used for fitting data
	 */
	FITTING
}
