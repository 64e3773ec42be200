/*
 * A data object that also carries FunctionMetadata. The metadata is a plain field, changed without
 * events or vetoes, and is deep-copied when another DefaultFunction is copied in.
 */
package se.belbezo.facilialib.domain.common;

import java.beans.PropertyVetoException;

import se.belbezo.math.common.FunctionMetadata;

public class DefaultFunction extends DefaultDataObject implements IFunction {

    protected FunctionMetadata metadata;

    public DefaultFunction(String name) {
        this(name, null);
    }

    public DefaultFunction(DefaultFunction function) {
        // The superclass copy constructor calls the overridden update, so the metadata is copied
        // there; the field has no initialiser to reset it afterwards.
        super(function);
    }

    public DefaultFunction(String name, FunctionMetadata metadata) {
        super(name);
        this.metadata = metadata;
    }

    public FunctionMetadata getMetadata() {
        return metadata;
    }

    public void setMetadata(FunctionMetadata metadata) {
        this.metadata = metadata;
    }

    @Override
    public void update(Object o) throws PropertyVetoException {
        super.update(o);
        if (o instanceof DefaultFunction) {
            DefaultFunction function = (DefaultFunction)o;
            // Null metadata on the source leaves this object's metadata as it was.
            if (function.getMetadata() != null)
                metadata = new FunctionMetadata(function.getMetadata());
        }
    }
}
