/*
 * Wizard step bound to one AbstractWizardPanel view: it builds the view, shows it as the step
 * component, and turns the panel's ok flags into the step's next, finish and back states. Showing
 * the step reloads the panel from the model and rechecks the buttons, and hiding it stores the
 * panel's values.
 */
package se.belbezo.facilialib.gui.component.wizard;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public abstract class  AbstractWizardStep<M,V extends AbstractWizardPanel<M>> extends DefaultWizardStep implements PropertyChangeListener {

    protected V panel;
    protected M model;
    public AbstractWizardStep(String id) {
        super(id);
        // createView runs inside this constructor, before subclass field initializers, so it must
        // not depend on subclass fields.
        panel = createView();
        panel.addPropertyChangeListener("ok-to-continue", this);
        panel.addPropertyChangeListener("ok-to-goback", this);
        setFinishEnabled(true);
        setComponent(panel);
    }
    public void setModel(M model) {
        this.model = model;
        panel.setModel(model);
    }

    public M getModel() {
        return model;
    }

    public abstract V createView();

    
    public V getView () {
        return panel;
    }

    @Override
    public void aboutToHide() {
        panel.storeValues();
    }

    @Override
    public void aboutToShow(){

        panel.readValues();
        checkNextEnabled();
        checkFinishEnabled();
        checkNextStep();
    }

    protected void checkNextEnabled() {
        setNextEnabled(panel.isOkToContinue());
    }
    protected void checkNextStep() {

    }
    protected void checkFinishEnabled() {
        setFinishEnabled(panel.isOkToContinue());
    }
    protected void checkBackEnabled() {

        setBackEnabled(panel.isOkToGoback());
    }

    /**
     * ok-to-continue drives both Next and Finish, while ok-to-goback drives only Back.
     */
    public void propertyChange(PropertyChangeEvent e) {
        if (e.getPropertyName().equals("ok-to-continue")) {
            checkNextEnabled();
            checkFinishEnabled();
        }else if (e.getPropertyName().equals("ok-to-goback")) {
            checkBackEnabled();
        }

    }
}
