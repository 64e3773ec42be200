/*
 * A row of OK and Cancel buttons that report to an IConfirmable: the ok action calls confirm and
 * the cancel action calls cancel, and both do nothing when the confirmable is null. The actions
 * sit in the panel's action map, so Enter and Escape trigger them even when a button was left out.
 * Labels and enabled states are changed on those shared actions, so buttons and key bindings
 * follow together. As a property listener, the panel enables or disables OK from "validity"
 * events.
 */
package se.belbezo.facilialib.gui.component;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.ActionMap;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import se.belbezo.facilialib.gui.workbench.ActionRepository;

public class ConfirmPanel extends JPanel implements PropertyChangeListener {

	public static final String PROPERTY_VALIDITY = "validity";

	private IConfirmable confirmable;

	private AbstractButton okB;

	private AbstractButton cancelB;

	public ConfirmPanel(IConfirmable confirmable) {
		this(confirmable, true, true);
	}

	public ConfirmPanel(IConfirmable confirmable, boolean addOkButton, boolean addCancelButton) {
		super();
		this.confirmable = confirmable;
		this.setLayout(new FlowLayout());
		// A one-row grid with any number of columns and 5-pixel gaps gives the buttons equal
		// widths. The outer FlowLayout keeps that row at its preferred size.
		JPanel buttonPanel = ComponentFactory.createPanel(new GridLayout(1, 0, 5, 5));
		ActionMap map = getActionMap();
		map.put("ok", new OkAction());
		map.put("cancel", new CancelAction());

		// WHEN_IN_FOCUSED_WINDOW makes Enter and Escape work anywhere in the window, not only
		// while this panel has focus.
		getInputMap(WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ok");
		getInputMap(WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancel");

		if (addOkButton) {
			okB = ComponentFactory.createButton(map.get("ok"));
			buttonPanel.add(okB);
		}

		if (addCancelButton) {
			cancelB = ComponentFactory.createButton(map.get("cancel"));
			buttonPanel.add(cancelB);
		}
		this.add(buttonPanel);
	}

	public void setOkLabel(String label) {
		// "Name" is the Action.NAME key, so buttons built from this action show the new label.
		getActionMap().get("ok").putValue("Name", label);
	}

	public void setCancelLabel(String label) {
		getActionMap().get("cancel").putValue("Name", label);
	}

	/**
	 * A disabled action is also skipped by the key binding, so this turns off Enter as well as the
	 * button.
	 */
	public void setOkEnabled(boolean enabled) {
		getActionMap().get("ok").setEnabled(enabled);
	}

	public void setCancelEnabled(boolean enabled) {
		getActionMap().get("cancel").setEnabled(enabled);
	}

	public void setValid(boolean valid) {
		setOkEnabled(valid);
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		if (event.getPropertyName().equals(PROPERTY_VALIDITY)) {
			// The event's new value must be a Boolean, since it is unboxed for setValid.
			Boolean valid = (Boolean) event.getNewValue();
			setValid(valid);
		}
	}

	public class OkAction extends AbstractAction {
		public OkAction() {
			super();
			ActionRepository.decorate(this, "OkAction");
		}

		@Override
		public void actionPerformed(ActionEvent ae) {
			if (confirmable != null) {
				confirmable.confirm();
			}
		}
	}

	public class CancelAction extends AbstractAction {
		public CancelAction() {
			super();
			ActionRepository.decorate(this, "CancelAction");
		}

		@Override
		public void actionPerformed(ActionEvent ae) {
			if (confirmable != null) {
				confirmable.cancel();
			}
		}
	}

	/**
	 * At least one button is expected. OK gets focus when it exists, and Cancel gets it otherwise.
	 */
	public void setDefaultFocus() {
		if (okB != null) {
			okB.requestFocus();
		} else {
			cancelB.requestFocus();
		}
	}
}
