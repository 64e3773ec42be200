package se.belbezo.facilialib.domain.validation;

/**
 * Holds the value to validate and an optional context, so one validator instance can be reused
 * across targets.
 */
public abstract class AbstractValidator implements ContextValidator {
	/**
	 * Should be set before calling validate.
	 */
	private Object target;

	public void setTarget(Object target) {
		this.target = target;
	}
	public Object getTarget() {
		return target;
	}
	
	/**
	 * Can be set before calling validate.
	 */
	private Object context;

	public Object getContext() {
		return context;
	}

	public void setContext(Object context) {
		this.context = context;
	}

	/**
	 * Drops both references so the validator keeps no objects alive between uses.
	 */
	public void release() {
		target=null;
		context=null;
	}
}
