/*
 * A data object used as an entry of an index list, compared only by identity.
 */
package se.belbezo.facilialib.domain.common;

import se.belbezo.facilialib.domain.valuecontainer.IIndexList;

public class DefaultIndex extends DefaultDataObject implements IIndex {


    public DefaultIndex() {

    }

    public DefaultIndex(IDataObject s) {
        // The source's full id becomes this index's name, e.g. "sys.flow", and its enabled flag is
        // copied.
        this(s.getId());
        setEnabled(s.isEnabled());
    }

    public DefaultIndex(String name) {
        super(name);
    }

    public DefaultIndex(DefaultIndex index) {
        super(index);
    }

    @Override
    public IIndexList<?> getParent() {
        return (IIndexList) super.getParent();
    }

    public boolean equals(Object o) {
        return o == this;
    }

}
