/*
 * Builds a collapsible side panel of hyperlinks that switch pages of a settings view. Subclasses
 * supply createActions, a map from group title to actions, and its insertion order sets the order
 * of the groups. Each link wraps a ChangePageAction that calls openPage directly. Controller,
 * after opening a page, also hides the panel through showControls.
 */
package se.belbezo.babar.gui.workbench.views.settingsView;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.LinkedHashMap;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;

import org.jdesktop.swingx.JXHyperlink;
import org.jdesktop.swingx.VerticalLayout;

import se.belbezo.babar.gui.component.collapsiblepanel.JXModifiedCollapsiblePane;

public abstract class DefaultControlPanel extends AbstractControlPanel  {

	private Controller controller;
	private JXModifiedCollapsiblePane controlP;

	public DefaultControlPanel(ISettingsView settingsView) {
		super(settingsView);
	}
	
	@Override
	public Component createContent() {
		// Kept in a field because showControls later toggles it. createContent must run before
		// showControls, or the field is still null.
		controlP = new JXModifiedCollapsiblePane(JXModifiedCollapsiblePane.Direction.RIGHT, new JXModifiedCollapsiblePane.AnimationParams(0, 10, 0, 100));
		
		// The columns are a 20px left margin, a growing middle and a 10px right margin. A 50px top
		// row pushes the links down, and cnt sits in the middle cell.
		JPanel controlP2 = new JPanel(new FormLayout("20px,fill:pref:grow,10px","50px,fill:pref:grow"));
		JPanel cnt  = new JPanel( new VerticalLayout(4));
		controlP2.add(cnt, new CellConstraints().xy(2, 2));
		cnt.setOpaque(false);
		controlP.add(controlP2);
		
		LinkedHashMap<String, ChangePageAction[]> actions = createActions();
		
		// Each group gets a 20pt serif title, one link per action in array order, then an empty
		// label as a spacer.
		for (String group : actions.keySet()){
			JLabel lbGroup = new JLabel(group);
			lbGroup.setFont(new Font("Serif", Font.PLAIN, 20));
			cnt.add(lbGroup);
			ChangePageAction[] as = actions.get(group);
			for (int i=0; i<as.length;i++){
				cnt.add(createChoiceControl(as[i]));
			}
			cnt.add(new JLabel(""));
		}
		
		controlP2.setBackground(new Color(230,240,255));
		controlP2.setBorder(new LineBorder(Color.WHITE));
		controlP2.setPreferredSize(new Dimension(200, 100));
		
		return controlP;
	}

	protected abstract LinkedHashMap<String, ChangePageAction[]> createActions();
	
	/**
	 * The link starts dark blue and turns lighter while the mouse is over it. Leaving restores the
	 * base colour.
	 */
	private Component createChoiceControl(final ChangePageAction changePageAction) {
		final JXHyperlink btn = new JXHyperlink(changePageAction);
		final Color col = new Color(40,40,90);
		final Color colHover = new Color(150,150,200);
		
		btn.setForeground(col);
		
		// Hover effect on the link colour
		btn.addMouseListener(new MouseListener() {
			
			public void mouseReleased(MouseEvent e) {
			}
			
			public void mousePressed(MouseEvent e) {
			}
			
			public void mouseExited(MouseEvent e) {
				btn.setForeground(col);
			}
			
			public void mouseEntered(MouseEvent e) {
				btn.setForeground(colHover);
			}
			
			public void mouseClicked(MouseEvent e) {
			}
		});
	
		return btn;
	}

	/**
	 * Shows or hides the controls.
	 * 
	 * @param b
	 */
	private void showControls(final boolean b) {
		// Deferred to the event thread. Visible and collapsed are set to opposite values, so
		// hiding also collapses the pane and showing expands it.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				controlP.setVisible(b);
				controlP.setCollapsed(!b);
			}
		});
	}
	
	

	/**
	 * 
	 * This class manages changing page. The controls are hidden after a page change.
	 * 
	 * @see ISettingsView
	 * 
	 */
	public class Controller {
		
		private int openPages = 0;
	
		/**
		 * The counter goes up before the attempt, so refused changes count too. A
		 * PageNotChangedException is reported on stdout, and the controls are hidden whether or
		 * not the page changed.
		 */
		public void changePage(AbstractSettingsPage page) {
			try {
				openPages++;
				openPage(page);
			} catch (PageNotChangedException e) {
				System.out.println("Page change not allowed");
			} 

			showControls(false);
		}



	}

	
	/**
	 * An action that changes the current page in the settings view to the <em>page</em>  <code>page</code>.
	 * 
	 */
	public class ChangePageAction<TSettingsPage extends AbstractSettingsPage> extends AbstractAction {
	
		private TSettingsPage page;
	
		/**
		 * The link's text and icon are taken once from the page's title and icon when the action
		 * is built.
		 */
		public ChangePageAction(final TSettingsPage page){
			super(page.getTitle(), page.getIcon());
			this.page = page;
		}
		
		/**
		 * Opens the page directly, not through Controller, so the panel stays shown. A refused
		 * change only prints a stack trace.
		 */
		public void actionPerformed(ActionEvent e) {
			try {
				openPage(page);
			} catch (PageNotChangedException e1) {
				e1.printStackTrace();
			}    		
		}
		
	}

}
