/*
 * Holds the settings and running state shared by variable-step ODE solvers: time span, tolerances,
 * step-size limits, event function, saturation limits and output options. It implements the
 * accessors declared in IVariableStepSolver and leaves the integration itself to subclasses. Array
 * setters and getters clone their arguments and results, so a caller's array and the solver's copy
 * never alias; setAbsTol(double) instead fills the stored array in place. Subclasses get
 * updateAbsTol, getAbsTolVector and setNtrp as protected helpers.
 */
package se.belbezo.math.ode;

import java.util.Arrays;

import se.belbezo.math.ode.solvers.AbstractSolver;
import se.belbezo.math.ode.solvers.interpolation.INtrp;

/**
 * This is a support class for the solvers with variable step size.
 * Provides all methods required by the interface IVariableStepSolver.
 */
public abstract class AbstractVariableStepSolver extends AbstractSolver implements IVariableStepSolver {

    private static final long serialVersionUID = 1L;

    // problem characteristics
    protected double[] tspan;
    /**
     * Current integration time; setTspan resets it to the first entry of the span and getTime
     * reports it.
     */
    protected double t;
    protected double[] y = null;// current solution
    protected double[] y0;
    protected double[] abstol;
    protected boolean autoupdateabstol = false; // if use auto update
    protected double rtol;

    protected double hmaxtry = -1.0;                                     // maximum step size to try
    protected double htry = -1.0;                                        // suggested initial step size to try

    protected int refine = 1;

    protected ODE ode;                                // ode function
    protected ODEWriter writer;

    protected boolean normcontrol = false;

    protected boolean[] NonNegative = null;
    protected double[] UpperSaturationLimit = null;
    protected double[] LowerSaturationLimit = null;

    /**
     * setEventFcn stores this and setHaveEventFcn sets the flag below independently; neither
     * setter changes the other.
     */
    protected IEvent event;
    protected boolean haveEventFcn = false;
    protected boolean stopFlag = false;
    protected boolean stats = false;

    // the output option during interval integration
    protected OutputOption outputOption = OutputOption.RefinedOutput;

    // the default values
    protected boolean storeInitialCondition = true;
    protected boolean storeFinalValue = true;

    protected INtrp ntrp;

    // search for minimum step
    protected int maxConsecutiveMinStep = 1;
    protected double hmintry = -1.0; // min step to try; a positive value forces its use


    public double getTime() {
        return t;
    }

    public double[] getY() {
        // Returns null until a solution has been stored, otherwise a copy, so changes made by the
        // caller never reach the solver's state.
        if (y == null) return null;
        return y.clone();
    }

    public void setY0(double[] y0) {
        // Keeps a copy of the initial state; null clears it.
        this.y0 = (y0 != null) ? y0.clone() : null;
    }

    /**
     * The Boolean is unboxed, so passing null throws NullPointerException.
     */
    public void setStopFlag(Boolean stopFlag) {
        this.stopFlag = stopFlag;
    }

    public void setTspan(double[] tspan) {
        // Time is read from tspan[0] before the copy is made, so a null or empty array throws
        // before either field changes.
        this.t = tspan[0];
        this.tspan = tspan.clone();
    }

    public double getInitialStep() {
        return this.htry;
    }

    public int getRefine() {
        return this.refine;
    }

    public boolean stats() {
        return this.stats;
    }

    public void stats(boolean stats) {
        this.stats = stats;
    }

    public void setInitialStep(double h0) {
        this.htry = h0;
    }

    public void setRefine(int refine) {
        this.refine = refine;
    }

    public double getMaxStep() {
        return this.hmaxtry;
    }

    public void setMaxStep(double hmax) {
        this.hmaxtry = hmax;
    }

    public double[] getAbsTol() {
        // Clones the stored vector, so abstol must have been set first.
        return this.abstol.clone();
    }

    public double getRelTol() {
        return this.rtol;
    }

    public void setAbsTol(double[] abstol) {
        this.abstol = abstol.clone();
    }

    public void setAbsTol(double abstol) {
        // Fills the existing vector in place and keeps its length, so a vector must already be
        // stored or this throws NullPointerException. E.g. a stored length-3 vector and 1e-8 give
        // [1e-8, 1e-8, 1e-8].
        Arrays.fill(this.abstol, abstol);
    }

    public void setRelTol(double rtol) {
        this.rtol = rtol;
    }

    public void setOutputOption(OutputOption outputOption) {
        this.outputOption = outputOption;
    }

    public void setNonNegative(boolean[] NonNegative) {
        // A non-null mask is copied and turned into component indices. When indices come back, the
        // ode is wrapped once in ODENonNegative, or an existing wrapper gets the new indices, so
        // repeated calls do not stack wrappers.
        if (NonNegative != null) {
            this.NonNegative = NonNegative.clone();
            int[] idxNonNegative = SolverUtil.getIdxNonNegative(NonNegative);
            if (idxNonNegative != null) {
                if (ode instanceof ODENonNegative) {
                    ((ODENonNegative) ode).setIdxNonNegative(idxNonNegative);
                } else {
                    ode = new ODENonNegative(ode, idxNonNegative);
                }
            }
        } else {
            // A null mask clears it and unwraps one ODENonNegative layer, giving back the ode that
            // layer was built around.
            this.NonNegative = null;
            if (ode instanceof ODENonNegative) {
                ode = ((ODENonNegative) ode).getODE();
            }
        }
    }


    public boolean[] getNonNegative() {
        if (NonNegative != null) {
            return NonNegative.clone();
        }

        return null;
    }


    public void setUpperSaturationLimit(double[] UpperSaturationLimit) {
        // Stored as a copy, or null to clear; both saturation getters also return copies.
        if (UpperSaturationLimit != null) {
            this.UpperSaturationLimit = UpperSaturationLimit.clone();
        } else {
            this.UpperSaturationLimit = null;
        }
    }

    public double[] getUpperSaturationLimit() {
        if (UpperSaturationLimit != null) {
            return UpperSaturationLimit.clone();
        }

        return null;
    }


    public void setLowerSaturationLimit(double[] LowerSaturationLimit) {
        if (LowerSaturationLimit != null) {
            this.LowerSaturationLimit = LowerSaturationLimit.clone();
        } else {
            this.LowerSaturationLimit = null;
        }
    }

    public double[] getLowerSaturationLimit() {
        if (LowerSaturationLimit != null) {
            return LowerSaturationLimit.clone();
        }

        return null;
    }


    public void setNormControl(boolean normcontrol) {
        this.normcontrol = normcontrol;
    }

    public boolean getNormControl() {
        return this.normcontrol;
    }

    public void setAutoUpdateAbsTol(boolean autoUpdate) {
        this.autoupdateabstol = autoUpdate;
    }

    public boolean getAutoUpdateAbsTol() {
        return this.autoupdateabstol;
    }


    public void setHaveEventFcn(boolean status) {
        this.haveEventFcn = status;
    }

    public boolean getHaveEventFcn() {
        return this.haveEventFcn;
    }

    public void setEventFcn(IEvent event) {
        this.event = event;
    }

    public void setStoreInitialCondition(boolean status) {
        storeInitialCondition = status;
    }

    public void setStoreFinalValue(boolean status) {
        storeFinalValue = status;
    }

    public void setMaxConsecutiveMinStep(int maxConsecutiveMinStep) {
        this.maxConsecutiveMinStep = maxConsecutiveMinStep;
    }

    public int getMaxConsecutiveMinStep() {
        return this.maxConsecutiveMinStep;
    }

    public double getMinStep() {
        return this.hmintry;
    }

    public void setMinStep(double hmin) {
        this.hmintry = hmin;
    }

    protected static double[] getAbsTolVector(double abstol, int neq) {
        // E.g. abstol 1e-6 and neq 3 give [1e-6, 1e-6, 1e-6].
        double[] abstolVector = new double[neq];
        Arrays.fill(abstolVector, abstol);
        return abstolVector;
    }

    protected void setNtrp(INtrp ntrp) {
        this.ntrp = ntrp;
    }

    /**
     * Raises each absolute tolerance to at least rtol times the magnitude of the matching solution
     * component, never lowering it, and writes abstol/rtol into threshold. E.g. abstol 1e-6, rtol
     * 1e-3 and y 5 give abstol 5e-3 and threshold 5. y and threshold need at least abstol.length
     * entries.
     */
    protected void updateAbsTol(double[] y, double[] threshold) {
        for (int i = 0; i < abstol.length; i++) {
            abstol[i] = Math.max(abstol[i], rtol * Math.abs(y[i]));
            threshold[i] = abstol[i] / rtol;
        }
    }
}
