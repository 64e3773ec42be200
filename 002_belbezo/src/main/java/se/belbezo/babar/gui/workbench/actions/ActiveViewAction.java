/*
 * Forwards each invocation to the action stored under a fixed key in the current view's action
 * map, and copies onto itself the enabled state and other properties that target reports. The
 * constructor registers the instance with BabarViewManager. Each call to currentViewChanged moves
 * this object's listener from the old target to the one found in the new view.
 */
package se.belbezo.babar.gui.workbench.actions;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Action;

import se.belbezo.babar.gui.views.AbstractView;
import se.belbezo.babar.gui.workbench.BabarViewManager;
import se.belbezo.facilialib.gui.workbench.ActionRepository;

/**
 * An action that passes through/calls the action registered in the ActionMap
 * of the current View under the target action key, and mirrors its enabled
 * state and other properties.
 */
public class ActiveViewAction  extends AbstractAction implements PropertyChangeListener {
    
    private Action targetAction;
    private final String targetActionKey;
    
    public ActiveViewAction(String targetActionKey, String actionName) {
        ActionRepository.decorate(this, actionName);
        this.targetActionKey = targetActionKey;
        setEnabled(false);
        BabarViewManager.addActiveViewAction(this);
    }
    
    /**
     * Detaches from the previous target before looking up the new one, so events from a view that
     * is no longer current stop reaching this action. If the new view's map has no entry for the
     * key, the action becomes disabled.
     */
    public void currentViewChanged(AbstractView view) {
        if (targetAction != null) {
            targetAction.removePropertyChangeListener(this);
        }
        if (view != null) {
            targetAction = view.getActionMap().get(targetActionKey);
        }
        
        if (targetAction != null) {
            targetAction.addPropertyChangeListener(this);
            // The listener only reports later changes, so the current enabled state is copied once
            // here.
            setEnabled(targetAction.isEnabled());
        }
        else {
            setEnabled(false);
        }
    }

    private void putIfNotNull(String key, Object value) {
        if (value != null) {
            putValue(key, value);
        }
    }
    
    public void actionPerformed(ActionEvent e) {
        if (targetAction != null) {
            targetAction.actionPerformed(e);
        }
    }

    public void propertyChange(PropertyChangeEvent evt) {
        // "enabled" goes through setEnabled so the action's own enabled flag and its change event
        // are updated. Every other property is copied under the same key: a change to the target's
        // name, for example, renames this action too.
        if (evt.getPropertyName().equals("enabled")) {
            setEnabled((Boolean) (evt.getNewValue()));
        }
        else {
            putValue(evt.getPropertyName(), evt.getNewValue());
        }
    }
    
}
