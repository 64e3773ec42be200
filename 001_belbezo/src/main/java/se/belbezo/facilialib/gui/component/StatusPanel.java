/*
 * Shows a one-line read-only status text beside a progress bar, and keeps recent messages in a
 * short log that is shown as the panel's tooltip. setMessage updates the text and, for non-empty
 * messages, the log and the tooltip. The progress methods work directly on the bar's model, and
 * the colour methods tint the text until clear restores the colour saved at construction.
 */
package se.belbezo.facilialib.gui.component;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;

import se.belbezo.facilialib.gui.util.GridBagAdder;

/**
 * Status panel, contains a status text and a possible progress indicator
 */
public class StatusPanel extends JPanel {

    private JTextField statusTF;
    private JProgressBar statusPB;
    private List log;
    /**
     * Bounds the log: the oldest entry is dropped once more than this many are held.
     */
    private int maxLogSize = 10;
    private Color neutralColor;

    /** Creates a new instance of StatusPanel */
    public StatusPanel() {
        statusTF = ComponentFactory.createTextField(20);
        statusTF.setFont(new Font("SansSerif", Font.PLAIN, 12));
        statusTF.setOpaque(false);
        statusTF.setBorder(BorderFactory.createEmptyBorder());
        statusTF.setEditable(false);

        // Saved before any indicate call, so clear can restore it.
        neutralColor = statusTF.getForeground();
        statusPB = ComponentFactory.createProgressBar();
        log = new ArrayList();
        setLayout(new GridBagLayout());
        GridBagAdder.add(this, statusTF, 0, 0, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 0.5, 1.0);
        GridBagAdder.add(this, statusPB, 1, 0, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 0.5, 1.0);
    }

    public void setMessage(String message) {
        setMessage(message, true);
    }

    public void setMessage(String message, boolean addToLog) {
        // Null or empty messages leave the log and tooltip as they were but still set the text
        // field, which is how clear blanks it.
        if (message != null && message.length() > 0) {
            if (addToLog) {
                log.add(message);
                if (log.size() > maxLogSize) {
                    log.remove(0);
                }
            }
            //set tooltip
            StringBuffer toolTip = new StringBuffer();
            toolTip.append("<HTML>");
            // Stops before the last log entry, which is normally the message just added and is
            // shown in bold instead; e.g. after Hello1 to Hello4 the tooltip lists Hello1 to
            // Hello3, then Hello4 in bold.
            for (int i = 0; i < log.size() - 1; i++) {
                toolTip.append(log.get(i)).append("<p>");
            }
            //show the current message in bold
            toolTip.append("<B>").append(message).append("</B><p>");
            toolTip.append("</HTML>");
            setToolTipText(toolTip.toString());
        }
        statusTF.setText(message);
    }

    public String getStatusMessage() {
        return statusTF.getText();
    }

    public void setProgress(int prog) {
        statusPB.getModel().setValue(prog);
    }

    public void incrementProgress() {
        int prog = getProgress();
        int maxProg = getMaxProgress();
        // Moves a twentieth of the remaining distance, so the steps shrink: with a maximum of 100,
        // 0 becomes 5, then 9, then 13. Once fewer than 20 remain the step is zero and the value
        // stops, e.g. at 81; setFullProgress reaches the end.
        prog += (maxProg - prog) / 20;
        statusPB.getModel().setValue(prog);
    }

    public void setFullProgress() {
        setProgress(getMaxProgress());
    }

    public void indicateFailure() {
        statusTF.setForeground(Color.red);
    }

    public void indicateSuccess() {
        statusTF.setForeground(Color.green);
    }

    public int getProgress() {
        return statusPB.getModel().getValue();
    }

    public int getMaxProgress() {
        return statusPB.getModel().getMaximum();
    }

    public void clear() {
        setMessage("");
        setProgress(0);
        statusTF.setForeground(neutralColor);
    }

    /**
     * Demo: four messages fill the tooltip log, and each button press calls incrementProgress.
     */
    public static void main(String[] args){

        JFrame frame = ComponentFactory.createFrame();
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        final StatusPanel panel = new StatusPanel();
        panel.setMessage("Hello1!");
        panel.setMessage("Hello2!");
        panel.setMessage("Hello3!");
        panel.setMessage("Hello4!");
        AbstractButton button = ComponentFactory.createButton("Inc");
        button.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent ae){
                panel.incrementProgress();
            }
        });
        frame.getContentPane().add(button, BorderLayout.CENTER);
        frame.getContentPane().add(panel, BorderLayout.NORTH);
        frame.setSize(100, 100);
        frame.setVisible(true);
    }
}
