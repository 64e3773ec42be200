/*
 * A settings container that also exposes child pages and groups. The panel builder and panel
 * handle its groups after its own settings.
 */
package se.belbezo.facilialib.gui.component.settings;

import java.util.List;

import se.belbezo.math.common.FunctionParameterMetadata;

public interface ISettingPage<T extends FunctionParameterMetadata<?>> extends ISettingContainer<T> {

    public List<? extends ISettingPage<T>> getPages();

    public List<? extends ISettingContainer<T>> getGroups();

    @Override
    public String getDescription();
}
