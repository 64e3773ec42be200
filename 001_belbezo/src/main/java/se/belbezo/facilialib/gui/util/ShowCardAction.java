/*
 * Swing action that, when performed, shows the named card of a panel laid out with the given
 * CardLayout; the action name goes to ActionRepository.decorate.
 */
package se.belbezo.facilialib.gui.util;

import java.awt.CardLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;

import se.belbezo.facilialib.gui.workbench.ActionRepository;

/**
 * An action to show a card in a card layout.
 *
 */
public class ShowCardAction extends AbstractAction {

    String card;
    private final CardLayout layout;
    private final JComponent panel;

    public ShowCardAction(String name, String card, JComponent panel, CardLayout layout) {
        super();
        ActionRepository.decorate(this, name);
        this.panel = panel;
        this.layout = layout;
        this.card = card;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Throws IllegalArgumentException if panel does not use this layout; an unknown card name
        // changes nothing.
        layout.show(panel, card);
    }
}
