/*
 * Swing action that runs a within-groups ANOVA on the first selected data object. Rows passing the
 * filter model are grouped by the filter's group-by column into a ProcessedDataSet. For each
 * group, extractData turns the per-study mean, SD and N columns into Statistics, using logs of GM
 * and GSD for lognormal groups. anova passes those to StatTest.anova, and the result is stored in
 * the project's analysis context under the group's name. Only ANOVA_WITHINGROUPS does any work;
 * other test codes leave the project untouched.
 */
package se.belbezo.babar.gui.workbench.views.actions;

import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import se.belbezo.babar.domain.BabarProject;
import se.belbezo.babar.domain.ParameterDistributionType;
import se.belbezo.babar.domain.data.DataUtil;
import se.belbezo.babar.domain.data.InvalidDataForSimulationException;
import se.belbezo.babar.domain.data.ProcessedDataSet;
import se.belbezo.babar.domain.logger.LogManager;
import se.belbezo.babar.gui.workbench.BabarWorkbench;
import se.belbezo.babar.gui.workbench.views.analysis.DataReviewFilterModel;
import se.belbezo.babarlib.domain.data.ColumnBasedData;
import se.belbezo.babarlib.statistics.StatTest;
import se.belbezo.babarlib.statistics.StatUtil;
import se.belbezo.babarlib.statistics.Statistic;
import se.belbezo.babarlib.statistics.Statistics;

public class StatTestAction extends AbstractAction
{
  public final static int ANOVA_WITHINGROUPS = 0;
  public final static int ANOVA_BETWEENGROUPS = 1;

  /**
   * Test code fixed at construction; actionPerformed switches on it.
   */
  private int test;
  private DataReviewFilterModel filter;

  public StatTestAction(int test, DataReviewFilterModel filter)
  {
    this.test = test;
    this.filter = filter;
  }

  @Override
  public void actionPerformed(ActionEvent e)
  {
    BabarProject project = BabarWorkbench.getSelectionManager().getSelectedProject();

    ArrayList<ColumnBasedData> selected = BabarWorkbench.getSelectionManager().getSelectedData();
    ColumnBasedData data = null;

    if(selected.size() > 0)
    {
      data = selected.get(0);
    }

    // The filter model supplies both the row selection and the group-by column used to split the
    // data into groups.
    Integer[] rows = DataUtil.getFilteredRows(data, filter);
    ProcessedDataSet dataSet = new ProcessedDataSet();

    try
    {
      dataSet = DataUtil.getFilteredData(data, rows, filter.getGroupByCol());

    }
    catch(InvalidDataForSimulationException e1)
    {

      // Extraction failed, so a message is shown and the action returns before any group is tested
      // or stored.
      JOptionPane
      .showMessageDialog(
          BabarWorkbench.getFrame(),
          "Could not get relevant statistics from data. All studies must have values for columns (Mean, SD) or (GM,GSD) and Distribution type");
      return;
    }

    switch(test)
    {
      case ANOVA_WITHINGROUPS:
      for(Object group: dataSet.getGroups())
      {

        Statistics[] stats = extractData(dataSet, group);
        if(stats == null)
        {
          // A group whose statistics cannot be extracted is skipped, and the remaining groups are
          // still tested.
          continue;
        }
        Statistics result = anova(stats);
        project.getSimulationModel().getAnalysisContext().setAnalysisStats(result, group.toString());
      }
      break;

      default:
      break;
    }

  }

  private Statistics[] extractData(ProcessedDataSet ds, Object group)
  {
    ArrayList<Statistics> stats = new ArrayList<Statistics>();

    Double[] means;
    Double[] sds;

    try
    {
      // The group's distribution type decides which columns hold the location and spread values.
      if(ds.getDistribution(group) == ParameterDistributionType.normal)
      {
        means = (Double[])ds.getData(group).getValue(Statistic.MEAN);
        sds = (Double[])ds.getData(group).getValue(Statistic.SD);
      }
      else if(ds.getDistribution(group) == ParameterDistributionType.lognormal)
      {
        // Lognormal groups are tested on a log scale, so the logs of GM and GSD serve as the mean
        // and SD.
        means = StatUtil.log((Double[])ds.getData(group).getValue(Statistic.GM));
        sds = StatUtil.log((Double[])ds.getData(group).getValue(Statistic.GSD));

      }
      else
      {
        // Any other distribution type is routed to the catch block, so the group yields null and
        // is skipped by the caller.
        throw new Exception();
      }
      Integer[] ns = (Integer[])ds.getData(group).getValue(Statistic.N);

      // Builds one Statistics per study, pairing means[i], sds[i] and ns[i] by index; for example,
      // two studies give two entries.
      for(int i = 0; i < ns.length; i++)
      {
        Statistics s = new Statistics();
        s.put(Statistic.MEAN, means[i]);
        s.put(Statistic.SD, sds[i]);
        s.put(Statistic.N, ns[i]);

        stats.add(s);
      }
    }
    catch(Exception e)
    {
      // Any exception, such as a failed cast or a mean or SD array shorter than the N array, logs
      // this message and returns null instead of partial results.
      LogManager.write("Could not extract necessary statistics from data"); //$NON-NLS-1$
      return null;
    }

    return stats.toArray(new Statistics[0]);

  }

  private Statistics anova(Statistics[] stats)
  {
    double[] means = new double[stats.length];
    double[] sds = new double[stats.length];
    int[] ns = new int[stats.length];

    // Unpacks the per-study Statistics into parallel primitive arrays, where index i describes one
    // study, as StatTest.anova expects.
    for(int i = 0; i < stats.length; i++)
    {
      means[i] = stats[i].getDouble(Statistic.MEAN);
      sds[i] = stats[i].getDouble(Statistic.SD);
      ns[i] = stats[i].getInteger(Statistic.N);
    }

    return StatTest.anova(means, sds, ns, 0.05);
  }
}
