/*
 * Provides one shared help dialog that renders a BabarHelpInfo as HTML. getInstance creates it
 * lazily, and setHelpInfo replaces its content with the text built by createText.
 */
package se.belbezo.babar.gui.workbench.views.dataview;

import com.jgoodies.forms.layout.CellConstraints;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

import se.belbezo.babar.domain.data.BabarHelpInfo;
import se.belbezo.facilialib.resources.Resources;

public class HelpFrame extends JDialog {
    /**
     * Created lazily by getInstance; closing only disposes the dialog, so the same instance is
     * reused afterwards.
     */
    private static HelpFrame instance;
    private final JEditorPane tf;

    public HelpFrame() {
        super((JFrame) null,"Help");
        setIconImage(Resources.getImage("se/belbezo/babar/resources/images/q.png"));
        tf = new JEditorPane();
        tf.setPreferredSize(new Dimension(400,400));
        // The HTML content type is needed to render the markup that createText produces.
        tf.setContentType("text/html");

        CellConstraints xy = new CellConstraints();
        add(new JScrollPane(tf,JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED), BorderLayout.CENTER);

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }


    /**
     * Puts the title in an h1 heading followed by two line breaks, then appends the description
     * unescaped, so any markup in it is rendered.
     */
    public static String createText(BabarHelpInfo babarHelpInfo) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("<h1>"  + babarHelpInfo.getHelpTitle()+"</h1>");
        buffer.append("<br><br>");
        buffer.append(babarHelpInfo.getHelpDescription());
        return buffer.toString();
    }

    public static HelpFrame getInstance() {
        if (instance==null)
            instance = new HelpFrame();
        return instance;
    }

    public void setHelpInfo(BabarHelpInfo babarHelpInfo) {
        tf.setText(createText(babarHelpInfo));
    }


}
