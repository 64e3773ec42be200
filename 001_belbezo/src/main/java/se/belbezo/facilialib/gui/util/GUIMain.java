/*
 * Launches a frame for the panel class named by the first argument: on the event thread main
 * creates it by its no-argument constructor, makes it the content pane, packs and shows the frame.
 */
package se.belbezo.facilialib.gui.util;

import java.awt.Container;
import java.awt.EventQueue;

import javax.swing.JFrame;

/**
 * GUI main class for execution of a preliminary GUI panel.
 *
 */
public class GUIMain extends JFrame {

    public GUIMain(Container panel) {
        setContentPane(panel);
    }

    public static void main(final String[] args) {
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                Container panel = null;
                try {
                    // A failure to load, build or cast the class is only printed, and the frame is
                    // still built.
                    panel = (Container) Class.forName(args[0]).newInstance();
                } catch (final Exception e) {
                    e.printStackTrace();
                }

                final GUIMain main = new GUIMain(panel);
                main.pack();
                main.setLocationByPlatform(true);
                main.setDefaultCloseOperation(EXIT_ON_CLOSE);
                main.setVisible(true);
            }
        };
        EventQueue.invokeLater(r);
    }
}
