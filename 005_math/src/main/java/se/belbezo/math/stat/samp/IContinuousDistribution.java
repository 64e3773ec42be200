package se.belbezo.math.stat.samp;

/**
 * A distribution over the real line (or an interval of it), as opposed to a discrete one.
 */
public interface IContinuousDistribution extends IDistribution {
}
