package se.belbezo.babarlib.gui.dialog;

/**
 * A panel used to render content in dialogs. The panel has to implement read()
 * to extract the result from the panel.
 * 
 */
public abstract class DialogContentPanel extends ValidatablePanel {

	/**
	 * Registers itself with d while the subclass fields are still unset, so listeners added by
	 * setMainContent run before the subclass constructor finishes.
	 */
	public DialogContentPanel(BabarDialog d) {
		d.setMainContent(this);
	}
	public DialogContentPanel() {
	}

	/**
	 * Returns all dialog results.
	 * 
	 * @return all dialog results.
	 */
	abstract public Object read();

	/**
	 * Write values to the gui.
	 */
	abstract public void write();
}
