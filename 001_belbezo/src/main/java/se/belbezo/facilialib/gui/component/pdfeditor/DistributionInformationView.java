/*
 * Shows the HTML description from the metadata of the model's distribution in a read-only,
 * scrollable editor pane, and clears it when the distribution is null.
 */
package se.belbezo.facilialib.gui.component.pdfeditor;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import se.belbezo.math.stat.samp.IDistribution;

public class DistributionInformationView extends AbstractDistributionView {
	JEditorPane pane;

	public DistributionInformationView(final DistributionModel model) {
		super(model);
	}

	@Override
	protected JPanel createView() {
      final JPanel panel = new JPanel(new BorderLayout());
      panel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
      pane = createInfoPane();
      JScrollPane scrollPane = new JScrollPane(pane);
      panel.add(scrollPane);
      panel.setPreferredSize(new Dimension(500, 100));
      return panel;
    }

    public static JEditorPane createInfoPane() {
       final JEditorPane theEditorPane  = new JEditorPane();
       theEditorPane.setContentType("text/html");
       theEditorPane.setEditable(false);
       // Makes the HTML use the component's own font and colours where the text sets none.
       theEditorPane.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
       return theEditorPane;
    }

	@Override
	protected void setDistribution(IDistribution distribution) {
		if (distribution != null) {
			pane.setText(distribution.getMetadata().getHTML());
			// Moving the caret to the start scrolls the pane back to the top of the new text.
			pane.setCaretPosition(0);
		}
		else
			pane.setText("");
	}

	public static void main(String[] args) {
	}


}
