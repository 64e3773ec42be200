/*
 * Swing panel that shows a fixed model expression label above two parameter lists separated by a
 * "<->" button; main opens it in a standalone frame.
 */
package se.belbezo.babarlib.gui.Regression;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;

public class RegressionView extends JPanel {
	private JLabel lblModelExpression = new JLabel("y ~ 1 + x");
	private JList listParameters1 = new JList();
	private JList listParameters2 = new JList();
	
	private JButton btnHierarchical = new JButton("<->");

	public RegressionView() {
		buildControl();
	}
	
	private void buildControl() {
		// Odd columns and rows are 4dlu gaps, so components go in even cells; all three share row
		// 4, at columns 2, 4 and 6.
		FormLayout fl = new FormLayout(
				"4dlu, pref, 4dlu, pref, 4dlu, pref, 4dlu",
				"4dlu, fill:pref, 4dlu, fill:pref, 4dlu, pref");
		
		this.setLayout(new BorderLayout(1, 2));
		JPanel builder = new JPanel();
		builder.setLayout(fl);
		CellConstraints cc = new CellConstraints();
		this.add(lblModelExpression, BorderLayout.NORTH);
		builder.add(listParameters1, cc.xy(2, 4));
		builder.add(btnHierarchical, cc.xy(4, 4));
		builder.add(listParameters2, cc.xy(6, 4));
	
		this.add(builder, BorderLayout.CENTER);
		// DefaultComboBoxModel also implements ListModel, so each JList gets one fixed entry.
		listParameters1.setModel(new DefaultComboBoxModel(new String[] { "1" }));
		listParameters2.setModel(new DefaultComboBoxModel(new String[] { "2" }));
		
	}

	private void updateExpression() {
		
	}
	
	public static void main(String[] args) {
		JFrame frame = new JFrame();
		
		frame.add(new RegressionView());
		frame.setVisible(true);
		// Calling pack after setVisible still sizes the frame to the preferred size of its
		// contents.
		frame.pack();
		frame.setDefaultCloseOperation(javax.swing.JFrame.EXIT_ON_CLOSE);
	}
}
