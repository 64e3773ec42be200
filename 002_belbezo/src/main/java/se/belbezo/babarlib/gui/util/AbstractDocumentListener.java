/*
 * Funnels insert, remove and attribute-change document notifications into a single abstract
 * changedOccured callback, so subclasses handle every edit one way.
 */
package se.belbezo.babarlib.gui.util;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public abstract class  AbstractDocumentListener implements DocumentListener{

	public void changedUpdate(DocumentEvent e) {
		changedOccured(e);
	}

	public abstract void changedOccured(DocumentEvent e); 

	public void insertUpdate(DocumentEvent e) {
		changedOccured(e);
	}

	public void removeUpdate(DocumentEvent e) {
		changedOccured(e);
	}

	

}
