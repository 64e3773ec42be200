/*
 * A tab bar of toggle buttons sits in a header above a card-layout body wrapped in a
 * JXModifiedCollapsiblePane. The buttons share a ButtonGroup, so one tab is selected at a time.
 * Opening and closing all go through the header's toggle button: a tab click and setSelected only
 * change its selected state, and its item listener then updates the pane and the icon and fires
 * the collapse event. Tab selection is by name, and listeners hear of it only when a tab replaces
 * an earlier, different one.
 */
package se.belbezo.babar.gui.component.collapsiblepanel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

import org.jdesktop.swingx.JXCollapsiblePane;

import se.belbezo.facilialib.gui.workbench.ActionRepository;

/**
 * A row of tab buttons over a collapsible body that shows the selected tab. The toggle button at
 * the end of the row (and {@link #setSelected}) opens and closes the body; clicking a tab opens it
 * too.
 * <p>
 * Property changes: "tab-selection-changed" with the name of the newly selected tab, sent to the
 * panel's listeners and the tab change listeners, and "collapse-changed" with the new open state
 * (true when the body opens).
 */
public class CollapsibleTabbedPanel extends JPanel {

	public static final String PROPERTY_TAB_SELECTION = "tab-selection-changed";
	public static final String PROPERTY_COLLAPSE = "collapse-changed";

	private final JXModifiedCollapsiblePane collapsible;
	private final CardLayout cards = new CardLayout();
	private final JPanel body = new JPanel(cards);
	private final JPanel tabBar = new JPanel();
	private final ButtonGroup tabGroup = new ButtonGroup();
	private final List<JToggleButton> tabs = new ArrayList<JToggleButton>();
	private final List<PropertyChangeListener> tabChangeListeners = new ArrayList<PropertyChangeListener>();
	private final JToggleButton toggle = new JToggleButton();
	private String selectedTab;

	/**
	 * Passing null parameters leaves the sliding to JXCollapsiblePane's own animation, which the
	 * next line then switches on or off.
	 */
	public CollapsibleTabbedPanel(String title, boolean animated) {
		this(title, (JXModifiedCollapsiblePane.AnimationParams) null);
		collapsible.setAnimated(animated);
	}

	public CollapsibleTabbedPanel(String title, JXModifiedCollapsiblePane.AnimationParams animationParams) {
		super(new BorderLayout());
		setName(title);
		collapsible = new JXModifiedCollapsiblePane(JXCollapsiblePane.Direction.DOWN, animationParams);
		collapsible.setLayout(new BorderLayout());
		collapsible.add(body, BorderLayout.CENTER);
		// The body starts closed, matching the toggle's unselected state, so isCollapsed agrees
		// with the pane from the start.
		collapsible.setCollapsed(true);

		tabBar.setLayout(new BoxLayout(tabBar, BoxLayout.X_AXIS));
		JPanel header = new JPanel(new BorderLayout());
		header.add(tabBar, BorderLayout.CENTER);
		header.add(toggle, BorderLayout.EAST);
		final ToggleAction toggleAction = new ToggleAction();
		// The toggle starts with the expand decoration because the body starts closed.
		ActionRepository.decorate(toggleAction, "ExpandPanelAction");
		toggle.setAction(toggleAction);
		// Runs both for user clicks and for setSelected; a JToggleButton sends no item event when
		// its state does not change, so repeated opens fire nothing.
		toggle.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				boolean open = e.getStateChange() == ItemEvent.SELECTED;
				ActionRepository.decorate(toggleAction, open ? "CollapsePanelAction" : "ExpandPanelAction");
				collapsible.setCollapsed(!open);
				firePropertyChange(PROPERTY_COLLAPSE, !open, open);
			}
		});

		add(header, BorderLayout.NORTH);
		add(collapsible, BorderLayout.CENTER);
	}

	/** The toggle's own work is done by its item listener. */
	private static class ToggleAction extends AbstractAction {
		public void actionPerformed(ActionEvent e) {
		}
	}

	public void addTab(final String name, Component content) {
		body.add(content, name);
		final JToggleButton tab = new JToggleButton(name);
		tab.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Selects this tab, then opens the body; if the body is already open,
				// setSelected(true) changes nothing and no collapse event is sent.
				setSelectedTab(name);
				setSelected(true);
			}
		});
		tabGroup.add(tab);
		tabs.add(tab);
		// A tab added while the panel is disabled starts disabled too.
		tab.setEnabled(isEnabled());
		tabBar.add(tab);
		// The first tab added becomes the selected one; the previous selection is null, so no
		// selection event is sent.
		if (selectedTab == null) {
			setSelectedTab(name);
		}
	}

	public void addTabChangeListener(PropertyChangeListener listener) {
		tabChangeListeners.add(listener);
	}

	public void setSelectedTab(int index) {
		// An index outside the tab list throws IndexOutOfBoundsException.
		setSelectedTab(tabs.get(index).getText());
	}

	public void setSelectedTab(String name) {
		// Matches on the button text; an unknown name changes nothing, and with duplicate names
		// the first button wins.
		for (JToggleButton tab : tabs) {
			if (tab.getText().equals(name)) {
				tab.setSelected(true);
				cards.show(body, name);
				String old = selectedTab;
				selectedTab = name;
				// Example: null to "A" sends nothing, "A" to "B" notifies the tab change listeners
				// first and then the panel's listeners, and "B" to "B" sends nothing.
				if (old != null && !old.equals(name)) {
					PropertyChangeEvent event = new PropertyChangeEvent(this, PROPERTY_TAB_SELECTION, old, name);
					for (PropertyChangeListener l : tabChangeListeners) {
						l.propertyChange(event);
					}
					firePropertyChange(PROPERTY_TAB_SELECTION, old, name);
				}
				return;
			}
		}
	}

	public boolean isCollapsed() {
		// Read from the toggle, not the pane, so it reports the target state even while the pane
		// is still sliding.
		return !toggle.isSelected();
	}

	/**
	 * Opens (true) or closes (false) the body.
	 */
	public void setSelected(boolean open) {
		toggle.setSelected(open);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		toggle.setEnabled(enabled);
		for (AbstractButton tab : tabs) {
			tab.setEnabled(enabled);
		}
	}
}
