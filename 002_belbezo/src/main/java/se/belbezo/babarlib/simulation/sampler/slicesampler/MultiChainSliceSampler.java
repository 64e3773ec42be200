package se.belbezo.babarlib.simulation.sampler.slicesampler;

import java.util.List;

import se.belbezo.babarlib.Exceptions.ModelEvaluationException;
import se.belbezo.babarlib.Exceptions.SamplerFailedException;
import se.belbezo.babarlib.simulation.sampler.AbstractMultiChainTargetSampler;
import se.belbezo.babarlib.simulation.sampler.state.MultiSamplingState;
import se.belbezo.babarlib.simulation.sampler.state.StateKey;
import se.belbezo.babarlib.simulation.sampler.targets.ITargetDistributionFunction;
import se.belbezo.babarlib.statistics.StatUtil;
import se.belbezo.math.stat.samp.dist.Exp;

/**
 * It is not in equilibrium so it must be restarted with the result of the previous state after burin.
 * 
 */
public class MultiChainSliceSampler<TTarget extends ITargetDistributionFunction> extends AbstractMultiChainTargetSampler<TTarget>{

    private int neval;

    private int maxIter = 100;
    Exp exp = new Exp(1);
    private int dim;
    private double[] width = {10.0};
    private MultiSamplingState initial;

    public MultiChainSliceSampler(List<TTarget> targets, MultiSamplingState initial) {
        this(targets, initial, 200);
    }
    
    public MultiChainSliceSampler(List<TTarget> targets, MultiSamplingState initial, int maxiter) {
        super(targets);

        this.initial = initial;
        this.maxIter = maxiter;
        // Dimension comes from chain 0, so all chains must have the same number of parameters and
        // initial must not be empty.
        dim = initial.getChainState(0).getNPars();
        this.resetState(initial);

        // A scalar width is expanded to one value per dimension, e.g. dim 3 gives {10, 10, 10}.
        if (width.length == 1 && dim != 1) {
            width = StatUtil.vectorAdd(StatUtil.zeros(dim), width[0]);
        }

    }
    
    @Override
    public MultiSamplingState generate(MultiSamplingState state) throws ModelEvaluationException, SamplerFailedException {

        // Working on a clone leaves the caller's state untouched until the new state is returned.
        MultiSamplingState newState = state.clone();
        
        for(int c=0; c<getNChains(); c++){
            
            TTarget target = getTarget(c);
            double[] coords = newState.getChainState(c).getState();
                                
            // Sample a height below the log density using an exponential draw.
            double vertical = target.logUnnormalizedPDF(coords) - exp.rand(1)[0];
            
            // Step out.
    
            double[] left = StatUtil.vectorSubtract(coords, StatUtil.dotproduct(width, StatUtil.rand(dim)));
            // The interval of length width is placed at random around the current point so the
            // slice is not biased toward one side.
            double[] right = StatUtil.vectorAdd(left, width);
    
            int iter = 0;
    
            // Stepping out only runs in one dimension; otherwise the first random box is used as
            // is.
            if (dim == 1) {
    
                // Step out to the left, bounded to avoid an infinite loop.
    
                while (inside(target, left, vertical) && iter < maxIter) {
                    left = StatUtil.vectorSubtract(left, width); // subtract just 'width', not 'left'!
                    iter++;
                }
    
                // The bound of -sqrt(MAX_VALUE) keeps later width arithmetic from overflowing to
                // infinity.
                if (iter >= maxIter
                        || StatUtil.any(StatUtil.VectorLessThan(left, -Math.sqrt(Double.MAX_VALUE)))) {
                    throw new SamplerFailedException("SliceSampler: The step-out procedure failed.");
                }
    
                neval = neval + iter;
                iter = 0;
    
                // Step out to the right, bounded to avoid an infinite loop.
    
                while (inside(target, right, vertical) && iter < maxIter) {
                    right = StatUtil.vectorAdd(right, width); // see above...
                    iter++;
                }
    
                if (iter >= maxIter
                        || StatUtil.any(StatUtil.VectorGreaterThan(right, Math.sqrt(Double.MAX_VALUE)))) {
                    throw new SamplerFailedException("SliceSampler: The step-out procedure failed.");
                }
            }
    
            // In the one-dimensional case the left count was already added, so this adds the right
            // count.
            neval = neval + iter;
    
            // Sample uniformly from the region giving random coordinates,
            // rejecting those outside the slice...
            double[] newCoords = StatUtil.vectorAdd(
                    StatUtil.dotproduct(StatUtil.rand(dim), StatUtil.vectorSubtract(right, left)),
                    left);
    
            iter = 0;
    
            // Keep trying until we find a point within the slice, bounded to avoid an infinite loop.
            while (!inside(target, newCoords, vertical) && iter < maxIter) {
                // Shrink back the region towards the current point depending on how we failed.
                boolean[] shrinkRight = StatUtil.VectorGreaterThan(newCoords, coords);
                // Coordinates above the current point pull the right edge in, the rest pull the
                // left edge in, so the box always still contains the current point.
                StatUtil.vectorCopyPart(newCoords, shrinkRight, right);
                StatUtil.vectorCopyPart(newCoords, StatUtil.vectorNegate(shrinkRight), left);

                newCoords = StatUtil.vectorAdd(
                        StatUtil.dotproduct(StatUtil.rand(dim), StatUtil.vectorSubtract(right, left)),
                        left);
                iter++;
            }
    
            // Reaching the limit means no accepted point was found, and the chain update fails
            // rather than keeping an outside point.
            if (iter >= maxIter) {
                throw new SamplerFailedException(
                        "SliceSampler: The shrink-in procedure failed.");
            }
    
            newState.setChainState(c, newCoords);
        }

        return newState;

    }
    
    private boolean inside(TTarget function, double[] coords, double vertical) throws ModelEvaluationException{

        // Strictly greater, so a point exactly on the height counts as outside.
        return function.logUnnormalizedPDF(coords) > vertical;
    }

    @Override
    public StateKey[] getStateKeys() {
        // This sampler defines no state names.
        return null;
    }


   

}
