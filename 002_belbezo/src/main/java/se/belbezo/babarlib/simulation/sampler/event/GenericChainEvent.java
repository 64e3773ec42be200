/*
 * Marker base type for events that concern a sampling chain.
 */
package se.belbezo.babarlib.simulation.sampler.event;

public abstract class GenericChainEvent extends GenericMCMCEvent{
}
