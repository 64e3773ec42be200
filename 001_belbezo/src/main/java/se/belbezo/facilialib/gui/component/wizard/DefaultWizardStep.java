/*
 * Plain wizard step that stores its id, display data, component, next step id and four button
 * flags, and reports every change to its own listeners under the property names from IWizardStep.
 * DefaultWizardModel listens to the current step so it can rebuild its sequence when the next step
 * id changes. Subclasses override aboutToShow and aboutToHide, which do nothing here.
 */
package se.belbezo.facilialib.gui.component.wizard;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.Icon;
import javax.swing.JComponent;

public class DefaultWizardStep implements IWizardStep {

    private String id;
    private PropertyChangeSupport support;
    private String title;
    private Icon icon;
    private String description;
    private String helpUrl;
    /**
     * Default flags: Next and Finish start disabled, while Back and Cancel start enabled.
     */
    private boolean nextEnabled = false;
    private boolean backEnabled = true;
    private boolean finishEnabled = false;
    private boolean cancelEnabled = true;
    /**
     * Null means the step has no successor, which ends the model's step sequence at this step.
     */
    private String nextStepId;
    private JComponent component;

    public DefaultWizardStep(final String id) {
        // Defaults to an empty title and no icon.
        this(id, "", null);
    }

    public DefaultWizardStep(final String id, final String title, final Icon icon) {
        // This must come before the setters below, since each one fires through support and would
        // throw NullPointerException if support were still null.
        support = new PropertyChangeSupport(this);

        // The id is fixed at construction and has no setter; the model uses it as the map key.
        this.id = id;
        setTitle(title);
        setIcon(icon);
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        support.addPropertyChangeListener(listener);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        support.removePropertyChangeListener(listener);
    }

    public String getId() {
        return id;
    }

    public boolean isBackEnabled() {
        return backEnabled;
    }

    public void setBackEnabled(boolean backEnabled) {
        boolean old = this.backEnabled;
        this.backEnabled = backEnabled;
        // PropertyChangeSupport drops the event when the old and new values are equal, so setting
        // the same flag twice notifies listeners only once.
        support.firePropertyChange(BACK_ENABLED_PROPERTY, old, backEnabled);
    }

    public boolean isCancelEnabled() {
        return cancelEnabled;
    }

    public void setCancelEnabled(boolean cancelEnabled) {
        boolean old = this.cancelEnabled;
        this.cancelEnabled = cancelEnabled;
        support.firePropertyChange(CANCEL_ENABLED_PROPERTY, old, cancelEnabled);
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        String old = this.description;
        this.description = description;
        support.firePropertyChange(DESCRIPTION_PROPERTY, old, description);
    }

    public boolean isFinishEnabled() {
        return finishEnabled;
    }

    public void setFinishEnabled(boolean finishEnabled) {
        boolean old = this.finishEnabled;
        this.finishEnabled = finishEnabled;
        support.firePropertyChange(FINISH_ENABLED_PROPERTY, old, finishEnabled);
    }

    public String getHelpUrl() {
        return helpUrl;
    }

    public void setHelpUrl(String helpUrl) {
        String old = this.helpUrl;
        this.helpUrl = helpUrl;
        support.firePropertyChange(HELP_URL_PROPERTY, old, helpUrl);
    }

    public Icon getIcon() {
        return icon;
    }

    public void setIcon(Icon icon) {
        Icon old = this.icon;
        this.icon = icon;
        support.firePropertyChange(ICON_PROPERTY, old, icon);
    }

    public boolean isNextEnabled() {
        return nextEnabled;
    }

    public void setNextEnabled(boolean nextEnabled) {
        boolean old = this.nextEnabled;
        this.nextEnabled = nextEnabled;
        support.firePropertyChange(NEXT_ENABLED_PROPERTY, old, nextEnabled);
    }

    public String getNextStepId() {
        return nextStepId;
    }

    public void setNextStepId(String nextStepId) {
        String old = this.nextStepId;
        this.nextStepId = nextStepId;
        // This event lets DefaultWizardModel rebuild its sequence while this step is current.
        support.firePropertyChange(NEXT_STEP_ID_PROPERTY, old, nextStepId);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        String old = this.title;
        this.title = title;
        support.firePropertyChange(TITLE_PROPERTY, old, title);
    }

    public JComponent getComponent() {
        return component;
    }

    public void setComponent(JComponent component) {
        JComponent old = this.component;
        this.component = component;
        support.firePropertyChange(this.COMPONENT_PROPERTY, old, component);
    }

    public void aboutToHide() {
    }

    public void aboutToShow() {
    }

    public @Override
    String toString() {
        // The id doubles as the display text.
        return id;
    }
}
