/*
 * Funnels Swing action, document and item events from settings editors into the single
 * handleChange callback. Its body is empty here, so an override receives every reported change.
 * register attaches this listener to a component according to its runtime type.
 */
package se.belbezo.facilialib.gui.component.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import se.belbezo.facilialib.gui.component.OnOffPanel;

public class SettingListener implements ActionListener, DocumentListener, ItemListener {

    @Override
    public void actionPerformed(ActionEvent e) {
        handleChange(e.getSource());
    }

    /**
     * The source is the combo box, on-off panel or button, but for text fields it is the Document,
     * not the field itself.
     */
    public void handleChange(Object source) {

    }

    @Override
    public void changedUpdate(DocumentEvent e) {
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        handleChange(e.getDocument());
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        handleChange(e.getDocument());
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        // Buttons report both selection and deselection. Other sources, such as combo boxes,
        // report only SELECTED, so switching a combo item that fires DESELECTED then SELECTED
        // triggers one call.
        if (e.getSource() instanceof AbstractButton || e.getStateChange() == ItemEvent.SELECTED) {
            handleChange(e.getSource());
        }
    }

    public void register(JComponent component) {
        // Components of any other type, or null, are left without a listener. Text fields are
        // watched through their document, so every keystroke counts as a change.
        if (component instanceof JComboBox) {
            ((JComboBox) component).addItemListener(this);
        } else if (component instanceof OnOffPanel) {
            ((OnOffPanel) component).addItemListener(this);
        } else if (component instanceof JButton) {
            ((JButton) component).addActionListener(this);
        } else if (component instanceof JTextField) {
            ((JTextField) component).getDocument().addDocumentListener(this);
        }
    }
}
