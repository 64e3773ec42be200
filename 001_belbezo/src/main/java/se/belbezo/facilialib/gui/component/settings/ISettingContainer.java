/*
 * Contract for a named set of parameter metadata that can be enumerated by key and looked up by
 * key, with an optional description.
 */
package se.belbezo.facilialib.gui.component.settings;

import se.belbezo.math.common.FunctionParameterMetadata;

public interface ISettingContainer<T extends FunctionParameterMetadata<?>> {

    public String getName();

    public String[] getSettingKeys();

    public T getMethodParameter(String key);

    public String getDescription();
}
