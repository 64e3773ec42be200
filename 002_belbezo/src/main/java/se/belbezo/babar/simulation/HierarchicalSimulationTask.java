/*
 * Runs a hierarchical Bayesian update over grouped summary data and writes the posterior back into
 * a table. performSimulation filters the source data by the settings' group-by column and turns
 * each group's single row into a location, a variance and a count, on the log scale for lognormal
 * data. These feed a conjugate sampler whose state drives a predictive sampler on every iteration.
 * postprocess then reads the sampled mu and sigma^2 of each group from the context and keeps their
 * medians as posterior statistics, and getResultData copies those into a merged copy of the
 * filtered data. performSimulation fills the filteredData, dataLabels and datastats fields that
 * postprocess reads, so it must run first.
 */
package se.belbezo.babar.simulation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import javax.swing.SwingUtilities;

import se.belbezo.babar.domain.BabarProject;
import se.belbezo.babar.domain.BayesianContext;
import se.belbezo.babar.domain.OutputReference;
import se.belbezo.babar.domain.ParameterDistributionType;
import se.belbezo.babar.domain.data.CellCastException;
import se.belbezo.babar.domain.data.ColumnDefinition;
import se.belbezo.babar.domain.data.DataEntityReference;
import se.belbezo.babar.domain.data.DataUtil;
import se.belbezo.babar.domain.data.InvalidDataForSimulationException;
import se.belbezo.babar.domain.data.ProcessedDataSet;
import se.belbezo.babar.domain.data.SimulationInfo;
import se.belbezo.babar.domain.data.simulationType.SimulationType;
import se.belbezo.babar.domain.resultModels.BayesianResultModel;
import se.belbezo.babar.domain.settings.HierarchicalSimulationSettings;
import se.belbezo.babar.domain.settings.MCMCSettings;
import se.belbezo.babar.gui.workbench.views.analysis.DataReviewFilterModel;
import se.belbezo.babarlib.Exceptions.BabarException;
import se.belbezo.babarlib.domain.data.ColumnBasedData;
import se.belbezo.babarlib.simulation.sampler.conjugate.HierarchicalConjugateSampler;
import se.belbezo.babarlib.simulation.sampler.prediction.HierarchicalPredictiveSampler;
import se.belbezo.babarlib.simulation.sampler.prediction.PredictiveSampler;
import se.belbezo.babarlib.statistics.StatUtil;
import se.belbezo.babarlib.statistics.Statistic;
import se.belbezo.babarlib.statistics.Statistics;
import se.belbezo.facilialib.domain.common.GUID;

public class HierarchicalSimulationTask extends BayesianSimulationTask {
    /**
     * Built from a copy of the project's hierarchical update settings when the task is created, so
     * later edits to the project settings do not reach a run that has already been set up.
     */
    private HierarchicalSimulationSettings settings = new HierarchicalSimulationSettings(getProject().getDataModel().getHierarchicalUpdateSettings());
    private ProcessedDataSet filteredData;
    private LinkedHashMap<String, Statistics> postStats;
    /**
     * Legend strings for every group, in group order; writeSimulationInfo pairs the i-th label
     * with the i-th statistics entry of a group.
     */
    private String[] dataLabels;
    /**
     * Maps each group name to the input statistics array, filled in performSimulation and passed
     * to writeSimulationInfo during postprocess.
     */
    private LinkedHashMap<String, Statistics[]> datastats;
    private String groupcol;
    private HashMap<String, PredictiveSampler> predSamples = new HashMap<String, PredictiveSampler>();

    public HierarchicalSimulationTask(BabarProject bp) {
        super(1, bp);

    }

    @Override
    protected void checkData() throws InvalidDataForSimulationException, Exception {
    }

    @Override
    protected boolean performSimulation() throws Exception {
        // Drops output references left from a previous run so that getResultData only sees this
        // run's outputs.
        getContext().getOutputReferences().clear();

        MCMCSettings modelSettings = getProject().getDataModel().getMCMCSettings();
        int chains = modelSettings.getNumberChains();
        Integer iterations = modelSettings.getIterations();
        Integer thin = modelSettings.getThin();
        Integer burnin = modelSettings.getBurnin();
        Double dispersion = modelSettings.getDispersion();

        // The context gets its own copy of the MCMC settings, so the recorded settings describe
        // this run even if the project values change later.
        MCMCSettings simSettings = new MCMCSettings(modelSettings);
        getContext().setMCMCSettings(simSettings);
        getContext().setSimulationSettings(settings);
        DataEntityReference dataRef;
        dataRef = settings.getDataRef();
        ColumnBasedData data = DataUtil.getDataObject(getProject(), dataRef.getGUID());
        filteredData = getFilteredData(getProject(), data, settings.getFilterModel(), settings);

        // Progress is counted in sampler iterations and is reported from the loop below.
        setMaxProgress(iterations);
        started();

        int groupnr = filteredData.getGroups().size();
        double[] mean = new double[groupnr];
        double[] var = new double[groupnr];
        double[] n = new double[groupnr];
        ParameterDistributionType[] distribution = new ParameterDistributionType[filteredData.getGroups().size()];

        int gidx = 0;
        datastats = new LinkedHashMap<String, Statistics[]>();

        dataLabels = null;
        ArrayList dataLegs = new ArrayList();
        for (Object group : filteredData.getGroups()) {
            String[] legs = DataUtil.getLegendStrings(data, DataUtil.getFilteredRows(data, settings.getFilterModel(), (String) group), settings.getFilterModel(), true);
            for (int i = 0; i < legs.length; i++) {
                dataLegs.add(legs[i]);
            }
        }
        // The labels from all groups are concatenated into one array, in the order of
        // filteredData.getGroups().
        dataLabels = (String[]) dataLegs.toArray(new String[0]);

        ArrayList<Statistics> stats = new ArrayList<Statistics>();
        for (Object group : filteredData.getGroups()) {
            // Cancellation is checked before each group and before each iteration; finished() is
            // called before returning false, so listeners still see the task end.
            if (this.isCancelled()) {
                finished();
                return false;
            }
            ParameterDistributionType dt = filteredData.getDistribution(group);

            Statistics gStats = new Statistics();
            Double loc, scale;
            // For normal data the mean and SD are used directly; worked case: mean 5, SD 2 gives
            // loc 5 and a variance of 4.
            if (dt == ParameterDistributionType.normal) {
                Double[] m, s;
                m = (Double[]) filteredData.getData(group).getValue(Statistic.MEAN);
                s = (Double[]) filteredData.getData(group).getValue(Statistic.SD);
                // Hierarchical updating needs exactly one summary row per group, so more than one
                // value here aborts the run and names the group-by column.
                if (m.length != 1) {
                    throw new BabarException(errorMessageTooManyRowsForGroup(group.toString(), settings.getFilterModel().getGroupByCol()));
                }
                gStats.put(Statistic.MEAN, m[0]);
                gStats.put(Statistic.SD, s[0]);
                loc = m[0];
                scale = s[0];
            } else if (dt == ParameterDistributionType.lognormal) {
                Double[] gm, gsd;
                gm = (Double[]) filteredData.getData(group).getValue(Statistic.GM);
                gsd = (Double[]) filteredData.getData(group).getValue(Statistic.GSD);
                if (gm.length != 1) {
                    throw new BabarException(errorMessageTooManyRowsForGroup(group.toString(), settings.getFilterModel().getGroupByCol()));
                }
                gStats.put(Statistic.GM, gm[0]);
                gStats.put(Statistic.GSD, gsd[0]);
                // Lognormal data moves to the log scale: GM = e^2 and GSD = e give loc 2 and scale
                // 1, so the variance becomes 1.
                loc = Math.log(gm[0]);
                scale = Math.log(gsd[0]);
            } else {
                throw new BabarException("The distribution (Normal/Log normal) was missing for at least one row. Aborting.");
            }

            gStats.put(Statistic.DISTRIBUTIONTYPE, filteredData.getDistribution(group));
            Integer[] counts = (Integer[]) filteredData.getData(group).getValue(Statistic.N);
            Integer count = counts[0];
            gStats.put(Statistic.N, count);
            mean[gidx] = loc;
            // The sampler takes variances, so the scale is squared.
            var[gidx] = Math.pow(scale, 2);
            n[gidx] = new Double(count);
            distribution[gidx] = filteredData.getDistribution(group);
            stats.add(gStats);
            gidx++;
        }

        ParameterDistributionType distr = null;
        // Every group must share one distribution type, because postprocess reads back all groups
        // on the same scale.
        for (int i = 0; i < groupnr; i++) {
            if (distr == null) {
                distr = distribution[i];
            } else {
                if (distr != distribution[i]) {
                    throw new BabarException("All distribution types must be equal. Aborting.");
                }
            }
        }
        ParameterDistributionType distrType = distribution[0];

        // Each group name is mapped to the same array, which holds the statistics of all groups in
        // group order.
        for (Object group : filteredData.getGroups()) {
            datastats.put(group.toString(), stats.toArray(new Statistics[0]));
        }

        String cols[] = filteredData.getGroups().toArray(new String[0]);
        String rows[] = new String[groupnr];

        Object[] objs = filteredData.getGroups().toArray();
        for (int i = 0; i < groupnr; i++) {
            rows[i] = (String) objs[i];
        }

        // groupcol is not assigned in this class, so when it is null the samplers are registered
        // under "y".
        String id = (groupcol != null) ? groupcol : "y";
        // Maps the variance strategy to the sampler's method code: known 0, pooled 1, different 3;
        // any other string passes -1000 through unchanged.
        int estMethod = -1000;
        if (settings.getVarianceEstimationType().equals("variance-estimation-known")) {
            estMethod = 0;
        } else if (settings.getVarianceEstimationType().equals("variance-estimation-different")) {
            estMethod = 3;
        } else if (settings.getVarianceEstimationType().equals("variance-estimation-pooled")) {
            estMethod = 1;
        }

        // The conjugate sampler receives parallel arrays indexed by group: names, locations,
        // variances and counts.
        HierarchicalConjugateSampler cs = new HierarchicalConjugateSampler(cols, mean, var, n, estMethod, chains, dispersion);
        registerSampler(id, cs, thin, burnin);


        // The predictive sampler is built on the conjugate sampler, and both are registered under
        // the same id with the same thinning and burn-in.
        HierarchicalPredictiveSampler ps = new HierarchicalPredictiveSampler(cs);

        registerSampler(id, ps, thin, burnin);


        int chunk = (int) (iterations / 10.0);
        for (int i = 0; i < iterations; i++) {
            if (this.isCancelled()) {
                finished();
                return false;
            }

            // The order matters: the predictive draw uses the conjugate state produced in this
            // same iteration.
            cs.generate();
            ps.setState(cs.getState());
            ps.generate();

            final int it = i;
            // Progress is posted to the Swing event thread; it + 1 makes the last iteration report
            // exactly the maximum set above.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {

                    HierarchicalSimulationTask.this.progressed(it + 1);
                }
            });

            if ((chunk > 0 && i % chunk == 0) || i == iterations - 1) {
            }

        }
        return true;
    }

    private String errorMessageTooManyRowsForGroup(String group, String groupCol) {
        return "Too many data rows specified for group " + group + " - The groups in column " + groupCol + " must not be repeated for hierarchical models. Is the Group By column correctly specified?";
    }

    /**
     * Requires a group-by column and throws otherwise; the filter model's row filter is applied
     * first, then rows are grouped by that column.
     */
    public static ProcessedDataSet getFilteredData(BabarProject project, ColumnBasedData data, DataReviewFilterModel model, HierarchicalSimulationSettings settings) throws BabarException, InvalidDataForSimulationException {
        Integer[] rows = DataUtil.getFilteredRows(data, model);
        ProcessedDataSet filteredData;
        Object[] byRows = null;
        if (model.getGroupByCol() == null) {
            throw new InvalidDataForSimulationException("Please specify a Group By column");
        }
        filteredData = DataUtil.getFilteredData(data, rows, model.getGroupByCol());
        return filteredData;

    }

    /**
     * Any failure while postprocessing is printed and rethrown as one generic BabarException.
     */
    @Override
    protected void postprocess() throws BabarException {
        try {
            GUID resultID = getContext().getID();
            postStats = new LinkedHashMap<String, Statistics>();
            setMaxProgress(filteredData.getGroups().size());
            setProgress(0);
            
            for (Object obj : filteredData.getGroups()) {
                String group = obj.toString();
                double[] mu = getContext().getSamples(new OutputReference(group, new String[]{"mu"}, resultID));
                double[] bsigma2;
                // With pooled variance a single sigma^2 is sampled and read under an empty output
                // id; otherwise each group has its own sigma^2.
                if (settings.getVarianceEstimationType().equals("variance-estimation-pooled")) {
                    bsigma2 = getContext().getSamples(new OutputReference("", new String[]{"sigma^2"}, resultID));
                } else {
                    bsigma2 = getContext().getSamples(new OutputReference(group, new String[]{"sigma^2"}, resultID));
                }

                Statistics postStat = new Statistics();
                // Lognormal results are returned to the original scale: a median mu of 2 gives GM
                // = e^2, and a median sqrt(sigma^2) of 1 gives GSD = e.
                if (filteredData.getDistribution(obj) == ParameterDistributionType.lognormal) {
                    /* Postprocess iff logvalues, otherwise we already have it in original scale */
             
                    postStat.put(Statistic.GM, Math.exp((Double) Statistic.PERC50.calculate(mu)));
                    // The median of the sampled SD, sqrt(sigma^2), is taken before exponentiating,
                    // not the square root of the median variance.
                    postStat.put(Statistic.GSD, Math.exp((Double) Statistic.PERC50.calculate(StatUtil.sqrt(bsigma2))));
                    postStat.put(Statistic.DISTRIBUTIONTYPE, ParameterDistributionType.lognormal);
                } else {
                    /* else we're fine - post stats are in original scale */
                    postStat.put(Statistic.MEAN, Statistic.PERC50.calculate(mu));
                    postStat.put(Statistic.SD, Statistic.PERC50.calculate(StatUtil.sqrt(bsigma2)));
                    postStat.put(Statistic.DISTRIBUTIONTYPE, ParameterDistributionType.normal);
                }
                postStats.put(obj.toString(), postStat);
            }
            getResultModel().setPostStats(postStats);
        
            // Writing the simulation info needs datastats and dataLabels from performSimulation.
            writeSimulationInfo(datastats);
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new BabarException("Error - could not postprocess");
        }

    }

    /**
     * Creates one SimulationInfo for each group, stores it in the context under that group's name
     * and attaches the input statistics of every data label.
     */
    private void writeSimulationInfo(LinkedHashMap<String, Statistics[]> datastats) {
        SimulationInfo simInfo = null;
        String simid = null;
        String datacolname = settings.getFilterModel().getGroupByCol();
        for (Object group : filteredData.getGroups()) {
            // Only the first group creates a new simulation GUID; later groups reuse it, so all
            // groups share one simulation id.
            if (simid == null) {
                simInfo = new SimulationInfo(SimulationType.HierarchicalUpdatingSimulationType, datacolname);
                simid = simInfo.getSimulationGUID();
            } else {
                simInfo = new SimulationInfo(simid, SimulationType.HierarchicalUpdatingSimulationType, datacolname);
            }
            super.writeSimulationInfo(simInfo);
            simInfo.setSimulationType(SimulationType.HierarchicalUpdatingSimulationType);

            simInfo.setDataColumnName(datacolname);
            simInfo.setDataColumnValue(group.toString());
            getContext().setResultInfo((String) group, simInfo);
            int i = 0;
            // The i-th label is paired with index i of the group's statistics array, so both must
            // be in the same group order and the labels must not outnumber the array entries.
            for (String dataLabel : dataLabels) {
                simInfo.putData(dataLabel, filteredData.getDataId(), datastats.get(group)[i++]);
            }
        }
    }

    /**
     * Reads the settings from the project's Bayesian context rather than from the field, filters
     * the original data the same way, merges it by the group column and overwrites the summary
     * cells of each group with posterior values. Returns null if merging fails on a cell cast.
     */
    @Override
    protected ColumnBasedData getResultData() throws BabarException {
        BabarProject bp = getProject();
        BayesianContext gc = bp.getSimulationModel().getBayesianContext();
        HierarchicalSimulationSettings settings = (HierarchicalSimulationSettings) gc.getSimulationSettings();
        DataEntityReference dataRef = settings.getDataRef();
        ColumnBasedData origData = DataUtil.getDataObject(getProject(), dataRef.getGUID());
        String group = settings.getFilterModel().getGroupByCol();
        origData = DataUtil.getFilteredData(origData, settings.getFilterModel());
        ColumnBasedData editData;
        try {
            editData = DataUtil.createMergedData(origData, group);
        } catch (CellCastException cce) {
            cce.printStackTrace();
            return null;
        }

        Statistics stats = new Statistics();
        BayesianResultModel resModel = getResultModel();
        List<OutputReference> outputReferences = gc.getOutputReferences();
        for (int j = 0; j < outputReferences.size(); j++) {
            OutputReference ref = outputReferences.get(j);
            // Only references whose first index is "mu" are handled; each one stands for a group
            // whose output id is the group value.
            if (ref.getIndices()[0].equals("mu")) {
                Integer[] rows;
                int row;

                // The first row whose group-column value equals the output id is updated; a group
                // with no matching row is skipped.
                if (group != null) {
                    rows = DataUtil.getRowsByValue(editData, group, ref.getOutputId());
                    if (rows.length == 0) {
                        continue;

                    }
                    row = rows[0];

                } else {
                    // With no group column, the posterior is written to row 0.
                    row = 0;
                }
                Statistics tmpStats = resModel.getPostStats(ref.getOutputId());
                Integer[] gmCols = origData.getColumnsByDef(ColumnDefinition.GM);
                Integer[] gsdCols = origData.getColumnsByDef(ColumnDefinition.GSD);
                Integer[] nCols = origData.getColumnsByDef(ColumnDefinition.N);
                Integer[] meanCols = origData.getColumnsByDef(ColumnDefinition.MEAN);
                Integer[] sdCols = origData.getColumnsByDef(ColumnDefinition.SD);
                Integer[] distributionCols = origData.getColumnsByDef(ColumnDefinition.DISTRIBUTION);

                // Column positions come from origData but are written into editData, and only the
                // first column of each definition is filled; a definition with no column is left
                // out.
                if (gmCols.length > 0) {
                    editData.setValueAt(tmpStats.getValue(Statistic.GM), row, gmCols[0]);
                }

                if (gsdCols.length > 0) {
                    editData.setValueAt(tmpStats.getValue(Statistic.GSD), row, gsdCols[0]);
                }
                if (meanCols.length > 0) {
                    editData.setValueAt(tmpStats.getValue(Statistic.MEAN), row, meanCols[0]);
                }
                if (sdCols.length > 0) {
                    editData.setValueAt(tmpStats.getValue(Statistic.SD), row, sdCols[0]);
                }
                if (distributionCols.length > 0) {
                    editData.setValueAt(tmpStats.getValue(Statistic.DISTRIBUTIONTYPE), row, distributionCols[0]);
                }

                // The detailed info cell gets the per-reference result info, and the
                // operation-info cell gets a label built from the variance strategy.
                Integer[] dataInfoCols = origData.getColumnsByDef(ColumnDefinition.DATAOPERATIONINFO);
                Integer[] dataInfoTxt = origData.getColumnsByDef(ColumnDefinition.DETAILEDDATAOPERATIONINFO);
                if (dataInfoTxt.length > 0) {
                    editData.setValueAt(resModel.getResultInfo(ref), row, dataInfoTxt[0]);
                }

                if (dataInfoCols.length > 0) {
                    editData.setValueAt(createOperationString(settings), row, dataInfoCols[0]);
                }
            }
        }
        return editData;
    }

    /**
     * Builds a readable label from the variance strategy; a strategy that matches none of the
     * three branches leaves the label after "Variance estimation: " empty.
     */
    private String createOperationString(HierarchicalSimulationSettings settings) {
        String varianceStrategy = settings.getVarianceEstimationType();
        String varianceStr = "";
        if (varianceStrategy == "variance-estimation-different") {
            varianceStr = "Heterogeneous";
        } else if (varianceStrategy == "variance-estimation-known") {
            varianceStr = "Point estimate";
        } else if (varianceStrategy == "variance-estimation-pooled") {
            varianceStr = "Homogeneous";
        }
        return "Hierarchical updating; Variance estimation: " + varianceStr;
    }
}
