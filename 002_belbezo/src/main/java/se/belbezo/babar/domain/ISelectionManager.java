/*
 * Marker interface with no methods, so it adds no behaviour to the classes that implement it.
 */
package se.belbezo.babar.domain;

public interface ISelectionManager {

}
