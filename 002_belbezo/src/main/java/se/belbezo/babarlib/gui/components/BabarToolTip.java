/*
 * Tool tip that shows its text as HTML in an editor pane below a header with a "Simulation Info"
 * title and a "Close" label, and above a "Press F2 for focus" hint. Clicking Close asks the shared
 * BabarToolTipManager to hide the tip window. Scroll bars stay off until setTipFocused(true)
 * enables them as needed, adds a black border and hides the hint.
 */
package se.belbezo.babarlib.gui.components;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.io.StringReader;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolTip;
import javax.swing.LookAndFeel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.plaf.ToolTipUI;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.html.HTMLEditorKit;

import se.belbezo.facilialib.gui.component.ComponentFactory;

/**
 * The tool tip panel for the model.
 *
 */
@SuppressWarnings("serial")
public class BabarToolTip extends JToolTip {
	
	private static JToolTip instance;
	
	private final JEditorPane theEditorPane;
	private boolean tipFocused;
	private final JScrollPane pane;
	private final JLabel focusL;
	
	private BabarToolTip() {
		setLayout(new BorderLayout());

		// Border, colors and font come from the look-and-feel ToolTip defaults, because the UI
		// installed by updateUI sets none.
		LookAndFeel.installBorder(this, "ToolTip.border");
		LookAndFeel.installColorsAndFont(this, "ToolTip.background", "ToolTip.foreground", "ToolTip.font");
		
		theEditorPane = new JEditorPane("text/html","");
		focusL = ComponentFactory.createLabel("Press F2 for focus");
		focusL.setBorder(BorderFactory.createMatteBorder(1,0,0,0,Color.black));
		focusL.setHorizontalAlignment(SwingConstants.RIGHT);
		JLabel closeL = new JLabel(" Close ");
		closeL.setFont(new Font("Arial", Font.PLAIN,12));
		closeL.setPreferredSize(new Dimension(60,20));
		closeL.addMouseListener(new CloseClickHandler());
		
		JPanel top = new JPanel(new BorderLayout());
		top.add(closeL, BorderLayout.EAST);
		top.add(new JLabel("Simulation Info"), BorderLayout.CENTER);
		
		JPanel south = new JPanel(new BorderLayout());
		south.add(top, BorderLayout.NORTH);
		
		pane = new JScrollPane(theEditorPane);
		// Both scroll bars are hidden while the tip is unfocused; setTipFocused switches them to
		// as-needed.
		pane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
		pane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		pane.setBorder(BorderFactory.createEmptyBorder());
		
		south.add(pane, BorderLayout.CENTER);
		
		add(south);

		
	}

	public BabarToolTip(JComponent component) {
		this();
		this.setComponent(component);
	}

	@Override
	public void setTipText(String tipText) {
		// Non-null text is parsed into a fresh document at offset 0 and swapped in whole; on a
		// parse error the trace is printed and the partly read document is still installed.
		if(tipText != null) {
			HTMLEditorKit editor = new HTMLEditorKit();
			Document editorDoc = editor.createDefaultDocument();
			
			try {
				editor.read(new StringReader(tipText), editorDoc, 0);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (BadLocationException e) {
				e.printStackTrace();
			}
			
			theEditorPane.setDocument(editorDoc);
		}
		else {
			theEditorPane.setText(tipText);
		}
		
		// Revalidate so the layout adapts to the size of the new content.
		this.revalidate();
	}
	
	@Override
	public void updateUI() {
		
		// An empty ToolTipUI replaces the look-and-feel one; its null preferred sizes let the
		// BorderLayout and its children size the tip.
		setUI(new ToolTipUI() {

		});
	}
	
	/**
	 * Returns a new tip on each call, with no owning component set.
	 */
	public static JToolTip instance() {
		return new BabarToolTip();
	}

	public void setTipFocused(boolean tipFocused) {
		this.tipFocused = true;
		// Only true changes the scroll policies, the border and the hint; false leaves them as
		// they are.
		if(tipFocused) {
			pane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
			pane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, Color.black));
			focusL.setVisible(false);
		}
	}
	
	/**
	 * Only a click acts; the other mouse events are ignored.
	 */
	public class CloseClickHandler implements MouseListener{

		@Override
		public void mouseClicked(MouseEvent arg0) {
			BabarToolTipManager.sharedInstance().hideTipWindow();
		}

		@Override
		public void mouseEntered(MouseEvent arg0) {
		}

		@Override
		public void mouseExited(MouseEvent arg0) {
		}

		@Override
		public void mousePressed(MouseEvent arg0) {
		}

		@Override
		public void mouseReleased(MouseEvent arg0) {
		}
		
	}
}
