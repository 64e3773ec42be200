/*
 * Stand-in for the outside Omegahat MCMC library (org.omegahat.Simulation), which no package
 * registry serves: only what the project's samplers call, written from those calls. The numbers
 * come from java.util.Random, started from the state its administrator registered.
 */
package org.omegahat.Simulation.RandomGenerators;

import java.util.Random;

public class CollingsPRNG implements PRNG {

	private final Random random;

	public CollingsPRNG(long state) {
		this.random = new Random(state);
	}

	public double nextGaussian() {
		return random.nextGaussian();
	}
}
