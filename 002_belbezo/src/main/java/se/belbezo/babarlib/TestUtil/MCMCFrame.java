/*
 * Swing dialog that runs an MCMC sampler on a background SwingWorker and shows the states gathered
 * so far, as per-chain history plots and a table of summary statistics. When built from a sampler,
 * it registers a listener that stores each finished iteration's state, on the event thread, into
 * one shared MultiStateMemory. The output list, the statistics table and the plot dataset all read
 * that same memory. When built from a memory alone, no controls or listener exist, so the dialog
 * only displays the states already held.
 */
package se.belbezo.babarlib.TestUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.AbstractListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

import org.jdesktop.swingx.HorizontalLayout;
import org.jdesktop.swingx.JXTable;
import org.jfree.chart.ChartPanel;
import org.jfree.data.xy.DefaultXYDataset;

import se.belbezo.babar.domain.presentation.SimulationResultTable;
import se.belbezo.babar.gui.component.BabarComponentFactory;
import se.belbezo.babar.gui.workbench.views.analysis.mcmcHistoryView.TimeSeriesPlot;
import se.belbezo.babarlib.Exceptions.ModelEvaluationException;
import se.belbezo.babarlib.Exceptions.SamplerFailedException;
import se.belbezo.babarlib.simulation.sampler.AbstractSampler;
import se.belbezo.babarlib.simulation.sampler.ISamplerListener;
import se.belbezo.babarlib.simulation.sampler.IterationEndedEvent;
import se.belbezo.babarlib.simulation.sampler.SampleObtainedEvent;
import se.belbezo.babarlib.simulation.sampler.event.SamplerErrorEvent;
import se.belbezo.babarlib.simulation.sampler.memory.IStateMemory;
import se.belbezo.babarlib.simulation.sampler.memory.MultiStateMemory;
import se.belbezo.babarlib.simulation.sampler.state.MultiSamplingState;
import se.belbezo.babarlib.simulation.sampler.state.SamplingState;
import se.belbezo.babarlib.simulation.sampler.state.StateKey;
import se.belbezo.babarlib.statistics.Statistic;
import se.belbezo.facilialib.gui.component.BoundedIntegerTextField;
import se.belbezo.facilialib.util.ArrayUtil;

/**
 * Show a plot of the generated samples up to now
 */
public class MCMCFrame extends JDialog implements ListSelectionListener {

    /**
     * Target state count shown in the progress text, set at each start to the stored size plus the
     * requested iterations, so a rerun keeps counting on from the states already held.
     */
    private int nTotal;
    /**
     * Iterations finished in the current run; it is zeroed at run start and by Reset, and is the
     * progress bar's value against a maximum of nIter.
     */
    private int nCount;
    private boolean isBurnin = true;
    /**
     * Shared store of every recorded state, read live by the list model, the table model and
     * getDataSet.
     */
    private final MultiStateMemory memory;
    private TimeSeriesPlot timeSeriesPlot;
    private JList list;
    private ChartPanel chartPanel;
    private SimulationResultTable t;
    private StatisticsTableModel statTableModel;
    /**
     * Null when the dialog is built from a memory; createControlP checks this to decide whether to
     * build any controls.
     */
    private AbstractSampler sampler;
    private BoundedIntegerTextField tfIter;
    private JProgressBar progressBar;
    private JXTable table;
    private BoundedIntegerTextField tfBurnin;
    /**
     * The most recently started worker; the start action uses it to refuse a second run while one
     * is still going.
     */
    private SwingWorker simWorker;

    /**
     * Builds the whole UI; a look-and-feel failure is only printed, and the default look and feel
     * stays in place.
     */
    private void init() {
        try {
            UIManager.setLookAndFeel(
                javax.swing.UIManager.getSystemLookAndFeelClassName());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (UnsupportedLookAndFeelException e) {
            e.printStackTrace();
        }


        JPanel content = new JPanel(new BorderLayout());

        timeSeriesPlot = new TimeSeriesPlot();
        JTabbedPane tabs = new JTabbedPane();
        tabs.addTab("History", timeSeriesPlot.createComponent());
        tabs.addTab("Stats", createStatsPanel());

        content.add(createControlP(), BorderLayout.NORTH);
        // The key list on the left drives which series the history tab on the right shows.
        JSplitPane pane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, createOutputList(), tabs);
        content.add(pane, BorderLayout.CENTER);
        setContentPane(content);

        setTitle("MCMC summary");

    }

    /**
     * With no sampler, no control panel or listener is created and tfBurnin stays null, so the
     * statistics cover all states.
     */
    public MCMCFrame(MultiStateMemory memory) {
        this.memory = memory;
        init();
    }

    public MCMCFrame(AbstractSampler simulationSampler) {
        this.sampler = simulationSampler;
        // The memory's columns are the sampler's state keys; init runs before the listener is
        // added, so progressBar exists when the first iteration event arrives.
        this.memory = new MultiStateMemory("Result", simulationSampler.getStateKeys());
        init();
        listenToSampler();
    }

    /**
     * Only iterationEnded acts. invokeAndWait blocks the generating thread until the state is
     * stored on the event thread, the thread that also reads memory for the table and plot.
     */
    private void listenToSampler() {
        sampler.addSamplerListener(new ISamplerListener() {

            @Override
            public void sampleObtained(SampleObtainedEvent event) {
            }

            @Override
            public void sampleError(SamplerErrorEvent event) {
            }

            @Override
            public void iterationEnded(final IterationEndedEvent evt) {
                try {
                    SwingUtilities.invokeAndWait(new Runnable() {

                        @Override
                        public void run() {
                            // single-chain states are wrapped into a one-chain multi state
                            if (evt.getState() instanceof MultiSamplingState) {
                                memory.add((MultiSamplingState) evt.getState());
                            } else {
                                // A plain SamplingState becomes chain 0 of a one-chain multi
                                // state, so the memory always receives MultiSamplingState entries.
                                MultiSamplingState mstate = new MultiSamplingState(1);
                                mstate.setChainState(0, ((SamplingState) evt.getState()).getState());
                                memory.add(mstate);
                            }
                            int size = memory.getSize();
                            progressBar.setValue(nCount);
                            // For example, with 100 states held and nIter 1000, nTotal is 1100,
                            // and after the first stored iteration the text reads "101 / 1100".
                            progressBar.setString("" + size + " / " + nTotal);
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Clears all stored states and the counters. It does not cancel simWorker, so a running
     * sampler keeps adding states after the clear.
     */
    private void resetMemory() {
        memory.clear();
        nCount = 0;
        progressBar.setValue(0);
        progressBar.setString("0");
    }

    private Integer getNIter() {
        return tfIter.getValue();
    }

    private Integer getBurnin() {
        return tfBurnin.getValue();
    }

    /**
     * Controls are built only when a sampler exists; otherwise tfIter, tfBurnin and progressBar
     * stay null. The defaults are 1000 iterations and a burn-in of 100.
     */
    private Component createControlP() {
        JPanel p = new JPanel(new HorizontalLayout(4));
        if (sampler != null) {
            JButton simBut = new JButton(new StartSimulationAction());
            JButton stopBut = new JButton(new StopSimulationAction());
            p.add(new JLabel("nIter:"));
            tfIter = new BoundedIntegerTextField();
            p.add(tfIter);
            tfBurnin = new BoundedIntegerTextField();
            p.add(new JLabel("Burnin:"));
            p.add(tfBurnin);
            tfBurnin.setValue(100);
            tfIter.setValue(1000);
            p.add(simBut);
            p.add(stopBut);
            progressBar = new JProgressBar();
            p.add(progressBar);
        }
        return p;
    }

    /**
     * Rows are state keys and columns are the statistics in StatisticsTableModel; rows can be
     * selected, but columns cannot be reordered.
     */
    private Component createStatsPanel() {
        statTableModel = new StatisticsTableModel();
        table = BabarComponentFactory.getFactory().createFactoryTable(statTableModel);
        table.getTableHeader().setReorderingAllowed(false);
        table.setRowSelectionAllowed(true);
        table.setColumnSelectionAllowed(false);
        return new JScrollPane(table);
    }

    public void display() {
        this.setSize(600, 600);
        this.setVisible(true);
        // Hiding on close keeps the dialog and its memory, so a later display call shows the same
        // states again.
        this.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
    }

    private Component createOutputList() {
        list = new JList(
            new OutputListModel());

        list.addListSelectionListener(this);
        return new JScrollPane(list);
    }

    /**
     * Rebuilds the dataset from the whole memory for the selected key; with no selection the
     * dataset is empty, which clears the plot.
     */
    public void updatePlot() {
        DefaultXYDataset ds = getDataSet((StateKey) list.getSelectedValue());
        timeSeriesPlot.setData(ds);
    }

    /**
     * X values are iteration indices 0 to nV-1, with one series per chain that takes the key's
     * position in each chain's state array. An unknown key gives an empty dataset. For example,
     * with 3 stored states, 2 chains and the key at position 1, x is {0,1,2}, and the series "k
     * chain 1" holds element 1 of chain 0's array from each state.
     */
    private DefaultXYDataset getDataSet(StateKey stateKey) {
        DefaultXYDataset xyDataset = new DefaultXYDataset();
        if (memory != null && stateKey != null && memory instanceof MultiStateMemory) {

            final MultiStateMemory mstatemem = memory;
            final StateKey[] stateKeys = mstatemem.getStateKeys();
            final List states = mstatemem.getStates();

            final int idx = ArrayUtil.indexOf(stateKeys, stateKey);
            if (idx != -1) {
                int nChain = mstatemem.getNChains();
                int nV = states.size();

                double[] x = new double[nV];
                double[] y = new double[nV]; // not used...

                for (int i = 0; i < x.length; i++) {
                    x[i] = i;
                }
                // Indexed as [chain][iteration], so each row becomes one series.
                double[][] yData = new double[nChain][x.length];

                for (int i = 0; i < nV; i++) {
                    MultiSamplingState sstate = (MultiSamplingState) states.get(i);


                    for (int iChain = 0; iChain < nChain; iChain++) {
                        final SamplingState chainState = sstate.getChainState(iChain);
                        final double[] arr = chainState.getState();
                        yData[iChain][i] = arr[idx];
                    }
                }

                for (int iChain = 0; iChain < nChain; iChain++) {
                    // Chain numbers in series names are 1-based.
                    xyDataset.addSeries(stateKey + " chain " + (iChain + 1), new double[][]{x, yData[iChain]});
                }
            }
        }
        return xyDataset;
    }

    @Override
    public void valueChanged(ListSelectionEvent lse) {
        updatePlot();
    }

    /**
     * Every cell is recomputed from memory on each getValueAt call, so a repaint is enough to show
     * new samples.
     */
    public class StatisticsTableModel extends AbstractTableModel {

        Statistic[] stats = {
            Statistic.NAME, Statistic.MEAN, Statistic.SD, Statistic.N
        };

        @Override
        public int getColumnCount() {
            return stats.length;
        }

        @Override
        public int getRowCount() {
            return memory.getStateKeys().length;
        }

        @Override
        public String getColumnName(int i) {
            return stats[i].getName();
        }

        @Override
        public Object getValueAt(int i, int i1) {
            // Column 0 is NAME and returns the key itself; the other columns compute their
            // statistic over the states from the burn-in index up to the current size.
            StateKey key = memory.getStateKeys()[i];
            if (i1 == 0) {
                return key;
            } else {
                IStateMemory memory1 = memory.getPart(tfBurnin == null ? 0 : getBurnin(), memory.getSize());
                final double[] mem = memory1.getMemory(key);
                return stats[i1].calculate(mem);
            }
        }

        public void notifyDateChanged() {
        }
    }

    /**
     * Keys are read from memory on each call, one list entry per state key.
     */
    public class OutputListModel extends AbstractListModel {

        @Override
        public Object getElementAt(int i) {
            return memory.getStateKeys()[i];
        }

        @Override
        public int getSize() {
            return memory.getStateKeys().length;
        }
    }

    /**
     * Labelled "Reset"; it only clears memory and counters through resetMemory.
     */
    public class StopSimulationAction extends AbstractAction {

        public StopSimulationAction() {
            super("Reset");
        }

        @Override
        public void actionPerformed(ActionEvent ae) {
            resetMemory();
        }
    }

    public class StartSimulationAction extends AbstractAction {

        public StartSimulationAction() {
            super("Simulate");
        }

        @Override
        public void actionPerformed(ActionEvent ae) {
            // Clicks are ignored while the previous worker has not finished.
            if (simWorker != null && !simWorker.isDone()) {
                return;
            }
            // Computed on the event thread before the worker starts, from the size held at this
            // moment.
            nTotal = memory.getSize() + getNIter();
            SwingWorker sw = new SwingWorker() {

                @Override
                protected Object doInBackground() throws Exception {
                    isBurnin = true;
                    int nIter = getNIter();
                    // The bar stays indeterminate until the first refresh after iteration 0
                    // switches it to determinate.
                    progressBar.setIndeterminate(true);
                    progressBar.setMaximum(nIter);
                    progressBar.setStringPainted(true);
                    try {
                        nCount = 0;
                        for (int i = 0; i < nIter; i++) {
                            // States reach memory through the iterationEnded listener, not through
                            // this loop.
                            sampler.generate();
                            nCount++;
                            // The bar turns determinate once the first iteration finishes.
                            // The table and plot refresh only every 100 iterations, starting with
                            // iteration 0, to limit repaint cost.
                            if (i % 100 == 0) {
                                SwingUtilities.invokeLater(new Runnable() {

                                    @Override
                                    public void run() {
                                        progressBar.setIndeterminate(false);
                                        table.repaint();
                                        updatePlot();
                                    }
                                });
                            }
                        }
                    } catch (SamplerFailedException ex) {
                        ex.printStackTrace();
                    } catch (ModelEvaluationException ex) {
                        ex.printStackTrace();
                    }
                    // Final refresh once the loop ends, whether it finished normally or stopped on
                    // a caught failure.
                    progressBar.setValue(memory.getSize());
                    table.repaint();
                    updatePlot();
                    return null;
                }
            };
            // Stored so the guard at the top of actionPerformed can refuse overlapping runs.
            simWorker = sw;
            sw.execute();
        }
    }
}
