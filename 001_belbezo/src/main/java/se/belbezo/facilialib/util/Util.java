/*
 * Miscellaneous static helpers: rounding a double through a text format, null-tolerant equality,
 * deep copying by serialization, blocking on console input, repeated garbage collection, walking
 * exception cause chains, and reflective type checks. Two lazily created static fields, the number
 * format and the console reader, are kept and reused across calls without synchronisation.
 */
package se.belbezo.facilialib.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.rmi.MarshalledObject;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class Util
{
	/**
	 * Created on the first waitForEnter call and kept, so input buffered past one line is still
	 * there for later calls.
	 */
	private static BufferedReader bufferedReader;
    private static DecimalFormat format;

    public static double removeLastDecimalDigits(double d)
    {
        // The decimal separator is forced to '.' regardless of locale, so new Double can parse the
        // text. With up to 10 fraction digits, 0.30000000000000004 formats as "0.3" and comes back
        // as 0.3.
        if(format == null)
        {
            format = new DecimalFormat("0.0");
            format.setMaximumFractionDigits(10);
            DecimalFormatSymbols symbols = new DecimalFormatSymbols();
            symbols.setDecimalSeparator('.');
            symbols.setMinusSign('-');
            format.setDecimalFormatSymbols(symbols);
        }
        String string = format.format(d);
        return new Double(string);
    }

    public static boolean safeEquals(Object a, Object b)
    {
        // a == b also covers both being null. A null a with a non-null b is false, and a non-null
        // a delegates to a.equals(b).
        if (a == b) return true;
        if (a != null) return a.equals(b);
        return false;
    }

    /**
	 * Clones an object by serializing it and then deserializing it.
	 * @param <T> The declared type of the object to clone.
	 * @param o the object to clone.
	 * @return a deep clone of that object.
	 */
	public static <T>  T clone(T o)
	{
        MarshalledObject<T> m = null;
        try
        {
            // The object graph must be serializable. Any failure, such as
            // NotSerializableException, is rethrown wrapped in RuntimeException.
            m = new MarshalledObject<T>(o);
            return m.get();
        } catch (Exception e)
        {
            throw new RuntimeException(e);
        }
	}

	public static void waitForEnter()
	{
		if(bufferedReader == null)
		{
			bufferedReader = new BufferedReader(new InputStreamReader(System.in));
		}
		try
		{
			// Blocks until a line or end of input arrives; any IOException is ignored.
			bufferedReader.readLine();
		}catch(Exception e)
		{

		}
	}

	public static void main(String[] args)
	{
		System.out.println("Hello");
		waitForEnter();
		System.out.println("There");
		waitForEnter();
		System.out.println("There");
	}

	public static void hardGC()
	{
		// Three rounds of gc, a 500 ms pause, finalization and another 500 ms pause block the
		// caller for about three seconds. An interrupt is printed and the loop continues.
		for(int i=0;i<3;i++)
		{
			System.gc();
			try
			{
				Thread.sleep(500);
				Runtime.getRuntime().runFinalization();
				Thread.sleep(500);
			}catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}

    public static Throwable getCause(Throwable see)
    {
        if(see == null)
            return null;
        // Returns the innermost cause, or the argument itself when it has no cause.
        while(see.getCause() != null)
        {
            see = see.getCause();
        }
        return see;
    }

    public static boolean implementing(Class<?> clazz, Class<?> interfaze)
    {

        for(Class<?> i : clazz.getInterfaces())
        {
            if (i.equals(interfaze))
                return true;
            if (i.getSuperclass() != null)
            {
                if (implementing(i.getSuperclass(), interfaze))
                    return true;
            }
        }
        // Compares interfaze against the interfaces declared by clazz, then repeats the check up
        // the superclass chain.
        return clazz.getSuperclass() != null && implementing(clazz.getSuperclass(), interfaze);
    }

    public static boolean extending(Class<?> clazz, Class<?> superClazz)
    {
        if(clazz == null)
            return false;
        if(clazz.equals(superClazz))
            return true;
        // Walks the superclass chain until null, and the class itself counts, so extending(X, X)
        // is true. Interfaces are not examined.
        return extending(clazz.getSuperclass(), superClazz);
    }

}
