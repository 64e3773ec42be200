/*
 * Lays out a SettingPagePanel for a settings page with a JGoodies FormLayout that has a
 * right-aligned label column, a 3dlu gap and a growing editor column. Border, title and
 * description options are set before calling buildPanel. Each setting gets an editor chosen from
 * its allowed values or its parameter type. The editor is named with the key that SettingPagePanel
 * later uses to find it and is optionally registered with a SettingListener. Grouped settings
 * follow the page's own settings, and each group is introduced by a named separator.
 */
package se.belbezo.facilialib.gui.component.settings;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JLabel;

import se.belbezo.facilialib.gui.component.ColorButton;
import se.belbezo.facilialib.gui.component.ComponentFactory;
import se.belbezo.facilialib.gui.component.DoubleArrayTextField;
import se.belbezo.facilialib.gui.component.FontButton;
import se.belbezo.math.common.FunctionParameterMetadata;

public class SettingPagePanelBuilder {

    /**
     * All three flags default to false, so by default there is no border, no title and no
     * description.
     */
    private boolean defaultDialogBorder;
    private boolean appendDescription;
    private boolean appendTitle;

    public SettingPagePanelBuilder() {
    }

    public boolean isAppendDescription() {
        return appendDescription;
    }

    public void setAppendDescription(boolean appendDescription) {
        this.appendDescription = appendDescription;
    }

    public boolean isAppendTitle() {
        return appendTitle;
    }

    public void setAppendTitle(boolean appendTitle) {
        this.appendTitle = appendTitle;
    }

    public SettingPagePanel buildPanel(ISettingPage<?> page) {
        return buildPanel(page, null);
    }

    /**
     * The listener may be null. The order of output is title, page description, the page's own
     * settings, and then each group with its separator, description and settings.
     */
    public SettingPagePanel buildPanel(ISettingPage<?> page, SettingListener listener) {
        SettingPagePanel panel = new SettingPagePanel(page);
        FormLayout layout = createLayout();
        DefaultFormBuilder builder = new DefaultFormBuilder(layout, panel);
        if (defaultDialogBorder) {
            builder.setDefaultDialogBorder();
        }
        if (appendTitle) {
            appendTitle(builder, page.getName());
        }
        // A description is added only when one exists, so null descriptions produce no empty row.
        if (appendDescription && page.getDescription() != null) {
            appendDescription(builder, page.getDescription());
        }
        for (String key : page.getSettingKeys()) {
            FunctionParameterMetadata<?> setting = page.getMethodParameter(key);
            appendComponent(builder, setting, listener);
        }
        for (ISettingContainer<?> group : page.getGroups()) {
            appendSeparator(builder, group);
            if (appendDescription && group.getDescription() != null) {
                appendDescription(builder, group.getDescription());
            }

            for (String key : group.getSettingKeys()) {
                FunctionParameterMetadata<?> setting = group.getMethodParameter(key);
                appendComponent(builder, setting, group, listener);
            }
        }
        return panel;
    }

    private void appendTitle(DefaultFormBuilder builder, String name) {
        // The title is set to 14 points and spans all three columns: label, gap and editor.
        JComponent label = builder.getComponentFactory().createTitle(name);
        label.setFont(label.getFont().deriveFont(14f));
        builder.append(label, 3);
    }

    protected FormLayout createLayout() {
        // No rows are declared, because DefaultFormBuilder appends rows as components are added.
        FormLayout layout = new FormLayout(
                "right:max(40dlu;pref), 3dlu, pref:grow", // columns
                "");                                     // rows
        return layout;
    }

    private void appendComponent(DefaultFormBuilder builder, FunctionParameterMetadata<?> setting, SettingListener listener) {
        appendComponent(builder, setting, null, listener);
    }

    protected void appendDescription(DefaultFormBuilder builder, String description) {
        // The description spans the label, gap and editor columns.
        builder.append(new JLabel(description), 3);
    }

    protected void appendComponent(DefaultFormBuilder builder, FunctionParameterMetadata<?> setting, ISettingContainer<?> group, SettingListener listener) {
        JComponent component = createComponent(setting, group, listener);
        // The setting's name becomes the row label. The tooltip applied to the result of append is
        // set in addition to the one createComponent already puts on the editor.
        builder.append(setting.getName(), component).setToolTipText(setting.getDescription());
        builder.nextLine();
    }

    protected JComponent createComponent(FunctionParameterMetadata<?> setting, ISettingContainer<?> group, SettingListener listener) {
        JComponent component = null;
        // Allowed values take priority over type. A Double parameter with allowed values gets a
        // combo box, which stays empty until SettingPagePanel.readValues fills its model. Double
        // and Integer both get a SettingTextField.
        if (setting.getAllowedValues().length != 0) {
            component = ComponentFactory.createComboBox();
        } else if (setting.getParameterType() == Double.class) {
            component = ComponentFactory.createSettingTextField(setting);
        } else if (setting.getParameterType() == Integer.class) {
            component = ComponentFactory.createSettingTextField(setting);
        } else if (setting.getParameterType() == Boolean.class) {
            component = ComponentFactory.createOnOffPanel("Yes", "No");
        } else if (setting.getParameterType() == Font.class) {
            component = new FontButton();
        } else if (setting.getParameterType() == Color.class) {
            component = new ColorButton();
        } else if (setting.getParameterType() == double[].class) {
            component = new DoubleArrayTextField();
        }
        if (listener != null) {
            listener.register(component);
        }
        // Read-only settings still get an editor, which is disabled but still read and stored by
        // the panel.
        if (setting.isReadOnly()) {
            component.setEnabled(false);
        }
        // This name must equal the key SettingPagePanel.getComponent computes, or that editor is
        // skipped on read and stored as null.
        String key = getKey(setting, group);
        component.setName(key);
        component.setToolTipText(setting.getDescription());
        return component;
    }

    public static String getKey(FunctionParameterMetadata<?> setting, ISettingContainer<?> group) {
        // The group part is the group's getName, which for AbstractSettingContainer is its display
        // name. For example, Axis and min give Axis.min.
        return group != null ? group.getName() + "." + setting.getKey() : setting.getKey();
    }

    protected void appendSeparator(DefaultFormBuilder builder, ISettingContainer<?> setting) {
        // The separator is named with the bare group name, while its editors use the name followed
        // by a dot and the key, so it does not share a name with any of them.
        JComponent separator = builder.appendSeparator(setting.getName());
        separator.setName(setting.getName());
        builder.nextLine();
    }

    public static void main(String[] args) {
    }

    /**
     * Read only inside buildPanel, so set it before building.
     */
    public void setDefaultDialogBorder(boolean b) {
        this.defaultDialogBorder = b;
    }
}
