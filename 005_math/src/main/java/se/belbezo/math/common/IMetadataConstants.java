package se.belbezo.math.common;

public class IMetadataConstants {

	  /**
	   * These marker values are compared with equals, so only the same boxed type and value count.
	   */
	  public static final Double D_AUTO = new Double(-7.92842341234234E11d);	 // A symbol for the indeterminate value.
	  public static final Integer I_AUTO = new Integer(-892341234);	 // A symbol for the indeterminate value.
	  public static final Long L_AUTO = new Long(-2423429583759242423L);	 // A symbol for the indeterminate value.
	  
	  /**
	   * Test if the object is possibly an indeterminate number
	   * @param x the number to test
	   * @return true if the number may be an auto-determined number
	   */
	  public static boolean isAuto(final Object x) {
		  // A Float or Short never matches, and a Double that equals I_AUTO numerically is not
		  // recognised either, because each check needs the exact boxed type.
		  return D_AUTO.equals(x) || I_AUTO.equals(x) || L_AUTO.equals(x);
	  }
	
}
