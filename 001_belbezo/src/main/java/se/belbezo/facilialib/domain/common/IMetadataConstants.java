package se.belbezo.facilialib.domain.common;

/**
 * Sentinel values that stand for an automatically determined value.
 */
public interface IMetadataConstants {
    /**
     * Compare against these by value with equals, not ==, since boxed values read back elsewhere
     * may be different instances.
     */
    public static final Double D_AUTO = new Double(-7.92842341234234E11);
    public static final Integer I_AUTO = new Integer(-892341234);
    public static final Long L_AUTO = new Long(-2423429583759242423L);
}
