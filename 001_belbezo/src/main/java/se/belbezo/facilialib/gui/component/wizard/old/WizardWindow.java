/*
 * Hosts a wizard as an internal frame, with a description panel on top, a card-layout area holding
 * one panel per registered page, and a row of buttons bound to actions kept in the frame's action
 * map. Each page is registered both as a card keyed by its id and in the WizardModel, which tracks
 * the current page and supplies previous and next ids from its path. Navigation calls storeValues
 * on the page being left. Then setupCurrentPage makes the new current page read its values and
 * fills in the title, description, icon, help state and visible card. Cancel and finish set
 * exitCode, clear the model's current page and hide the frame. A model must be given with setModel
 * before pages are registered or any navigation runs, since the constructor leaves it null.
 */
package se.belbezo.facilialib.gui.component.wizard.old;

import java.awt.CardLayout;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;

import se.belbezo.facilialib.gui.component.ComponentFactory;
import se.belbezo.facilialib.gui.util.GridBagAdder;
import se.belbezo.facilialib.gui.workbench.ActionRepository;

public class WizardWindow extends JInternalFrame {

	/**
	 * Keys into the action map; installActions registers one action under each, and setButtonLabel
	 * expects one of them as its button argument.
	 */
	public static final String CANCEL_BUTTON = "cancel";
	public static final String BACK_BUTTON = "back";
	public static final String NEXT_BUTTON = "next";
	public static final String FINISH_BUTTON = "finish";
	public static final String HELP_BUTTON = "help";

	/**
	 * Values of exitCode, which starts as CANCELED and is set to FINISHED only by finish.
	 */
	public static final int CANCELED = -1;
	public static final int FINISHED = 1;

	private WizardModel model;
	private JPanel mainP;
	private CardLayout mainLayout;
	private WizardPageDescriptionPanel descP;
	protected int exitCode;

	/**
	 * Creates a new closable, resizable and maximizable wizard frame without a
	 * title.
	 * 
	 * @param parent
	 *            the parent frame, currently unused
	 */
	public WizardWindow(Frame parent) {
		// The empty title is replaced by each page's title in setupCurrentPage.
		super("", true, true, true);
		exitCode = CANCELED;
		// Actions must be installed before createContent, because createButtonPanel looks them up
		// in the action map to build its buttons.
		installActions();
		createContent();
		setSize(700, 460);
	}

	/**
	 * Returns the current exit code of this wizard.
	 * 
	 * @param model
	 *            currently unused
	 * @return the {@link #CANCELED} or {@link #FINISHED} constants
	 */
	public int open(Object model) {
		return exitCode;
	}

	public void registerPage(WizardPage<?> page) {
		// The page id serves as the card name here and, through the model, as the map key, so
		// setupCurrentPage can show the card by the id of the page it resolved.
		mainP.add(page.getPanel(), page.getId());
		model.registerPage(page);
	}

	public Map<Object, WizardPage<?>> getPages() {
		return model.getPages();
	}

	public void setBackEnabled(boolean enabled) {
		getActionMap().get(BACK_BUTTON).setEnabled(enabled);
	}

	public void setNextEnabled(boolean enabled) {
		getActionMap().get(NEXT_BUTTON).setEnabled(enabled);
	}

	public void setFinishEnabled(boolean enabled) {
		getActionMap().get(FINISH_BUTTON).setEnabled(enabled);
	}

	/**
	 * Activates the specified page. Prior to the actual activation will the
	 * {@link WizardPage#storeValues()}, of the current page, be called.
	 * 
	 * @param id
	 *            the id of the page to activate
	 */
	public void setCurrentPage(Object id) {
		// There is no current page on the first activation or after cancel or finish, so nothing
		// is stored then.
		WizardPage<?> current = model.getCurrentPage();
		if (current != null) {
			current.storeValues();
		}
		setupCurrentPage(id);
	}

	/**
	 * The id must name a page registered in the model, since the page it resolves to is used
	 * without a null check; readValues runs before the title, description and card are updated.
	 */
	protected void setupCurrentPage(Object id) {
		model.setCurrentPage(id);
		WizardPage<?> current = model.getCurrentPage();
		current.readValues();
		setTitle(current.getTitle());
		descP.setDescription(current.getDescription());
		descP.setIcon(current.getIcon());

		// Help is enabled only when the page has a help URL, which help then opens.
		getActionMap().get(HELP_BUTTON).setEnabled(current.getHelpURL() != null);
		mainLayout.show(mainP, current.getId());
		repaint();
	}

	public WizardModel getModel() {
		return model;
	}

	public void setModel(WizardModel model) {
		this.model = model;
	}

	/**
	 * Five rows in one column: description, separator, page cards, separator, buttons; only the
	 * card row has vertical weight 1.0, so it takes all extra height.
	 */
	private void createContent() {
		Container cont = getContentPane();
		cont.setLayout(new GridBagLayout());

		descP = new WizardPageDescriptionPanel();
		mainP = createMainPanel();

		GridBagAdder.add(cont, descP, 0, 0, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.CENTER,
				1.0, 0.0);
		GridBagAdder.add(cont, ComponentFactory.createSeparator(), 0, 1, 1, 1,
				GridBagConstraints.HORIZONTAL, GridBagConstraints.EAST, 1.0, 0.0);
		GridBagAdder.add(cont, mainP, 0, 2, 1, 1,
				GridBagConstraints.BOTH, GridBagConstraints.CENTER, 1.0, 1.0);
		GridBagAdder.add(cont, ComponentFactory.createSeparator(), 0, 3, 1, 1,
				GridBagConstraints.HORIZONTAL, GridBagConstraints.EAST, 1.0, 0.0);
		GridBagAdder.add(cont, createButtonPanel(), 0, 4, 1, 1,
				GridBagConstraints.BOTH, GridBagConstraints.CENTER, 1.0, 0.0);
	}

	protected JPanel createMainPanel() {
		// Kept in a field because setupCurrentPage calls show on it to switch cards.
		mainLayout = new CardLayout();
		return ComponentFactory.createPanel(mainLayout);
	}

	protected JPanel createButtonPanel() {
		JPanel panel = ComponentFactory.createPanel(new GridBagLayout());

		// Cancel has x weight 1.0 and the rest 0.0, so its cell absorbs spare width and the other
		// buttons sit together to its right.
		GridBagAdder.add(panel, ComponentFactory.createButton(getActionMap()
				.get(CANCEL_BUTTON)), 0, 0, 1, 1, GridBagConstraints.NONE,
				GridBagConstraints.NORTHWEST, 1.0, 1.0);
		GridBagAdder.add(panel, ComponentFactory.createButton(getActionMap()
				.get(BACK_BUTTON)), 1, 0, 1, 1, GridBagConstraints.NONE,
				GridBagConstraints.NORTHWEST, 0.0, 1.0);
		GridBagAdder.add(panel, ComponentFactory.createButton(getActionMap()
				.get(NEXT_BUTTON)), 2, 0, 1, 1, GridBagConstraints.NONE,
				GridBagConstraints.NORTHWEST, 0.0, 1.0);
		GridBagAdder.add(panel, Box.createHorizontalStrut(10), 3, 0, 1, 1,
				GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0, 1.0);
		GridBagAdder.add(panel, ComponentFactory.createButton(getActionMap()
				.get(FINISH_BUTTON)), 4, 0, 1, 1, GridBagConstraints.NONE,
				GridBagConstraints.NORTHWEST, 0.0, 1.0);
		GridBagAdder.add(panel, Box.createHorizontalStrut(10), 5, 0, 1, 1,
				GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0, 1.0);
		GridBagAdder.add(panel, ComponentFactory.createButton(getActionMap()
				.get(HELP_BUTTON)), 6, 0, 1, 1, GridBagConstraints.NONE,
				GridBagConstraints.NORTHWEST, 0.0, 1.0);

		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		return panel;
	}

	private void installActions() {
		getActionMap().put(BACK_BUTTON, new BackAction());
		getActionMap().put(NEXT_BUTTON, new NextAction());
		getActionMap().put(CANCEL_BUTTON, new CancelAction());
		getActionMap().put(FINISH_BUTTON, new FinishAction());
		getActionMap().put(HELP_BUTTON, new HelpAction());
	}

	public void back() {
		WizardPage<?> current = model.getCurrentPage();
		if (current != null) {
			current.storeValues();
		}
		// The target is the id just before the current page in the model's path, not a
		// caller-chosen id as in setCurrentPage.
		setupCurrentPage(model.getPreviousPageId());
	}

	public void next() {
		WizardPage<?> current = model.getCurrentPage();
		if (current != null) {
			current.storeValues();
		}
		// isLastPage on the model tells whether the path has an id after the current page.
		setupCurrentPage(model.getNextPageId());
	}

	public void cancel() {
		exitCode = WizardWindow.CANCELED;
		// Clearing the current page keeps the next setCurrentPage from storing values into a page
		// from this run.
		model.setCurrentPage(null);
		setVisible(false);
	}

	public void finish() {
		exitCode = WizardWindow.FINISHED;
		// Unlike cancel, finish stores the current page's values before clearing it.
		WizardPage<?> current = model.getCurrentPage();
		if (current != null) {
			current.storeValues();
		}
		model.setCurrentPage(null);
		setVisible(false);
	}

	/**
	 * Shows local help files.
	 */
	public void help() {
		WizardPage<?> current = model.getCurrentPage();
		String url = current.getHelpURL();
		if (url != null) {
			try {
				// Starts Explorer.exe with the URL as its argument; any exception from starting it
				// is swallowed, so no failure is reported.
				Runtime.getRuntime().exec(new String[] { "Explorer.exe", url });
			} catch (Exception e) {
				// failing to open the help file is silently ignored
			}
		}
	}

	public void setButtonLabel(String button, String label) {
		// Renames the button by changing the action's NAME, which buttons built from that action
		// display.
		getActionMap().get(button).putValue(Action.NAME, label);
	}

	protected class BackAction extends AbstractAction {
		public BackAction() {
			super("Back");
		}

		public void actionPerformed(ActionEvent ae) {
			back();
		}
	}

	protected class NextAction extends AbstractAction {
		public NextAction() {
			super("Next");
		}

		public void actionPerformed(ActionEvent ae) {
			next();
		}
	}

	protected class CancelAction extends AbstractAction {
		public CancelAction() {
			// Cancel is set up through ActionRepository.decorate under the key CancelAction
			// instead of a fixed name like the other actions.
			ActionRepository.decorate(this, "CancelAction");
		}

		public void actionPerformed(ActionEvent ae) {
			cancel();
		}
	}

	protected class FinishAction extends AbstractAction {
		public FinishAction() {
			super("Finish");
		}

		public void actionPerformed(ActionEvent ae) {
			finish();
		}
	}

	protected class HelpAction extends AbstractAction {
		public HelpAction() {
			super("Help");
		}

		public void actionPerformed(ActionEvent ae) {
			help();
		}
	}
}
