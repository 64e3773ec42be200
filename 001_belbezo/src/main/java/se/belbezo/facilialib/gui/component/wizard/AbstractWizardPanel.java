/*
 * Base Swing panel for one wizard page that holds the page's model and publishes two flags,
 * ok-to-continue and ok-to-goback, as property changes. AbstractWizardStep listens for them by
 * those exact names. Subclasses copy model data into their controls in readValues and back out in
 * storeValues.
 */
package se.belbezo.facilialib.gui.component.wizard;

import javax.swing.JPanel;

public abstract class AbstractWizardPanel<M> extends JPanel {

    protected M model;
    private boolean okToContinue;
    private boolean okToGoback;

    public void setModel(M model) {
        this.model = model;
    }

    public M getModel() {
        return this.model;
    }

    public void setOkToContinue(boolean b) {

        boolean old = this.okToContinue;
        this.okToContinue = b;
        firePropertyChange("ok-to-continue", old, b);

    }

    public boolean isOkToContinue() {
        return okToContinue;
    }

    public void setOkToGoback(boolean okToGoback) {
        boolean old = this.okToGoback;
        this.okToGoback = okToGoback;
        firePropertyChange("ok-to-goback", old, okToGoback);
    }

    public boolean isOkToGoback() {
        return okToGoback;
    }

    public abstract void readValues();

    public abstract void storeValues();
}
