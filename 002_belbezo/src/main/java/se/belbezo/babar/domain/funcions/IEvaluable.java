package se.belbezo.babar.domain.funcions;

/**
 * Interface for an object that can be evaluated. 
 * 
 * 
 * @param TReturn Object type to return
 * @param TArg Object type as argument
 * 
 *
 *
 */
public interface IEvaluable<TReturn, TArg> {
	
	/**
	 * Evaluate function
	 * @param TArg arguments for function
	 * @return a value of type TReturn
	 */
	public TReturn evaluate(TArg arg);

	/**
	 * Evaluate a function where one value is a double64 value. Typically used when 
	 * evaluating a function on a list of values where we have a key field. E.g. a 
	 * curve - y value if evaluated with respect to x value (key).
	 *
	 */
	public TReturn evaluate(TArg arg, double key);
}
