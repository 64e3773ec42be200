/*
 * Pairs a target density with a conditioning vector; updateConditionalState stores the given array
 * reference, and getConditionals returns it, or null until first set.
 */
package se.belbezo.babarlib.simulation.sampler.targets;

public abstract class AbstractConditionalTargetDistributionFunction
                                                                  implements
                                                                    ITargetDistributionFunction {
    private double[] _conditionals;

    public void updateConditionalState(double[] state) {
        this._conditionals = state;
    }

    public double[] getConditionals() {
        return _conditionals;
    }

}
