package se.belbezo.facilialib.gui.util;

/**
 * Constants for different performance levels. Should be used if for example
 * slow or not slow actions are represented through gui elements such as various
 * components for plot creation.
 *
 */
public class PerformanceConstants {

    /**
     * Higher numbers mean faster. Values can be compared with < and >.
     */
    public static final int HIGH_PERFORMANCE = 2;
    public static final int MEDIUM_PERFORMANCE = 1;
    public static final int LOW_PERFORMANCE = 0;
}
