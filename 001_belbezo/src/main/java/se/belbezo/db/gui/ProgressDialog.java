/*
 * Shows a small non-modal dialog with a message and a progress bar that callers advance through
 * setValue. The content is a five-row grid of blank label, message, blank label, bar and blank
 * label, padded by a 5-pixel border and packed to fit.
 */
package se.belbezo.db.gui;

import java.awt.GridLayout;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.border.EmptyBorder;

public class ProgressDialog extends JDialog {
	JProgressBar jp = new JProgressBar();
	public ProgressDialog(JFrame parent, String message) {
		super(parent);
		setLocationRelativeTo(parent);
		
		JPanel cp = new JPanel();
		cp.setLayout(new GridLayout(5,1));
		cp.add(new JLabel(""));
		cp.add(new JLabel("    "+message +"    "));
		cp.add(new JLabel(""));
		
		cp.add(jp);
		cp.add(new JLabel(""));
		cp.setBorder(new EmptyBorder(5, 5, 5, 5));
		
		setContentPane(cp);
		pack();
	}
	/**
	 * Passed straight to the JProgressBar, whose default range is 0 to 100.
	 */
	public void setValue(int value) {
		jp.setValue(value);
	}
	public static void main(String [] args) {
		
		ProgressDialog pd = new ProgressDialog(null, "Please wait while calling database");
		
		pd.setVisible(true);
		// Fills the bar from 0 to 100 with 50 ms pauses, about five seconds in all, then hides the
		// dialog.
		for (int i = 0; i <= 100; i++) {
			try {
				Thread.sleep(50);
				pd.setValue(i);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		pd.setVisible(false);
		
		
	}
}
