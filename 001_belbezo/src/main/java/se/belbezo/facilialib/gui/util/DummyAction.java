/*
 * Action with a name and an optional icon that starts disabled and whose actionPerformed does
 * nothing.
 */
package se.belbezo.facilialib.gui.util;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

public class DummyAction extends AbstractAction {

	public DummyAction(String name){
		this(name, null);
	}

	public DummyAction(String name, Icon icon) {
		super(name, icon);
		setEnabled(false);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
	}
}
