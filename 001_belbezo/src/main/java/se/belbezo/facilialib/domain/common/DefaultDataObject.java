/*
 * A base data object with observable bean properties: name, sub-system, GUID, unit, category,
 * symbol, flags and a free-form property map. Its id joins the sub-system's id and its name and is
 * recomputed whenever either changes, including when the sub-system's own id changes, through a
 * weakly held listener. Setters offer each change to vetoable listeners, then store it and fire a
 * property change; the event is dropped when old and new are equal. Effective enabled and visible
 * states combine the object's own flag with its sub-system's, and validation goes to a
 * ValidatableDelegate that shares the same change support.
 */
package se.belbezo.facilialib.domain.common;

import com.jgoodies.validation.Severity;
import com.jgoodies.validation.ValidationResult;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import se.belbezo.facilialib.domain.IValidationListener;
import se.belbezo.facilialib.domain.ValidatableDelegate;
import se.belbezo.facilialib.util.CollectionUtil;
import se.belbezo.facilialib.util.EventUtil;
import se.belbezo.facilialib.util.StringUtil;

public class DefaultDataObject implements IDataObject {

    private static final long serialVersionUID = -3664737184913505174L;
    /**
     * Package-visible; setParent also passes the value on to the validation delegate.
     */
    IModelNode parent;

    private String name;
    private ISubSystem subSystem;
    private String id;
    /**
     * Overwritten by the main constructor, which calls setGUID with the supplied GUID or a fresh
     * one.
     */
    private GUID guid = new GUID();
    private IUnit unit;
    private ICategory category;
    private boolean editable;
    private boolean enabled;
    /**
     * Created on first write by getPropertyMap; stays null while no property has been set.
     */
    private Map<String, Object> properties;
    /**
     * Protected so a subclass can replace it with one using another event source, as
     * DataObjectDelegate does.
     */
    protected PropertyChangeSupport changeSupport;
    /**
     * Null until a vetoable listener is added or removed; until then no change can be vetoed.
     */
    protected VetoableChangeSupport vetoSupport;
    /**
     * Created once, on the first non-null sub-system, and moved from the old sub-system to the new
     * one on each change.
     */
    private PropertyChangeListener subSystemHandler;
    protected ValidatableDelegate delegate;
    private ISymbol symbol;
    private boolean visible;
    /**
     * Cached last-fired values of the implicit flags, used as the old value when the derived state
     * is rechecked.
     */
    private boolean isImplicitlyEnabled;
    private boolean isImplicitlyVisible;
    /**
     * Null whenever empty, in which case getUserDefinedPropertyKeys returns an empty set.
     */
    private Set<String> userDefinedPropertyKeys;

    public DefaultDataObject() {
        this((String)null);
    }

    public DefaultDataObject(String name) {
       this(name, null);
    }

    public DefaultDataObject( String name, ISubSystem subSystem) {
        this(null, name, subSystem);
    }

    /**
     * The flags and the change support are set up before the setters run, because setName and
     * setSubSystem fire events and recompute derived state. vetoSupport is still null here, so in
     * this class the setters cannot be vetoed during construction.
     */
    public DefaultDataObject(GUID guid, String name, ISubSystem subSystem) {
        this.enabled = true;
        this.isImplicitlyEnabled = true;
        this.isImplicitlyVisible = true;
        this.editable = true;
        this.visible = true;
        this.changeSupport = new PropertyChangeSupport(this);
        this.delegate = new ValidatableDelegate(null, this.changeSupport);
        try {
            if (guid == null) {
                guid = new GUID();
            }
            setGUID(guid);
            setName(name);
            // A null sub-system is skipped, which leaves the id equal to the name.
            if (subSystem != null)
                setSubSystem(subSystem);
        } catch (PropertyVetoException ignored) {

        }
    }

    /**
     * Copy constructor: the boolean flags start false and take the source's values inside update.
     * No vetoable listener exists yet, so a veto cannot occur from this class.
     */
    public DefaultDataObject(DefaultDataObject d) {
        this.changeSupport = new PropertyChangeSupport(this);
        this.delegate = new ValidatableDelegate(null, this.changeSupport);
        try {
            update(d);
        } catch (PropertyVetoException ignore) {
            ignore.printStackTrace();
        }
    }

    @Override
    public GUID getGUID() {
        return guid;
    }

    @Override
    public void setGUID(GUID guid) throws PropertyVetoException {
        GUID old = this.guid;
        // Vetoable listeners see the change before it is stored; a PropertyVetoException leaves
        // the old GUID in place.
        fireVetoableChange("guid", old, guid);
        this.guid = guid;
        firePropertyChange("guid", old, guid);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) throws PropertyVetoException {
        String old = this.name;
        fireVetoableChange("name", old, name);
        this.name = name;
        firePropertyChange("name", old, name);
        // The id is recomputed after the name event; e.g. name "flow" under a sub-system with id
        // "sys" gives "sys.flow".
        setId(computeId(name, subSystem));
    }

    @Override
    public ISubSystem getSubSystem() {
        return subSystem;
    }

    @Override
    public void setSubSystem(ISubSystem subSystem) throws PropertyVetoException {
        ISubSystem old = this.subSystem;
        // A veto here stops the call before the listener is moved or any field changes.
        fireVetoableChange("sub-system", old, subSystem);
        // Taken before the switch, because the cached field is overwritten below; it serves as the
        // event's old value.
        boolean wasImplicitlyVisible = isImplicitlyVisible();
        if (old != null)
            old.removePropertyChangeListener(subSystemHandler);
        this.subSystem = subSystem;
        if (subSystem != null) {
            if (subSystemHandler == null)
                subSystemHandler = new SubSystemHandler(this);
            // The shared handler follows the sub-system's id, implicit-enabled and
            // implicit-visible changes to keep this object's derived values current.
            subSystem.addPropertyChangeListener(subSystemHandler);
        }
        firePropertyChange("sub-system", old, subSystem);
        setId(computeId(name, subSystem));
        checkIsImplicitlyEnabled();
        isImplicitlyVisible = isImplicitlyVisible();
        firePropertyChange("implicitly-visible", wasImplicitlyVisible, isImplicitlyVisible);
    }

    @Override
    public String getId() {
        return id;
    }

    /**
     * Not vetoable; setName, setSubSystem and SubSystemHandler call it so the id stays derived
     * rather than set freely.
     */
    protected void setId(String id) {
        String old = this.id;
        this.id = id;
        firePropertyChange("id", old, id);
    }

    public static String computeId(String name, ISubSystem subSystem) {
        return computeId(name, subSystem == null ? null : subSystem.getId());
    }

    /**
     * With no sub-system id the name alone is the id; otherwise the two are joined by a dot.
     */
    public static String computeId(String name, String subSystemID) {
        if (subSystemID != null)
            return subSystemID + "." + name;
        return name;
    }

    @Override
    public String getAuthor() {
        // Author, comment, URL and full name live in the property map under fixed keys. They
        // follow setProperty's rules and appear among getPropertyKeys once set.
        return (String) getProperty("author");
    }

    @Override
    public void setAuthor(String author) {
        setProperty("author", author);
    }

    @Override
    public String getComment() {
        return (String) getProperty("comment");
    }

    @Override
    public void setComment(String comment) {
        setProperty("comment", comment);
    }

    @Override
    public boolean isEditable() {
        return editable;
    }

    @Override
    public void setEditable(boolean editable) {
        boolean old = this.editable;
        this.editable = editable;
        firePropertyChange("editable", old, editable);
    }

    @Override
    public String getURL() {
        return (String) getProperty("url");
    }

    @Override
    public void setURL(String url) {
        setProperty("url", url);
    }

    @Override
    public IUnit getUnit() {
        return unit;
    }

    @Override
    public void setUnit(IUnit unit) {
        IUnit old = this.unit;
        this.unit = unit;
        firePropertyChange("unit", old, unit);
    }

    @Override
    public ICategory getCategory() {
        return category;
    }

    @Override
    public void setCategory(ICategory category) {
        ICategory old = this.category;
        this.category = category;
        firePropertyChange("category", old, category);
    }

    @Override
    public ISymbol getSymbol() {
        return symbol;
    }

    @Override
    public void setSymbol(ISymbol symbol) {
        ISymbol old = this.symbol;
        this.symbol = symbol;
        firePropertyChange("symbol", old, symbol);
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public boolean isImplicitlyEnabled() {
        return isImplicitlyEnabled(this.enabled, subSystem);
    }

    /**
     * True only when the own flag is set and the sub-system, if there is one, reports itself
     * implicitly enabled; an enabled object in a disabled sub-system is implicitly disabled.
     */
    private static boolean isImplicitlyEnabled(boolean enabled, ISubSystem subSystem) {
        return enabled && (subSystem == null || subSystem.isImplicitlyEnabled());
    }

    /**
     * Fires only when the recomputed value differs from the cached one; called after own-flag and
     * sub-system changes and by SubSystemHandler.
     */
    protected void checkIsImplicitlyEnabled() {
        boolean old = isImplicitlyEnabled;
        isImplicitlyEnabled = isImplicitlyEnabled();
        firePropertyChange("implicitly-enabled", old, isImplicitlyEnabled);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Returns early when the value is unchanged, so a no-op call runs no implicit-enabled
        // recheck.
        if (this.enabled != enabled) {
            boolean old = this.enabled;
            this.enabled = enabled;
            firePropertyChange("enabled", old, enabled);
            checkIsImplicitlyEnabled();
        }
    }

    @Override
    public boolean isImplicitlyVisible() {
        return isImplicitlyVisible(visible, subSystem);
    }

    private static boolean isImplicitlyVisible(boolean visible, ISubSystem subSystem) {
        return visible && (subSystem == null || subSystem.isImplicitlyVisible());
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public void setVisible(boolean visible) {
        boolean old = this.visible;
        this.visible = visible;
        firePropertyChange("visible", old, visible);
        // Unlike setEnabled there is no early return, but firePropertyChange still drops equal
        // values.
        checkIsImplicitlyVisible();
    }

    protected void checkIsImplicitlyVisible() {
        boolean old = isImplicitlyVisible;
        isImplicitlyVisible = isImplicitlyVisible();
        firePropertyChange("implicitly-visible", old, isImplicitlyVisible);
    }

    @Override
    public String getFullName() {
        return (String) getProperty("full-name");
    }

    @Override
    public void setFullName(String fullName) {
        setProperty("full-name", fullName);
    }

    private Map<String, Object> getPropertyMap() {
        if (properties == null) {
            this.properties = new HashMap<String, Object>();
        }
        return properties;
    }

    @Override
    public Boolean getBoolean(String key) {
        // Typed getters cast the stored value, so a value of another type throws
        // ClassCastException; a missing key gives null.
        return (Boolean) getProperty(key);
    }

    @Override
    public Double getDouble(String key) {
        return (Double) getProperty(key);
    }

    @Override
    public Integer getInteger(String key) {
        return (Integer) getProperty(key);
    }

    @Override
    public String getString(String key) {
        return (String) getProperty(key);
    }

    @Override
    public Object getProperty(String key) {
        if (properties != null) {
            return properties.get(key);
        }
        return null;
    }

    @Override
    public boolean isUserDefinedPropertyKey(String key) {
        return userDefinedPropertyKeys != null && userDefinedPropertyKeys.contains(key);
    }

    @Override
    public Set<String> getUserDefinedPropertyKeys() {
        if (userDefinedPropertyKeys == null)
            return Collections.emptySet();
        return Collections.unmodifiableSet(userDefinedPropertyKeys);
    }

    /**
     * @param s the key to add as user defined property
     * @throws IllegalArgumentException if the key is in the list of system defined properties!
     */
    @Override
    public void addUserDefinedPropertyKey(String s) throws IllegalArgumentException {
        // Keys already present in the property map are refused. A new set is built instead of
        // changing the current one, so the old value passed to listeners keeps its contents.
        if (!getUserDefinedPropertyKeys().contains(s)) {
            if (getPropertyKeys().contains(s))
                throw new IllegalArgumentException("The property "+s+" is used internally");
            Set<String> keys = new HashSet<String>(getUserDefinedPropertyKeys());
            keys.add(s);
            setUserDefinedPropertyKeys(keys);
        }
    }

    private void setUserDefinedPropertyKeys(Set<String> keys) {
        Set<String> old = getUserDefinedPropertyKeys();
        // An emptied set is stored as null, so removing the last key leaves the field null.
        if (CollectionUtil.isEmpty(keys))
            keys = null;
        this.userDefinedPropertyKeys = keys;
        firePropertyChange("user-defined-property-keys", old, userDefinedPropertyKeys);
    }

    @Override
    public void removeUserDefinedPropertyKey(String s) {
        if (getUserDefinedPropertyKeys().contains(s)) {
            Set<String> keys = new HashSet<String>(getUserDefinedPropertyKeys());
            keys.remove(s);
            setUserDefinedPropertyKeys(keys);
        }
    }

    @Override
    public Set<String> getPropertyKeys() {
        if (properties == null)
            return Collections.emptySet();
        // Returns the map's live key set, which changes as properties are set or removed.
        return properties.keySet();
    }

    @Override
    public void setProperty(String key, Object value) {
        // Empty strings count as null, and a null value removes the key instead of storing it.
        if (value instanceof String && StringUtil.isEmpty(value))
            value = null;
        Object old = getProperty(key);
        if (EventUtil.hasChanged(old, value)) {
            if (value == null) {
                getPropertyMap().remove(key);
            } else {
                getPropertyMap().put(key, value);
            }
            // Any actual change marks validation stale before listeners hear of it.
            invalidate();
            firePropertyChange(key, old, value);
        }
    }

    public void clearProperties() {
        if (properties == null)
            return;
        // Keys are copied first because setProperty(key, null) removes entries from the map being
        // iterated.
        Set<String> keys = new HashSet<String>(properties.keySet());
        for (String key : keys) {
            setProperty(key, null);
        }
    }

    public IModelNode getParent() {
        return parent;
    }

    public void setParent(IModelNode parent) {
        this.parent = parent;
        delegate.setParent(parent);
    }

    public void addNotify() {}

    public void removeNotify() {}

    /**
     * Copies every attribute from another IDataObject through the setters, so each change fires
     * its event and may be vetoed; any other argument type makes the cast throw.
     */
    public void update(Object o) throws PropertyVetoException {
        IDataObject d = (IDataObject)o;
        String oldName = getName();
        setName(d.getName());
        try {
        setSubSystem(d.getSubSystem());
        } catch (PropertyVetoException pve) {
            setName(oldName);
            throw pve;
        }
        setGUID(d.getGUID());
        setAuthor(d.getAuthor());
        setEnabled(d.isEnabled());
        setEditable(d.isEditable());
        setVisible(d.isVisible());
        setComment(d.getComment());
        setURL(d.getURL());
        setUnit(d.getUnit());
        setCategory(d.getCategory());
        // The symbol is copied into a new DefaultSymbol rather than shared.
        if (d.getSymbol() != null)
            setSymbol(new DefaultSymbol(d.getSymbol()));
        else
            setSymbol(null);
        setFullName(d.getFullName());
        // Only the source's keys are written; keys present here but absent in the source keep
        // their current values.
        for (String key : d.getPropertyKeys())
            setProperty(key, d.getProperty(key));

        setUserDefinedPropertyKeys(d.getUserDefinedPropertyKeys());
    }

    @Override
    public void accept(IVisitor v) {
        v.visit(this);
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * A null id on this object sorts first, even against another null id. Otherwise a null id on
     * the other object sorts after, and two ids compare as strings.
     */
    @Override
    public int compareTo(Object o) {
        IDataObject d = (IDataObject) o;
        if (id == null)
            return -1;
        if (d.getId() == null)
            return 1;
        return id.compareTo(d.getId());
    }


    /**
     * Skips the event when old and new are the same or equal in either direction, and does nothing
     * while no change support exists.
     */
    protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        if (changeSupport != null) {
            if (oldValue == newValue ||
                    (oldValue != null && oldValue.equals(newValue)) ||
                    (newValue != null && newValue.equals(oldValue))
                    )
                return;
            changeSupport.firePropertyChange(propertyName, oldValue, newValue);
        }
    }

    protected void fireIndexedPropertyChange(String propertyName, int index, Object oldValue, Object newValue) {
        if (changeSupport != null) {
            if (oldValue == newValue ||
                    (oldValue != null && oldValue.equals(newValue)) ||
                    (newValue != null && newValue.equals(oldValue))
            )
                return;
            changeSupport.fireIndexedPropertyChange(propertyName, index, oldValue, newValue);
        }
    }

    protected PropertyChangeSupport getPropertyChangeSupport() {
        return changeSupport;
    }

    public void addPropertyChangeListener(
            PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    /**
     * This method is automatically delegated to the internal change support.
     *
     * @param propertyName the name of the property to listen on
     * @param listener     the PropertyChangeListener to be added
     */
    public void addPropertyChangeListener(String propertyName,
                                          PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(propertyName, listener);
    }

    /**
     * This method is automatically delegated to the internal change support.
     *
     * @param listener the PropertyChangeListener to be removed
     */
    public void removePropertyChangeListener(
            PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(String propertyName,
                                             PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(propertyName, listener);
    }

    /**
     * Does nothing until a vetoable listener has been registered, so setters become vetoable only
     * after that.
     */
    protected void fireVetoableChange(String propertyName, Object oldValue, Object newValue) throws PropertyVetoException {
        if (vetoSupport != null) {
            if (oldValue == newValue ||
                    (oldValue != null && oldValue.equals(newValue)) ||
                    (newValue != null && newValue.equals(oldValue))
                    )
                return;
            vetoSupport.fireVetoableChange(propertyName, oldValue, newValue);
        }
    }

    public void addVetoableChangeListener(VetoableChangeListener listener) {
        lazilyCreateVetoableChangeSupport();
        vetoSupport.addVetoableChangeListener(listener);
    }

    protected void lazilyCreateVetoableChangeSupport() {
        if (vetoSupport == null) {
            vetoSupport = new VetoableChangeSupport(this);
        }
    }

    public void addVetoableChangeListener(String propertyName, VetoableChangeListener listener) {
        lazilyCreateVetoableChangeSupport();
        vetoSupport.addVetoableChangeListener(propertyName, listener);
    }

    /**
     * Removal also creates the support if it is absent.
     */
    public void removeVetoableChangeListener(VetoableChangeListener listener) {
        lazilyCreateVetoableChangeSupport();
        vetoSupport.removeVetoableChangeListener(listener);
    }

    public void removeVetoableChangeListener(String propertyName, VetoableChangeListener listener) {
        lazilyCreateVetoableChangeSupport();
        vetoSupport.removeVetoableChangeListener(propertyName, listener);
    }

    public final int hashCode() {return super.hashCode();}

    /**
     * Two objects are equal only when their classes match exactly and their ids are equal; two
     * null ids count as equal.
     */
    public boolean equals(Object o) {
        if (o == null || !(o.getClass() == getClass()))
            return false;

        String id = ((IDataObject)o).getId();
        return (id == null && this.id == null) || (id != null && this.id != null && this.id.equals(id));
    }

    private static class SubSystemHandler implements PropertyChangeListener {
        /**
         * Held weakly so the sub-system's listener list does not keep this data object reachable.
         */
        WeakReference<DefaultDataObject> dataObjectRef;

        public SubSystemHandler(DefaultDataObject dataObject) {
            this.dataObjectRef = new WeakReference<DefaultDataObject>(dataObject);
        }

        public void propertyChange(PropertyChangeEvent evt) {
            DefaultDataObject dataObject = this.dataObjectRef.get();
            // Once the data object has been collected, the next event from the sub-system removes
            // this handler from it.
            if (evt.getSource() instanceof IDataObject)
                if (dataObject == null)
                    ((IDataObject)evt.getSource()).removePropertyChangeListener(this);
                else if ("id".equals(evt.getPropertyName())) {
                    // The event's new value is the sub-system's new id, e.g. "sys2", which gives
                    // "sys2.flow" for the name "flow".
                    dataObject.setId(computeId(dataObject.getName(), (String) evt.getNewValue()));
                } else if ("implicitly-enabled".equals(evt.getPropertyName())) {
                    dataObject.checkIsImplicitlyEnabled();
                } else if ("implicitly-visible".equals(evt.getPropertyName())) {
                    dataObject.checkIsImplicitlyVisible();
                }
        }
    }

    @Override
    public ValidationResult getValidationResult() {
        // Validation calls pass straight to the delegate created with this object's change
        // support.
        return delegate.getValidationResult();
    }

    @Override
    public Severity getValidationState() {
        return delegate.getValidationState();
    }

    @Override
    public void invalidate() {
        delegate.invalidate();
    }

    @Override
    public boolean isValidated() {
        return delegate.isValidated();
    }

    @Override
    public void setValidationResult(ValidationResult result) {
        delegate.setValidationResult(result);
    }

    @Override
    public void removeValidationListener(IValidationListener l) {
        delegate.removeValidationListener(l);
    }

    @Override
    public void setValidationListener(IValidationListener l) {
        delegate.setValidationListener(l);
    }
}
