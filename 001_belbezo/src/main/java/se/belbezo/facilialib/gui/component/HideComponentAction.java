/*
 * Toggles a component's visibility and keeps the action's name in step, "Hide" plus the name while
 * it is shown and "Show" plus the name while it is hidden.
 */
package se.belbezo.facilialib.gui.component;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;

public class HideComponentAction extends AbstractAction {

	private String componentName;
	private JComponent component;

	public HideComponentAction(String componentName,
			JComponent component) {
		this.componentName = componentName;
		this.component = component;
		// Sets the first label from the current visibility, so a component that starts hidden
		// reads "Show".
		changeName();
	}

	public void actionPerformed(ActionEvent e) {
		boolean hide = !(component.isVisible());
		component.setVisible(hide);
		changeName();
	}

	private void changeName() {
		boolean visible = component.isVisible();
		putValue(Action.NAME, visible? "Hide " + componentName : "Show " + componentName);
	}

}
