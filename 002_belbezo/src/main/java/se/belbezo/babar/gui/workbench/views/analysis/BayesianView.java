/*
 * Provides the workbench view titled "PDF Updating": a vertical column of three plain buttons on
 * the west side and an empty panel filling the centre. The buttons get no listeners here, so
 * pressing them does nothing.
 */
package se.belbezo.babar.gui.workbench.views.analysis;

import com.jgoodies.forms.layout.CellConstraints;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jdesktop.swingx.VerticalLayout;

import se.belbezo.babar.gui.views.AbstractView;
import se.belbezo.facilialib.resources.Resources;

public class BayesianView extends AbstractView {
	public static String ID = "Bayesian";
	public static String TITLE = "PDF Updating";

	public BayesianView() {
		super(ID, TITLE, Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/ProjectView16.png"));
	}

	@Override
	public JComponent createContent() {
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		CellConstraints cc = new CellConstraints();
		
		// Both sub-panels are built before being placed in the BorderLayout.
		JComponent controlPanel = createControlPanel();
		JComponent viewPanel = createViewPanel();
		
		panel.add(controlPanel,BorderLayout.WEST);
		panel.add(viewPanel,BorderLayout.CENTER);
		
		return panel;
	}

	private JComponent createViewPanel() {
		return new JPanel();
	}

	private JComponent createControlPanel() {
		// VerticalLayout stacks the buttons with a 4-pixel gap between them.
		JPanel panel = new JPanel(new VerticalLayout(4));
		panel.add(new JButton("Choice 1"));
		panel.add(new JButton("Choice 2"));
		panel.add(new JButton("Choice 3"));
		
		return panel;
	}

	@Override
	public int getInitSide() {
		return 4;
	}
}
