/*
 * Named likelihood choices, each with a display name, a key and a description. The two shared
 * instances, normal and lognormal, are offered by getAvailableLikelihoods and found again from
 * their key by valueOf, and toString shows the display name.
 */
package se.belbezo.babar.domain;

public class ModelLikelihood {

    public static final ModelLikelihood normal = new ModelLikelihood("Normal", "norm2",
	    "The model predictions are assumed to follow a normal distribution with unknown mean and variance");
    public static final ModelLikelihood lognormal = new ModelLikelihood(
	    "Log normal",
	    "logn3",
	    "The model predictions are assumed to follow a log normal distribution with unknown log mean and log variance. This is the same as taking the natural logarithm of the predictions and then using a normal likelihood");

    private String name;
    private String desc;
    private String key;

    /**
     * The second argument is stored as the key that valueOf matches against.
     */
    public ModelLikelihood(String name, String systemName, String desc) {
	this.setName(name);
	this.setDesc(desc);
	this.setKey(systemName);
    }

    @Override
    public String toString() {
	return getName();
    }

    /**
     * Builds a new array on each call, so a caller that changes its copy does not affect other
     * callers.
     */
    public static ModelLikelihood[] getAvailableLikelihoods() {
	return new ModelLikelihood[] { normal, lognormal };
    }

    public void setName(String name) {
	this.name = name;
    }

    public String getName() {
	return name;
    }

    public void setDesc(String desc) {
	this.desc = desc;
    }

    public String getDesc() {
	return desc;
    }

    public void setKey(String key) {
	this.key = key;
    }

    public String getKey() {
	return key;
    }

    /**
     * Returns one of the shared instances, so results can be compared by identity; an unknown key
     * gives null and a null key throws NullPointerException at equals.
     */
    public static ModelLikelihood valueOf(String key) {
	if (key.equals(normal.getKey())) {
	    return normal;
	}
	if (key.equals(lognormal.getKey())) {
	    return lognormal;
	}

	return null;
    }
}
