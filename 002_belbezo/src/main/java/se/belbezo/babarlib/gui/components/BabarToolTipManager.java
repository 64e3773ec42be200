package se.belbezo.babarlib.gui.components;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ToolTipManager;

/**
 * The program's hold on its tool tips: hides the tip window that shows, and gives the
 * BabarToolTip shown in it the focus (scroll bars and a frame), as the workbench's keys ask.
 */
public class BabarToolTipManager {

	/**
	 * Created eagerly; the private constructor makes this the only instance.
	 */
	private static final BabarToolTipManager instance = new BabarToolTipManager();

	private BabarToolTipManager() {
	}

	public static BabarToolTipManager sharedInstance() {
		return instance;
	}

	/**
	 * Swing's tool tip manager hides its tip window when it is switched off; it is switched back
	 * as it was.
	 */
	public void hideTipWindow() {
		ToolTipManager manager = ToolTipManager.sharedInstance();
		boolean enabled = manager.isEnabled();
		// Switching the manager off and then back to its earlier state hides the tip without
		// changing whether tips are enabled.
		manager.setEnabled(false);
		manager.setEnabled(enabled);
	}

	public Action getHideAction() {
		return new AbstractAction("hide-tooltip") {
			@Override
			public void actionPerformed(ActionEvent e) {
				hideTipWindow();
			}
		};
	}

	public Action getFocusAction() {
		return new AbstractAction("focus-tooltip") {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Every open window is searched. In each one, only the first showing tip gets the
				// focus.
				for (Window window : Window.getWindows()) {
					BabarToolTip tip = findShowingTip(window);
					if (tip != null) {
						tip.setTipFocused(true);
					}
				}
			}
		};
	}

	/**
	 * A tip window is a window of its own or a pane in the layered pane of the window it is shown
	 * over, so the search goes through the window's components.
	 */
	private static BabarToolTip findShowingTip(Container container) {
		for (Component c : container.getComponents()) {
			// A tip still in the component tree but not showing is passed over.
			if (c instanceof BabarToolTip && c.isShowing()) {
				return (BabarToolTip) c;
			}
			// Depth first: a showing tip found among the children ends the search.
			if (c instanceof Container) {
				BabarToolTip tip = findShowingTip((Container) c);
				if (tip != null) {
					return tip;
				}
			}
		}
		return null;
	}
}
