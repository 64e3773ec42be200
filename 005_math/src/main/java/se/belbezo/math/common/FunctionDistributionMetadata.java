package se.belbezo.math.common;

/**
 * Metadata of a probability distribution: besides the function metadata, the alternative keys
 * the distribution can be written with, the group it belongs to (distributions of one group are
 * versions with different parameters, chosen by the parameter names written) and an HTML
 * information text.
 */
public class FunctionDistributionMetadata extends FunctionMetadata {

	private static final long serialVersionUID = 1L;

	private final String[] altKeys;

	private final String groupKey;

	private final String title;

	/**
	 * Null until setInformation is called; getHTML then contains the text "null".
	 */
	private String information;

	/**
	 * @param key the key the distribution is written with, e.g. norm
	 * @param altKeys other keys for the same distribution
	 * @param displayName the name of the distribution
	 * @param groupKey the key of the group of versions of the distribution
	 * @param title the title of the distribution
	 * @param description the description
	 * @param parameterMetadata the parameters in order
	 */
	public FunctionDistributionMetadata(String key, String[] altKeys, String displayName, String groupKey,
			String title, String description, FunctionParameterMetadata<?>... parameterMetadata) {
		// The function type is always the probability density function.
		super(key, displayName, EFunctionType.PROBABILITY_DENSITY_FUNCTION, description, parameterMetadata);
		// The array is kept without copying, so changes to it show through getAltKeys.
		this.altKeys = altKeys;
		this.groupKey = groupKey;
		this.title = title;
	}

	/**
	 * A distribution that is its own group: the group key is the key.
	 */
	public FunctionDistributionMetadata(String key, String[] altKeys, String displayName, String description,
			FunctionParameterMetadata<?>... parameterMetadata) {
		// The display name also serves as the title.
		this(key, altKeys, displayName, key, displayName, description, parameterMetadata);
	}

	public String[] getAltKeys() {
		return altKeys;
	}

	public String getGroupKey() {
		return groupKey;
	}

	/**
	 * @param information an HTML text about the distribution
	 */
	public void setInformation(String information) {
		this.information = information;
	}

	/**
	 * @return an HTML page of the title and the information text
	 */
	public String getHTML() {
		// The title and the information are inserted as they are, so both must already be valid
		// HTML.
		return "<html><body><h2>" + title + "</h2>" + information + "</body></html>";
	}
}
