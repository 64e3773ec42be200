/*
 * Holds the settings panel and Run action for the hierarchical-updating simulation. Three radio
 * buttons write a variance-estimation key into the public varianceEstimationType field through
 * VarianceChoiceHandler. When Run is pressed, HMSimulateAction copies that key, the selected
 * data's GUID and the selected project's review filter into the project's hierarchical settings,
 * then queues a HierarchicalSimulationTask with the SimulationManager. updateActions enables Run
 * only when filtering the selected data yields at least one group. It relies on getActions having
 * already created runAction.
 */
package se.belbezo.babar.gui.workbench.views.dataview;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.jdesktop.swingx.VerticalLayout;

import se.belbezo.babar.domain.BabarProject;
import se.belbezo.babar.domain.data.DataEntityReference;
import se.belbezo.babar.domain.data.InvalidDataForSimulationException;
import se.belbezo.babar.domain.data.simulationType.SimulationType;
import se.belbezo.babar.domain.settings.HierarchicalSimulationSettings;
import se.belbezo.babar.gui.workbench.BabarWorkbench;
import se.belbezo.babar.gui.workbench.views.actions.OpenSettingsDialogAction;
import se.belbezo.babar.gui.workbench.views.analysis.DataReviewFilterModel;
import se.belbezo.babar.simulation.HierarchicalSimulationTask;
import se.belbezo.babar.simulation.SimulationManager;
import se.belbezo.babarlib.Exceptions.BabarException;
import se.belbezo.babarlib.domain.data.ColumnBasedData;

public class HMPanel extends SimulationPanel {

    /**
     * Created in getActions and switched on or off by updateActions.
     */
    private HMSimulateAction runAction;
    /**
     * Holds the key of the chosen variance option; VarianceChoiceHandler sets it, and it is read
     * only when Run is pressed.
     */
    public String varianceEstimationType;

    public HMPanel() {
        super(SimulationType.HierarchicalUpdatingSimulationType);
    }

    /**
     * Builds the titled radio-button group; the panel lists the known, pooled and heterogeneous
     * options in that order, not in the order the buttons are declared.
     */
    private Component createVarP() {
        JPanel hmPanel = new JPanel(new VerticalLayout());

        JRadioButton rbVEKnown = new JRadioButton("Point estimate from data");
        JRadioButton rbVEDifferent = new JRadioButton("Heterogeneous with non-informative prior");
        JRadioButton rbVEPooled = new JRadioButton("Homogeneous with non-informative prior");

        rbVEKnown.addItemListener(new VarianceChoiceHandler("variance-estimation-known"));
        rbVEDifferent.addItemListener(new VarianceChoiceHandler("variance-estimation-different"));
        rbVEPooled.addItemListener(new VarianceChoiceHandler("variance-estimation-pooled"));

        ButtonGroup group = new ButtonGroup();
        // Selecting after the listener is attached makes the handler fire, so the field starts as
        // the known-variance key rather than null.
        rbVEKnown.setSelected(true);

        group.add(rbVEKnown);
        group.add(rbVEPooled);
        hmPanel.add(rbVEKnown);
        hmPanel.add(rbVEPooled);
        group.add(rbVEDifferent);

        hmPanel.add(rbVEDifferent);
        hmPanel.setBorder(BorderFactory.createTitledBorder("Variance Estimation"));
        return hmPanel;

    }

    /**
     * Returns the review filter of the project selected in the workbench, or null when no project
     * is selected.
     */
    @Override
    public DataReviewFilterModel getFilter() {
        final BabarProject project = BabarWorkbench.getSelectionManager().getSelectedProject();
        if (project != null)
            return project.getSimulationModel().getReviewFilter();
        else
            return null;
    }

    @Override
    protected Action[] getActions() {
        // A new action is made on each call and stored, so updateActions toggles the one most
        // recently returned.
        runAction = new HMSimulateAction();
        return new Action[] {
            runAction,
            new OpenSettingsDialogAction(0)};
    }

    @Override
    protected JPanel createSettingsPanel() {
        final JPanel result = new JPanel(new FormLayout("fill:pref", "fill:pref"));
        final CellConstraints xy = new CellConstraints();

        result.add(createVarP(), xy.xy(1, 1));
        return result;
    }

    @Override
    public void updateActions() {
        // Run can be enabled only if data is selected; the filtered-data check below must then
        // also find at least one group.
        boolean bic = getSelectedData()!=null;
        if (bic) {
            try {
                // Applies the project's review filter and hierarchical settings to the selected
                // data; a result with zero groups disables Run.
                bic = HierarchicalSimulationTask.getFilteredData(getProject(),
                    getSelectedData(), getProject().getSimulationModel().getReviewFilter(), getProject().getDataModel()
                            .getHierarchicalUpdateSettings()).getGroups().size() > 0;
            } catch (BabarException ex) {
                bic = false;
            } catch (InvalidDataForSimulationException ex2) {
                bic = false;
            } catch (Exception e) {
                // Any failure while filtering, not just the two domain exceptions, leaves Run
                // disabled.
                bic = false;
            }
        }
        runAction.setEnabled(bic);
    }

    /**
     * Pushes the panel's current choices into the project's settings before queuing the
     * simulation.
     */
    public class HMSimulateAction extends AbstractAction {

        public HMSimulateAction() {
            super("Run");
        }

        public void actionPerformed(ActionEvent e) {
            BabarProject project = BabarWorkbench.getSelectionManager().getSelectedProject();
            // The settings object belongs to the project, so these setters change the project
            // state that the task is later built from.
            HierarchicalSimulationSettings hmSettings = project.getDataModel().getHierarchicalUpdateSettings();
            ColumnBasedData data = BabarWorkbench.getSelectionManager().getSelectedDataObject();
            hmSettings.setDataRef(new DataEntityReference(data.getGUID()));
            hmSettings.setFilterModel(getFilter());
            hmSettings.setVarianceEstimationType(varianceEstimationType);

            HierarchicalSimulationTask task = new HierarchicalSimulationTask(project);
            if (task != null) {
                SimulationManager.getInstance().addTask(project, project.getSimulationModel().getBayesianContext(), task);
            }

        }
    }

    /**
     * One handler per radio button, each holding its fixed key.
     */
    public class VarianceChoiceHandler implements ItemListener {

        private final String from;

        public VarianceChoiceHandler(String from) {
            this.from = from;
        }

        /**
         * The event's state is ignored, so a deselection also writes this handler's key; a
         * ButtonGroup deselects the old button before the new one reports selection, so the last
         * write is the chosen key.
         */
        public void itemStateChanged(ItemEvent e) {
            varianceEstimationType = from;
        }
    }



    public void onFilterChange(final DataReviewFilterModel filter) {


    }
}
