/*
 * Data object type that declares no members of its own.
 */
package se.belbezo.facilialib.domain.common;

public interface IIndex extends IDataObject {
}
