package se.belbezo.babarlib.domain.data;

/**
 * Enumeration of process states that the data has gone through. They are as follows:
 * <ul>
 * <li>Unprocessed, the raw input data.
 * <li>Preprocessed, modified raw data.
 * <li>Processed, processed data.
 * <li>Computed, values that has been computed from processed data.
 * <li>Postprocessed, data modified after computation.
 * </ul>
 */
public enum EDataProcessStep {

	/**
	 * Levels increase in declaration order, so ordinal and level give the same ordering.
	 */
	UNPROCESSED("Unprocessed", "unprocessed", 100),
    PREPROCESSED("Preprocessed", "preprocessed",  200),
    PROCESSED("Processed", "processed",  250),
    COMPUTED("Computed", "computed", 300),
    POSTPROCESSED("Postprocessed", "postprocessed", 400);

    private String name;
    private int level;
    private String key;
    
    private EDataProcessStep(String nameString, String keyString, int theLevel)
    {
        name = nameString;
        level = theLevel;
        key = keyString;
    }
    
    public int level()
    {
        return level;
    }

	/**
	 * Builds a new array on each call, so a caller may modify it. The order is by increasing
	 * level.
	 */
	public static EDataProcessStep[] getAllTypes() {
		return new EDataProcessStep[] {
			    
			    UNPROCESSED,
			    PREPROCESSED,
			    PROCESSED,
			    COMPUTED,
			    POSTPROCESSED
			    
			};
	}
	
	public String toString()
	{
		return name;
	}
	
	public String getKey()
	{
		return key;
	}
	
	/**
	 * Return the possible state from the given
	 * key.
	 * @param key
	 * @return the state or null if the key is not valid key.
	 */
	public static EDataProcessStep getByKey(String key)
	{
		for (EDataProcessStep step : EDataProcessStep.getAllTypes()) {
			if (step.getKey().equals(key)) return step;
		}
		return null;
	}
	
	/**
	 * The level of the process step. A lower number means
	 * the step comes earlier in the processing.
	 * 
	 * @return the level of the process step.
	 */
	public int getLevel()
	{
		return level;
	}
}
