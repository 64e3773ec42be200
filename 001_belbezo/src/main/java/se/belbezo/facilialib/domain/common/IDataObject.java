package se.belbezo.facilialib.domain.common;

import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.util.Set;

import se.belbezo.facilialib.domain.IValidateable;

public interface IDataObject 
extends INamedObject, IModelNode, IValidateable
{
    /**
     * Property names used as keys in property change and vetoable change events, so listeners
     * registered for one property see only changes that name it.
     */
    public static final String PROPERTY_SUB_SYSTEM = "sub-system";
    public static final String PROPERTY_NAME = "name";
    public static final String PROPERTY_ID = "id";
    public static final String PROPERTY_UNIT = "unit";
    public static final String PROPERTY_URL = "url";
    public static final String PROPERTY_ENABLED = "enabled";
    public static final String PROPERTY_IMPLICITLY_ENABLED = "implicitly-enabled";
    public static final String PROPERTY_EDITABLE = "editable";
    public static final String PROPERTY_VISIBLE = "visible";
    public static final String PROPERTY_IMPLICITLY_VISIBLE = "implicitly-visible";
    public static final String PROPERTY_COMMENT = "comment";
    public static final String PROPERTY_AUTHOR = "author";
    public static final String PROPERTY_FULL_NAME = "full-name";
    public static final String PROPERTY_CATEGORY = "category";
    public static final String PROPERTY_SYMBOL = "symbol";
    public static final String PROPERTY_USER_DEFINED_PROPERTY_KEYS = "user-defined-property-keys";
    public static final String PROPERTY_MARK = "mark";
    
    /**
     * Declared in an interface, so this field is implicitly public, static and final and does not
     * act as the serialization version of implementing classes.
     */
    static final long serialVersionUID = -3664737184913805174L;
    
    String getId();
    String getAuthor();
    String getComment();
    String getURL();
    /**
     * Generic property bag; the typed getters below read from the same keys.
     */
    Object getProperty(String key);
    String getString(String key);
    Integer getInteger(String key);
    Boolean getBoolean(String key);
    Double getDouble(String key);
    
    void setProperty(String key, Object value);
    Set<String> getPropertyKeys();
    /**
     * True for keys registered through addUserDefinedPropertyKey, as distinct from the built-in
     * property keys.
     */
    boolean isUserDefinedPropertyKey(String key);

    /**
     * Adds a user defined property key. This means that the key is used by the current user to store specific information 
     * in the object.
     * @param key
     */
    void addUserDefinedPropertyKey(String key);
    
    /**
     * Removes an existing user defined property key.
     * 
     * @param key
     */
    void removeUserDefinedPropertyKey(String key);
    
    /**
     * Gets all user defined property keys
     */
    Set<String> getUserDefinedPropertyKeys();
    
    ICategory getCategory();
    boolean isEnabled();
    /**
     * Implicit enabled and visible states are separate from the explicit flags set by setEnabled
     * and setVisible.
     */
    boolean isImplicitlyEnabled();
    boolean isImplicitlyVisible();
    boolean isVisible();
    boolean isEditable();
    IUnit getUnit();
    String getFullName();
    ISubSystem getSubSystem();
    
    void setFullName(String fullName);
    void setComment(String comment);
    void setAuthor(String author);
    void setURL(String url);
    void setEditable(boolean editable);
    void setVisible(boolean visible);
    ISymbol getSymbol();
    void setSymbol(ISymbol symbol);
    void setUnit(IUnit unit);
    void setCategory(ICategory category);
    void setEnabled(boolean enable);
    /**
     * Can be vetoed by a registered VetoableChangeListener, which leaves the value unchanged and
     * throws.
     */
    void setSubSystem(ISubSystem subSystem)
    throws PropertyVetoException;
    void setName(String name)
    throws PropertyVetoException;
    void setGUID(GUID guid)
    throws PropertyVetoException;
    /**
     * Throws PropertyVetoException when a vetoable listener rejects one of the copied changes.
     */
    void update(Object source)
    throws PropertyVetoException;
    
    /**
     * Add a PropertyChangeListener that is invoked for changes of any property.
     * <p>
     * If listener is null, no exception is thrown and no action is performed.
     * @param listener  The PropertyChangeListener to be added
     */
    void addPropertyChangeListener(PropertyChangeListener listener);
    
    /**
     * Removes a PropertyChangeListener that listens on all properties.  If listener was added more than once
     * to the same event source, it will be notified one less time after being removed. If listener is null,
     *  or was never added, no exception is thrown and no action is taken.
     * @param listener The PropertyChangeListener to be removed
     */
    void removePropertyChangeListener(PropertyChangeListener listener);
    
    /**
     * Add a PropertyChangeListener for a specific property.  The listener will be invoked only when a call on firePropertyChange
     * names that specific property.
     * <p>
     * If listener is null, no exception is thrown and no action is performed.
     * @param propertyName  The name of the property to listen on.
     * @param listener  The PropertyChangeListener to be added
     */
    void addPropertyChangeListener(String propertyName, PropertyChangeListener listener);
    
    /**
     * Removes a PropertyChangeListener for a specific property.  If listener was added more than once
     * to the same event source, it will be notified one less time after being removed. If listener is null,
     *  or was never added, no exception is thrown and no action is taken.
     * @param propertyName  The name of the property that was listened on.
     * @param listener The PropertyChangeListener to be removed
     */
    void removePropertyChangeListener(String propertyName, PropertyChangeListener listener);
    
    /**
     * Vetoable listeners are consulted before the change to the sub-system, name and GUID setters,
     * which declare PropertyVetoException.
     */
    void addVetoableChangeListener(VetoableChangeListener listener);
    
    void removeVetoableChangeListener(VetoableChangeListener listener);
    
    void addVetoableChangeListener(String propertyName, VetoableChangeListener listener);
    
    void removeVetoableChangeListener(String propertyName, VetoableChangeListener listener);
}
