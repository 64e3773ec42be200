package se.belbezo.facilialib.gui.component;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;

import se.belbezo.facilialib.gui.util.DocumentAdapter;

/**
 * Text field that checks its content on every edit and shows whether it is valid: invalid
 * content gets a light red background. Subclasses decide validity in validateContent, which
 * reports through setContentValid. The check is not run by the constructor, so a subclass runs it
 * itself when its empty content must be judged at once.
 */
public abstract class VerifiedTextField extends JTextField
{
    private static final Color INVALID_BACKGROUND = new Color(255, 200, 200);

    /**
     * Starts valid, so a field that was never checked shows the normal background.
     */
    private boolean contentValid = true;

    public VerifiedTextField()
    {
        getDocument().addDocumentListener(new DocumentAdapter() {
            public void handleChange(DocumentEvent e)
            {
                // Runs on every insert and removal; setText can fire a removal and then an insert,
                // so the check may run twice for one change.
                validateContent();
            }
        });
    }

    protected abstract void validateContent();

    public boolean isContentValid()
    {
        return contentValid;
    }

    public void setContentValid(boolean valid)
    {
        contentValid = valid;
        // Going valid takes the look and feel's colour, not a colour the field had before.
        setBackground(valid ? UIManager.getColor("TextField.background") : INVALID_BACKGROUND);
    }

    /**
     * A field that is not opaque (the settings pages make theirs so) paints no background, so the
     * invalid colour is filled in here.
     */
    @Override
    protected void paintComponent(Graphics g)
    {
        if(!contentValid && !isOpaque()) {
            g.setColor(INVALID_BACKGROUND);
            g.fillRect(0, 0, getWidth(), getHeight());
        }
        // Filled before super paints so the text is drawn on top.
        super.paintComponent(g);
    }
}
