package se.belbezo.babarlib.simulation.sampler.state;

/**
 *
 * Represents the sampling state of the current variables. The state object is reused
 * to make it easier to have many iterations collected in memory.
 */
public class SamplingState implements ISamplingState{

    private final double[] state;

    public SamplingState(double[] state) {
        // The array is kept by reference, not copied.
        this.state = state;
    }

    public int size() {
        return state.length;
    }

    @Override
    public String toString() {
        String res = "";

        for (int i = 0; i < state.length; i++) {
            res += state[i];

            if (i < state.length - 1) {
                res += " ";
            }
        }

        return res + "";
    }

    public double[] getState() {
        return state;
    }

    public SamplingState clone() {
        // Copies the array so the clone can be changed independently.
        return new SamplingState(getState().clone());
    }

    public int getNPars() {
        return state.length;
    }

    /**
     * Adds the data to this state at the index given.
     * @param offset
     * @param val
     */
    public void setSubState(int offset, SamplingState val){
        // Writes val into this state starting at offset; offset plus val's length must not exceed
        // this length.
        for(int i=0;i<val.getState().length;i++){
            state[offset + i] = val.getState()[i];
        }
    }

    /**
     * Returns a new state representing a sub-section of the data in this state. From is inclusive, to is exclusive.
     * @param from
     * @param to
     * @return
     */
    public SamplingState getSubState(int from, int to){
        // from must not exceed to; from equal to to gives an empty state.
        double[] newstate = new double[to-from];
        for(int i=from;i<to;i++){
            newstate[i-from] = state[i];
        }
        return new SamplingState(newstate);
    }
}
