package se.belbezo.babar.domain.settings;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import se.belbezo.facilialib.domain.common.IModelNode;
import se.belbezo.math.common.FunctionParameterMetadata;

/**
 * Settings kept as key-value pairs. Each change is reported to the property change listeners under
 * its key; the copy constructor and copy take over the values of another settings object.
 */
public abstract class Settings implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * A HashMap, so keys have no order and copy puts them in no set order; null values are stored
	 * under their key.
	 */
	private final HashMap<String, Object> settings = new HashMap<String, Object>();
	private final PropertyChangeSupport support = new PropertyChangeSupport(this);
	/**
	 * Transient: lost when serialized, so setParent has to be called again after reading.
	 */
	private transient IModelNode parent;

	public Settings() {
	}

	/**
	 * setDefaults is not called; keys the other settings lack stay absent.
	 */
	public Settings(Settings settings) {
		copy(settings);
	}

	protected abstract void setDefaults();

	public Object getSetting(String key) {
		return settings.get(key);
	}

	public Object getSetting(FunctionParameterMetadata info) {
		return getSetting(info.getKey());
	}

	public String getString(String key) {
		return (String) getSetting(key);
	}

	public void putSetting(String key, Object value) {
		Object old = settings.put(key, value);
		// PropertyChangeSupport fires nothing when the old and new values are equal and not null.
		support.firePropertyChange(key, old, value);
	}

	public Set<String> getKeys() {
		// A live view; removing a key through it removes the setting without any event.
		return settings.keySet();
	}

	/**
	 * The metadata of the settings by key; these settings carry none, so it is null.
	 */
	public Map<String, FunctionParameterMetadata> getSettingsInfo() {
		return null;
	}

	/**
	 * Takes over all values of the other settings, each reported as a change.
	 */
	public void copy(Settings other) {
		// Only adds and overwrites: keys held here but not in other keep their values.
		for (Map.Entry<String, Object> entry : other.settings.entrySet()) {
			putSetting(entry.getKey(), entry.getValue());
		}
	}

	public void setParent(IModelNode parent) {
		this.parent = parent;
	}

	public void addNotify() {
	}

	public void removeNotify() {
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		support.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		support.removePropertyChangeListener(listener);
	}
}
