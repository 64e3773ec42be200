/*
 * Keeps a model's inputs and outputs as named series of PointInTime values in insertion-ordered
 * maps. Subclasses implement evaluate(time), and the two-argument evaluate first loads plain
 * values into the inputs by position.
 */
package se.belbezo.babarlib.simulation.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import se.belbezo.babarlib.Exceptions.BabarException;

public abstract class AbstractModelOld
{
	protected LinkedHashMap<String, List<PointInTime>> in = new LinkedHashMap<String, List<PointInTime>>();
	protected LinkedHashMap<String, List<PointInTime>> out = new LinkedHashMap<String, List<PointInTime>>();
	
	public ArrayList<String> inputs()
	{
		return new ArrayList<String>(in.keySet());
	}
	
	public ArrayList<String> outputs()
	{
		return new ArrayList<String>(out.keySet());
	}
	
	public abstract Double[][] evaluate(Double[] time) throws BabarException;
	
	/**
	 * Value i goes to the i-th input name in insertion order and replaces that input's series with
	 * one point at time 0.0. More values than names throws IndexOutOfBoundsException.
	 */
	public Double[][] evaluate(Double[] inputValues, Double[] time) throws BabarException
	{
		for(int i = 0; i < inputValues.length; i++)
		{
			in(inputs().get(i), inputValues[i]);
		}
		return evaluate(time);
	}
	
	public List<PointInTime> in(String name)
	{
		return in.get(name);
	}
	
	public List<PointInTime> out(String name)
	{
		return out.get(name);
	}
	
	/**
	 * Outputs are numbered in the order their names were first put.
	 */
	public List<PointInTime> out(int i)
	{
		return out.get(outputs().get(i));
	}

	public void in(String name, List<PointInTime> inputPoint)
	{
		in.put(name, inputPoint);
	}
	
	protected void in(String name, PointInTime inputPoint)
	{
		// Appends to the existing series, creating an empty list first when the name is new, so
		// repeated calls build up the series.
		List<PointInTime> inputPointVec = in.get(name);
		if(inputPointVec == null)
		{
			inputPointVec = new ArrayList<PointInTime>();
		}
		inputPointVec.add(inputPoint);
		in.put(name, inputPointVec);
	}

	public void out(String name, List<PointInTime> inputValue)
	{
		out.put(name, inputValue);
	}
	
	protected void out(String name, PointInTime inputValue)
	{
		List<PointInTime> values = out.get(name);
		if(values == null)
		{
			values = new ArrayList<PointInTime>();
		}
		values.add(inputValue);
		out.put(name, values);
	}

	public void in(String name, Double inputValue)
	{
		List<PointInTime> inputPointsList = new ArrayList<PointInTime>();
		inputPointsList.add(new PointInTime(inputValue, 0.0));
		in(name, inputPointsList);
	}

	public List<PointInTime> din(String name)
	{
		return in(name);
	}

	public List<PointInTime> ddin(String name)
	{
		return in(name);
	}

}
