/*
 * Holds the details of one step-size warning from a solver (minimum step size, number of
 * consecutive minimum-step violations, time, effective relative error and the specified relative
 * tolerance) and turns them into text. getProperties returns values in the same order as the
 * static propertyNames, so both arrays must be changed together. toString gives a long
 * explanation; getTitle and getDetails give a short title and summary.
 */
package se.belbezo.math.ode.solvers.message;

public class StepSizeWarningMessage implements ISolverMessage{
	
	// Constructor
	
	public StepSizeWarningMessage(double hmin, int consecutiveMinStep, double time, double err, double rtol){
		this.hmin = hmin;
		this.consecutiveMinStep = consecutiveMinStep;
		this.time = time;
		this.err = err;
		this.rtol = rtol;
	}
	
	// Properties for errors of this special class
	
	private double hmin;
	/**
	 * Number of steps in a row that could not shrink below hmin; it is printed as a count in the
	 * message.
	 */
	private int consecutiveMinStep;
	private double time;
	private double err;
	private double rtol;
	
	// ISolverMessage interface
	public String[] getPropertyNames() {
		return propertyNames;
	}

	/**
	 * The four values line up by index with propertyNames: time, hmin, consecutiveMinStep, err.
	 * rtol is used only in the text.
	 */
	public Object[] getProperties() {
		return new Object[] {time, hmin, consecutiveMinStep, err};
	}

	/**
	 * Returning false keeps every warning as its own message, so mergeWith is never expected to
	 * combine anything.
	 */
	public boolean canMergeWith(ISolverMessage message) {
		return false;
	}

	public void mergeWith(ISolverMessage message) {
	}

	// Method toString
	
	public String toString(){
		StringBuilder sb = new StringBuilder();
		sb.append("Warning: Unable to reduce the step size without violating minimum step size of "). append(hmin). append("\n");
		sb.append("for "). append(consecutiveMinStep). append(" consecutive times at time "). append(time). append(".  Continuing simulation with the step size \n");
		// err is the effective tolerance actually used, printed before the specified rtol.
		sb.append("restricted to "). append(hmin). append(" and using an effective relative error tolerance of \n"). append(err); sb.append(", which is greater than the specified relative error tolerance of "). append(rtol). append(". This \n");
		sb.append("usually may be caused by the high stiffness of the system. Please check the model or increase the\n");
		sb.append("Max consecutive min step size violation parameter in the solver configuration panel.");
		return sb.toString();
	}
	
	/**
	 * Shared by all instances and read by index together with getProperties.
	 */
	private static String[] propertyNames = new String[] {
		"Time", 
		"Minimum step size", 
		"Number of consecutive steps taken",
		"Effective relative error tolerance"
	};

	public String getTitle() {
		return "Warning";
	}

	public String getDetails() {
		return 
			"Unable to reduce the step size without violating minimum step size. Continuing "
			+ "simulation with a new step size restricted to the new minimum step size and "
			+ "with a new effective relative error tolerance, which is greater than the "
			+ "specified relative error tolerance of " + rtol + ". This problem is "
			+ "usually caused by the high stiffness of the system. Please check the model "
			+ "or increase the "
			+ "Max consecutive min step size violation parameter in the solver configuration panel.";
	}

}
