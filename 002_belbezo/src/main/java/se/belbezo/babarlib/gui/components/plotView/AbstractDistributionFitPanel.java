/*
 * A panel that keeps the PDFFitterModel it is given in a package-visible field and adds no content
 * of its own.
 */
package se.belbezo.babarlib.gui.components.plotView;

import javax.swing.JPanel;

import se.belbezo.babar.gui.workbench.views.fitting.PDFFitterModel;

public class AbstractDistributionFitPanel extends JPanel {

    PDFFitterModel model;

    public AbstractDistributionFitPanel(PDFFitterModel model) {
        this.model = model;
    }
}
