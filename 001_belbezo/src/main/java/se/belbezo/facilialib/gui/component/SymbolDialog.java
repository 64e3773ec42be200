package se.belbezo.facilialib.gui.component;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.util.EnumMap;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JTextField;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import se.belbezo.facilialib.domain.common.DefaultSymbol;
import se.belbezo.facilialib.domain.common.ISymbol;

/**
 * Modal dialog that edits a symbol: one text field for the text at each location of the symbol
 * (center, and the upper and lower corners). Ok makes a new symbol from the fields; cancel leaves
 * the symbol as it was.
 */
public class SymbolDialog extends JDialog implements IConfirmable
{
    private final Map<ISymbol.ELocation, JTextField> fields =
        new EnumMap<ISymbol.ELocation, JTextField>(ISymbol.ELocation.class);
    private ISymbol symbol;
    private boolean cancelled;

    public SymbolDialog(Frame owner)
    {
        super(owner, "Symbol", true);
        // Columns are the right-aligned label, a 3 dlu gap and an 80 dlu wide field.
        DefaultFormBuilder builder = new DefaultFormBuilder(new FormLayout("right:pref, 3dlu, 80dlu"));
        builder.setDefaultDialogBorder();
        for (ISymbol.ELocation location : ISymbol.ELocation.values()) {
            JTextField field = new JTextField();
            fields.put(location, field);
            // Labels come from the enum names: a location named A_B would show as "a b".
            builder.append(location.name().replace('_', ' ').toLowerCase(), field);
        }
        getContentPane().add(builder.getPanel(), BorderLayout.CENTER);
        getContentPane().add(ComponentFactory.createConfirmPanel(this), BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(owner);
    }

    public void setSymbol(ISymbol symbol)
    {
        this.symbol = symbol;
        for (ISymbol.ELocation location : ISymbol.ELocation.values()) {
            // A null symbol, or a location without text, leaves the field empty.
            String text = symbol != null ? symbol.get(location) : null;
            fields.get(location).setText(text != null ? text : "");
        }
    }

    public ISymbol getSymbol()
    {
        return symbol;
    }

    public boolean isCancelled()
    {
        return cancelled;
    }

    /**
     * Blocks until ok or cancel closes the dialog; closing the window counts as cancel.
     */
    public void showDialog()
    {
        // Set before showing because the modal call returns only after the dialog is hidden;
        // closing the window never reaches confirm, so it stays true.
        cancelled = true;
        setVisible(true);
    }

    public void confirm()
    {
        DefaultSymbol newSymbol = new DefaultSymbol();
        for (ISymbol.ELocation location : ISymbol.ELocation.values()) {
            // Trimmed, so a blank field gives an empty string, not null.
            newSymbol.set(location, fields.get(location).getText().trim());
        }
        // A new object replaces the one given to setSymbol; that one is not changed.
        symbol = newSymbol;
        cancelled = false;
        setVisible(false);
    }

    public void cancel()
    {
        // cancelled keeps the true set by showDialog, and the symbol stays as it was.
        setVisible(false);
    }
}
