/*
 * Data object that reports through isRoot whether it is a root sub-system.
 */
package se.belbezo.facilialib.domain.common;

public interface ISubSystem extends IDataObject {
    public boolean isRoot();
}
