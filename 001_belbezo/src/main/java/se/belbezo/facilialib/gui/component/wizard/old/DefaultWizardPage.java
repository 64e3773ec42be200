package se.belbezo.facilialib.gui.component.wizard.old;

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * Default implementation of an {@link WizardPage}.
 */
public class DefaultWizardPage<T extends JComponent> implements WizardPage<T> {
	protected T panel;
	protected String title;
	protected String description;
	protected Icon icon;
	protected String id;
	protected WizardWindow wizard;
	protected String helpURL;

	/**
	 * Creates a new wizard page.
	 * 
	 * @param wizard
	 *            the owning wizard
	 * @param id
	 *            the id of the page. Note, the must be unique within the
	 *            wizard.
	 * @param title
	 *            the title of the page
	 * @param desc
	 *            the page's description. Will be shown within the description
	 *            panel trhoughout the page's lifetime.
	 * @param icon
	 *            the pages icon. Will be shown within the description panel.
	 * @param panel
	 *            the panel to be shown when this page is active.
	 */
	public DefaultWizardPage(WizardWindow wizard, String id, String title, String desc, Icon icon, T panel) {
		// Delegates with a null help URL, which makes the window disable its help action for this
		// page.
		this(wizard, id, title, desc, icon, null, panel);
	}

	/**
	 * Creates a new wizard page.
	 * 
	 * @param wizard
	 *            the owning wizard
	 * @param id
	 *            the id of the page. Note, the must be unique within the
	 *            wizard.
	 * @param title
	 *            the title of the page
	 * @param desc
	 *            the page's description. Will be shown within the description
	 *            panel trhoughout the page's lifetime.
	 * @param icon
	 *            the pages icon. Will be shown within the description panel.
	 * @param helpURL
	 *            URL to help file
	 * @param panel
	 *            the panel to be shown when this page is active.
	 */
	public DefaultWizardPage(WizardWindow wizard, String id, String title, String desc, Icon icon, String helpURL,
			T panel) {
		// The id doubles as the card name in the window's CardLayout, so it must be unique among
		// the window's pages as well as the model's.
		this.id = id;
		this.title = title;
		description = desc;
		this.icon = icon;
		this.panel = panel;
		// Only stored here; this class never calls back into the owning window.
		this.wizard = wizard;
		this.helpURL = helpURL;
	}

	/**
	 * @see WizardPage#setDescription(String)
	 */
	public void setDescription(String desc) {
		description = desc;
	}

	/**
	 * @see WizardPage#setIcon(Icon)
	 */
	public void setIcon(Icon icon) {
		this.icon = icon;
	}

	/**
	 * @see WizardPage#getId()
	 */
	public String getId() {
		return id;
	}

	/**
	 * @see WizardPage#getTitle()
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @see WizardPage#getIcon()
	 */
	public Icon getIcon() {
		return icon;
	}

	/**
	 * @see WizardPage#getDescription()
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @see WizardPage#getPanel()
	 */
	public T getPanel() {
		return panel;
	}

	/**
	 * Dummy, does nothing by default, should be overriden by subclasses.
	 * 
	 * @see WizardPage#storeValues()
	 */
	public void storeValues() {}

	/**
	 * Dummy, does nothing by default, should be overriden by subclasses.
	 * 
	 * @see WizardPage#readValues()
	 */
	public void readValues() {}

	public String getHelpURL() {
		return helpURL;
	}

}
