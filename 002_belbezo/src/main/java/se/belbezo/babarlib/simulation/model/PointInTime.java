/*
 * Holds a mutable value and the time it applies to; the one-argument constructor places the value
 * at time 0.0.
 */
package se.belbezo.babarlib.simulation.model;

public class PointInTime 
{
	private Double value;
	private Double time;

	public PointInTime(Double value, Double time) 
	{
		this.value = value;
		this.time = time;
	}
	
	public PointInTime(double newValue) 
	{
		value = newValue;
		time = 0.0;
	}
	
	public void setValue(Double newValue) 
	{
	    value = newValue; 
	}
	

	public Double getValue() 
	{
	    return value; 
	}

	public void setTime(Double time) 
	{
		this.time = time;
	}

	public Double getTime() 
	{
		return time;
	}
	
}
