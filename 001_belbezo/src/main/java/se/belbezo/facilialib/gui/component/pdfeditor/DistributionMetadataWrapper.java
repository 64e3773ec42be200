/*
 * Presents a function's parameter metadata as a setting page, so the settings UI can build editors
 * for a distribution's parameters. The page has no name, description, groups or subpages. Its keys
 * are the function's own parameter keys followed by the two truncation-bound keys from
 * AbstractDistribution. Lookups resolve those two bound keys before delegating to the wrapped
 * metadata.
 */
package se.belbezo.facilialib.gui.component.pdfeditor;

import java.util.Collections;
import java.util.List;

import se.belbezo.facilialib.gui.component.settings.ISettingContainer;
import se.belbezo.facilialib.gui.component.settings.ISettingPage;
import se.belbezo.math.common.FunctionMetadata;
import se.belbezo.math.common.FunctionParameterMetadata;
import se.belbezo.math.stat.samp.AbstractDistribution;

/**
 * 
 * A wrapper for wrapping the FunctionMetadata class to behave like a setting page
 * 
 */
public class DistributionMetadataWrapper implements ISettingPage<FunctionParameterMetadata<?>> {

    private final FunctionMetadata metadata;

    public DistributionMetadataWrapper(FunctionMetadata def) {
        this.metadata = def;
    }

    @Override
    public String getDescription() {
        return "";
    }

    @Override
    public List<? extends ISettingContainer<FunctionParameterMetadata<?>>> getGroups() {
        return Collections.emptyList();
    }

    @Override
    public List<? extends ISettingPage<FunctionParameterMetadata<?>>> getPages() {
        return Collections.EMPTY_LIST;
    }

    /**
     * The two bound keys are matched first, so they win over any function parameter with the same
     * key. The key must be non-null, since equals is called on it.
     */
    @Override
    public FunctionParameterMetadata<?> getMethodParameter(String key) {
        if (key.equals(AbstractDistribution.TR_MIN_METADATA.getKey())) {
            return AbstractDistribution.TR_MIN_METADATA;
        } else if (key.equals(AbstractDistribution.TR_MAX_METADATA.getKey())) {
            return AbstractDistribution.TR_MAX_METADATA;
        }
        return metadata.getParameterMetadata(key);
    }

    @Override
    public String getName() {
        return "";
    }

    @Override
    public String[] getSettingKeys() {
        // Example: parameter keys {"a","b"} give a four-element array {"a", "b", min key, max
        // key}, so the bounds always come last.
        String[] keys = metadata.getParameterKeys();
        String[] keysIncludingBounds = new String[keys.length + 2];
        System.arraycopy(keys, 0, keysIncludingBounds, 0, keys.length);
        keysIncludingBounds[keys.length] = AbstractDistribution.TR_MIN_METADATA.getKey();
        keysIncludingBounds[keys.length + 1] = AbstractDistribution.TR_MAX_METADATA.getKey();
        return keysIncludingBounds;
    }

}
