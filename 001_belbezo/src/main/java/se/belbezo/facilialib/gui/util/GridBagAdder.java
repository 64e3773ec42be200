/*
 * Adds components to a GridBagLayout container by loading one shared constraints object with cell,
 * span, fill, anchor, weights and insets, then calling Container.add.
 */
package se.belbezo.facilialib.gui.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.Insets;

/**
 * Helper class for using GridBagLayout more efficiently.
 *
 */
public class GridBagAdder {

    /**
     * Reused by each call, which overwrites the fields it sets; GridBagLayout keeps a clone, so
     * later calls leave already added components unchanged.
     */
    private static GridBagConstraints gbc = new GridBagConstraints();
    private static final Insets ZERO_INSETS = new Insets(0, 0, 0, 0);

    public static void add(Container cont, Component comp, int x, int y, int w, int h, int fill, int anchor, double wx, double wy) {
        add(cont, comp, x, y, w, h, fill, anchor, wx, wy, ZERO_INSETS);
    }

    public static void add(Container cont, Component comp, int x, int y, int w, int h, int fill, int anchor, double wx, double wy, Insets insets) {
        gbc.gridx = x;
        gbc.gridy = y;
        gbc.gridwidth = w;
        gbc.gridheight = h;
        gbc.fill = fill;
        gbc.anchor = anchor;
        gbc.weightx = wx;
        gbc.weighty = wy;
        gbc.insets = insets;
        cont.add(comp, gbc);
    }

}
