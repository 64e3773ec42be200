/*
 * Stand-in for the outside Omegahat MCMC library (org.omegahat.Simulation), which no package
 * registry serves: only what the project's samplers call, written from those calls.
 */
package org.omegahat.Simulation.RandomGenerators;

/**
 * A pseudo-random number generator.
 */
public interface PRNG {

	/** A standard normal variate. */
	double nextGaussian();
}
