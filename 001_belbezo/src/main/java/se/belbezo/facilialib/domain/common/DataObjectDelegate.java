/*
 * A data object that lives inside another IDataObject. It keeps all the state and behaviour of
 * DefaultDataObject but names the outer object as the source of its property and vetoable change
 * events. Its equals also accepts instances of the outer object's class.
 */
package se.belbezo.facilialib.domain.common;

import java.beans.PropertyChangeSupport;
import java.beans.VetoableChangeSupport;

import se.belbezo.facilialib.domain.ValidatableDelegate;

public class DataObjectDelegate extends DefaultDataObject{
    private final IDataObject delegator;

    public DataObjectDelegate(IDataObject delegator) {
        this((String)null, delegator);
    }

    public DataObjectDelegate(String name, IDataObject delegator) {
        this((GUID)null, name, delegator);
    }

    public DataObjectDelegate(GUID guid, String name, IDataObject delegator) {
        this(guid, name, null, delegator);
    }

    public DataObjectDelegate(GUID guid, String name, ISubSystem subSystem, IDataObject delegator) {
        super(guid, name, subSystem);
        this.delegator = delegator;
        // Replaces the change support built by the superclass constructor, so listeners see the
        // delegator as source; the validation delegate is rebuilt to fire through the new support.
        this.changeSupport = new PropertyChangeSupport(delegator);
        this.delegate = new ValidatableDelegate(null, this.changeSupport);
    }

    protected void lazilyCreateVetoableChangeSupport() {
        if (vetoSupport == null) {
            vetoSupport = new VetoableChangeSupport(delegator);
        }
    }

    @Override
    public boolean equals(Object o) {
        // Equality is by id, and two null ids count as equal.
        if (o == null || !(o.getClass() == getClass() || o.getClass() == delegator.getClass()))
            return false;
        String id = ((IDataObject)o).getId();
        return (id == null && getId() == null) || (id != null && getId() != null && getId().equals(id));
    }


}
