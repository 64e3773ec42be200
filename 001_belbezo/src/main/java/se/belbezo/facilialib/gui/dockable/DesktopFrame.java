/*
 * A dockable panel made of a title bar above a swappable content area, kept hidden until a Desktop
 * registers it. Desktop drives selection through the package-private setSelected, which recolors
 * the title bar, and attaches itself through setDesktop. The title bar paints its own vertical
 * gradient, which depends on the selected state, and holds a toolbar whose close button asks the
 * owning desktop to remove the frame.
 */
package se.belbezo.facilialib.gui.dockable;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.border.BevelBorder;

import se.belbezo.facilialib.gui.component.ComponentFactory;
import se.belbezo.facilialib.resources.Resources;

public class DesktopFrame extends JPanel {

	TitlePanel titlePanel;
	Desktop desktop;
	boolean selected;
	JComponent contentPanel;
	JComponent mainPanel;

	/**
	 * The first pair is used while unselected and the second while selected; setSelected copies
	 * one pair onto the title panel.
	 */
	Color background = new Color(128, 128, 255);
	Color selectedBackground = Color.WHITE;
	Color foreground = Color.WHITE;
	Color selectedForeground = new Color(92, 105, 140);

	public DesktopFrame(String title) {
		this(title, null);
	}

	public DesktopFrame(String title, Icon icon) {
		super();

		titlePanel = new TitlePanel(title, icon);

		setLayout(new BorderLayout());
		setBackground(background);
		setForeground(foreground);

		contentPanel = ComponentFactory.createPanel();
		mainPanel = ComponentFactory.createPanel(new BorderLayout());

		mainPanel.add(titlePanel, BorderLayout.NORTH);
		mainPanel.add(contentPanel, BorderLayout.CENTER);

		add(mainPanel);
		// Starts hidden; Desktop.initializeFrame makes it visible when it is added.
		setVisible(false);
	}

	public Desktop getDesktop() {
		return desktop;
	}

	/**
	 * Package-private so only Desktop sets it, to itself when adding and to null when removing.
	 */
	void setDesktop(Desktop desktop) {
		this.desktop = desktop;
	}

	public TitlePanel getTitlePanel() {
		return titlePanel;
	}

	public void setTitlePanel(TitlePanel titlePanel) {
		this.titlePanel = titlePanel;
	}

	public JComponent getContentPane() {
		return contentPanel;
	}

	public void setContentPane(JComponent contentPane) {
		// The old content is replaced in the CENTER slot of mainPanel, and the title bar in NORTH
		// is untouched.
		mainPanel.remove(contentPanel);

		contentPanel = contentPane;
		mainPanel.add(contentPanel, BorderLayout.CENTER);

		mainPanel.invalidate();
		repaint();
	}

	public String getTitle() {
		return titlePanel.getTitle();
	}

	public boolean isSelected() {
		return selected;
	}

	/**
	 * Only a real change recolors the title bar and repaints.
	 */
	void setSelected(boolean selected) {
		if (this.selected != selected) {
			this.selected = selected;
			if (selected) {
				titlePanel.setBackground(selectedBackground);
				titlePanel.setForeground(selectedForeground);
			} else {
				titlePanel.setBackground(background);
				titlePanel.setForeground(foreground);
			}
			repaint();
		}
	}

	public class TitlePanel extends JPanel {
		JLabel titleL;
		JToolBar toolBar;
		Color[] unselectedColor;
		Color[] selectedColor;

		public TitlePanel(String title, Icon icon) {
			super();

			// Actions must exist before the content, because createContent looks up "close" in the
			// action map to build its toolbar button.
			createActions();
			createContent();

			setTitle(title);
			setIcon(icon);

			enableEvents(AWTEvent.MOUSE_EVENT_MASK);
		}

		public DesktopFrame getFrame() {
			return DesktopFrame.this;
		}

		void createActions() {
			getActionMap().put("close", new CloseAction());
		}

		void createContent() {
			titleL = ComponentFactory.createLabel();
			titleL.setForeground(Color.WHITE);
			titleL.setFont(new Font("Dialog", Font.BOLD, 14));
			setBackground(background);

			toolBar = ComponentFactory.createToolBar();
			toolBar.setOpaque(false);

			setLayout(new BorderLayout());
			add(titleL);
			add(toolBar, BorderLayout.EAST);

			addToolBarAction(getActionMap().get("close"));
			setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
		}

		public String getTitle() {
			return titleL.getText();
		}

		public void setTitle(String title) {
			titleL.setText(title);
		}

		public void setIcon(Icon icon) {
			titleL.setIcon(icon);
		}

		public Icon getIcon() {
			return titleL.getIcon();
		}

		/**
		 * Each row gets its own color, with the arrays rebuilt only when the height changes.
		 * Example: row 10 is (174,184,215) unselected and (225,225,225) selected.
		 */
		public void paintComponent(Graphics g) {
			int h = getHeight();
			int w = getWidth();

			// Gradient colors are cached per panel height
			if (unselectedColor == null || unselectedColor.length != h) {
				unselectedColor = new Color[h];
				selectedColor = new Color[h];

				for (int i = 0; i < h; i++) {
					unselectedColor[i] = new Color(214 - (i * 4), 224 - (i * 4), 255 - (i * 4));
					selectedColor[i] = new Color(255 - (i * 3), 255 - (i * 3), 255 - (i * 3));
				}
			}

			Color[] colors = null;

			// isSelected resolves to the enclosing frame's state, so the gradient follows
			// Desktop's selection.
			if (isSelected()) {
				colors = selectedColor;
			} else {
				colors = unselectedColor;
			}

			for (int i = 0; i < h; i++) {
				g.setColor(colors[i]);
				g.drawLine(0, i, w, i);
			}
		}

		public void setForeground(Color c) {
			super.setForeground(c);

			// Guards calls made before createContent has created the label, such as those during
			// the superclass constructor.
			if (titleL != null) {
				titleL.setForeground(c);
			}
		}

		public void setBackground(Color c) {
			super.setBackground(c);

			if (titleL != null) {
				titleL.setBackground(c);
			}
		}

		/**
		 * The action is stored under its NAME, and its button is inserted at index 0, so each new
		 * action appears before the ones added earlier.
		 */
		public void addToolBarAction(Action action) {
			getActionMap().put(action.getValue(Action.NAME), action);
			toolBar.add(ComponentFactory.createTinyToolBarButton(action), 0);
			toolBar.invalidate();
			toolBar.repaint();
		}

	}

	public class CloseAction extends AbstractAction {

		public CloseAction() {
			super("Close", Resources.getImageIcon("se/belbezo/facilialib/resources/images/desktop/Close16.png"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// A frame not attached to a desktop ignores the close request.
			if (desktop != null) {
				desktop.removeFrame(DesktopFrame.this);
			}
		}
	}

}
