/*
 * Named object; it extends raw Comparable, so implementations define the ordering.
 */
package se.belbezo.facilialib.domain.common;

public interface INamedObject extends Comparable {
    String getName();
}
