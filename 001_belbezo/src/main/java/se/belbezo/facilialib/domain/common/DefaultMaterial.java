/*
 * A data object for materials; its update, also reached through the copy constructor, takes the
 * unit from another IMaterial through its own getter.
 */
package se.belbezo.facilialib.domain.common;

import java.beans.PropertyVetoException;

public class DefaultMaterial extends DefaultDataObject implements IMaterial {

    public DefaultMaterial(DefaultMaterial d) {
        super(d);
    }

    public DefaultMaterial(String name) {
        super(name);
    }

    @Override
    public void update(Object o) throws PropertyVetoException {
        super.update(o);
        // Applies only when the source is an IMaterial.
        if (o instanceof IMaterial)
            setUnit(((IMaterial)o).getUnit());
    }
}
