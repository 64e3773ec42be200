/*
 * Stand-in for the outside Omegahat MCMC library (org.omegahat.Simulation), which no package
 * registry serves: only what the project's samplers call, written from those calls.
 */
package org.omegahat.Simulation.MCMC.Proposals;

import org.omegahat.Simulation.MCMC.GeneralProposal;
import org.omegahat.Simulation.RandomGenerators.PRNG;

import Jama.CholeskyDecomposition;
import Jama.Matrix;

/**
 * Normal random-walk proposal: y = x + e with e ~ N(0, covariance).
 */
public class NormalMetropolisProposal implements GeneralProposal {

	private final PRNG prng;
	private final Matrix sqrtCov;
	private final Matrix covInverse;
	private final double logNorm;

	public NormalMetropolisProposal(double[][] covariance, PRNG prng) {
		this.prng = prng;
		Matrix cov = new Matrix(covariance);
		this.sqrtCov = new CholeskyDecomposition(cov).getL();
		this.covInverse = cov.inverse();
		this.logNorm = -0.5 * (covariance.length * Math.log(2 * Math.PI) + Math.log(cov.det()));
	}

	public Object generate(Object state) {
		double[] x = (double[]) state;
		double[][] z = new double[x.length][1];
		for (int i = 0; i < x.length; i++) {
			z[i][0] = prng.nextGaussian();
		}
		double[][] e = sqrtCov.times(new Matrix(z)).getArray();
		double[] y = new double[x.length];
		for (int i = 0; i < x.length; i++) {
			y[i] = x[i] + e[i][0];
		}
		return y;
	}

	public double logTransitionProbability(Object x, Object y) {
		double[] from = (double[]) x;
		double[] to = (double[]) y;
		Matrix d = new Matrix(from.length, 1);
		for (int i = 0; i < from.length; i++) {
			d.set(i, 0, to[i] - from[i]);
		}
		return logNorm - 0.5 * d.transpose().times(covInverse).times(d).get(0, 0);
	}
}
