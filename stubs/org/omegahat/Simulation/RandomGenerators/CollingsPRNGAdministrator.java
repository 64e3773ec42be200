/*
 * Stand-in for the outside Omegahat MCMC library (org.omegahat.Simulation), which no package
 * registry serves: only what the project's samplers call, written from those calls.
 */
package org.omegahat.Simulation.RandomGenerators;

import java.util.Random;

/**
 * Hands out the starting states of CollingsPRNG generators, a different one at each
 * registration.
 */
public class CollingsPRNGAdministrator {

	private final Random seeds = new Random();

	public long registerPRNGState() {
		return seeds.nextLong();
	}
}
