package se.belbezo.facilialib.domain.validation;

import com.jgoodies.validation.Validatable;

/**
 * Adds target, context and release to the JGoodies Validatable (the validator whose validate()
 * takes no argument) so validate() can take its input from fields.
 */
public interface ContextValidator extends Validatable {
	public void setTarget(Object target);
	public void setContext(Object context);	
	public void release();
}
