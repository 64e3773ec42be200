/*
 * Describes the likelihood families a parameter can be given: two shared instances, normal and log
 * normal, each with a display name, a description and a short key. valueOf maps an instance or a
 * display name back to one of these shared instances. getDistImpl maps the key to a freshly built
 * distribution implementation whose metadata key matches it.
 */
package se.belbezo.babar.domain;

import se.belbezo.math.stat.samp.AbstractDistribution;
import se.belbezo.math.stat.samp.dist.Logn3;
import se.belbezo.math.stat.samp.dist.Norm2;

public class ParameterDistributionType {
	/** normal distribution with unknown mean and variance */
	public static final ParameterDistributionType normal = new ParameterDistributionType("Normal", "norm2", "The variable/measurements are " +
			"assuemed to follow a normal distribution with unknown mean and variance");
	/** log normal distribution with unknown log mean and log variance */
	public static final ParameterDistributionType lognormal = new ParameterDistributionType("Log normal", "logn3", "The variable/measurements are " +
			"assuemed to follow a log normal distribution with unknown log mean and log variance. This is the same as taking the natural logarithm of the data and then using a normal likelihood");
	
	private String name;
	private String desc;
	private String key;
	public ParameterDistributionType(String name, String shortKey, String description) {
		setName(name);
		setDesc(description);
		setKey(shortKey);
	}
	
	@Override
	public String toString() {
		return getName();
	}
	
	/**
	 * Returns a new array on each call, so callers may reorder or overwrite it without touching
	 * the shared constants.
	 */
	public static ParameterDistributionType [] getAvailableLikelihoods() {
		return new ParameterDistributionType[]{normal,lognormal};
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
	 * Strings are matched against the display name, ignoring case, never against the key: "LOG
	 * NORMAL" gives lognormal, while "logn3", any other string, another type or null gives null.
	 */
	public static ParameterDistributionType valueOf(Object value) {
		if(value != null ) {
			if(value instanceof ParameterDistributionType) {
				return ((ParameterDistributionType) value);
			}
			else 
				if(value instanceof String && ((String)value).toLowerCase().equals(normal.getName().toLowerCase())) {
					return normal; 
			}else
				if(value instanceof String && ((String)value).toLowerCase().equals(lognormal.getName().toLowerCase())) {
					return lognormal; 
			}
		}
		return null;
	}

	

	/**
	 * Builds new Norm2 and Logn3 objects on every call and returns the first whose metadata key
	 * equals this type's key; a type whose key matches neither gets null.
	 */
	public AbstractDistribution getDistImpl() {
			
		for (AbstractDistribution available : getAvailableDistImpl()) {
			if (available.getMetadata().getKey().equals(getKey())) {
				return available;
			}
		}
				
		return null;
		
	}
	
	private AbstractDistribution[] getAvailableDistImpl() {
		
		return new AbstractDistribution[] { new Norm2(), new Logn3() };
		
	}



}
