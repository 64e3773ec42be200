/*
 * Funnels many kinds of Swing change notification into the one abstract changeOccured hook, so a
 * single instance can be registered on buttons, text documents, list models, item sources and bean
 * properties alike. Actions, lost focus, list data changes, document inserts and removes, and
 * property changes all forward to the hook. Gained focus and document attribute changes are
 * ignored.
 */
package se.belbezo.facilialib.gui.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JCheckBox;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public abstract class AbstractComponentChangeHandler implements ActionListener, FocusListener, ItemListener, ListDataListener, DocumentListener, PropertyChangeListener {
	
	@Override
	public void actionPerformed(ActionEvent e) {
		changeOccured();
	}
	
	protected abstract void changeOccured();

	@Override
	public void focusGained(FocusEvent e) {
		
	}

	@Override
	public void focusLost(FocusEvent e) {
		changeOccured();
	}
	
	@Override
	public void itemStateChanged(ItemEvent e) {
		// A selection move fires DESELECTED and then SELECTED, so only SELECTED is forwarded,
		// which avoids a double call. A JCheckBox is the exception: its unchecking must also
		// count.
		if(e.getStateChange()==ItemEvent.SELECTED || e.getSource() instanceof JCheckBox){
			changeOccured();
		}
	}

	@Override
	public void contentsChanged(ListDataEvent e) {
		changeOccured();
	}

	@Override
	public void intervalAdded(ListDataEvent e) {
		changeOccured();
	}

	@Override
	public void intervalRemoved(ListDataEvent e) {
		changeOccured();
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		changeOccured();
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		changeOccured();
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
		
	}

	@Override
	public void propertyChange(PropertyChangeEvent e) {
		changeOccured();
	}
	
}
