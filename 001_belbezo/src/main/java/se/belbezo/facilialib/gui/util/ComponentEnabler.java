/*
 * Item listener that enables its component when the event source becomes selected and disables it
 * on deselection, or the reverse when inverse is set.
 */
package se.belbezo.facilialib.gui.util;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComponent;

public class ComponentEnabler implements ItemListener {

	private JComponent component;
	private boolean inverse;

	public ComponentEnabler(JComponent component) {
		this(component, false);
	}
	
	public ComponentEnabler(JComponent component, boolean inverse) {
		this.component = component;
		this.inverse = inverse;
	}
	
	@Override
	public void itemStateChanged(ItemEvent e) {
		if(inverse){
			// Example: with inverse set, unchecking a check box gives DESELECTED, which enables
			// the component.
			component.setEnabled(e.getStateChange() == ItemEvent.DESELECTED);
		}else{			
			component.setEnabled(e.getStateChange() == ItemEvent.SELECTED);
		}
	}
}
