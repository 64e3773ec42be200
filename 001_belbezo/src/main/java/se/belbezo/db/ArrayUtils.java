/*
 * Static helpers that parse bracketed number lists and colon ranges into arrays, format arrays as
 * bracketed strings, transpose a rectangular Object matrix and compare double arrays exactly. The
 * parser and the formatters roughly mirror each other: toString writes "[1.0 2.0 ]", and eval_d
 * reads that back as {1.0, 2.0}. No method keeps state.
 */
package se.belbezo.db;

import java.util.StringTokenizer;
import java.util.Vector;

public class ArrayUtils {
	
	/**
	 * Brackets become spaces and the rest splits on whitespace, so "[1 2.5 -Inf]" gives {1.0, 2.5,
	 * -Infinity} and "[]" gives an empty array. Any token that does not parse, such as "1,2",
	 * makes the whole call return null. A null s throws before the try.
	 */
	public static double[] eval_d( String s ) {
		s = s.replace( '[' , ' ' );
		s = s.replace( ']' , ' ' );
		try {
		  Vector v = new Vector();
		  StringTokenizer st = new StringTokenizer( s );
		  while ( st.hasMoreTokens() ) {
		  	v.add( st.nextToken() );
		  }
		  double[] ans = new double[ v.size() ];
		  for ( int i=0 ; i<ans.length ; i++ ) {
			if ( v.elementAt( i ).equals( "Inf" ) ) {
			  ans[ i ] = new Double( Double.POSITIVE_INFINITY );
			} else if ( v.elementAt( i ).equals( "-Inf" ) ) {
			  ans[ i ] = new Double( Double.NEGATIVE_INFINITY );
			} else if ( v.elementAt( i ).equals( "Infinity" ) ) {
			  ans[ i ] = new Double( Double.POSITIVE_INFINITY );
			} else if ( v.elementAt( i ).equals( "-Infinity" ) ) {
			  ans[ i ] = new Double( Double.NEGATIVE_INFINITY );
			} else {
			  ans[ i ] = Double.valueOf( (String)v.elementAt( i ) );
			}
		  }
		  return ans;
		} catch ( Exception e ) {
		  return null;
		}
      }
	
	/**
	 * Wraps each element in single quotes padded by spaces, all inside braces, so {"a","b"} gives
	 * "{ 'a'  'b' }". A null array returns null.
	 */
	public static  String stringArray2cellStr( String[] dists ) {
		try {
		  String ans = new String( "{" );
		  for ( int i=0 ; i<dists.length ; i++ ) {
			ans += " '" + dists[i] + "' ";
		  }
		  ans += "}";
		  return ans;
		} catch ( Exception e ) {
		  return null;
		}
      }

	/**
	 * Parses "start:step:stop". The length is the rounded step count plus one, so "0:0.5:2" gives
	 * {0, 0.5, 1, 1.5, 2}. Each element is start+i*step rather than a running sum, so rounding
	 * error does not build up.
	 */
	public static  double[] makeDoubleArray( String s ) {
      StringTokenizer st = new StringTokenizer( s , ":" );
      double start = Double.parseDouble( st.nextToken() );
      double step = Double.parseDouble( st.nextToken() );
      double stop = Double.parseDouble( st.nextToken() );
      int len = (int)( Math.round( (stop-start)/step ) ) + 1;
      double[] ans = new double[ len ];
      for ( int i=0 ; i<len ; i++ ) {
    	ans[ i ] = start + i*step;
      }
      return ans;
	}
	
	/**
	 * Same format with ints, but (stop-start)/step is integer division before Math.round, so
	 * "1:2:6" gives length 3, {1, 3, 5}. A zero step throws ArithmeticException.
	 */
	public static  int[] makeIntArray( String s ) {
      StringTokenizer st = new StringTokenizer( s , ":" );
      int start = Integer.parseInt( st.nextToken() );
      int step = Integer.parseInt( st.nextToken() );
      int stop = Integer.parseInt( st.nextToken() );
      int len = Math.round( (stop-start)/step ) + 1;
      int[] ans = new int[ len ];
      for ( int i=0 ; i<len ; i++ ) {
    	ans[ i ] = start + i*step;
      }
      return ans;
	}
	
   /**
    * The output shape comes from strings[0], so every row must be at least that long. A 2x3 input
    * gives a 3x2 result, and an empty outer array throws.
    */
   public static Object[][] transpose( Object[][] strings ) {
	  Object[][] s = new Object[ strings[ 0 ].length ][ strings.length ];
	  for ( int i=0 ; i<strings.length ; i++ ) {
		for ( int j=0 ; j<strings[ 0 ].length ; j++ ) {
		  s[ j ][ i ] = strings[ i ][ j ];
		}
	  }
	  return s;
   }
   
	/**
	 * Each element is followed by one space, giving "[1.0 2.0 ]". Null entries print as "null".
	 */
	public static String toString( Double[] val ) {
	    String s = new String( "[" );
	    for ( int i=0 ; i<val.length ; i++ ) {
	    	s += val[ i ] + " ";
	    }
	    s += "]";
		return s;
	}	
	
	public static String toString( int[] val ) {
	    String s = new String( "[" );
	    for ( int i=0 ; i<val.length ; i++ ) {
	    	s += val[ i ] + " ";
	    }
	    s += "]";
		return s;
	}	

	/**
	 * Boxes the values so the Double[] formatter can be reused.
	 */
	public static String toString( double[] vals ) {
	    Double[] val = new Double[ vals.length ];
	    for ( int i=0; i<vals.length ; i++ )
	    	val[ i ] = new Double( vals[ i ] );
	    return toString( val );
	}	

	/**
	 * Only a double[] or a single Double is formatted. Anything else, including null, yields "[]".
	 */
	public static String toString( Object vals ) {
	    if ( vals instanceof double[] ) 
	    	return toString( (double[])vals ); 
	    else if ( vals instanceof Double ) 
	    	return toString( new Double[] { (Double)vals } ); 
	    else 
	    	return "[]"; 
	}	
	
	   /**
	    * Uses ==, so NaN elements never match and 0.0 equals -0.0. Arrays of different length are
	    * unequal, and a null argument throws.
	    */
	   public static boolean equals( double[] v , double[] v2 ) {
		   if ( v.length != v2.length )
			   return false;
		   for ( int i=0 ; i<v.length ; i++ ) {
			   if ( v[ i ] != v2[ i ] ) {
				   return false;
			   }
		   }
		   return true;
	   }
	   
}
