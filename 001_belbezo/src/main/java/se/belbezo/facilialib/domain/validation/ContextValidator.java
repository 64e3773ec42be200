package se.belbezo.facilialib.domain.validation;

import com.jgoodies.validation.Validator;

/**
 * Adds target, context and release to the JGoodies Validator so validate() can take its input from
 * fields.
 */
public interface ContextValidator extends Validator {
	public void setTarget(Object target);
	public void setContext(Object context);	
	public void release();
}
