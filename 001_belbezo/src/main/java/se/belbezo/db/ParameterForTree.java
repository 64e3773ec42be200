/*
 * Mutable holder for one parameter's name, distribution string, unit, reference, confidence,
 * limits and dependencies. All fields are package-private and reached through plain getters and
 * setters. Only name and pid are set at construction: the other strings stay null, n stays empty
 * and the doubles stay 0.
 */
package se.belbezo.db;

import java.util.Iterator;
import java.util.List;

public class ParameterForTree {
	String n = "";
	String name;
	String distributionString;
	String unit;
	int pid;
	String shortReference;
	String comment;
	String confidence;
	String guid;
	/**
	 * Stays null until setDependencies is called, and getDeps returns it as is, so callers must
	 * allow for null.
	 */
	List<Dependency> deps = null;
	double minVal;
	double maxVal;
	double detVal;
	
	public ParameterForTree(String parameterName,int id) {     
		name = parameterName; 
		pid = id;
	}
	
	public String getComment() {
		return comment;
	}
	public String getConfidence() {
		return confidence;
	}
	public List<Dependency> getDeps() {
		return deps;
	}
	public double getDetVal() {
		return detVal;
	}
	public String getDistributionString() {
		return distributionString;
	}
	public String getGuid() {
		return guid;
	}
	public double getMaxVal() {
		return maxVal;
	}
	public double getMinVal() {
		return minVal;
	}
	public String getN() {
		return n;
	}
	public String getName() {
		return name;
	}
	public int getPid() {
		return pid;
	}
	public String getShortReference() {
		return shortReference;
	}
	public String getUnit() {
		return unit;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public void setConfidence(String confidence) {
		this.confidence = confidence;
	}
	/**
	 * Stores the caller's list itself, so later changes to that list show up in toString.
	 */
	public void setDependencies(List<Dependency> d) {
		deps = d;
	}
	public void setDetVal(double detVal) {
		this.detVal = detVal;
	}
	public void setDistributionString(String distributionString) {
		this.distributionString = distributionString;
	}
	public void setGuid(String guid) {
		this.guid = guid;
	}
	public void setMaxVal(double maxVal) {
		this.maxVal = maxVal;
	}
	public void setMinVal(double minVal) {
		this.minVal = minVal;
	}
	public void setN(String n) {
		this.n = n;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setPid(int pid) {
		this.pid = pid;
	}
	public void setShortReference(String shortReference) {
		this.shortReference = shortReference;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}
	/**
	 * Appends each dependency as " [name = value]", so name "K" with one dependency x=1 gives "K
	 * [x = 1]". Without dependencies the result is just the name, which is null if name was never
	 * set.
	 */
	public String toString() {
		String s = name;
		if( deps != null ) {
		  Iterator<Dependency> it = deps.iterator();
		  while( it.hasNext() ) {
			  Dependency d = it.next();
			  s += " [" + d.name;
			  s += " = " + d.value + "]";
		  }
		}
		return s;
	}
}
