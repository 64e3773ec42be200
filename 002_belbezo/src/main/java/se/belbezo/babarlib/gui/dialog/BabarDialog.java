package se.belbezo.babarlib.gui.dialog;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Dialog with standard buttons.
 */
public class BabarDialog extends JDialog implements ContainerListener,
		KeyListener {
	/**
	 * Option used to indicate that the user clicked the OK button.
	 */
	public static final int OK_OPTION = 0;

	/**
	 * Option used to indicate that the user clicked the cancel button.
	 */
	public static final int CANCEL_OPTION = 2;

	JButton btnHelp;

	JButton btnOk;

	JButton btnCancel;

	JOptionPane optionPane;

	private String helpUrl;

	boolean cancelPossible = true;

	private int returnCode = CANCEL_OPTION;

	private Object returnValue;

	private JPanel buttonPanel;

	private CellConstraints cc;

	private ValidatablePanel contentPanel;

	private JPanel extendedButtonPanel;

	/**
	 * Create a standard dialog where cancel is possible.
	 * 
	 * @param owner
	 * @param title
	 * @param modal
	 * @param helpUrl
	 *            - can be null which will hide the help button
	 */
	public BabarDialog(Window owner, String title, boolean modal,
			String helpUrl) {
		this(owner, title, modal, helpUrl, true);
	}

	/**
	 * Create a standard dialog with a single main content panel.
	 * 
	 * @param owner
	 * @param title
	 * @param modal
	 * @param helpUrl
	 *            - can be null which will disable the help button
	 * @param cancelPossible
	 * @param contentPanel
	 */
	public BabarDialog(Window owner, String title, boolean modal,
			String helpUrl, boolean cancelPossible,
			ValidatablePanel contentPanel, JPanel extendedButtonPanel) {
		// Position is set before pack(), so the dialog is centred on its unsized bounds;
		// setVisible(true) re-centres it once the size is known.
		super(owner);
		setTitle(title);
		setModal(modal);
		this.cancelPossible = cancelPossible;
		this.setLocationRelativeTo(owner);

		this.helpUrl = helpUrl;
		initComponents();

		// This listener and the one added by setMainContent both end in btnOk.setEnabled, so each
		// validity change reaches the OK button twice.
		if (contentPanel != null) {
			contentPanel.addValidateContentListener(new ValidateContentListener() {

				@Override
				public void validityChanged(boolean isValid) {
					fireContentValidityChanged(isValid);

				}
			});
		}
		if (contentPanel != null) {
			this.setMainContent(contentPanel);
		}
		if (extendedButtonPanel != null) {
			this.setExtendedButtonPanel(extendedButtonPanel);
		}

		pack();
	}

	/**
	 * Create a standard dialog with a single main content panel.
	 * 
	 * @param owner
	 * @param title
	 * @param modal
	 * @param helpUrl
	 *            - can be null which will disable the help button
	 * @param cancelPossible
	 * @param contentPanel
	 */
	public BabarDialog(Window owner, String title, boolean modal,
			String helpUrl, boolean cancelPossible,
			DialogContentPanel contentPanel, JPanel extendedButtonPanel) {
		super(owner);
		setTitle(title);
		setModal(modal);
		this.cancelPossible = cancelPossible;
		this.setLocationRelativeTo(owner);

		this.helpUrl = helpUrl;
		initComponents();
		if (contentPanel != null) {
			this.setMainContent(contentPanel);
			// write() runs only after setMainContent, so the panel is already in the dialog and
			// wired to the OK button when it fills its fields.
			contentPanel.write();
		}
		if (extendedButtonPanel != null) {
			this.setExtendedButtonPanel(extendedButtonPanel);
		}

		pack();
	}

	/**
	 * Create a standard dialog without main content panel.
	 * 
	 * @param owner
	 * @param title
	 * @param modal
	 * @param helpUrl
	 *            - can be null which will disable the help button
	 * @param cancelPossible
	 */
	public BabarDialog(Window owner, String title, boolean modal,
			String helpUrl, boolean cancelPossible) {
		this(owner, title, modal, helpUrl, cancelPossible, null, null);
	}

	/**
	 * Every time the dialog is shown it is re-centred on its owner, or placed by the platform when
	 * there is no owner.
	 */
	public void setVisible(boolean b) {
		if (b) {
			if (getOwner() != null) {
				setLocationRelativeTo(getOwner());
			} else {

				setLocationByPlatform(true);
			}

		}
		super.setVisible(b);
	}

	private void initComponents() {
		// Walks the components that exist now and attaches a ContainerListener to each container,
		// so children added later also pick up the Escape key handling through componentAdded.
		addKeyAndContainerListenerRecursively(this);

		setLayout(new FormLayout("4dlu,fill:pref:grow,4dlu",
				"4dlu,fill:pref:grow,4dlu,pref,4dlu"));

		buttonPanel = new JPanel(new FormLayout("fill:pref:grow,4dlu,pref",
				"pref"));
		JPanel bottomPanel = createStandardButtonPanel(this);
		cc = new CellConstraints();
		buttonPanel.add(bottomPanel, cc.xy(3, 1));

		add(buttonPanel, cc.xy(2, 4));

		// The fields are still null while the constructor runs initComponents, so these branches
		// only matter if the method is called again later.
		if (getContentPanel() != null) {
			setMainContent(getContentPanel());
		}
		if (getExtendedButtonPanel() != null) {
			setExtendedButtonPanel(getExtendedButtonPanel());
		}
	}

	public void componentAdded(ContainerEvent e) {
		addKeyAndContainerListenerRecursively(e.getChild());
	}

	public void componentRemoved(ContainerEvent e) {
		removeKeyAndContainerListenerRecursively(e.getChild());
	}

	public void keyPressed(KeyEvent e) {
		switch (e.getKeyCode()) {
		// Escape cancels even when cancelPossible is false and the Cancel button is left out.
		case KeyEvent.VK_ESCAPE:
			cancelClicked();
			break;
		}
	}

	private void addKeyAndContainerListenerRecursively(Component c) {
		// Add KeyListener to the Component
		c.addKeyListener(this);
		if (c instanceof Container) {
			// Component c is a container, add ContainerListener to itself
			Container container = (Container) c;
			container.addContainerListener(this);
			// Get all the container's children and add listener to each one
			Component[] children = container.getComponents();
			for (int i = 0; i < children.length; i++) {
				addKeyAndContainerListenerRecursively(children[i]);
			}
		}
	}

	private void removeKeyAndContainerListenerRecursively(Component c) {
		// Remove KeyListener to the Component
		c.removeKeyListener(this);
		if (c instanceof Container) {
			Container container = (Container) c;
			// Remove ContainerListener to the Component container
			container.removeContainerListener(this);
			// Get all the container's children and remove each listener
			Component[] children = container.getComponents();
			for (int i = 0; i < children.length; i++) {
				removeKeyAndContainerListenerRecursively(children[i]);
			}
		}
	}

	private void listenToKeys() {
	}

	/**
	 * Add an extra button panel to the left of the standard buttons.
	 * 
	 * @param p
	 */
	protected void setExtendedButtonPanel(JPanel p) {
		// "right" pushes the extra panel against the standard buttons, which sit in column 3.
		setExtendedButtonPanel(p, "right");
	}

	protected void setExtendedButtonPanel(JPanel p, String orientation) {
		// The orientation must be a FormLayout horizontal alignment such as left, center, right or
		// fill, because ",bottom" is appended to it.
		buttonPanel.add(p, cc.xy(1, 1, orientation + ",bottom"));
	}

	/**
	 * Requires initComponents to have run, since cc and btnOk are used here. A second call adds
	 * another component to the same cell and keeps listeners on the old panel.
	 */
	protected void setMainContent(DialogContentPanel component) {
		contentPanel = component;

		add(component, cc.xy(2, 2));
		contentPanel.addValidateContentListener(new ValidateContentListener() {

			@Override
			public void validityChanged(boolean isValid) {
				btnOk.setEnabled(isValid);
			}

		});
	}

	protected void setMainContent(ValidatablePanel component) {
		contentPanel = component;

		add(component, cc.xy(2, 2));
		contentPanel.addValidateContentListener(new ValidateContentListener() {

			@Override
			public void validityChanged(boolean isValid) {
				btnOk.setEnabled(isValid);
			}

		});
	}

	public ValidatablePanel getContentPanel() {
		return contentPanel;
	}

	public JPanel getExtendedButtonPanel() {
		return extendedButtonPanel;
	}

	/**
	 * The buttons must be created before any setMainContent call, because the validity listeners
	 * enable and disable btnOk.
	 */
	private JPanel createStandardButtonPanel(Window window) {
		btnHelp = new JButton("Help");
		btnOk = new JButton("Ok");
		btnCancel = new JButton("Cancel");

		addButtonListeners(window, btnHelp, btnOk, btnCancel);
		final JButton[] buttons = cancelPossible ? new JButton[] { btnHelp,
				btnOk, btnCancel } : new JButton[] { btnHelp, btnOk };
		// An empty helpUrl only hides the button. A null helpUrl also disables it, in
		// addButtonListeners.
		if (helpUrl == null || helpUrl.isEmpty()) {
			btnHelp.setVisible(false);
		}
		return createButtonPanel(buttons);
	}

	private void addButtonListeners(final Window window,
			final JButton btnHelpLocal, final JButton btnOkLocal,
			final JButton btnCancelLocal) {
		btnOkLocal.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {

				okClicked();
			}
		});
		btnCancelLocal.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				cancelClicked();

			}
		});
		if (helpUrl != null) {
			btnHelpLocal.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
				}

			});
		} else {

			btnHelpLocal.setEnabled(false);
		}
	}

	protected void cancelClicked() {
		// Cancel clears the return value and okClicked leaves it as set. Callers should check
		// getReturnCode before they use getReturnValue.
		setReturnValue(null);
		setReturnCode(CANCEL_OPTION);

		dispose();
	}

	protected void okClicked() {
		setReturnCode(OK_OPTION);
		dispose();
	}

	/**
	 * Puts a 4dlu gap between the buttons, so button i goes into column 1+2i. Three buttons give
	 * "pref,4dlu,pref,4dlu,pref", in columns 1, 3 and 5.
	 */
	public JPanel createButtonPanel(JButton[] jButton) {
		JPanel buttonPanel = new JPanel();
		String colSpec = "";
		for (int i = 0; i < jButton.length; i++) {
			colSpec += "pref";
			if (i < jButton.length - 1) {
				colSpec += ",4dlu,";
			}
		}
		buttonPanel.setLayout(new FormLayout(colSpec, "pref"));

		CellConstraints cc = new CellConstraints();
		for (int i = 0; i < jButton.length; i++) {
			buttonPanel.add(jButton[i], cc.xy(1 + (i * 2), 1));
		}
		return buttonPanel;
	}

	protected void setReturnCode(int returnCode) {
		this.returnCode = returnCode;
	}

	protected void setReturnValue(Object returnValue) {
		this.returnValue = returnValue;
	}

	public int getReturnCode() {
		return returnCode;
	}

	public Object getReturnValue() {
		return returnValue;
	}

	private static class InputField extends JPanel {
		public InputField(String label, Component component) {
			setLayout(new FormLayout("fill:pref,4dlu,fill:pref:grow",
					"fill:pref"));
			initC(label, component);
		}

		private void initC(String label, Component component) {
			CellConstraints cc = new CellConstraints();
			add(new JLabel(label), cc.xy(1, 1));
			add(component, cc.xy(3, 1));
		}

		public InputField(String label, Component component, int filledGrow) {
			// filledGrow becomes the row height in pixels. For example, 40 gives the row spec
			// "fill:40".
			setLayout(new FormLayout("fill:pref,4dlu,fill:pref:grow", "fill:"
					+ filledGrow));
			initC(label, component);
		}
	}

	public void fireContentValidityChanged(boolean isValid) {
		btnOk.setEnabled(isValid);
	}

	public JButton getOkButton() {
		return btnOk;
	}

	public void keyReleased(KeyEvent e) {

	}

	public void keyTyped(KeyEvent e) {
	}
}
