/*
 * Lays out distribution settings horizontally. Each setting gets its own column, with its name in
 * row 1 and its editor in row 2, and groups are split by vertical separators. The layout starts
 * with no columns and two pref rows, and each append adds columns on the right.
 */
package se.belbezo.facilialib.gui.component.pdfeditor;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

import se.belbezo.facilialib.gui.component.settings.ISettingContainer;
import se.belbezo.facilialib.gui.component.settings.SettingListener;
import se.belbezo.facilialib.gui.component.settings.SettingPagePanelBuilder;
import se.belbezo.math.common.FunctionParameterMetadata;

/**
 * 
 * Class to build the panel for the distribution settings in the pdf editor.
 * 
 * 
 */
public class DistributionSettingPagePanelBuilder extends SettingPagePanelBuilder {

    @Override
    protected void appendComponent(DefaultFormBuilder builder, FunctionParameterMetadata<?> setting, ISettingContainer<?> group, SettingListener listener) {

        // Example: the first setting sees a column count of 0 and adds column 1; the next sees 1,
        // adds a 3dlu gap as column 2 and uses column 3.
        JComponent component = createComponent(setting, group, listener);
        int col = builder.getColumnCount();
        if (col > 0) {
            builder.appendColumn("3dlu"); //$NON-NLS-1$
        }
        builder.appendColumn("left:max(40dlu;pref)"); //$NON-NLS-1$
        CellConstraints cc = new CellConstraints();
        col = builder.getColumnCount();
        builder.add(new JLabel(setting.getName()), cc.xy(col, 1));
        // "f,c" stretches the editor across the column width and centres it vertically in its row.
        builder.add(component, cc.xy(col, 2, "f,c")); //$NON-NLS-1$
    }

    @Override
    protected void appendSeparator(DefaultFormBuilder builder, ISettingContainer<?> setting) {
        JSeparator separator = new JSeparator(SwingConstants.VERTICAL);
        builder.appendColumn("pref"); //$NON-NLS-1$
        builder.append(separator);
        separator.setName(setting.getName());
    }

    @Override
    protected FormLayout createLayout() {
        return new FormLayout("", "pref,pref"); //$NON-NLS-1$ //$NON-NLS-2$
    }

}
