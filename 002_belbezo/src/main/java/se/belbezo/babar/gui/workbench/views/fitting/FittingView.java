/*
 * Shows the samples chosen for distribution fitting in a workbench view, either as a histogram
 * with fitted PDF or CDF curves or as a QQ plot, next to a table of fitted distributions. Changes
 * in the selection manager (selected project, selected output references), the project's fitting
 * result model and its fit settings all flow into readData or updateChart, which redraw from the
 * single selected output reference. Selecting rows in the result table replaces the shared pdfs
 * list that every redraw overlays. The load action reads a numeric column through a dialog,
 * requires three observed values, stores the samples under a unique key and selects it. Samples
 * with censored values switch the fit method to BELOWLOD, and samples without them switch it back
 * to MLE.
 */
package se.belbezo.babar.gui.workbench.views.fitting;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;

import org.jdesktop.swingx.HorizontalLayout;
import org.jfree.chart.ChartPanel;

import se.belbezo.babar.domain.BabarProject;
import se.belbezo.babar.domain.EContextType;
import se.belbezo.babar.domain.FitContext;
import se.belbezo.babar.domain.MeasurementValue;
import se.belbezo.babar.domain.OutputReference;
import se.belbezo.babar.domain.data.BabarHelpInfo;
import se.belbezo.babar.domain.data.DataUtil;
import se.belbezo.babar.domain.logger.LogManager;
import se.belbezo.babar.domain.resultModels.FitInfo;
import se.belbezo.babar.domain.settings.FitSettings;
import se.belbezo.babar.gui.component.BabarComponentFactory;
import se.belbezo.babar.gui.component.BabarTable;
import se.belbezo.babar.gui.component.DataSettingsView;
import se.belbezo.babar.gui.component.FitDataSettings;
import se.belbezo.babar.gui.component.OutputPanel;
import se.belbezo.babar.gui.workbench.BabarWorkbench;
import se.belbezo.babar.gui.workbench.views.AbstractResultView;
import se.belbezo.babar.gui.workbench.views.actions.AddDistributionAction;
import se.belbezo.babar.gui.workbench.views.actions.OpenSettingsDialogAction;
import se.belbezo.babar.gui.workbench.views.dataview.HelpPanel;
import se.belbezo.babar.gui.workbench.views.fitting.actions.FitSelectedDataAction;
import se.belbezo.babarlib.Exceptions.BabarException;
import se.belbezo.babarlib.domain.data.ColumnBasedData;
import se.belbezo.babarlib.gui.components.plotView.ChartType;
import se.belbezo.babarlib.gui.components.plotView.DistributionPlotView;
import se.belbezo.babarlib.gui.dialog.BabarDialog;
import se.belbezo.babarlib.pdfFitting.EFitMethod;
import se.belbezo.babarlib.pdfFitting.FitStruct;
import se.belbezo.facilialib.gui.workbench.ActionRepository;
import se.belbezo.facilialib.resources.Resources;
import se.belbezo.math.common.FunctionParameterMetadata;
import se.belbezo.math.stat.samp.AbstractDistribution;

/**
 * Result view bound to the fit context type; its layout comes from createPlotView, and its data
 * comes from the selection manager.
 */
public class FittingView extends AbstractResultView {
    /**
     * Passed with TITLE to the superclass constructor as this view's identifier.
     */
    public static String ID = "Fit";
    public static String TITLE = "Fitting";
    /**
     * Fit settings of the selected project, refreshed in readData; updateChart reads the histogram
     * bin count from it, so readData must have run before a PDF or CDF redraw with samples.
     */
    private FitSettings settings;
    /**
     * Distributions drawn over the histogram, replaced by each result-table selection and redrawn
     * by addPDFs.
     */
    ArrayList<AbstractDistribution> pdfs = new ArrayList<AbstractDistribution>();
    private DistributionPlotView pdfChartPanel;
    private ChartPanel qqChartPanel;

    private ResultTable table;
    /**
     * Both handlers are kept in final fields so that notifyProjectChanged can remove the exact
     * instances it added to the previous project.
     */
    private final ChangeListener resultModelChangedHandler;
    private final PropertyChangeListener fitSettingsChangedHandler;
    private SelectFitSamplesAction selectSamplesAction;
    private FitSelectedDataAction fitSelectedAction;
    private AddDistributionAction addDistributionnAction;

    private JRadioButton rbPDF;

    private JRadioButton rbCDF;

    private PropertyChangeSupport selectionSupport = new PropertyChangeSupport(
            this);

    private JRadioButton rbQQ;

    /**
     * Chooses which branch updateChart takes; set only through switchChartType.
     */
    private ChartType currentChartType;

    private JPanel chartHolderPanel;

    /**
     * Mirrors the ln(x) checkbox and is pushed to the QQ chart on each QQ redraw.
     */
    protected boolean isLog;

    private JCheckBox cbLog;

    private JCheckBox cbShowRegression;

    /**
     * Mirrors the regression checkbox; like isLog, it only affects the QQ branch of updateChart.
     */
    protected boolean showRegression;

    private QQChart qqChart;

    private JLabel lblMethod;

    private JLabel lblGOFMethod;

    /**
     * Registers for project switches and then attaches to whatever project is already selected, so
     * the view works without waiting for a first selection event.
     */
    public FittingView() {
        super(EContextType.FITCONTEXT, ID, TITLE, Resources
                .getImageIcon("se/belbezo/babar/resources/images/toolbar/small/ProjectView16.png"));

        pdfs = new ArrayList<AbstractDistribution>();
        BabarProject selectedProject = BabarWorkbench.getSelectionManager()
                .getSelectedProject();
        // Any change to the fitting result model reloads the view.
        resultModelChangedHandler = new ChangeListener() {

            public void stateChanged(ChangeEvent e) {
                readData();
            }
        };

        // A change to fit settings, such as a new bin rule or fit method, also reloads the view.
        fitSettingsChangedHandler = new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                readData();
            }
        };

        BabarWorkbench.getSelectionManager().addPropertyChangeListener(
                "selected-project",
                new ProjectChangedHandler());
        // A null old project means nothing is detached; when a project is selected, null differs
        // from it, so readData runs once here.
        notifyProjectChanged(null, selectedProject);
    }

    /**
     * Flips the card layout between the two chart cards; the log and regression options only make
     * sense for QQ, so they are enabled only there, then the chart is redrawn.
     */
    private void switchChartType(ChartType type) {
        currentChartType = type;
        if (type == ChartType.QQ) {
            ((CardLayout) chartHolderPanel.getLayout()).show(chartHolderPanel,
                    "qqchart");
            cbLog.setEnabled(true);
            cbShowRegression.setEnabled(true);
        } else {
            ((CardLayout) chartHolderPanel.getLayout()).show(chartHolderPanel,
                    "pdfchart");
            pdfChartPanel.setChartType(type);
            cbLog.setEnabled(false);
            cbShowRegression.setEnabled(false);
        }
        updateChart();
    }

    /**
     * Redraws the current chart from the samples of the one selected output reference; getSamples
     * returns null when zero or several references are selected.
     */
    public void updateChart() {
        MeasurementValue[] samples = getSamples();
        if (currentChartType == ChartType.CDF
                || currentChartType == ChartType.PDF) {

            pdfChartPanel.setChartType(currentChartType);
            // Samples and curves are both cleared so that switching references never leaves an old
            // histogram behind.
            pdfChartPanel.clearSamples();
            pdfChartPanel.clear();
            if (samples != null) {
                double[] nonCensoredValues = MeasurementValue.findNonCensoredValues(samples);

                // The bin count comes from the observed values only, then is capped by the total
                // sample count: with 5 samples and a rule giving 10 bins, the histogram gets 5
                // bins.
                int nBins = settings.getNumberOfBins(nonCensoredValues);
                if (samples.length > 0) {
                    pdfChartPanel.addhist(samples, Math.min(samples.length,
                            nBins), true, false);
                }
            }
            // The fitted PDFs are re-added after clear, which empties the curves with the
            // histogram, and after addhist, so they span the histogram's range.
            addPDFs();
        } else if (currentChartType == ChartType.QQ) {
            // With no samples, the QQ chart keeps whatever it last showed; OutputSelectionHandler
            // empties it separately.
            if(samples != null) {
               // The cast holds because createPlotView builds qqChartPanel around a QQChart.
               QQChart chart = (QQChart) qqChartPanel.getChart();
                // Options are set before the measurements so the plot is computed with the current
                // log and regression flags.
                chart.setLog(isLog);
                chart.setShowRegression(showRegression);
                chart.setMeasurements(samples);
            }
        }
    }

    /**
     * Wraps the plot view in a single growing form cell so that it fills the view.
     */
    @Override
    public JComponent createContentPanel() {
        JPanel p = new JPanel();
        p.setLayout(new FormLayout("fill:pref:grow", // columns
                "fill:pref:grow")); // rows

        p.add(createPlotView(), new CellConstraints().xy(1, 1));
        return p;

    }

    /**
     * Builds the layout: on the left, the outputs panel above the result list; on the right, the
     * chart cards; along the top, the control bar.
     */
    private JComponent createPlotView() {

        JPanel p = new JPanel(new BorderLayout());
        CellConstraints cc = new CellConstraints();

        JSplitPane SplitPaneHoriz = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
                true);
        JSplitPane SplitPaneVert = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
                true);
        OutputPanel outputsPanel = BabarComponentFactory
                .createOutputsPanel(EContextType.FITCONTEXT);

        JPanel chartPanel = new JPanel();

        SplitPaneHoriz.setLeftComponent(SplitPaneVert);
        SplitPaneHoriz.setRightComponent(chartPanel);

        chartPanel.setLayout(new FormLayout("fill:pref:grow",
                "fill:pref:grow"));

        // Changes to the selected output references go to OutputSelectionHandler, which refreshes
        // labels, actions and chart.
        BabarWorkbench.getSelectionManager().addPropertyChangeListener(
                "selected-output-references",
                new OutputSelectionHandler());

        // The card names added below must match the names switchChartType shows.
        chartHolderPanel = new JPanel(new CardLayout());

        pdfChartPanel = new DistributionPlotView();
        pdfChartPanel.setChartType(ChartType.PDF);

        qqChart = new QQChart();
        qqChartPanel = new ChartPanel(qqChart);

        chartHolderPanel.add(pdfChartPanel, "pdfchart");
        chartHolderPanel.add(qqChartPanel, "qqchart");

        chartPanel.add(chartHolderPanel, cc.xy(1, 1));

        Component resultTable = createResultList();

        SplitPaneVert.setTopComponent(outputsPanel);
        SplitPaneVert.setBottomComponent(resultTable);
        SplitPaneVert.setOneTouchExpandable(true);
        // Both dividers start 150 pixels from the left or top edge.
        SplitPaneVert.setDividerLocation(150);

        SplitPaneHoriz.setOneTouchExpandable(true);
        SplitPaneHoriz.setDividerLocation(150);

        // The minimum sizes bound how far the horizontal divider can be dragged.
        Dimension minimumSize = new Dimension(100, 50);
        SplitPaneVert.setMinimumSize(minimumSize);
        chartPanel.setMinimumSize(minimumSize);

        p.add(SplitPaneHoriz, BorderLayout.CENTER);

        // Built before switchChartType below, because that method enables and disables the
        // checkboxes created in createControlP.
        p.add(createControlP(), BorderLayout.NORTH);

        // Sets the first card, the checkbox states and currentChartType, and draws the initial
        // chart.
        switchChartType(ChartType.PDF);
        return p;
    }

    /**
     * Help panel with five content columns separated by 4dlu gaps; buttons occupy the odd columns
     * of row 1, and the plot-type group spans both rows.
     */
    private JPanel createControlP() {
        JPanel p = new HelpPanel(new FormLayout(
                "fill:pref,4dlu,fill:pref,4dlu,fill:pref,4dlu,fill:pref,4dlu,fill:pref", "pref,pref:grow"),
                BabarHelpInfo.Fitting);

        selectSamplesAction = new SelectFitSamplesAction();
        fitSelectedAction = new FitSelectedDataAction();
        // The add-distribution action is shared through the action repository under this key
        // rather than created here.
        addDistributionnAction = (AddDistributionAction) ActionRepository
                .get("add-distribution");

        CellConstraints cc = new CellConstraints();

        p.add(new JButton(fitSelectedAction), cc.xy(3, 1, "r,b"));
        p.add(new JButton(selectSamplesAction), cc.xy(1, 1, "r,b"));
        p.add(new JButton(addDistributionnAction), cc.xy(5, 1, "r,b"));

        /*
         * Plot type radio buttons
         */
        JPanel radioPanel = new JPanel(new HorizontalLayout(4));
        radioPanel.setBorder(BorderFactory.createTitledBorder("Plot type"));

        rbPDF = new JRadioButton("PDF");
        rbCDF = new JRadioButton("CDF");
        rbQQ = new JRadioButton("QQ");
        cbLog = new JCheckBox("ln(x)");
        // Both checkboxes store their flag and redraw immediately.
        cbLog.addItemListener(new ItemListener() {

            public void itemStateChanged(ItemEvent e) {
                isLog = cbLog.isSelected();
                updateChart();
            }

        });

        cbShowRegression = new JCheckBox("Show regression line");
        cbShowRegression.addItemListener(new ItemListener() {

            public void itemStateChanged(ItemEvent e) {
                showRegression = cbShowRegression.isSelected();
                updateChart();
            }
        });

        // setAction also sets each button's text from the action name, which is the chart type's
        // help title.
        rbPDF.setAction(new SwitchPlotTypeAction(ChartType.PDF));
        rbCDF.setAction(new SwitchPlotTypeAction(ChartType.CDF));
        rbQQ.setAction(new SwitchPlotTypeAction(ChartType.QQ));

        // The group keeps exactly one plot type selected at a time.
        ButtonGroup cbGroup = new ButtonGroup();
        cbGroup.add(rbPDF);
        cbGroup.add(rbCDF);
        cbGroup.add(rbQQ);

        radioPanel.add(rbPDF);
        radioPanel.add(rbCDF);
        radioPanel.add(rbQQ);
        radioPanel.add(cbLog);
        radioPanel.add(cbShowRegression);

        p.add(radioPanel, cc.xywh(7, 1, 1, 2, "r,b"));
        // setSelected marks the button without firing its action; the PDF chart type itself is set
        // by switchChartType in createPlotView.
        rbPDF.setSelected(true);

        p.add(new JButton(new OpenSettingsDialogAction(2)), cc
                .xy(9, 1, "right,bottom"));

        // Sets the initial enabled state of the plot buttons and actions from the current samples.
        updateActions();

        return p;
    }

    /**
     * Result table in a scroll pane, topped by labels: fit method in row 1, goodness-of-fit method
     * in row 2, and a header in row 3.
     */
    private Component createResultList() {
        JPanel p = new JPanel(new BorderLayout());

        table = new ResultTable();
        // Every selection change in the table re-collects the chosen distributions and redraws
        // their curves.
        table.getSelectionModel().addListSelectionListener(
                new SelectionHandler());

        p.add(new JScrollPane(table), BorderLayout.CENTER);

        JPanel labelPanel = new JPanel(new FormLayout(
                "fill:pref,1dlu,fill:pref:grow", "pref,pref,pref"));
        CellConstraints cc = new CellConstraints();
        labelPanel.add(new JLabel("Fitted distributions"), cc.xy(1, 3));
        lblMethod = new JLabel();
        lblGOFMethod = new JLabel();
        labelPanel.add(lblMethod, cc.xy(1, 1));
        labelPanel.add(lblGOFMethod, cc.xy(1, 2));

        p.add(labelPanel, BorderLayout.NORTH);

        return p;
    }

    /**
     * Moves the result-model and fit-settings listeners from the old project to the new one, so
     * only the selected project's changes trigger readData; either side may be null.
     */
    public void notifyProjectChanged(BabarProject oldProject,
            BabarProject newProject) {

        super.notifyProjectChanged(oldProject, newProject);
        if (oldProject != null) {

            oldProject.getSimulationModel().getFittingResultModel()
                    .removeChangeListener(resultModelChangedHandler);
            oldProject.getDataModel().getFitSettings()
                    .removePropertyChangeListener(fitSettingsChangedHandler);

        }

        if (newProject != null) {
            newProject.getSimulationModel().getFittingResultModel()
                    .addChangeListener(resultModelChangedHandler);
            newProject.getDataModel().getFitSettings()
                    .addPropertyChangeListener(fitSettingsChangedHandler);
        }

        // Reference comparison, so that a notification for the same project does not reload.
        if (oldProject != newProject) {
            readData();
        }
    }

    /**
     * Forwards "selected-project" events from the selection manager, casting the old and new
     * values to projects.
     */
    public class ProjectChangedHandler implements PropertyChangeListener {

        public void propertyChange(PropertyChangeEvent evt) {

            notifyProjectChanged((BabarProject) evt.getOldValue(),
                    (BabarProject) evt.getNewValue());
        }
    }

    public int getInitSide() {
        return 16;
    }

    /**
     * Reloads everything for the selected project; without a project, only the PDF chart is
     * cleared.
     */
    @Override
    protected void readData() {
        pdfChartPanel.clear();
        BabarProject selectedProject = BabarWorkbench.getSelectionManager()
                .getSelectedProject();
        if (selectedProject != null) {

            // Update PDF plot

            selectedProject.getSimulationModel().getFittingResultModel();

            // Refreshed before updateChart, which takes the bin count from these settings.
            settings = getFitSettings();

            // Starts empty, so that without a selected reference the censoring check below finds
            // nothing and resets a BELOWLOD method to MLE.
            MeasurementValue[] values = new MeasurementValue[0];
            List s = BabarWorkbench.getSelectionManager()
                    .getSelectedOutputReference(getFitContext());

            if (s != null && s.size() > 0) {

                values = getFitContext().getFitSamples(
                        (OutputReference) s.get(0));
                updateChart();
                revalidate();
            }

            updateActions();
            updateFitInfoLabels();

            checkForBelowDetectionValues(selectedProject, values);
        }
    }

    /**
     * Shows the stored fit and goodness-of-fit methods only when exactly one reference is selected
     * and has fit info; otherwise the labels read just "Fit method: " and "Goodness of fit method:
     * ".
     */
    private void updateFitInfoLabels() {
        List selectedOutputReference = BabarWorkbench.getSelectionManager()
                .getSelectedOutputReference(getFitContext());
        BabarProject selectedProject = BabarWorkbench.getSelectionManager()
                .getSelectedProject();

        String method = "";
        String gofMethod = "";
        if (selectedOutputReference.size() == 1) {
            FitInfo fitInfo = selectedProject.getSimulationModel()
                    .getFittingResultModel().getFitInfo(
                            (OutputReference) selectedOutputReference.get(0));
            if (fitInfo != null) {
                method = fitInfo.getFitMethod().toString();
                gofMethod = fitInfo.getGOFMethod().toString();
            }
        }
        lblMethod.setText("Fit method: " + method);
        lblGOFMethod.setText("Goodness of fit method: " + gofMethod);
    }

    /**
     * Assumes a selected project; readData calls it only after checking that one exists.
     */
    private FitSettings getFitSettings() {
        return BabarWorkbench.getSelectionManager().getSelectedProject()
                .getDataModel().getFitSettings();
    }

    /**
     * Returns null when no project is selected.
     */
    private FitContext getFitContext() {
        BabarProject selectedProject = BabarWorkbench.getSelectionManager()
                .getSelectedProject();
        if (selectedProject != null) {
            return selectedProject.getSimulationModel().getFitContext();
        }
        return null;
    }

    /**
     * Reads the key from column 0 of each selected row, looks up its fit result in the table model
     * and collects each result's PDF.
     */
    public void updateResultListSelectionChanged() {

        int[] selectedRows = table.getSelectedRows();

        ArrayList<FitStruct> selectedResults = new ArrayList<FitStruct>();

        for (int index : selectedRows) {
            // getValueAt takes view coordinates, so the key matches the visible row even after
            // sorting.
            String key = (String) table.getValueAt(index, 0);
            FitStruct result = ((FitResultTableModel) table.getModel())
                    .getResult(key);
            selectedResults.add(result);
        }

        List<FitStruct> results = new ArrayList<FitStruct>();

        for (int rowIndex = 0; rowIndex < selectedResults.size(); rowIndex++) {
            FitStruct res = selectedResults.get(rowIndex);
            FunctionParameterMetadata[] pMetadata = res
                    .getDistributionMetadata().getParameterMetadata();
            String[] pNames = new String[pMetadata.length];

            int i = 0;
            for (FunctionParameterMetadata metadata : pMetadata) {
                pNames[i++] = metadata.getName();
            }
            results.add(res);
        }
        ArrayList<AbstractDistribution> selectedPDFs = new ArrayList<AbstractDistribution>();
        for (FitStruct result : results) {
            selectedPDFs.add(result.getPDF());
        }

        // Storing the selection in pdfs makes later updateChart calls keep drawing the same
        // curves.
        pdfs = selectedPDFs;
        addPDFs();
        // Publishes the chosen distributions through the selection manager.
        BabarWorkbench.getSelectionManager().setSelectedFittedDistributions(selectedPDFs);
    }

    /**
     * Keeps the fit method consistent with the samples: any censored value forces BELOWLOD; with
     * none, a BELOWLOD method becomes MLE, and any other method is left as it is. For example, MLE
     * with one censored sample becomes BELOWLOD.
     */
    public void checkForBelowDetectionValues(BabarProject project, MeasurementValue[] vector) {
        boolean censoredValues = false;

        // The scan stops at the first censored value, because one is enough.
        for (int i = 0; i < vector.length; i++) {
            if (vector[i].isCensored()) {
                censoredValues = true;
                break;
            }
        }

        BabarWorkbench.getSelectionManager().getSelectedProject();
        EFitMethod method = project.getDataModel().getFitSettings().getFitMethod();
        if (censoredValues) {
            /*
             * Change fitting method if
             * samples contains censored values and fitting method is not
             * a below detection fitting method.
             */
            if (method != EFitMethod.BELOWLOD) {
                project.getDataModel().getFitSettings().setFitMethod(
                        EFitMethod.BELOWLOD);
            }
        } else {
            if (method == EFitMethod.BELOWLOD) {
                /*
                 * Change to MLE (maximum likelihood estimation) if previous
                 * fitting method was below detection fitting methods.
                 */
                project.getDataModel().getFitSettings().setFitMethod(EFitMethod.MLE);
            }
        }
    }

    /**
     * With exactly one reference selected, re-checks the fit method for its samples; otherwise it
     * empties both charts, because nothing single can be plotted.
     */
    public class OutputSelectionHandler implements PropertyChangeListener {

        public void propertyChange(PropertyChangeEvent evt) {

            List selectedOutputReference = BabarWorkbench
                    .getSelectionManager().getSelectedOutputReference(getFitContext());

            if (selectedOutputReference != null && selectedOutputReference.size() == 1) {
                MeasurementValue[] fitSamples = getFitContext().getFitSamples(
                        (OutputReference)selectedOutputReference.get(0));

                BabarProject selectedProject = BabarWorkbench
                        .getSelectionManager().getSelectedProject();
                checkForBelowDetectionValues(selectedProject, fitSamples);
            }
            else {
                // A zero-length array clears the QQ points, which updateChart would otherwise
                // leave unchanged when there are no samples.
                qqChart.setDataPoints(new double[0]);
                pdfChartPanel.clear();
            }
            // Labels, actions and chart are refreshed in every case, so the controls disable when
            // the selection is not a single reference.
            updateFitInfoLabels();
            updateActions();
            updateChart();
        }
    }

    /**
     * Binds one radio button to one chart type; firing it switches the card and redraws.
     */
    public class SwitchPlotTypeAction extends AbstractAction {
        private ChartType chartType;

        public SwitchPlotTypeAction(ChartType type) {
            super(type.getHelpTitle());
            chartType = type;

        }

        public void actionPerformed(ActionEvent e) {
            switchChartType(chartType);
        }
    }

    /**
     * Sortable table over FitResultTableModel, showing one fitted distribution per row.
     */
    public class ResultTable extends BabarTable {

        private final FitResultTableModel resultTableModel;

        public ResultTable() {
            setTitle("Fitting Results");

            resultTableModel = new FitResultTableModel();

            // Column reordering is off because updateResultListSelectionChanged takes the key from
            // view column 0.
            getTableHeader().setReorderingAllowed(false);
            getTableHeader().setResizingAllowed(true);
            setSortable(true);

            setModel(resultTableModel);

            addMouseListener(new MouseClickHandler());
        }

        /**
         * Adds the distribution's description as the tooltip for each row.
         */
        @Override
        public Component prepareRenderer(TableCellRenderer renderer, int row,
                int column) {
            Component renderedComponent = super.prepareRenderer(renderer, row,
                    column);
            JComponent jComponent = (JComponent) renderedComponent;

            // Sorting reorders view rows, so the row is converted to a model index before the
            // model is queried; table is the outer field, which holds this same instance.
            int index = table.convertRowIndexToModel(row);
            // Rows without a result are rendered unchanged, with no tooltip set.
            if (resultTableModel.getResult(index) == null) {
                return renderedComponent;
            }
            jComponent.setToolTipText(resultTableModel.getResult(index)
                    .getDistributionMetadata().getDescription());
            return jComponent;
        }

        public class MouseClickHandler extends MouseAdapter {

            @Override
            public void mouseClicked(MouseEvent evt) {
                if (evt.getButton() == MouseEvent.BUTTON3) {
                }
            }

        }
    }

    /**
     * Routes table selection events to updateResultListSelectionChanged.
     */
    public class SelectionHandler implements ListSelectionListener {

        public void valueChanged(ListSelectionEvent evt) {
            updateResultListSelectionChanged();
        }
    }

    public class FitHandler implements IDistributionFittingListener {

        public void fittedResultChanged(ChangeEvent evt) {
        }

        public void plottedDistributionsChanged(ChangeEvent evt) {
            AbstractDistribution[] distributions = ((PDFFitterModel) evt.getSource())
                    .getPlottedDistributions();
            List outputs = new ArrayList();
            for (int i = 0; i < distributions.length; i++) {
                outputs.add(new OutputReference(distributions[i].getMetadata()
                        .getDisplayName(), null));
            }

        }

        public void samplesChanged(ChangeEvent evt) {
        }

        public void statisticSettingsChanged(ChangeEvent evt) {
        }

    }

    /**
     * Clears the current curves and then adds one for each entry in pdfs; a null list leaves no
     * curves.
     */
    private void addPDFs() {
        pdfChartPanel.clearPDFs();
        if (pdfs != null) {
            for (AbstractDistribution pdf : pdfs) {
                pdfChartPanel.setpdf(pdf);
            }
        }
    }

    /**
     * Loads a column of the selected data object as fit samples: actionPerformed calls
     * chooseDataVector, which calls getDataFromDlg.
     */
    class SelectFitSamplesAction extends AbstractAction {

        public SelectFitSamplesAction() {
            super("Load samples...");
        }

        /**
         * Requires at least three observed values, builds the key "data name: column name",
         * resolves clashes with existing outputs, stores the samples, selects the new reference
         * and syncs the fit method.
         */
        public void chooseDataVector(ColumnBasedData dataObject)
                throws BabarException {
            MeasurementValue[] vector;
            BabarProject selectedProject = BabarWorkbench
                    .getSelectionManager().getSelectedProject();
            PDFFitterModel mdl = new PDFFitterModel();

            vector = getDataFromDlg(BabarWorkbench.getFrame(), dataObject, mdl);

            // Before adding the vector, a minimum amount of data is required.
            // If there is too little data, the user gets a short message
            // about the amount of data needed.
            if (vector == null || vector.length == 0) {
                // A null vector covers a cancelled dialog, a non-numeric column and unparsable
                // values, all handled in getDataFromDlg.
                return;
            }
            double[] nonCensoredValues = MeasurementValue
                    .findNonCensoredValues(vector);
            double[] censoredValues = MeasurementValue
                    .findLeftCensoredValues(vector);

            // For example, 2 observed and 4 censored values stop the load, and the message reports
            // both counts.
            if (nonCensoredValues.length < 3) {
                throw new InsufficientFitDataException(
                        "At least three observed values is required.\n"
                        + "Number of observed values = "
                        + nonCensoredValues.length + " , "
                        + "Number of censored values = "
                        + censoredValues.length);
            }
            String key = dataObject.getName()
                    + ": " + mdl.getDataSettings().getSelectedColumnName();
            OutputReference ref = new OutputReference(key, selectedProject
                    .getSimulationModel().getFitContext().getID());

            List outputs = selectedProject.getSimulationModel()
                    .getFittingResultModel().getOutputReferences();

            // The clash test relies on OutputReference equality, checked through List.contains.
            if (outputs.contains(ref)) {
                int selection = JOptionPane.showConfirmDialog(null,
                        "The output exists. Do you want to replace?");
                switch (selection) {
                    // Yes keeps the same key, so putFitSamples below replaces the stored samples.
                    case JOptionPane.YES_OPTION: {
                        break;
                    }
                    // No appends a counter until the key is free: if "A: x" and "A: x(1)" exist,
                    // the new key is "A: x(2)".
                    case JOptionPane.NO_OPTION:
                        boolean contains = true;
                        int i = 1;
                        while (contains) {
                            key = dataObject.getName()
                                    + ": "
                                    + mdl.getDataSettings()
                                    .getSelectedColumnName() + "(" + i + ")";
                            ref = new OutputReference(key, selectedProject
                                    .getSimulationModel().getFitContext()
                                    .getID());
                            contains = outputs.contains(ref);
                            i++;
                        }
                        break;
                    // Cancelling or closing the prompt abandons the load without storing anything.
                    default: // Cancel or closed
                        return;
                }
            }
            if (vector != null) {
                selectedProject.getSimulationModel().getFittingResultModel()
                        .putFitSamples(key, vector);

                BabarWorkbench.getSelectionManager().setSelectedOutputReference(
                        ref);
                checkForBelowDetectionValues(selectedProject, vector);
            }
        }

        /**
         * Edits a clone of the model's data settings, so a cancelled dialog leaves mdl unchanged;
         * the clone is stored only on OK.
         */
        private MeasurementValue[] getDataFromDlg(JFrame parent,
                ColumnBasedData dataObject, PDFFitterModel mdl) {

            FitDataSettings dataSettings = (FitDataSettings) mdl.getDataSettings().clone();

            DataSettingsView selector = new DataSettingsView(dataObject, dataSettings);

            BabarDialog dialog = new BabarDialog(parent,
                    "Select data", true, "",
                    true,
                    selector, // component to display
                    null);
            dialog.pack(); // set dialog the size
            // of the provided
            // components
            dialog.setVisible(true);

            if (dialog.getReturnCode() == BabarDialog.OK_OPTION) {
                mdl.setDataSettings(dataSettings);
                int columnIndex = dataSettings.getSelectedColumnIndex();
                // Only columns whose type class is Double are accepted; any other type shows a
                // message and yields null.
                if (!(dataObject.getColumnType(columnIndex)
                        .getTypeClass() == Double.class)) {
                    JOptionPane.showMessageDialog(null, "The column type "
                            + dataObject.getColumnType(columnIndex)
                            .getTypeClass()
                            + " is of wrong type. Must be of type Value");

                } else {
                    try {
                        return DataUtil.getMeasurementArray(dataObject,
                                columnIndex);
                    } catch (NumberFormatException e) {
                        LogManager
                        .write("Some values are invalid. Please check the data!");

                    }
                }

            }
            return null;

        }

        /**
         * Does nothing when no data object is selected; too little data is shown to the user as a
         * message, and other BabarExceptions print their stack trace.
         */
        public void actionPerformed(ActionEvent e) {
            BabarWorkbench.getSelectionManager().getSelectedProject();
            ColumnBasedData dataObject = BabarWorkbench
                    .getSelectionManager().getSelectedDataObject();
            if (dataObject != null) {
                try {
                    chooseDataVector(dataObject);
                } catch (InsufficientFitDataException exception) {
                    JOptionPane.showMessageDialog(FittingView.this,
                            exception.getMessage());
                } catch (BabarException exception) {
                    exception.printStackTrace();
                }
            }
        }
    }

	/**
	 * Controls for this view are built in createControlP as part of createPlotView, so no separate
	 * control panel is supplied.
	 */
	@Override
	protected JPanel createControlPanel() {
		return null;
	}

	/**
	 * Enables the plot-type buttons and the fit and add-distribution actions only when getSamples
	 * returns samples, which means exactly one reference is selected.
	 */
	private void updateActions() {

		try {
			MeasurementValue[] vec = getSamples();

			boolean leftCensored = false;
			boolean rightCensored = false;
			boolean hasData = true;
			if (vec != null) {
				double[] leftVal = MeasurementValue.findCensoredValues(vec);
				double[] rightVal = MeasurementValue.findRightCensoredValues(vec);

				leftCensored = leftVal.length > 0;
				rightCensored = rightVal.length > 0;
			} else {
				hasData = false;
			}
			rbCDF.setEnabled(hasData);
			rbPDF.setEnabled(hasData);
			rbQQ.setEnabled(hasData);
			fitSelectedAction.setEnabled(hasData);
			addDistributionnAction.setEnabled(hasData);
		} catch (Exception e) {

		}
	}

	/**
	 * Returns the samples of the only selected output reference, or null when none or several are
	 * selected; updateChart and updateActions both treat null as no data.
	 */
	private MeasurementValue[] getSamples() {
		List references = BabarWorkbench.getSelectionManager()
		.getSelectedOutputReference(getFitContext());
		MeasurementValue[] vec = null;
		if (references.size() == 1) {
			OutputReference ref = (OutputReference) references.get(0);
			vec = getFitContext().getFitSamples(ref);
		}
		return vec;
	}
}
