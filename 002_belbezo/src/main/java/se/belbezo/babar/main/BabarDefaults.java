/*
 * Extends the base defaults with its own install entry point and an application-directory default.
 * It layers extra UIManager colours, fonts and borders for titled borders, split panes and task
 * panes over the base UI setup. Static helpers build flat toolbar buttons, tiny text buttons,
 * panels and text-field borders, clear opacity through a component tree, and share one
 * rounded-corner painter.
 */
package se.belbezo.babar.main;

import com.jgoodies.forms.builder.PanelBuilder;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Insets;
import java.awt.geom.Point2D;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.UIManager;

import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.painter.RectanglePainter;
import org.jdesktop.swingx.painter.effects.AreaEffect;
import org.jdesktop.swingx.painter.effects.ShadowPathEffect;

import se.belbezo.babar.startup.Util;
import se.belbezo.facilialib.gui.component.ComponentFactory;
import se.belbezo.facilialib.gui.workbench.ActionRepository;
import se.belbezo.facilialib.resources.Resources;

public class BabarDefaults extends BabarBaseDefaults {

	/**
	 * Fill colour of the shared rounded-corner painter.
	 */
	public static final Color BACKGROUND_COLOR = new Color(224,224,224);
	
	/**
	 * Created on the first createRoundedCornerPainter call and then shared by every caller.
	 */
	private static RectanglePainter panelPainter;

	/**
	 * Hides the base static install. Since only the first installed instance is kept, this must
	 * run before anything calls BabarBaseDefaults.install or getConfig.
	 */
	public static void install() {
		install(new BabarDefaults());
	}

	@Override
	public void setApplicationInfo() {
		// A directory already set, for example by a -lib argument parsed before install, is kept
		// rather than replaced.
		if (!Resources.isApplicationDirSet()) {
			Resources.setApplicationDir(Util.getApplicationDir());
		}
		Resources.setApplicationPrefix("babar_prefs");		
		Resources.setPackagePrefix("se.belbezo.babar");
		Resources.setDefaultBundlePath("se.belbezo.babar.resources.DefaultsBundle");
		Resources.setApplicationName("Babar");
	}

	@Override
	public void setupUI() {
		// The base setup runs first so that the Button colours read below come from the look and
		// feel it installed.
		super.setupUI();
		
		// One 13-point font, derived from the label font, is reused for titled borders and task
		// panes.
		Font font = UIManager.getFont("Label.font").deriveFont(13f);

		UIManager.put("TitledBorder.titleColor", new Color(0, 0, 0, 128));
		UIManager.put("TitledBorder.font", font);
		UIManager.put("SplitPane.dividerFocusColor", new Color(225, 245, 255, 32));
		UIManager.put("SplitPaneDivider.border", BorderFactory.createLineBorder(new Color(32, 32, 32, 64)));

		// These button colours are read once and reused for the split-pane and task-pane keys.
		final Color text = UIManager.getDefaults().getColor("Button.foreground");
		final Color background = UIManager.getDefaults().getColor("Button.background");
		final Color highlight = UIManager.getDefaults().getColor("Button.highlight");
		final Color shadow = UIManager.getDefaults().getColor("Button.shadow");
		final Color darkShadow = UIManager.getDefaults().getColor("Button.darkShadow");

		UIManager.put("SplitPane.background", background);
		UIManager.put("SplitPane.highlight", highlight);
		UIManager.put("SplitPane.shadow", shadow);
		UIManager.put("SplitPane.darkShadow", darkShadow);
		UIManager.put("SplitPane.border", BorderFactory.createEmptyBorder());
		
		UIManager.put("TaskPane.background", background);
		UIManager.put("TaskPane.foreground", text);
		UIManager.put("TaskPane.font", font);
		UIManager.put("TaskPane.borderColor", shadow);
		UIManager.put("TaskPane.titleForeground", UIManager.getColor("Label.foreground"));
		UIManager.put("TaskPane.titleBackgroundGradientStart", background);
		UIManager.put("TaskPane.titleBackgroundGradientEnd", shadow);
		UIManager.put("TaskPane.titleOver", highlight);
		UIManager.put("TaskPane.specialTitleOver", highlight);
		UIManager.put("TaskPane.specialTitleForeground", shadow);
		UIManager.put("TaskPane.specialTitleBackground", darkShadow);
		
		UIManager.put("TaskPaneContainer.background", background);
		UIManager.put("TaskPaneContainer.foreground", text);
		UIManager.put("TaskPaneContainer.border", BorderFactory.createEmptyBorder(10, 10, 10, 10));
		UIManager.put("TaskPaneContainer.backgroundPainter", createRoundedCornerPainter());
		UIManager.put("TaskPaneContainer.opaque",Boolean.TRUE);
	}
	
	/**
	 * The shadow sits slightly right and below, 4 pixels wide, in half-transparent black (alpha
	 * 128 of 255).
	 */
	public static ShadowPathEffect createShadow() {
		ShadowPathEffect shadowPathEffect = new ShadowPathEffect();
		shadowPathEffect.setOffset(new Point2D.Float(0.7f, 1f));
		shadowPathEffect.setEffectWidth(4);
		shadowPathEffect.setBrushColor(new Color(0, 0, 0,128));
		return shadowPathEffect;
	}
	
	/**
	 * Returns the same painter object every time, so changing it affects every task-pane container
	 * that uses it.
	 */
	public static RectanglePainter createRoundedCornerPainter() {		
		if(panelPainter==null){
			panelPainter = new RectanglePainter(5, 5, 5, 5, 10, 10, true, BACKGROUND_COLOR, 1f, new Color(0, 0, 0));
			panelPainter.setPaintStretched(true);
			panelPainter.setAreaEffects(new AreaEffect[] { createShadow() });
		}
		return panelPainter;
	}

	/**
	 * The action is looked up by key in ActionRepository; the button is then stripped of border,
	 * fill and opacity.
	 */
	public static AbstractButton createButton(String action, String name) {
		AbstractButton button = ComponentFactory.createToolBarButton(ActionRepository.get(action), name);
		button.setOpaque(false);
		button.setBorderPainted(false);
		button.setContentAreaFilled(false);
		return button;
	}

	/**
	 * The empty 2,4,4,4 border replaces the default dialog border set just before it. The cast
	 * requires the builder to hold a JXPanel, or it throws ClassCastException.
	 */
	public static JXPanel configurePanel(PanelBuilder builder) {
		builder.setDefaultDialogBorder();
		builder.setBorder(BorderFactory.createEmptyBorder(2, 4, 4, 4));
		JXPanel panel = (JXPanel)builder.getPanel();
		panel.setOpaque(false);
		return panel;
	}

	public static void addTextFieldBorder(JComponent component) {
		// The text-field border is the outer part, with one pixel of inner padding on each side.
		component.setBorder(BorderFactory.createCompoundBorder(UIManager.getBorder("TextField.border"), BorderFactory.createEmptyBorder(1, 1, 1, 1)));
	}

	
	/**
	 * Recursion runs into every JComponent child, but only panels, split panes, toolbars, tabbed
	 * panes and check boxes are made non-opaque.
	 */
	public static void makeTransparent(JComponent main) {
		for (Component component : main.getComponents()) {
			if (component instanceof JComponent) {
				if ((component instanceof JPanel) || (component instanceof JSplitPane) || (component instanceof JToolBar)
						|| (component instanceof JTabbedPane) || (component instanceof JCheckBox)) {
					((JComponent) component).setOpaque(false);
				}
				makeTransparent((JComponent) component);
			}
		}
	}
	
	/**
	 * The icon is cleared so the button shows only the given text, with 2-pixel margins.
	 */
	public static AbstractButton createTinyButton(String text,Action action){
		AbstractButton button = ComponentFactory.createTinyToolBarButton(action);
		button.setMargin(new Insets(2,2,2,2));
		button.setText(text);
		button.setIcon(null);
		return button;
	}
	
}
