package se.belbezo.math.common;

import java.io.Serializable;

/**
 * This class contains metadata about functions specifying the name, description and parameter and return value 
 * metadata.
 *
 */
public class FunctionMetadata implements Serializable, Comparable<FunctionMetadata> {

	private static final long serialVersionUID = 1L;

	/**
	 * Only the constructors, getType and setType touch the type, and it takes no part in equality,
	 * ordering or test.
	 */
	private EFunctionType type;
	
	/**
	 * The key for this function
	 */
	private String key;

	/**
	 * The name of this function
	 */
	private String displayName;

	/**
	 * The description of this function
	 */
	private String description;

	/**
	 * Held as passed by the constructor or setParameterMetadata, so the caller's varargs array is
	 * shared rather than copied.
	 */
	private FunctionParameterMetadata<?>[] parameterMetadata;

	/**
	 * Starts as an empty array, so getNumberOfReturnValues is 0 until values are added.
	 */
	private FunctionParameterMetadata<?>[] returnValueMetadata;

	/**
	 * Constructor.
	 * @param key this key to use for the function
	 * @param displayName the name of the function
	 * @param parameterMetadata the information about the parameters of the function
	 */
	public FunctionMetadata(String key, String displayName, FunctionParameterMetadata<?>...parameterMetadata ) {
		// Type defaults to GENERAL and description to null.
		this(key, displayName, EFunctionType.GENERAL, null, parameterMetadata);
	}

	/**
	 * Constructor.
	 * @param key this key to use for the function
	 * @param displayName the name of the function
	 * @param type the function type
	 * @param parameterMetadata the information about the parameters of the function
	 */
	public FunctionMetadata(String key, String displayName, EFunctionType type, FunctionParameterMetadata<?>...parameterMetadata ) {
		this(key, displayName, type, null, parameterMetadata);
	}

	/**
	 * Constructor.
	 * @param key this key to use for the function
	 * @param displayName the name of the function
	 * @param type the function type
	 * @param description the description of the function
	 * @param parameterMetadata the information about the parameters of the function
	 */
	public FunctionMetadata(String key, String displayName, EFunctionType type, String description, FunctionParameterMetadata<?>...parameterMetadata ) {
		this.key = key;
		this.type = type;
		this.displayName = displayName;
		this.description = description;
		this.parameterMetadata = parameterMetadata;
		// Return values are never set through a constructor; addReturnValueMetadata and the
		// setters are the only way to fill them.
		this.returnValueMetadata = new FunctionParameterMetadata<?>[0];
	}

	/**
	 * Creates a copy of the specified meta-data
	 * @param metadata the meta-data to copy
	 */
	public FunctionMetadata(FunctionMetadata metadata) {
		// The delegated call passes no varargs, so the parameter array is empty here and is
		// rebuilt below.
		this(metadata.key, metadata.displayName, metadata.type, metadata.description);
		// Each entry gets its own FunctionParameterMetadata copy, so later setters on the copy
		// leave the source untouched. A null entry in the source makes the copy constructor throw.
		this.parameterMetadata = new FunctionParameterMetadata<?>[metadata.getNumberOfParameters()];
		for(int i = 0; i < metadata.getNumberOfParameters(); i++) {
			parameterMetadata[i] = new FunctionParameterMetadata<>(metadata.getParameterMetadata(i));
		}
		// Only reached when setReturnValueMetadata(null) was called on the source; otherwise the
		// copy keeps the empty array from the delegated constructor.
		if(metadata.returnValueMetadata != null) {
			this.returnValueMetadata = new FunctionParameterMetadata<?>[metadata.getNumberOfReturnValues()];
			for(int i = 0; i < metadata.getNumberOfReturnValues(); i++) {
				returnValueMetadata[i] = new FunctionParameterMetadata<>(metadata.getReturnValueMetadata(i));
			}
		}
	}

	/**
	 * @return the return-value meta-data. This array is the internal
	 * array of this function (no copy).
	 */
	public FunctionParameterMetadata<?>[] getReturnValueMetadata() {
		return returnValueMetadata;
	}

	/**
	 * Gets information about the return value from this function
	 * @param i the number of the return value. Must be less than {@link #getNumberOfReturnValues()}
	 * @return information about the specified return value
	 */
	public FunctionParameterMetadata<?> getReturnValueMetadata(int i) {
		// An index outside 0 to getNumberOfReturnValues()-1 throws ArrayIndexOutOfBoundsException.
		return returnValueMetadata[i];
	}

	/**
	 * @return the number of return values from this function 
	 */

	public int getNumberOfReturnValues() {
		return returnValueMetadata.length;
	}

	/**
	 * @return the name of the function
	 */
	public String getDisplayName() {
		return displayName;
	}

	/**
	 * @return the key of the function
	 */
	public String getKey() {
		return key;
	}

	/**
	 * @return the description of the function
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Get the parameter meta-data. This array is the internal array (no copy)
	 * of the parameter meta-data array. Modifying this array changes the internal array.
	 * @return the parameter meta-data
	 */
	public FunctionParameterMetadata<?>[] getParameterMetadata() {
		return parameterMetadata;
	}

	/**
	 * Gets the parameter meta-data for the specified parameter 
	 * @param i the ith parameter
	 * @return the meta-data for the selected parameter
	 */
	public FunctionParameterMetadata<?> getParameterMetadata(int i) {
		return parameterMetadata[i];
	}

	/**
	 * Gets the parameter meta-data for the specified parameter 
	 * @param key the key to the parameter
	 * @return the meta-data for the selected parameter, or null if no parameter with the specified key was found.
	 */
	public FunctionParameterMetadata<?> getParameterMetadata(String key) {
		// Returns the first match in array order, so with duplicate keys the later entries are
		// never found. A null entry or a null entry key throws NullPointerException.
		for(FunctionParameterMetadata<?> data : parameterMetadata) {
			if(data.getKey().equals(key))
				return data;
		}
		return null;
	}


	/**
	 * Keys come back in parameter order, and the result is a fresh array.
	 */
	public String[] getParameterKeys() {
		String[] keys = new String[parameterMetadata.length];
		for(int i = 0; i < keys.length; i++) {
			keys[i] = parameterMetadata[i].getKey();
		}
		return keys;
	}

	/**
	 * Add a parameter metadata to the end of the list.
	 * @param metadata the metadata to add
	 */
	public void addParameterMetadata(FunctionParameterMetadata<?> metadata) {
		// Builds a new array one longer each time, so adding n parameters copies O(n^2) entries in
		// total. Arrays handed out earlier by getParameterMetadata do not see the new entry.
		FunctionParameterMetadata<?>[] newData = new FunctionParameterMetadata[parameterMetadata.length + 1];
		System.arraycopy(parameterMetadata, 0, newData, 0, parameterMetadata.length);
		newData[newData.length - 1] = metadata;
		parameterMetadata = newData;
	}

	/**
	 * Sets the parameter metadata for the specified parameter.
	 * @param metadata the metadata
	 * @param i the parameter index
	 */
	public void setParameterMetadata(FunctionParameterMetadata<?> metadata, int i) {
		// Replaces the entry in the shared array, so callers holding that array see the change.
		parameterMetadata[i] = metadata;
	}

	/**
	 * Replaces the internal parameter metadata array.
	 * @param metadata the new metadata array
	 */
	public void setParameterMetadata(FunctionParameterMetadata<?>[] metadata) {
		this.parameterMetadata = metadata;
	}

	/**
	 * Removes the meta-data for the specified parameter
	 * @param i the parameter index
	 */
	public void removeParameterMetadata(int i) {
		// A negative index is ignored, and so is any index on an empty array. An index past the
		// end still shrinks the array: with length 3 and i = 5, the last entry is dropped.
		if(i >= 0 && parameterMetadata.length > 0) {
			FunctionParameterMetadata<?>[] newData = new FunctionParameterMetadata[parameterMetadata.length-1];
			// Removing the only entry leaves an empty array and no copy is needed.
			if(newData.length > 0) {
				if(i > 0) {
					// Copies the i entries before the removed one.
					System.arraycopy(parameterMetadata,0, newData, 0, i);				
				}
				// Copies the tail after i. With length 4 and i = 1, entries 2 and 3 move to 1 and
				// 2.
				if(i < newData.length) {
					System.arraycopy(parameterMetadata,i+1, newData, i, newData.length-i);
				}
			}
			parameterMetadata = newData;			
		}
	}

	/**
	 * Add a return value metadata to the end of the list.
	 * @param metadata the metadata to add
	 */
	public void addReturnValueMetadata(FunctionParameterMetadata<?> metadata) {
		// Same growth rule as addParameterMetadata: a new array each time, so earlier returned
		// arrays are not updated.
		FunctionParameterMetadata<?>[] newData = new FunctionParameterMetadata[returnValueMetadata.length + 1];
		System.arraycopy(returnValueMetadata, 0, newData, 0, returnValueMetadata.length);
		newData[newData.length - 1] = metadata;
		returnValueMetadata = newData;
	}

	/**
	 * Sets the return value metadata for the specified return value.
	 * @param metadata the metadata 
	 * @param i the return value index
	 */
	public void setReturnValueMetadata(FunctionParameterMetadata<?> metadata, int i) {
		this.returnValueMetadata[i] = metadata;
	}

	/**
	 * Replaces the internal return value metadata array.
	 * @param metadata the new metadata array
	 */
	public void setReturnValueMetadata(FunctionParameterMetadata<?>[] metadata) {
		this.returnValueMetadata = metadata;
	}

	/**
	 * Removes the meta-data for the specified return value 
	 * @param i the return value index
	 */
	public void removeReturnValueMetadata(int i) {
		// Same index rules as removeParameterMetadata: a negative index is ignored, and an index
		// past the end drops the last entry.
		if(i >= 0 && returnValueMetadata.length > 0) {
			FunctionParameterMetadata<?>[] newData = new FunctionParameterMetadata[returnValueMetadata.length-1];
			if(newData.length > 0) {
				if(i > 0) {
					System.arraycopy(returnValueMetadata,0, newData, 0, i);				
				}
				if(i < newData.length) {
					System.arraycopy(returnValueMetadata,i+1, newData, i, newData.length-i);
				}
			}
			returnValueMetadata = newData;			
		}
	}
	
	
	@Override
	public String toString() {
		return displayName;
	}
	
	/**
	 * @return the type
	 */
	public EFunctionType getType() {
		return type;
	}


	/**
	 * @param type the type to set
	 */
	public void setType(EFunctionType type) {
		this.type = type;
	}


	/**
	 * @param key the key to set
	 */
	public void setKey(String key) {
		this.key = key;
	}


	/**
	 * @param displayName the displayName to set
	 */
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}


	/**
	 * @param description the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @return the number of parameters for this function
	 */
	public int getNumberOfParameters() {
		return parameterMetadata.length;
	}

	/**
	 * Tests if the parameter values match the signature of this function.
	 * @param parameterValues the parameter values
	 * @throws IllegalArgumentException if input does not match the signature of this function.
	 */
	public void test(double... parameterValues) throws IllegalArgumentException {
		// Each double is boxed to a Double, so allowed values and boundary checks see Double
		// instances.
		Object[] o = new Object[parameterValues.length];
		for(int i = 0; i < parameterValues.length; i++) {
			o[i] = parameterValues[i];
		}
		test(o);
	}


	/**
	 * Tests if the parameter values match the signature of this function.
	 * @param parameterValues the parameter values
	 * @throws IllegalArgumentException if input do not match the signature of this function
	 */
	public void test(Object...parameterValues) throws IllegalArgumentException {
		// The count must match exactly; there are no optional parameters.
		if(parameterValues.length != parameterMetadata.length) {
			throw new IllegalArgumentException("The number of arguments is wrong");
		}
		for(int i = 0; i < parameterMetadata.length; i++) {
			if(parameterMetadata[i] == null) {
				throw new IllegalArgumentException("The argument is empty");
			}			
			// Checks run in parameter order and stop at the first failure, so only that
			// parameter's message is reported.
			parameterMetadata[i].test(parameterValues[i]);
		}			
	}


	@Override
	public int compareTo(FunctionMetadata fm) {
		// Ordered by display name only, which is consistent with equals. A null displayName on
		// either side throws NullPointerException.
		return displayName.compareTo(fm.displayName);		
	}

	@Override
	public int hashCode() {
		// Hashes only displayName, matching equals, so two functions with different keys but the
		// same name collide and are equal.
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((displayName == null) ? 0 : displayName.hashCode());
		return result;
	}


	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		FunctionMetadata other = (FunctionMetadata) obj;
		if (displayName == null) {
			if (other.displayName != null)
				return false;
		} else if (!displayName.equals(other.displayName))
			return false;
		return true;
	}

	

	
}
