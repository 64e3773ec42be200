/*
 * Builds a tabbed panel that gathers six analysis panels, one per tab, each made fresh by its own
 * factory method when this panel is constructed.
 */
package se.belbezo.babar.gui.workbench.views.dataview;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import se.belbezo.babar.gui.workbench.views.analysis.PoolingPanel;

public class AnalysisPanel extends JPanel
{

    public AnalysisPanel()
    {
        // Two columns, the first sized to the tabs and the second growing, in a single row fixed
        // at 200 pixels high.
        setLayout(new FormLayout("fill:pref, pref:grow", "200px"));
        JTabbedPane tPane = new JTabbedPane();
        tPane.addTab("Test mean/variances", createVarianceTestP());
        tPane.addTab("Pooling", createPoolingP());
        tPane.addTab("Resampling", createResamplingP());
        tPane.addTab("Direct updating", createBayesianP());
        tPane.addTab("Hierarchical updating", createHMP());
        tPane.addTab("Regression updating", createRegP());

        add(tPane, new CellConstraints().xy(1, 1));
    }

    private Component createVarianceTestP()
    {
        return new VarianceTestPanel();
    }

    private Component createRegP()
    {
        return new RegressionPanel();
    }

    private Component createResamplingP()
    {
        return new ResamplingPanel();
    }

    private Component createBayesianP()
    {
        return new BayesianPanel();
    }

    private Component createHMP()
    {
        return new HMPanel();
    }

    /**
     * Unlike the other factories this one has package visibility, so other classes in this package
     * can call it, and it builds its panel from the analysis package.
     */
    Component createPoolingP()
    {
        return new PoolingPanel();
    }

}
