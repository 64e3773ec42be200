/*
 * Builds white-background Swing panels and header labels for settings pages. The public conf walks
 * a container's children recursively, making each JComponent transparent and every component
 * white, so the container's own white background shows through.
 */
package se.belbezo.babar.gui.workbench.views.settingsView;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.LayoutManager;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SettingsUtil {

	public static JPanel createPanel() {
		JPanel p = new JPanel();
		conf(p);
		return p;
	}

	/**
	 * Configures background and opacity of container and its components
	 * 
	 * @param container
	 *            the container to configure
	 */
	public static void conf(Container container) {
		container.setBackground(Color.WHITE);

		Component[] components2 = container.getComponents();
		for (Component component : components2) {
			conf(component);
		}

	}

	/**
	 * Recurses only into JComponent children; a plain AWT component still gets a white background
	 * but keeps its opacity.
	 */
	private static void conf(Component component) {
		if (component instanceof JComponent) {
			JComponent c = (JComponent) component;
			c.setOpaque(false);
			Component[] components = c.getComponents();
			for (Component component2 : components) {
				conf(component2);
			}
		}
		component.setBackground(Color.WHITE);
	}

	public static JPanel createPanel(LayoutManager lm) {
		JPanel p = new JPanel(lm);
		conf(p);
		return p;
	}

	public static Component createHeader(String key) {
		// A fixed 10dlu top gap and 4dlu bottom gap surround the label in row 2, and the single
		// column grows to the panel width.
		JPanel p = new JPanel(new FormLayout("fill:pref:grow",
				"10dlu, fill:pref, 4dlu"));
		JLabel label = new JLabel(key);
		label.setFont(new Font("Arial", Font.PLAIN, 18));
		CellConstraints cc = new CellConstraints();
		p.add(label, cc.xy(1, 2));
		return p;
	}

	public static Component createSubHeader(String key) {
		// Same layout as createHeader, only with a 12-point font instead of 18.
		JPanel p = new JPanel(new FormLayout("fill:pref:grow",
				"10dlu, fill:pref, 4dlu"));
		JLabel label = new JLabel(key);
		label.setFont(new Font("Arial", Font.PLAIN, 12));
		CellConstraints cc = new CellConstraints();
		p.add(label, cc.xy(1, 2));
		return p;
	}

}
