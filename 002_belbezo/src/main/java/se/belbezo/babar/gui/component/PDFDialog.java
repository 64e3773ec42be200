package se.belbezo.babar.gui.component;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

import se.belbezo.babar.gui.workbench.editors.PDFEditingTool;
import se.belbezo.facilialib.gui.workbench.Workbench;
import se.belbezo.math.stat.samp.IDistribution;

/**
 * Modal dialog in which the user picks and shapes a distribution with the PDF editing tool.
 * getDistribution gives the distribution after OK, or null after Cancel or closing the window.
 */
public class PDFDialog extends JDialog {

	private final PDFEditingTool tool = new PDFEditingTool();
	private IDistribution distribution;

	public PDFDialog() {
		// Modal and owned by the workbench frame, so showDialog blocks until OK or Cancel disposes
		// the dialog, and the result can be read right after it returns.
		super(Workbench.getFrame(), "Add distribution", true);
		getContentPane().add(tool.getView(), BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(new JButton(new AbstractAction("OK") {
			public void actionPerformed(ActionEvent e) {
				distribution = tool.getModel().getDistribution();
				dispose();
			}
		}));
		buttons.add(new JButton(new AbstractAction("Cancel") {
			public void actionPerformed(ActionEvent e) {
				// Cleared so that a dialog shown again does not hand back the distribution of an
				// earlier OK.
				distribution = null;
				dispose();
			}
		}));
		getContentPane().add(buttons, BorderLayout.SOUTH);
	}

	public void showDialog() {
		pack();
		setLocationRelativeTo(getOwner());
		setVisible(true);
	}

	public IDistribution getDistribution() {
		return distribution;
	}
}
