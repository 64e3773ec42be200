/*
 * Wraps the multi-line cell editor so that text loaded into it passes through
 * HTMLUtil.unQuoteCharacters. Text read back from it passes through HTMLUtil.quoteCharacters.
 */
package se.belbezo.facilialib.gui.component.table;

import se.belbezo.facilialib.gui.component.MultiLineCellEditor;
import se.belbezo.facilialib.util.HTMLUtil;

/**
 * HTML table cell editor.
 */
public class HTMLTextTableCellEditor extends MultiLineCellEditor {

    /**
     * {@inheritDoc}
     */
    @Override
    public Object getCellEditorValue() {
        // The cast assumes the inner editor's value is a String; any other type throws
        // ClassCastException.
        return HTMLUtil.quoteCharacters((String) super.getCellEditorValue());
    }

    /**
     * {@inheritDoc}
     */
    public void setCellEditorValue(Object value) {
        super.setCellEditorValue(HTMLUtil.unQuoteCharacters((String) value));
    }

}
