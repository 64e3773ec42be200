/*
 * Modal registration dialog that lets the user choose a serial-number license or an evaluation
 * license, with a serial typed in for the former. One handler listens to the serial field and to
 * both radio buttons. It enables the serial field only for the serial choice, and it enables Ok
 * only when the current choice is complete. After setVisible(true) returns, the caller reads
 * isCancelled, getLicenseType and getSerial. When the dialog is built as expired, the evaluation
 * button is disabled, so serial stays the only choice.
 */
package se.belbezo.babar.gui.workbench.dialogs;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import se.belbezo.facilialib.gui.component.IConfirmable;

public class InstallDialog extends JDialog implements IConfirmable {

	private JTextField serialTF;
	private JLabel serialL;
	private JRadioButton serialLicenseRB;
	private JRadioButton evaluationLicenseRB;
	/**
	 * Set only by cancel; confirm leaves it false, which is how callers tell the two apart.
	 */
	private boolean cancelled;
	private boolean expired;
	private AbstractAction okAction;

	private class EventHandler implements DocumentListener, ActionListener {

		public void changedUpdate(DocumentEvent arg0) {
			checkValid();
		}

		public void insertUpdate(DocumentEvent arg0) {
			checkValid();
		}

		public void removeUpdate(DocumentEvent arg0) {
			checkValid();
		}

		/**
		 * Both radio buttons report here, and the serial field and label follow the serial
		 * button's state.
		 */
		public void actionPerformed(ActionEvent e) {
			serialTF.setEnabled(serialLicenseRB.isSelected());
			serialL.setEnabled(serialLicenseRB.isSelected());
			checkValid();
		}
	}

	public InstallDialog(boolean expired) {
		// Modal with no owner frame, so setVisible(true) blocks until confirm or cancel hides the
		// dialog.
		super((Frame)null, true);
		if (expired)
			setTitle("Evaluation license has expired.");
		else
			setTitle("Registration");

		this.expired = expired;
		createComponents();

		// createComponents has to run first because the panel places those components. checkValid
		// has to come last because it uses okAction, which buildPanel creates.
		setContentPane(buildPanel());
		pack();
		setLocationRelativeTo(null);
		checkValid();
	}

	private Container buildPanel() {
		FormLayout layout = new FormLayout(
				"max(40dlu;pref), 3dlu, pref, 3dlu, pref:grow",
				"pref,3dlu,pref,3dlu,"
						+ "pref,3dlu,pref,3dlu,pref,3dlu,pref:grow");
		JPanel logoPanel = buildLogoPanel();
		PanelBuilder builder = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();

		builder.setDefaultDialogBorder();
		builder.add(logoPanel, cc.xyw(1, 1, 5));
		builder.addSeparator(null, cc.xyw(1, 3, 5));
		builder.addLabel("License-type", cc.xy(1, 5));
		builder.add(serialLicenseRB, cc.xy(3, 5));
		builder.add(evaluationLicenseRB, cc.xy(3, 7));
		serialL = builder.addLabel("Serial", cc.xy(1, 9));
		builder.add(serialTF, cc.xy(3, 9));

		JPanel buttonPanel = new JPanel();

		// Held in a field so that checkValid can enable and disable the Ok button through it.
		okAction = new AbstractAction("Ok") {
			public void actionPerformed(ActionEvent e) {
				confirm();
			}
		};

		buttonPanel.add(new JButton(okAction));
		buttonPanel.add(new JButton(new AbstractAction("Cancel") {
			public void actionPerformed(ActionEvent e) {
				cancel();
			}

		}));

		builder.add(buttonPanel, cc.xyw(1, 11, 5));
		return builder.getPanel();
	}

	private JPanel buildLogoPanel() {
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(new JLabel("Ecolego"));

		return panel;
	}

	private void createComponents() {
		serialTF = new JTextField(30);
		// The serial button starts selected, so the dialog opens asking for a serial and with Ok
		// disabled until text is entered.
		serialLicenseRB = new JRadioButton(ELicenseType.SERIAL.toString(), true);
		evaluationLicenseRB = new JRadioButton(ELicenseType.EVALUATION
				.toString());

		EventHandler eh = new EventHandler();

		serialTF.getDocument().addDocumentListener(eh);
		serialLicenseRB.addActionListener(eh);
		evaluationLicenseRB.addActionListener(eh);

		ButtonGroup bg = new ButtonGroup();
		bg.add(serialLicenseRB);
		bg.add(evaluationLicenseRB);

		// The serial button is already selected here, so disabling the evaluation button cannot
		// leave the group with no choice.
		if (expired) {
			evaluationLicenseRB.setEnabled(false);
		}
	}

	public String getSerial() {
		return serialTF.getText();
	}

	public ELicenseType getLicenseType() {
		// Any state other than the serial button being selected maps to EVALUATION.
		return (serialLicenseRB.isSelected()) ? ELicenseType.SERIAL
				: ELicenseType.EVALUATION;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void cancel() {
		cancelled = true;
		setVisible(false);
	}

	public void confirm() {
		setVisible(false);
	}

	private void checkValid() {
		boolean val;
		if (serialLicenseRB.isSelected()) {
			// Any non-empty text counts, even whitespace alone, and getSerial returns the text
			// untrimmed.
			val = serialTF.getText().length() > 0;
		} else {
			val = true;
		}
		okAction.setEnabled(val);
	}

	public static void main(String args[]) {
		new InstallDialog(true).setVisible(true);
	}
}
