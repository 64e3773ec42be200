package se.belbezo.babarlib.simulation.sampler.mcmc;

import org.omegahat.Simulation.MCMC.GeneralProposal;

import se.belbezo.babarlib.Exceptions.ModelEvaluationException;
import se.belbezo.babarlib.Exceptions.SamplerFailedException;
import se.belbezo.babarlib.simulation.sampler.AbstractSampler;
import se.belbezo.babarlib.simulation.sampler.state.ISamplingState;
import se.belbezo.babarlib.simulation.sampler.state.StateKey;
import se.belbezo.babarlib.simulation.sampler.targets.ITargetDistributionFunction;

/**
 * Base for Metropolis-Hastings samplers: holds target, proposal, the terms of the last acceptance
 * test and the proposal and acceptance counters.
 */
public abstract class AbstractMCMCSampler<TState extends ISamplingState>
        extends AbstractSampler<TState>{

    protected ITargetDistributionFunction target;
    protected GeneralProposal proposal;
    protected int seed;
    // interesting values
    public boolean debug = false;
    protected Object current; // current state;
    protected Object proposed; // proposed state;
    protected double logAcceptProb; //acceptance probability;
    protected double uniformRand; // uniformly distributied random variate
    protected boolean accepted; // was the proposed state accepted
    protected double log_p_X;
    protected double log_q_X_to_Y;
    protected double log_p_Y;
    protected double log_q_Y_to_X;
    protected int numProposed;
    protected int numAccepted;

    protected boolean detailed;


    /**
     * The target must be set before the first step, or logAcceptanceProb fails on a null target.
     */
    public AbstractMCMCSampler(GeneralProposal proposal){
        super();
        this.proposal = proposal;
        // state is assumed to be set by implementation
    }

    public void setTargetDistributionFunction(
            ITargetDistributionFunction target){
        this.target = target;
    }

    @Override
    public StateKey[] getStateKeys(){
        return null;
    }



    public GeneralProposal getProposal(){
        return proposal;
    }



    public ITargetDistributionFunction getTarget(){
        return target;
    }



    public Object current(){
        return current;
    }

    public Object proposed(){
        return proposed;
    }

    public double logAcceptProb(){
        return logAcceptProb;
    }

    public double uniformRand(){
        return uniformRand;
    }

    public boolean accepted(){
        return accepted;
    }

    public double log_p_X(){
        return log_p_X;
    }

    public double log_q_X_to_Y(){
        return log_q_X_to_Y;
    }

    public double log_p_Y(){
        return log_p_Y;
    }

    public double log_q_Y_to_X(){
        return log_q_Y_to_X;
    }

    public int numProposed(){
        return this.numProposed;
    }

    public int numAccepted(){
        return this.numAccepted;
    }


    /**
     * Zero proposals gives 0/0, which is NaN.
     */
    public double acceptanceRatio(){
        return ((double)this.numAccepted) / this.numProposed;
    }

    public void resetCounters(){
        this.numProposed = 0;
        this.numAccepted = 0;
    }


    public boolean detailed(){
        return detailed;
    }

    /**
     * Sets the flag and returns the new value.
     */
    public boolean detailed(boolean flag){
        return detailed = flag;
    }



    /**
     * Calculates the acceptance probability
     * 
     * @param x
     *            Array of values representing the most recent state.
     * @param y
     *            Array of values representing the proposed state.
     * @return the acceptance probability
     * @throws ModelEvaluationException 
     */
    protected double acceptanceProb(double[] x,double[] y) throws ModelEvaluationException{
        // Result lies in [0, 1] because the log value is never above 0; for example a log value of
        // -0.693 gives about 0.5.
        return Math.exp(logAcceptanceProb(x,y));
    }

    /**
     * Calculates the log of the acceptance probability
     * 
     * @param x
     *            Array of values representing the most recent state.
     * @param y
     *            Array of values representing the proposed state.
     * @return the log acceptance probability
     * @throws ModelEvaluationException 
     */
    protected double logAcceptanceProb(double[] x,double[] y) throws ModelEvaluationException{
        // The log terms are stored in fields so callers can read the last acceptance test
        // afterwards.
        try{
            log_p_X = target.logUnnormalizedPDF(x);
        }catch(ModelEvaluationException e1){
            throw e1;
        }
        log_q_X_to_Y = proposal.logTransitionProbability(x,y);

        try{
            log_p_Y = target.logUnnormalizedPDF(y);

        }catch(ModelEvaluationException e1){
            throw e1;
        }
        log_q_Y_to_X = proposal.logTransitionProbability(y,x);

        // Log of target times reverse move, compared with log of target times forward move.
        double lhs = log_p_Y + log_q_Y_to_X;
        double rhs = log_p_X + log_q_X_to_Y;
        
        
        //In case the logdensities are NaN
        if(Double.isNaN(lhs))
            return Double.NEGATIVE_INFINITY;
        
        // An impossible or undefined current state (rhs infinite or NaN) gives log 0, so the
        // proposal is always accepted and the chain can leave it.
        if(Double.isInfinite(rhs) || Double.isNaN(rhs))
            return 0;
        
        
        // Capped at 0, so the probability never exceeds 1; for example lhs -2 and rhs -3 gives 0.
        return Math.min(0,lhs - rhs);
    }

    /**
     * Advances the sampler by generating the next state and
     * updating the proposal and acceptance counters.
     * 
     * @throws SamplerFailedException
     * @throws ModelEvaluationException 
     */
    public void step() throws SamplerFailedException, ModelEvaluationException{
        // Counts only after generate returns, so a failed evaluation leaves both counters
        // unchanged.
        try{
            this.state = this.generate(this.state);
        }catch(ModelEvaluationException e){
            throw e;
        }
        this.numProposed++;

        // Relies on generate setting accepted; an implementation that never sets it leaves
        // acceptances uncounted here.
        if(this.accepted)
            this.numAccepted++;

    }
    
    
    
}
