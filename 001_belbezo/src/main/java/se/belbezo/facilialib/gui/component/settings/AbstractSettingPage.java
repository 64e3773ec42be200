/*
 * A settings page that has only its own parameters and a description fixed at construction, and
 * reports no sub-pages and no groups.
 */
package se.belbezo.facilialib.gui.component.settings;

import java.util.Collections;
import java.util.List;

import se.belbezo.math.common.FunctionParameterMetadata;

public class AbstractSettingPage<T extends FunctionParameterMetadata<?>> extends AbstractSettingContainer<T> implements ISettingPage<T> {

    /**
     * getDescription below reads this final field, not the inherited one, so the inherited
     * setDescription does not change what it returns.
     */
    private final String description;

    public AbstractSettingPage(String key, String displayName, String description, T... parameters) {
        super(key, displayName, parameters);
        this.description = description;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public List<? extends ISettingContainer<T>> getGroups() {
        // An empty list, so the builder and panel lay out and process no grouped settings for this
        // page.
        return Collections.emptyList();
    }

    @Override
    public List<? extends ISettingPage<T>> getPages() {
        return Collections.emptyList();
    }
}
