/*
 * Checked exception for solver failures; the three-part form builds "solver: type", a newline,
 * then the message.
 */
package se.belbezo.math.ode;

public class SolverException extends Exception {

	private static final long serialVersionUID = 1L;

	public SolverException(String message){
		super(message);
	}
	
	public SolverException(String solver,String type,String message){
		super(solver + ": " + type + "\n" + message);
	}
}
