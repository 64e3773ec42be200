/*
 * A button that holds an ISymbol and shows it as HTML text. A click opens a SymbolDialog to pick a
 * new symbol, and setting one fires a "symbol" property change.
 */
package se.belbezo.facilialib.gui.component;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

import se.belbezo.facilialib.domain.common.ISymbol;
import se.belbezo.facilialib.gui.workbench.Workbench;

/**
 *
 * Visually lets the user choose a symbol
 */
public class SymbolButton extends JButton {

    private ISymbol symbol;

    public SymbolButton() {
        addActionListener(new ActionListener() {

            // Created on the first click and reused, so later clicks open the same dialog
            // instance.
            private SymbolDialog dialog;

            public void actionPerformed(ActionEvent e) {
                if (dialog == null) {
                    dialog = new SymbolDialog(Workbench.getFrame());
                }
                dialog.setSymbol(symbol);
                dialog.showDialog();
                // The result is read as soon as showDialog returns, and a cancelled dialog leaves
                // the symbol unchanged.
                if (!dialog.isCancelled()) {
                    setSymbol(dialog.getSymbol());
                }
            }
        });
    }

    public void setSymbol(ISymbol symbol) {
        ISymbol old = this.symbol;
        this.symbol = symbol;
        // Setting null clears the symbol but keeps the previous text.
        if (this.symbol != null) {
            setText(this.symbol.toHTML(true));
        }
        firePropertyChange("symbol", old, this.symbol);
    }

    public ISymbol getSymbol() {
        return symbol;
    }

}
