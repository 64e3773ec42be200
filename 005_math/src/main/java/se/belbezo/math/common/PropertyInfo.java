package se.belbezo.math.common;

/**
 * Metadata about a property.
 *
 * @param <T> the parameter type. This is the object containing the value, e.g. Double, Float, Integer...
 */
public class PropertyInfo<T> implements Comparable<PropertyInfo<T>> {
	private String key;
	private String name;
	private Class<T> parameterType;
	private T defaultValue;
	private String description;

	/**
	 * Constructor.
	 * @param key the key to the parameter
	 * @param name the name of the parameter
	 */
	public PropertyInfo(String key, String name) {
		this(key, name, null, null, null);
	}


	/**
	 * Constructor.
	 * @param key the key to the parameter
	 * @param name the name of the parameter
	 * @param description the description
	 */
	public PropertyInfo(String key, String name, String description) {
		this(key, name, null, null, description);
	}

	/**
	 * Constructor.
	 * @param key the key to the parameter
	 * @param name the name of the parameter
	 * @param parameterType the type of the parameter. Not used to test anything in runtime but only as a descriptor.
	 * @param description the description
	 */
	public PropertyInfo(String key, String name, Class<T> parameterType, String description) {
		this(key, name, null, parameterType, description);
	}

	/**
	 * Constructor.
	 * @param key the key to the parameter
	 * @param name the name of the parameter
	 * @param defaultValue the default value. May be null
	 * @param description the description
	 */
	public PropertyInfo(String key, String name, T defaultValue, String description) {
		this(key, name, defaultValue, null, description);
	}
	
	/**
	 * Creates a copy of property information
	 * @param metadata the data to copy
	 */
	public PropertyInfo(PropertyInfo<T> metadata) {
		this.key = metadata.key;
		this.name = metadata.name;
		this.parameterType = metadata.parameterType;
		this.defaultValue = metadata.defaultValue;
		this.description = metadata.description;
	}

	
	
	/**
	 * Constructor.
	 * @param key the key to the parameter
	 * @param name the name of the parameter
	 * @param defaultValue the default value. May be null
	 * @param parameterType the type of the parameter. Not used to test anything in runtime but only as a descriptor. May be null if defaultValue is not null
	 * @param description the description
	 */
	public PropertyInfo(String key, String name, T defaultValue, Class<T> parameterType, String description) {
		this.key = key;
		this.name = name;
		this.defaultValue = defaultValue;
		// An explicit parameterType wins; otherwise the type is taken from the default value's
		// runtime class.
		this.parameterType = parameterType == null  && defaultValue != null ? (Class<T>) defaultValue.getClass() : parameterType;
		this.description = description;
	}

	/**
	 * @param key the key to set
	 */
	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the name of the parameter
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the parameterType
	 */
	public Class<T> getParameterType() {
		return parameterType;
	}

	/**
	 * @return the defaultValue
	 */
	public T getDefaultValue() {
		return defaultValue;
	}

	
	/**
	 * @return the key to the parameter
	 */
	public String getKey() {
		return key;
	}


	/**
	 * @return the description of the parameter
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param parameterType the type of the parameter. Not used to test anything in runtime but only as a descriptor.
	 */
	public void setParameterType(Class<T> parameterType) {
		this.parameterType = parameterType;
	}

	/**
	 * @param defaultValue the default value. May be null
	 */
	public void setDefaultValue(T defaultValue) {
		this.defaultValue = defaultValue;
	}

	/**
	 * @param description the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public int compareTo(PropertyInfo<T> o) {
		// Ordered by key, which matches equals. A null key on this object throws
		// NullPointerException.
		return key.compareTo(o.getKey());
	}

	@Override
	public boolean equals(Object o) {
		// Equality is by key alone and ignores the subclass. hashCode is likewise derived from
		// the key alone.
		if(o instanceof PropertyInfo) {
			PropertyInfo<?> m = (PropertyInfo<?>)o;
			// Two null keys count as equal.
			return m.key == key || (m.key != null && m.key.equals(key));			
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		return key == null ? 0 : key.hashCode();
	}

	@Override
	public String toString() {
		return key;
	}

}
