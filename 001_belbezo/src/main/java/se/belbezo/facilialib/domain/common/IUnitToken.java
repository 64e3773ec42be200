package se.belbezo.facilialib.domain.common;

/**
 * Marker interface for unit tokens.
 */
public interface IUnitToken {

}
