package se.belbezo.babar.gui.workbench.dialog.about;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Font;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import se.belbezo.babar.main.BabarDefaults;
import se.belbezo.facilialib.gui.workbench.Workbench;
import se.belbezo.facilialib.resources.Resources;

public class AboutDialog extends JDialog {
	/**
	 * Shared instance, null until the first showDialog call.
	 */
	private static AboutDialog dialog;

	private JLabel versionL;
	private JLabel dateL;
	private JLabel serialL;
	private JLabel licenseL;

	private AboutDialog() {
		// Modal and owned by the workbench frame, so showing it blocks the caller until it is
		// hidden.
		super(Workbench.getFrame(), "About", true);
		setContentPane(createContentPane());
		pack();
		setLocationRelativeTo(null);
	}

	public JPanel createContentPane() {
		// Odd rows hold content and even rows are 3dlu gaps, which is why components go in rows 1,
		// 3, 5 and so on; only the splash row grows.
		FormLayout layout = new FormLayout("pref, 3dlu, 200dlu:grow",
				"pref:grow,3dlu,pref,3dlu, "
						+ "pref,3dlu,pref,3dlu,pref,3dlu,"
						+ "pref,3dlu,pref,3dlu,pref,3dlu,pref");
		PanelBuilder builder = new PanelBuilder(layout);
		builder.setDefaultDialogBorder();
		JLabel splashL = new JLabel(Resources
				.getImageIcon("se/belbezo/babar/resources/images/splash.png"));

		versionL = new JLabel("");
		versionL.setFont(versionL.getFont().deriveFont(16f));
		dateL = new JLabel("");
		dateL.setFont(dateL.getFont().deriveFont(Font.ITALIC));
		// System.getProperty returns null for an unset property, so the version label then ends in
		// "null" and the date label shows no text.
		versionL.setText("Babar " + System.getProperty("build.version"));
		dateL.setText(System.getProperty("buildDate"));
		serialL = new JLabel("");
		licenseL = new JLabel("");
		JLabel copyrightL = new JLabel(
				"Copyright (C) Example Corp 2007-2013 All Rights Reserved",
				JLabel.RIGHT);

		CellConstraints cc = new CellConstraints();
		builder.add(splashL, cc.xywh(1, 1, 3, 1));
		builder.add(versionL, cc.xy(1, 3, "l,b"));
		builder.add(dateL, cc.xy(1, 5));
		builder.add(serialL, cc.xy(1, 7));
		builder.add(licenseL, cc.xy(1, 9));

		builder.addSeparator(null, cc.xyw(1, 11, 3, "f,f"));
		builder.add(copyrightL, cc.xyw(1, 13, 3, "r,f"));
		return builder.getPanel();
	}

	/**
	 * Blocks until the modal dialog is hidden.
	 */
	static public void showDialog() {
		if (dialog == null) {
			dialog = new AboutDialog();
		}
		dialog.setVisible(true);
	}

	static public void hideDialog() {
		dialog.setVisible(false);
	}

	static public void main(String args[]) {
		BabarDefaults.install();
		AboutDialog.showDialog();
	}

}
