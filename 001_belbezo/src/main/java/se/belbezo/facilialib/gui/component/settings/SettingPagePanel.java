/*
 * A panel that copies values between an ISettings store and the editor components placed on it for
 * one settings page. readValues and storeValues walk the page's own settings first and then each
 * group's settings, and they act on each editor according to its runtime type. Editors are located
 * through GUIUtil.getComponent using the composite key from SettingPagePanelBuilder.getKey, the
 * same string the builder sets as each component's name, so this panel must be filled by that
 * builder. The page field is shared by both directions and is cleared when either one receives
 * null settings.
 */
package se.belbezo.facilialib.gui.component.settings;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;

import se.belbezo.facilialib.domain.model.ISettings;
import se.belbezo.facilialib.gui.component.ColorButton;
import se.belbezo.facilialib.gui.component.DoubleArrayTextField;
import se.belbezo.facilialib.gui.component.FontButton;
import se.belbezo.facilialib.gui.component.OnOffPanel;
import se.belbezo.facilialib.gui.component.textfield.SettingTextField;
import se.belbezo.facilialib.gui.util.GUIUtil;
import se.belbezo.math.common.FunctionParameterMetadata;

public class SettingPagePanel extends JPanel {

    /**
     * Becomes null when readValues or storeValues is passed null settings.
     */
    ISettingPage<?> page;

    public SettingPagePanel(ISettingPage<?> page) {
        this.page = page;
    }

    public void readValues(ISettings settings) {
        if (settings != null) {
            for (String key : page.getSettingKeys()) {
                FunctionParameterMetadata<?> setting = page.getMethodParameter(key);
                readSetting(settings, key, setting);
            }
            // Group settings are located by their group-qualified component name, but the
            // ISettings entry is still read under the bare setting key.
            for (ISettingContainer<?> group : page.getGroups()) {
                for (String key : group.getSettingKeys()) {
                    FunctionParameterMetadata<?> setting = group.getMethodParameter(key);
                    readSetting(settings, key, setting, group);
                }
            }
        } else {
            page = null;
        }
    }

    private void readSetting(ISettings settings, String key, FunctionParameterMetadata<?> setting) {
        readSetting(settings, key, setting, null);
    }

    /**
     * When no editor is found, or its type matches none of the cases, nothing is read.
     */
    private void readSetting(ISettings settings, String key, FunctionParameterMetadata<?> setting, ISettingContainer<?> group) {
        Component component = getComponent(setting, group);
        if (component instanceof JComboBox) {
            // The combo model is rebuilt from the allowed values on every read. The selection is
            // set only after setModel, because a new model would replace an earlier selection.
            DefaultComboBoxModel model = new DefaultComboBoxModel();
            for (Object value : setting.getAllowedValues()) {
                model.addElement(value);
            }
            ((JComboBox) component).setModel(model);
            Object value = settings.getSetting(key);
            ((JComboBox) component).setSelectedItem(value);
        } else if (component instanceof OnOffPanel) {
            Boolean value = settings.getBoolean(key);
            ((OnOffPanel) component).setSelected(value);
        } else if (component instanceof SettingTextField) {

            // The stored value is cast to Number, so a value of another type fails with
            // ClassCastException.
            Number value = (Number) settings.getSetting(key);
            ((SettingTextField) component).setValue(value);
        } else if (component instanceof ColorButton) {
            Color color = (Color) settings.getSetting(key);
            ((ColorButton) component).setIconColor(color);
        } else if (component instanceof FontButton) {
            Font font = (Font) settings.getSetting(key);
            ((FontButton) component).setFont(font);
        } else if (component instanceof DoubleArrayTextField) {
            double[] values = (double[]) settings.getSetting(key);
            ((DoubleArrayTextField) component).setValue(values);
        }
    }

    public void storeValues(ISettings settings) {
        if (settings != null) {
            for (String key : page.getSettingKeys()) {
                FunctionParameterMetadata<?> setting = page.getMethodParameter(key);
                storeSetting(settings, key, setting);
            }
            // Values are written under the bare setting key, the same key readValues uses.
            for (ISettingContainer<?> group : page.getGroups()) {
                for (String key : group.getSettingKeys()) {
                    FunctionParameterMetadata<?> setting = group.getMethodParameter(key);
                    storeSetting(settings, key, setting, group);
                }
            }
        } else {
            page = null;
        }
    }

    private void storeSetting(ISettings settings, String key, FunctionParameterMetadata<?> setting) {
        storeSetting(settings, key, setting, null);
    }

    /**
     * The checks run in a different order from readSetting, but each case depends only on the
     * editor's type.
     */
    private void storeSetting(ISettings settings, String key, FunctionParameterMetadata<?> setting, ISettingContainer<?> group) {
        Component component = getComponent(setting, group);
        // Stays null when no editor is found or its type is unhandled, and that null is still
        // written to settings below.
        Object value = null;
        if (component instanceof OnOffPanel) {
            value = ((OnOffPanel) component).isSelected();
        } else if (component instanceof SettingTextField) {
            value = ((SettingTextField) component).getValue();
        } else if (component instanceof JComboBox) {
            value = ((JComboBox) component).getSelectedItem();
        } else if (component instanceof FontButton) {
            value = ((FontButton) component).getFont();
        } else if (component instanceof ColorButton) {
            value = ((ColorButton) component).getIconColor();
        } else if (component instanceof DoubleArrayTextField) {
            value = ((DoubleArrayTextField) component).getValue();
        }
        settings.putSetting(key, value);
    }

    public Component getComponent(FunctionParameterMetadata<?> setting) {
        return getComponent(setting, null);
    }

    public Component getComponent(FunctionParameterMetadata<?> setting, ISettingContainer<?> group) {
        // For example, a group named Axis and a setting key min give Axis.min, and with no group
        // the key is just min.
        String fullKey = SettingPagePanelBuilder.getKey(setting, group);
        return GUIUtil.getComponent(this, fullKey);
    }
}
