/*
 * Groups functions into categories, each with a display label that toString returns in place of
 * the constant name.
 */
package se.belbezo.math.common;

public enum EFunctionType
{
	CONSTANT("Constant"), TRIGONOMETRIC("Trigonometric"), EXPONENTIAL("Exponential"), ROUNDINGANDREMAINDER("Rounding and Remainder"), LOGICAL("Logical"), GENERAL(
			"General"), MISCELLENEOUS("Misc"), PROBABILITY_DENSITY_FUNCTION("PDF"), IMPORTED("Imported"), LOOKUP("Table lookup"), ARITHMETIC("Arithmetic");

	String name;

	private EFunctionType(String name)
	{
		this.name = name;
	}

	/**
	 * Returns the label, so ROUNDINGANDREMAINDER prints as "Rounding and Remainder" and
	 * PROBABILITY_DENSITY_FUNCTION as "PDF".
	 */
	@Override
	public String toString()
	{
		return name;
	}

}
