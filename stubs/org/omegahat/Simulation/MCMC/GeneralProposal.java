/*
 * Stand-in for the outside Omegahat MCMC library (org.omegahat.Simulation), which no package
 * registry serves: only what the project's samplers call, written from those calls.
 */
package org.omegahat.Simulation.MCMC;

/**
 * A proposal distribution of a Metropolis-Hastings sampler.
 */
public interface GeneralProposal {

	/** Draws a proposed state from the given one. */
	Object generate(Object state);

	/** The log density of moving from x to y. */
	double logTransitionProbability(Object x, Object y);
}
