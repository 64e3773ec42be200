/*
 * Vertical list of hyperlinks, one per key, on a light blue panel. Clicking a link runs its
 * SwitchAction, which passes the link's key to every registered IPageChangeListener in
 * registration order. The panel never switches pages itself.
 */
package se.belbezo.babar.gui.workbench;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import org.jdesktop.swingx.JXHyperlink;
import org.jfree.ui.tabbedui.VerticalLayout;

public class LinkListPanel extends JPanel {
	private JPanel contentPanel;

	/**
	 * Only ever grows, since listeners can be added but not removed.
	 */
	List<IPageChangeListener> listeners;

	public LinkListPanel() {
		setBorder(new EmptyBorder(4, 4, 4, 4));

		contentPanel = new JPanel();
        contentPanel.setLayout(new VerticalLayout());
        add(contentPanel, BorderLayout.CENTER);

        listeners = new ArrayList<IPageChangeListener>();
        
        Color c = new Color(200, 220, 255);
        setBackground(c);
        contentPanel.setBackground(c);
	}
	public void firePageSwithRequest (String key) {
		for (IPageChangeListener listener : listeners)
			listener.requestPageChange(key);
	}
	public void addPageSwitchListener (IPageChangeListener listener) {
		listeners.add(listener);
	}
	/**
	 * Revalidates so the new link is laid out even when the panel is already shown.
	 */
	public void addLink (String key) {
		
		contentPanel.add(createChoiceControl(key));
        revalidate();
	}
	
    /**
     * The key serves as both the link's visible text and the value sent to listeners.
     */
    private Component createChoiceControl(final String key) {

    	JXHyperlink link = new JXHyperlink (new SwitchAction(key));
    	
    	final Color c = new Color(40, 40, 90);
    	final Color cHover = new Color(150, 150, 200);
    	link.setForeground(c);
    	
    	int i = 0;
    	// Handles only enter and exit, swapping between the normal and hover colours. Clicks reach
    	// the link through its action, not through this listener.
    	link.addMouseListener(new MouseListener() {

			public void mouseClicked(MouseEvent e) {
				
			}

			public void mouseEntered(MouseEvent e) {
				link.setForeground(cHover);
				
			}

			public void mouseExited(MouseEvent e) {
				link.setForeground(c);
				
			}

			public void mousePressed(MouseEvent e) {
				
				
			}

			public void mouseReleased(MouseEvent e) {
				
				
			}
    		
    	});

    	return link;
    	
	}

	
	public class SwitchAction extends AbstractAction {
		String key = null;
		public SwitchAction(String key) {
			super(key);
			this.key = key;
		}

		public void actionPerformed(ActionEvent e) {

			firePageSwithRequest (key);
		}
	}
	
}
