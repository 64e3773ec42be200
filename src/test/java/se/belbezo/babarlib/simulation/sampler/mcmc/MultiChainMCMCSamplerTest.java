/*
 * Runs a two-chain sampler for five steps. The target returns the same value for every state, and
 * the proposal copies the state and reports a transition value of 0 both ways. It checks the
 * proposal count and the acceptance ratio that follow.
 */
package se.belbezo.babarlib.simulation.sampler.mcmc;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.omegahat.Simulation.MCMC.GeneralProposal;

import se.belbezo.babarlib.simulation.sampler.state.MultiSamplingState;
import se.belbezo.babarlib.simulation.sampler.targets.ITargetDistributionFunction;

public class MultiChainMCMCSamplerTest {

	@Test
	public void stepCountsOneProposalPerChain() throws Exception {
		// Flat target and a symmetric proposal: every proposal is accepted.
		ITargetDistributionFunction flat = x -> 0.0;
		GeneralProposal proposal = new GeneralProposal() {
			public Object generate(Object state) {
				return ((double[]) state).clone();
			}

			public double logTransitionProbability(Object x, Object y) {
				return 0;
			}
		};
		List<ITargetDistributionFunction> targets = Arrays.asList(flat, flat);
		MultiChainMCMCSampler<ITargetDistributionFunction> sampler = new MultiChainMCMCSampler<>(targets,
				new MultiSamplingState(2, 1), 2, proposal);
		for (int i = 0; i < 5; i++) {
			sampler.step();
		}
		// Five steps over two chains give 5 × 2 = 10 proposals. With equal target values and a
		// symmetric proposal, every one is accepted, so the ratio is exactly 1.
		assertEquals(10, sampler.numProposed());
		assertEquals(1.0, sampler.acceptanceRatio(), 0);
	}
}
