/*
 * Serializable data object that also exposes its FunctionMetadata.
 */
package se.belbezo.facilialib.domain.common;

import java.io.Serializable;

import se.belbezo.math.common.FunctionMetadata;

public interface IFunction extends Serializable, IDataObject {
    FunctionMetadata getMetadata();
}
