package se.belbezo.math.common;

import java.util.Arrays;

/**
 * Metadata about parameter to observable functions.
 *
 * @param <T> the parameter type. This is the object containing the value, e.g. Double, Float, Integer...
 */
public class FunctionParameterMetadata<T> extends PropertyInfo<T> {

	/**
	 * When non-empty, a value passes test only if it equals one of these entries.
	 */
	T[] allowedValues;
	/**
	 * Recorded only. test does not look at it, so the auto value is still checked against
	 * conditions and allowed values.
	 */
	boolean autoAllowed;
	boolean readOnly;
	/** The conditions for these parameters */
	BoundaryConditions conditions = null;

	/**
	 * Constructor.
	 * @param key the key to the parameter
	 * @param name the name of the parameter
	 * @param description the description
	 */
	public FunctionParameterMetadata(String key, String name, String description) {
		// The Object[] cast is unchecked, so getAllowedValues returns Object[] at runtime; a
		// caller assigning it to a specific array type such as Double[] gets a ClassCastException.
		this(key, name, null, description, null, false, (T[])new Object[0]);
	}

	/**
	 * Constructor.
	 * @param key the key to the parameter
	 * @param name the name of the parameter
	 * @param parameterType the type of the parameter. Not used to test anything in runtime but only as a descriptor.
	 * @param description the description
	 */
	public FunctionParameterMetadata(String key, String name, Class<T> parameterType, String description) {
		// parameterType is kept as given here even though defaultValue is null.
		this(key, name, null, parameterType, description, null, false, false, (T[])new Object[0]);
	}

	/**
	 * Constructor.
	 * @param key the key to the parameter
	 * @param name the name of the parameter
	 * @param defaultValue the default value. May be null
	 * @param description the description
	 */
	public FunctionParameterMetadata(String key, String name, T defaultValue, String description) {
		this(key, name, defaultValue, description, null, false, (T[])new Object[0]);
	}

	/**
	 * Constructor.
	 * @param key the key to the parameter
	 * @param name the name of the parameter
	 * @param defaultValue the default value. May be null
	 * @param description the description
	 * @param possibleValues a list of possible values, may be empty.
	 */
	public FunctionParameterMetadata(String key, String name, T defaultValue, String description, T...possibleValues) {
		this(key, name, defaultValue, description, null, false, possibleValues);
	}

	/**
	 * Constructor.
	 * @param key the key to the parameter
	 * @param name the name of the parameter
	 * @param defaultValue the default value. May be null
	 * @param description the description
	 * @param autoAllowed allow -7.92842341234234E11d to be a valid value, indicating the if this parameter can be automatically set by some algorithm
	 * @param possibleValues a list of possible values, may be empty.
	 */
	public FunctionParameterMetadata(String key, String name, T defaultValue, String description, boolean autoAllowed, T...possibleValues) {
		this(key, name, defaultValue, description, null, autoAllowed, possibleValues);
	}

	/**
	 * Constructor.
	 * @param key the key to the parameter
	 * @param name the name of the parameter
	 * @param defaultValue the default value. May be null
	 * @param description the description
	 * @param conditions the boundary conditions of a numerical value
	 * @param possibleValues a list of possible values, may be empty.
	 */
	public FunctionParameterMetadata(String key, String name, T defaultValue, String description, BoundaryConditions conditions, T... possibleValues) {
		this(key, name, defaultValue, description, conditions, false, possibleValues);
	}

	/**
	 * Constructor.
	 * @param key the key to the parameter
	 * @param name the name of the parameter
	 * @param defaultValue the default value. 
	 * @param description the description
	 * @param conditions the boundary conditions of a numerical value
	 * @param autoAllowed allow -7.92842341234234E11d to be a valid value, indicating the if this parameter can be automatically set by some algorithm
	 * @param possibleValues a list of possible values, may be empty.
	 */
	public FunctionParameterMetadata(String key, String name, T defaultValue, String description, BoundaryConditions conditions, boolean autoAllowed, T... possibleValues) {
		this(key, name, defaultValue, description, conditions, autoAllowed, false, possibleValues);
	}

	/**
	 * Constructor.
	 * @param key the key to the parameter
	 * @param name the name of the parameter
	 * @param defaultValue the default value. May be null
	 * @param description the description
	 * @param conditions the boundary conditions of a numerical value
	 * @param autoAllowed allow -7.92842341234234E11d to be a valid value, indicating the if this parameter can be automatically set by some algorithm
	 * @param readOnly true if this parameter is read only
	 * @param possibleValues a list of possible values, may be empty.
	 */
	public FunctionParameterMetadata(String key, String name, T defaultValue, String description, BoundaryConditions conditions, boolean autoAllowed, boolean readOnly, T... possibleValues) {
		// Without an explicit type, the type is taken from the runtime class of the default value,
		// for example Double for 1.0; it stays null when there is no default.
		this(key, name, defaultValue, defaultValue != null ? (Class<T>)defaultValue.getClass() : null, description, conditions, autoAllowed, readOnly, possibleValues);
	}
	
	/**
	 * Creates a copy of the specified parameter metadata.
	 * @param metadata the metadata to copy
	 */
	public FunctionParameterMetadata(FunctionParameterMetadata<T> metadata) {
		super(metadata);
		this.conditions = metadata.conditions;
		// The allowed values array and the conditions object are shared with the source, not
		// copied.
		this.allowedValues = metadata.allowedValues;
		this.autoAllowed = metadata.autoAllowed;
		this.readOnly = metadata.readOnly;
	}

	/**
	 * Constructor.
	 * @param key the key to the parameter
	 * @param name the name of the parameter
	 * @param defaultValue the default value. May be null
	 * @param parameterType the type of the parameter. Not used to test anything in runtime but only as a descriptor.
	 * @param description the description
	 * @param conditions the boundary conditions of a numerical value
	 * @param autoAllowed allow -7.92842341234234E11d to be a valid value, indicating the if this parameter can be automatically set by some algorithm
	 * @param readOnly true if this parameter can not be changed
	 * @param possibleValues a list of possible values, may be empty.
	 */
	public FunctionParameterMetadata(String key, String name, T defaultValue, Class<T> parameterType, String description, BoundaryConditions conditions, boolean autoAllowed, boolean readOnly, T[] possibleValues) {
		super(key, name, defaultValue, parameterType, description);
		this.autoAllowed = autoAllowed;
		this.conditions = conditions;
		this.allowedValues = possibleValues;
		this.readOnly = readOnly;
	}

	
	/**
	 * @return the readOnly
	 */
	public boolean isReadOnly() {
		return readOnly;
	}


	/**
	 * @param readOnly the readOnly to set
	 */
	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}


	/**
	 * @return the allowed values. The internal array is returned (no copy).
	 */
	public T[] getAllowedValues() {
		return allowedValues;
	}

	/**
	 * @return true if -7.92842341234234E11d is allowed as a value for this parameter
	 */
	public boolean isAutoAllowed() {
		return autoAllowed;
	}

	/**
	 * Updates if this parameter is allowed to be automatically set by the program, by using -7.92842341234234E11d as a value
	 * @param autoAllowed true if this parameter is allowed to be set by the program
	 */
	public void setAutoAllowed(boolean autoAllowed) {
		this.autoAllowed = autoAllowed;
	}

	/**
	 * @param allowedValues the allowedValues to set
	 */
	public void setAllowedValues(T[] allowedValues) {
		this.allowedValues = allowedValues;
	}

	/**
	 * @param conditions the conditions to set
	 */
	public void setConditions(BoundaryConditions conditions) {
		this.conditions = conditions;
	}


	/**
	 * @return the conditions
	 */
	public BoundaryConditions getConditions() {
		return conditions;
	}

	/**
	 * Tests the value against the boundary conditions and the allowed values.
	 * @param value the value to test
	 * @throws IllegalArgumentException if the value is null or not valid
	 */
	public void test(Object value) throws IllegalArgumentException {
		if(value == null) {
			throw new IllegalArgumentException(getName() + " must not be empty");
		}
		// Bounds apply only to Number values; other types skip this check.
		if(conditions != null && value instanceof Number) {
			conditions.test((Number)value);
		}
		// A null allowedValues array throws NullPointerException here, whereas an empty one
		// accepts any value.
		if(allowedValues.length > 0) {
			boolean equals = false;
			for(int i = 0; i < allowedValues.length && !equals; i++) {
				// equals uses the boxed type as well as the value, so an Integer 1 does not match
				// an allowed Double 1.0. A null entry in allowedValues throws
				// NullPointerException.
				equals |= allowedValues[i].equals(value);
			}
			if(!equals) {
				throw new IllegalArgumentException(getName() + " must be equal to one of " + Arrays.toString(allowedValues));
			}
		}
	}


}
