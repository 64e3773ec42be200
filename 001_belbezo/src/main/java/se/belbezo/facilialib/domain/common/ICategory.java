/*
 * Declares a category as a data object that adds no members of its own.
 */
package se.belbezo.facilialib.domain.common;

public interface ICategory extends IDataObject {

}
