/*
 * Wraps an HTML text pane and a toolbar into one panel for editing a formatted description.
 * createComponents builds the pane, the bold, italic, underline and link buttons and the
 * listeners, and it must run before createView lays them out. Text goes in through setText, which
 * wraps a body fragment into a full HTML page, and comes out through getText, which strips that
 * page back to the body. The listeners keep the style buttons in step with the caret and show a
 * tooltip for a link under the mouse.
 */
package se.belbezo.babar.gui.component.editor;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.UIManager;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;

import se.belbezo.babar.domain.BabarProject;
import se.belbezo.facilialib.gui.component.ComponentFactory;
import se.belbezo.facilialib.gui.util.GUIUtil;
import se.belbezo.facilialib.resources.Resources;

public class DescriptionPanel {

	private final JPanel view;
	private JTextPane textPane;
	private JToolBar toolBar;
	private BabarProject project;
	private JToggleButton boldB;
	private JToggleButton italicB;
	private JToggleButton underlineB;
	private AbstractButton insertLinkB;
	/**
	 * Cached in createComponents after the HTML content is set, so that setText can clear the same
	 * document the pane displays.
	 */
	private Document document;

	public DescriptionPanel() {
		createComponents();
		view = createView();
	}
	
	public JPanel getView() {
		if (view==null)
			createView();
		return view;	
	}

	protected JPanel createView() {
		JPanel descriptionPanel = new JPanel(new BorderLayout());
		descriptionPanel.add(new JScrollPane(textPane), BorderLayout.CENTER);
		descriptionPanel.add(toolBar, BorderLayout.SOUTH); 
		return descriptionPanel;
	}

	/**
	 * Turns editing on or off: the pane becomes read-only and all four toolbar buttons follow the
	 * same flag.
	 */
	public void setEnabled(boolean enable) {
		textPane.setEditable(enable);
		boldB.setEnabled(enable);
		italicB.setEnabled(enable);
		underlineB.setEnabled(enable);
		insertLinkB.setEnabled(enable);
	}

	public String getText() {
		String text = textPane.getText();
		// Keeps only what lies between the first opening body tag, whose six characters are
		// skipped, and the last closing body tag, dropping the html and head markup around it.
		text = text.substring(text.indexOf("<body>")+6,text.lastIndexOf("</body>"));
		// Line breaks typed in the editor (StyledInsertBreakAction inserts "\n\r") become explicit
		// break pairs, so they survive being stored outside the editor; the layout newlines of the
		// HTML writer become plain spaces.
		text = text.trim().replace("\n\r", "<br></br>").replace("\n", " ");
		return text;
	}
	
	public JTextPane getTextPane() {
		return textPane;
	}

	public JToolBar getToolBar() {
		return toolBar;
	}

	/**
	 * Clears the whole document first and then inserts the new content, so old text never mixes
	 * with new; a null text gives an empty body.
	 */
	public void setText(String text) {
		try {
			document.remove(0, document.getLength());
		} catch (BadLocationException e) {
			e.printStackTrace();
		}
		StringBuffer sbText = new StringBuffer("<html><body>");
		if (text!=null)
			sbText.append(text);
		sbText.append("</body></html>");
		GUIUtil.insertHTML(textPane, sbText.toString());
	}

	private void createComponents() {
		textPane = ComponentFactory.createTextPane();
		textPane.setContentType("text/html");
		HTMLEditorKit editorKit = new HTMLEditorKit();
		textPane.setEditorKit(editorKit);
		textPane.addMouseMotionListener(new ToolTipHandler());
		// Makes the HTML view use the pane's own font and foreground colour instead of the HTML
		// defaults.
		textPane.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
		// Starts from an empty HTML page so that getText finds body tags even before anything is
		// typed.
		textPane.setText("<html><body></body></html>");
		textPane.addCaretListener(new StyleButtonHandler());
		// Replaces Enter handling so that a typed line break becomes the "\n\r" pair that getText
		// turns into break tags.
		textPane.getActionMap().put("insert-break", new StyledInsertBreakAction());		
		document = textPane.getDocument();
		
		toolBar = ComponentFactory.createToolBar();
		// Indexes the editor kit's built-in actions by name so that the toolbar buttons can reuse
		// the kit's "font-bold", "font-italic" and "font-underline" actions.
		Map styleActions = new HashMap();
		Action[] as = editorKit.getActions();
		for (int i=0; i<as.length; i++) {
			Action a = as[i];
			styleActions.put(a.getValue(Action.NAME), a);
		}
		boldB = new JToggleButton(Resources.getImageIcon("se/belbezo/ecolego/resources/images/toolbar/small/Bold16.png"));
		// Not focusable, so clicking the button leaves keyboard focus and the selection in the
		// text pane the style action works on.
		boldB.setFocusable(false);
		boldB.addActionListener((ActionListener)styleActions.get("font-bold"));
		italicB = new JToggleButton(Resources.getImageIcon("se/belbezo/ecolego/resources/images/toolbar/small/Italic16.png"));
		italicB.setFocusable(false);
		italicB.addActionListener((ActionListener)styleActions.get("font-italic"));
		underlineB = new JToggleButton(Resources.getImageIcon("se/belbezo/ecolego/resources/images/toolbar/small/Underline16.png"));
		underlineB.setFocusable(false);
		underlineB.addActionListener((ActionListener)styleActions.get("font-underline"));
		insertLinkB = ComponentFactory.createButton(new InsertLinkAction());
		toolBar.add(boldB);
		toolBar.add(italicB);
		toolBar.add(underlineB);
		toolBar.add(insertLinkB);
	}

	public void addFocusListener(FocusListener focusListener) {
		textPane.addFocusListener(focusListener);
	}
	
	public void removeFocusListener(FocusListener focusListener) {
		textPane.removeFocusListener(focusListener);
	}
	
	/**
	 * Mirrors the style at the caret on the toggle buttons, reading the character just before the
	 * caret because that is the one whose style typing continues; at offset 0 the buttons keep
	 * their state.
	 */
	public class StyleButtonHandler implements CaretListener {
		public void caretUpdate(final CaretEvent ce) {
			int index = ce.getDot();
			if (index>0) {
				StyledDocument doc = textPane.getStyledDocument();
				Element e = doc.getCharacterElement(index-1);
				AttributeSet a = e.getAttributes();
				Boolean test = (Boolean)a.containsAttribute(StyleConstants.Bold,Boolean.TRUE);
				boldB.setSelected(test.booleanValue());
				test = (Boolean)a.containsAttribute(StyleConstants.Italic,Boolean.TRUE);
				italicB.setSelected(test.booleanValue());
				test = (Boolean)a.containsAttribute(StyleConstants.Underline,Boolean.TRUE);
				underlineB.setSelected(test.booleanValue());
			}
		}
	}

	
	public void setProject(BabarProject currentProject) {
		this.project = currentProject;
	}
	
	public void dispose() {
		project=null;
	}
	
	public class InsertLinkAction extends AbstractAction {
	
		public InsertLinkAction() {
			putValue(Action.SMALL_ICON, Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/Link16.png"));
		}
		public void actionPerformed(ActionEvent e) {
			// A null answer means the dialog was cancelled, so nothing is inserted.
			String link = JOptionPane.showInputDialog(getView(),"Insert link","Insert link",JOptionPane.QUESTION_MESSAGE);
			// dialog was cancelled
			if (link == null)
				return;
			SimpleAttributeSet href = new SimpleAttributeSet();
			href.addAttribute(HTML.Attribute.HREF, link);
			SimpleAttributeSet link1 = new SimpleAttributeSet();
			// Anchors are kept as a character attribute keyed by the A tag, whose value is itself
			// a set carrying the HREF.
			link1.addAttribute(HTML.Tag.A, href);
			int index = textPane.getCaretPosition();
			StyledDocument doc = textPane.getStyledDocument();
			
			try {
				Element el = doc.getCharacterElement(index);
				// Taken before inserting, so that the trailing space gets the style that was at
				// the caret and text typed after the link is not part of it.
				AttributeSet attr = el.getAttributes();
				String s = link;
				doc.insertString(index,s,null);
				doc.setCharacterAttributes(index, s.length(),link1, false);
				doc.insertString(index+s.length()," ",attr);
				textPane.setCaretPosition(index+s.length()+1);
				textPane.requestFocus();
			} catch (BadLocationException e1) {
				e1.printStackTrace();
			}
		}
	}
	

	/**
	 * Enter action that inserts the "\n\r" break while keeping the current typing style across it.
	 */
	static class StyledInsertBreakAction extends StyledEditorKit.StyledTextAction {
		/**
		 * Place-holder for the attributes that represent the token.
		 */
		private SimpleAttributeSet tempSet;

		StyledInsertBreakAction() {
			super("insert-break");
		}

		/**
		 * The operation to perform when this action is triggered.
		 *
		 * @param e the action event
		 */
		public void actionPerformed(ActionEvent e) {
			JEditorPane target = getEditor(e);
			if (target != null) {
				if ((! target.isEditable()) || (! target.isEnabled())) {
					UIManager.getLookAndFeel().provideErrorFeedback(target);
					return;
				}
				StyledEditorKit kit = getStyledEditorKit(target);
				MutableAttributeSet inputAttributes = kit.getInputAttributes();

				if (tempSet != null) {
					tempSet.removeAttributes(tempSet);
				} else {
					tempSet = new SimpleAttributeSet();
				}
				// Saves the input attributes before the insert, because moving the caret can make
				// the kit reset them; they are put back right after the break.
				tempSet.addAttributes(inputAttributes);
				target.replaceSelection("\n\r");
				inputAttributes = kit.getInputAttributes();
				inputAttributes.removeAttributes(inputAttributes);
				inputAttributes.addAttributes(tempSet);
				tempSet.removeAttributes(tempSet);
				return;
			} else {
				// Fallback for a component that is not an editor pane: a plain newline with no
				// style handling.
				JTextComponent comp = getTextComponent(e);
				if (comp != null) {
					if ((! comp.isEditable()) || (! comp.isEnabled())) {
						UIManager.getLookAndFeel().provideErrorFeedback(target);
						return;
					}
					comp.replaceSelection("\n");
				}
			}
		}
	}

	
	public class ToolTipHandler extends MouseMotionAdapter {
		
		public void mouseMoved(MouseEvent e) {
			Point point = e.getPoint();
			int index = textPane.viewToModel(point);
			StyledDocument doc = textPane.getStyledDocument();
			Element el = doc.getCharacterElement(index);
			AttributeSet attr = el.getAttributes();
			Object link = attr.getAttribute(HTML.Tag.A);
			if (link!=null) {
				// The cast matches the SimpleAttributeSet that InsertLinkAction stores under the A
				// tag.
				String href = (String)((SimpleAttributeSet)link).getAttribute(HTML.Attribute.HREF);
				try {
					URL url = new URL(href);
					String toolTip = null;
					if ("file".equals(url.getProtocol())) {
						File file = new File(url.getFile());
						toolTip = file.getName();						
					}
					else {
						toolTip = url.getHost();
					}
					textPane.setToolTipText(toolTip);
				} catch (MalformedURLException e1) {
					e1.printStackTrace();
				}
			}
			else {
				// Clears the tooltip once the mouse leaves linked text.
				textPane.setToolTipText(null);
			}
			super.mouseMoved(e);
		}
	}

}
