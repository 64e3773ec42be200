/*
 * Base class for views that show one result model of the selected project, chosen by context type.
 * The constructor creates a change listener and binds to the selected project's model, and each
 * change event or rebinding calls the subclass's readData. createContent asks subclasses for a
 * content component and an optional control panel. It places the content in the center and, when
 * there is a control panel, a collapsible shower below it. readData can first run from this
 * constructor, before the subclass's own fields are initialized, so it must cope with them not
 * being set yet.
 */
package se.belbezo.babar.gui.workbench.views;

import com.jgoodies.forms.layout.CellConstraints;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import se.belbezo.babar.domain.BabarProject;
import se.belbezo.babar.domain.EContextType;
import se.belbezo.babar.domain.ResultModel;
import se.belbezo.babar.gui.views.AbstractView;
import se.belbezo.babar.gui.workbench.BabarWorkbench;

/**
 * 
 * The generic view for results
 * 
 * 
 * @param <TContentComponent>
 *            the component displaying the results
 * 
 */
public abstract class AbstractResultView<TContentComponent extends JComponent> extends
AbstractView {

    /**
     * Model currently listened to; null while no project is bound.
     */
    private ResultModel resultModel;

    /**
     * One listener instance is reused, so removeChangeListener detaches exactly what
     * addChangeListener attached.
     */
    private ChangeListener resultModelChangedHandler;

    /**
     * Selects which of the simulation model's result models this view follows.
     */
    private EContextType cxType;

    public AbstractResultView(EContextType cxType, String id, String title, Icon icon) {
        super(id, title, icon);
        this.cxType = cxType;
        BabarProject project = BabarWorkbench.getSelectionManager().getSelectedProject();
        resultModelChangedHandler = new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                readData();
            }
        };
        // Binds to the selected project at construction; null as the old project is harmless
        // because no model is attached yet.
        notifyProjectChanged(null, project);
    }

    @Override
    public JComponent createContent() {
        JPanel result = new JPanel();
        result.setLayout(new BorderLayout());
        CellConstraints cc = new CellConstraints();
        // The content is built before the control panel, so a subclass's control-panel setup can
        // rely on content state, such as a table, already existing.
        TContentComponent contentPanel = createContentPanel();
        // This call only tests for null; createControlShower asks for its own control panel
        // instance.
        if (createControlPanel() != null) {
            Component cShower = createControlShower();

            // South placement keeps the collapsible controls beneath the results.
            result.add(cShower, BorderLayout.SOUTH);
        }
        result.add(contentPanel, BorderLayout.CENTER);
        return result;
    }

    protected abstract Component createControlPanel();

    protected abstract TContentComponent createContentPanel();

    /**
     * Wraps the control panel in a titled panel that starts hidden, with a toggle label below it;
     * with no control panel, an empty panel is returned.
     */
    protected Component createControlShower() {
        JPanel result = new JPanel(new BorderLayout());
        final Component cPanel = createControlPanel();
        if (cPanel != null) {
            final JPanel cpp = new JPanel(new BorderLayout());
            cpp.add(cPanel, BorderLayout.WEST);

            cpp.setBorder(BorderFactory.createTitledBorder("Control Panel"));
            result.add(cpp, BorderLayout.NORTH);
            final JLabel lbl = new JLabel("+ Control Panel");
            // Starts collapsed: the label reads '+' while the panel is hidden and '-' while it is
            // shown.
            cpp.setVisible(false);
            result.add(lbl, BorderLayout.SOUTH);
            // Clicking the panel toggles the visibility of the control panel
            result.addMouseListener(new MouseListener() {

                @Override
                public void mouseReleased(MouseEvent e) {
                }

                @Override
                public void mousePressed(MouseEvent e) {
                }

                @Override
                public void mouseExited(MouseEvent e) {
                }

                @Override
                public void mouseEntered(MouseEvent e) {
                }

                @Override
                public void mouseClicked(MouseEvent e) {
                    // The listener is on the outer panel, so a click on the label or on the
                    // expanded area toggles it; the text is chosen after the flip, e.g. hidden to
                    // visible gives '- Control Panel'.
                    cpp.setVisible(!cpp.isVisible());
                    if (cpp.isVisible()) {
                        lbl.setText("- Control Panel");
                    } else {
                        lbl.setText("+ Control Panel");
                    }
                }
            });

        }
        return result;
    }

    /**
     * Detaches from the result model attached earlier, then attaches to the one for the selected
     * project; the new lookup goes through the selection manager, not the project arguments.
     */
    @Override
    public void notifyProjectChanged(BabarProject oldProject, BabarProject newProject) {
        // Detach first so the previous project's model stops triggering readData.
        if (resultModel != null) {
            resultModel.removeChangeListener(resultModelChangedHandler);
        }
        resultModel = null;
        if (newProject != null) {
            // The model is looked up through the selection manager's selected project; newProject
            // is only checked for null.
            resultModel = getResultModel();
            resultModel.addChangeListener(resultModelChangedHandler);
            // Immediate read so the view shows the new model without waiting for a change event.
            readData();
        }
    }

    /**
     * Returns null when no project is selected.
     */
    private ResultModel getResultModel() {
        BabarProject project = BabarWorkbench.getSelectionManager().getSelectedProject();
        if (project != null) {
            return project.getSimulationModel().getResultModel(cxType);
        }
        return null;
    }

    /**
     * Called when a model is bound and on every change event of that model.
     */
    protected abstract void readData();
}
