/*
 * Pair of radio buttons whose actions enable or disable an optional target component. The
 * selection mode chosen in the constructor decides how the buttons relate: a button group keeps at
 * most one selected, SELECTION_SINGLE clears the other button when one is selected, and
 * SELECTION_NONE leaves them independent. Selection state and item listeners come from the on
 * button only, so the panel counts as selected exactly when "on" is selected.
 */
package se.belbezo.facilialib.gui.component;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.ItemSelectable;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * A pair of on/off radio buttons. Turning it on enables the associated component,
 * turning it off disables it.<br>
 */
public class OnOffPanel extends JPanel implements ItemSelectable {

	/**
	 * Selection modes; any other value behaves like SELECTION_NONE.
	 */
	public static final int SELECTION_NONE		 = 0;
	public static final int SELECTION_BUTTON_GROUP = 1;
	public static final int SELECTION_SINGLE   = 2;
	
	private JRadioButton onButton;
	private JRadioButton offButton;
	
	private Component toTurnOn;
	
	
	public OnOffPanel() {
		this(null);
	}
	
	public OnOffPanel(Component toTurnOn) {
		this(toTurnOn, "On", "Off");
	}

	public OnOffPanel(Component toTurnOn, String on, String off) {
		this(toTurnOn, on, off, SELECTION_BUTTON_GROUP);
	}
	
	public OnOffPanel(Component toTurnOn, String on, String off, int selSpec) {
		super(new FlowLayout(FlowLayout.LEFT, 3, 0));
		this.toTurnOn = toTurnOn;
		// The actions are kept in the panel's action map so setEnabled can reach them through the
		// same keys.
		getActionMap().put("on",  new OnAction(on));
		getActionMap().put("off", new OffAction(off));
		onButton = ComponentFactory.createRadioButton(getActionMap().get("on"));
		offButton = ComponentFactory.createRadioButton(getActionMap().get("off"));
		onButton.setBorder(BorderFactory.createEmptyBorder());
		offButton.setBorder(BorderFactory.createEmptyBorder());
		if(selSpec == SELECTION_BUTTON_GROUP) {
			ButtonGroup radioButtonGroup = new ButtonGroup();
			radioButtonGroup.add(onButton);
			radioButtonGroup.add(offButton);
		} else if(selSpec == SELECTION_SINGLE) {
			ItemListener handler = new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					if(e.getStateChange() == ItemEvent.SELECTED) {
						if(e.getSource() == onButton) {
							// Selecting one button clears the other, but because there is no group
							// a selected button can still be clicked off, leaving both unselected.
							offButton.setSelected(false);
						} else if(e.getSource() == offButton) {
							onButton.setSelected(false);
						}
					}
				}
			};
			onButton.addItemListener(handler);
			offButton.addItemListener(handler);
		}
		add(onButton);
		add(offButton);
	}

	public void setToolTipText(String s) {
		onButton.setToolTipText(s);
		offButton.setToolTipText(s);
	}
	
    public boolean isOn() {
		return onButton.isSelected();
	}
    
    public boolean isSelected() {
    	return isOn();
    }
	
	public boolean isOff() {
		return offButton.isSelected();
	}
	
	/**
	 * Clicking runs the button's action, so the target is enabled or disabled too; no click
	 * happens if the requested button is already selected.
	 */
	public void setSelected(boolean yes) {
		if(yes && !onButton.isSelected())
		{
			onButton.doClick(0); // This will trigger on action
		} else if(!yes && !offButton.isSelected())
		{
			offButton.doClick(0); // This triggers off action
		}
	}
	
	/**
	 * Disabling the actions greys out both buttons; only the actions are changed, not the panel's
	 * own enabled flag.
	 */
	public void setEnabled(boolean b) {
		getActionMap().get("on").setEnabled(b);
		getActionMap().get("off").setEnabled(b);
	}
	
	private class OnAction extends AbstractAction {
		public OnAction(String name) {
			super(name);
		}
		public void actionPerformed(ActionEvent ae) {
			// With no target, the buttons only change their selection.
			if(toTurnOn!= null)
				toTurnOn.setEnabled(true);
		}
	}
	
	private class OffAction extends AbstractAction {
		public OffAction(String name) {
			super(name);
		}
		public void actionPerformed(ActionEvent ae) {
			if(toTurnOn != null)
				toTurnOn.setEnabled(false);
		}
	}

	public Object[] getSelectedObjects() {
		// An empty selection is returned as null, as ItemSelectable allows.
		return isSelected() ? new Object[] { this } : null;
	}
	
	public void removeItemListener(ItemListener l) {
		onButton.removeItemListener(l);
	}
	
	public void addItemListener(ItemListener l) {
		// Listeners see only the on button's item events, whose source is that button and not the
		// panel.
		onButton.addItemListener(l);
	}
}
