/*
 * Opens the shared HelpFrame with the BabarHelpInfo given at construction, the same info whose
 * title labels the border.
 */
package se.belbezo.babar.gui.workbench.views.dataview;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import se.belbezo.babar.domain.data.BabarHelpInfo;
import se.belbezo.babar.gui.workbench.BabarWorkbench;
import se.belbezo.facilialib.resources.Resources;

/**
 * Panel with the help title shown in its titled border.
 */
public class HelpPanel extends JPanel {

    /**
     * Help icon, loaded from the resource that the help dialog also uses as its window icon.
     */
    private final BufferedImage image;
    private final BabarHelpInfo info;

    public HelpPanel(LayoutManager layout, BabarHelpInfo info) {
        super(layout);
        this.info = info;
        image = Resources.getImage("se/belbezo/babar/resources/images/q.png");

        setBorder(new TitledBorder(info.getHelpTitle()));
    }

    /**
     * Falls back to a BorderLayout when no layout manager is supplied.
     */
    public HelpPanel(BabarHelpInfo info) {
       this(new BorderLayout(), info);
    }



    private void addMouseHandler() {
        addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                if (e.getX()>getWidth()-image.getWidth()-5 && e.getX()<getWidth() &&
                        e.getY()>=0 && e.getY()< image.getHeight()+10) {
                    openHelp();
                }
            }
        });
    }

    /**
     * The dialog is shared, so this replaces whatever help another panel was showing. Size and
     * position are set only while the dialog is hidden, so an open dialog stays where the user
     * left it and just changes text.
     */
    protected void openHelp() {
        final HelpFrame frame = HelpFrame.getInstance();
        frame.setHelpInfo(info);
        frame.setAlwaysOnTop(true);
        if (!frame.isVisible()) {
            frame.setSize(new Dimension(450,300));
            frame.setLocationRelativeTo(BabarWorkbench.getFrame());
            frame.setVisible(true);
        }
        
    }



}
