/*
 * Extends ISolver with the settings of a solver whose step size varies: relative and absolute
 * tolerances, initial, minimum and maximum step, refine count, norm control, non-negative
 * components, upper and lower saturation limits, automatic tolerance updates, the event function
 * and its flag, whether initial and final values are stored, and a read of the current solution.
 * AbstractVariableStepSolver implements every method here.
 */
package se.belbezo.math.ode;

/**
 * An interface to describe the properties of a solver with variable step size.
 */
public interface IVariableStepSolver extends ISolver {

    public double getRelTol();

    public double[] getAbsTol();

    public double getInitialStep();

    public double getMaxStep();

    public int getRefine();

    public void setRelTol(double relTol);

    public void setAbsTol(double[] absolutTol);

    /**
     * The scalar form sets every component of the absolute tolerance to one value.
     */
    public void setAbsTol(double absolutTol);

    public void setInitialStep(double inititalStep);

    public void setMaxStep(double maximumStep);

    public void setRefine(int refineSteps);

    public boolean getNormControl();

    public void setNormControl(boolean control);

    public void setNonNegative(boolean[] nonNegative);

    public boolean[] getNonNegative();

    public void setHaveEventFcn(boolean status);

    public boolean getHaveEventFcn();

    public void setEventFcn(IEvent event);

    public void setStoreInitialCondition(boolean status);

    public void setStoreFinalValue(boolean status);

    public double[] getY();

    public void setMaxConsecutiveMinStep(int value);

    public int getMaxConsecutiveMinStep();

    public double getMinStep();

    public void setMinStep(double hmin);

    public void setAutoUpdateAbsTol(boolean autoUpdate);

    public boolean getAutoUpdateAbsTol();

    public void setUpperSaturationLimit(double[] upperSaturationLimit);

    public double[] getUpperSaturationLimit();
    
    public void setLowerSaturationLimit(double[] lowerSaturationLimit);

    public double[] getLowerSaturationLimit();
}
