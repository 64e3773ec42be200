package se.belbezo.facilialib.gui.workbench;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.JPanel;

/**
 * A base-implementation of the editing tool interface. Builds the view and
 * creates actions.
 * 
 */
public abstract class AbstractEditingTool extends JPanel implements IEditingTool,
		ActionListener {

	private IValueReceiver receiver;

	private JPanel view;

	private Action[] actions;

	/**
	 * buildPanel runs from the superclass constructor, before subclass fields are initialised, so
	 * overrides must not rely on them.
	 */
	public AbstractEditingTool() {
		this.view = buildPanel();
	}

	@Override
	public Action[] getActions() {
		// Actions are created lazily once and the same array is returned afterwards.
		if (this.actions == null) {
			this.actions = createActions();
		}
		return this.actions;
	}

	protected Action[] createActions() {
		return new Action[0];
	}

	@Override
	public JPanel getView() {
		return this.view;
	}

	/**
	 * Constructs the swing view of the tool.
	 * 
	 * @return the view panel
	 */
	protected abstract JPanel buildPanel();

	@Override
	public IValueReceiver getReceiver() {
		return this.receiver;
	}

	@Override
	public void setReceiver(IValueReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public void actionPerformed(ActionEvent ae) {
		// Without a receiver, action events are silently dropped.
		if (this.receiver != null) {
			this.receiver.valueReceived(ae.getSource(), ae.getActionCommand());
		}
	}

	@Override
	public void showTool(Class<?> columnClass) {
		// Do nothing
	}

	@Override
	public void setCurrentWord(final String text) {
		// Do nothing
	}
}
