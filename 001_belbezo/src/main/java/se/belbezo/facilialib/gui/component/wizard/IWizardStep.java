package se.belbezo.facilialib.gui.component.wizard;

import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * A single page of a wizard, exposing bound properties that a wizard model and its view observe by
 * the names below.
 */
public interface IWizardStep {

    //Step property to indicate that the title of the step has changed
    public static final String TITLE_PROPERTY = "title";
    //Step property to indicate that the icon of the step has changed
    public static final String ICON_PROPERTY = "icon";
    //Step property to indicate that the description of the step has changed
    public static final String DESCRIPTION_PROPERTY = "description";
    //Step property to indicate that the help url of the step has changed
    public static final String HELP_URL_PROPERTY = "help-url";
    //Step property to indicate that the component of the step has changed
    public static final String COMPONENT_PROPERTY = "component";
    //property to indicate that the 'next' button should be enabled
    public static final String NEXT_ENABLED_PROPERTY = "next-enabled";
    //property to indicate that the 'back' button should be enabled
    public static final String BACK_ENABLED_PROPERTY = "back-enabled";
    //property to indicate that the 'finish' button should be enabled
    public static final String FINISH_ENABLED_PROPERTY = "finish-enabled";
    //property to indicate that the 'cancel' button should be enabled
    public static final String CANCEL_ENABLED_PROPERTY = "cancel-enabled";
    //property to indicate that the next step should change
    public static final String NEXT_STEP_ID_PROPERTY = "next-step-id";

    /**
     * Add a beans property change listener to the step. Changes are fired
     * using the property names defined in this interface.
     *
     * @param listener
     */
    void addPropertyChangeListener(PropertyChangeListener listener);

    /**
     * Remove a property change listener from the step
     *
     * @param listener the listener
     */
    void removePropertyChangeListener(PropertyChangeListener listener);

    /**
     * Returns a short descriptive title for this step
     *
     * @return The step's title to be displayed
     */
    String getTitle();

    /**
     * Returns an icon that is displayed next to this step.
     *
     * @return The step's image
     */
    Icon getIcon();

    /**
     * Returns a description of the step.
     *
     * @return The step's description text.
     */
    String getDescription();

    /**
     * Returns a URL to a web page that can be used for help for this step.
     *
     * @return A url to a help page.
     */
    String getHelpUrl();

    /**
     * A convenience method to access the id of the next step to allow for
     * diverging flows.
     *
     * @return The id of the next step.
     */
    String getNextStepId();

    /**
     * Returns true if the next button should be enabled.
     *
     * @return True means the next button should be active.
     */
    boolean isNextEnabled();

    /**
     * Returns true if the back button should be enabled.
     *
     * @return True means the back button should be active.
     */
    boolean isBackEnabled();

    /**
     * Returns true if the finish button should be enabled.
     *
     * @return True means the finish button should be active.
     */
    boolean isFinishEnabled();

    /**
     * Returns true if the cancel button should be enabled.
     *
     * @return True means the cancel button should be active.
     */
    boolean isCancelEnabled();

    /**
     * The id of the step
     *
     * @return The id
     */
    String getId();

    /**
     * Returns the component that will be shown in the main wizard area.
     *
     * @return The component representing the step.
     */
    JComponent getComponent();

    /**
     * Called before the step is hidden.
     */
    void aboutToHide();

    /**
     * Called before the step is shown.
     */
    void aboutToShow();
}
