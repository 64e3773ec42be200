package se.belbezo.math.ode;

/**
 * Which points a solver writes.
 */
public enum OutputOption {
	/** Each step's end, and refine-1 interpolated points inside each step */
	RefinedOutput,
	/** Only the times in tspan (and the stopping point of a terminal event) */
	SpecifiedOutput,
	/** Each step's end and the times in tspan */
	AdditionalOutput,
	/** Nothing while stepping */
	None
}
