/*
 * Supplies one column of the fit statistics table, producing one value per statistic row and
 * filling that list lazily. get calls read whenever the cached list is null or empty, and clear
 * empties it so the next get recomputes. read uses the selected project's fit result model and fit
 * context, and it needs exactly one selected output reference. The resultId chooses the source:
 * "Sample" computes each statistic from the output's fit samples, while "Distribution" derives it
 * from the single distribution selected in the workbench. setParent must be called before the
 * first get, because read takes its rows from the parent table whenever a result model exists.
 */
package se.belbezo.babar.gui.workbench.views.fitting.fitStatisticsTableView;

import java.util.ArrayList;
import java.util.List;

import se.belbezo.babar.domain.BabarProject;
import se.belbezo.babar.domain.Context;
import se.belbezo.babar.domain.MeasurementValue;
import se.belbezo.babar.domain.OutputReference;
import se.belbezo.babar.domain.resultModels.FitResultModel;
import se.belbezo.babar.gui.workbench.BabarWorkbench;
import se.belbezo.babar.presentation.AbstractColumnInfo;
import se.belbezo.babar.presentation.IColumnInfo;
import se.belbezo.babar.presentation.IRowInfo;
import se.belbezo.babar.presentation.Table;
import se.belbezo.babarlib.statistics.EStatistic;
import se.belbezo.babarlib.statistics.StatUtil;
import se.belbezo.math.stat.samp.AbstractDistribution;
import se.belbezo.math.stat.samp.IDistribution;
import se.belbezo.math.stat.samp.dist.ILogNormalDistribution;

public class FitStatisticsColumnInfo extends AbstractColumnInfo{

	private Table parent;
	private ArrayList<Object> data;
	private IDistribution selectedDistribution;
	private String resultId;

	@SuppressWarnings("unchecked")
	public FitStatisticsColumnInfo(){
		super(null,null);
	}
	@SuppressWarnings("unchecked")
	public FitStatisticsColumnInfo(IColumnInfo columnInfo){
		this(columnInfo.getColumnClass(), columnInfo.getName());
		// Copies keep the source column's class, name and result id; the id must be a String or
		// this cast throws.
		this.resultId = (String) columnInfo.getResultId();
	}
	public FitStatisticsColumnInfo(Class columnClass, String name) {
		super(columnClass, name);
	}	

		@SuppressWarnings("unchecked")
	public void read(){
		FitResultModel vm = getResultModel();
		// Without a result model the previous list is kept as it is, and it stays null if read
		// never got further.
		if(vm == null) { return; }
		IRowInfo irow = parent.getRowInfo();
		// A fresh list is created before the context and selection checks, so a failed check
		// leaves it empty and the next get calls read again.
		data	= new ArrayList<Object>();
		Context ctx = getContext();
		if(ctx == null) { return; }
		ctx.getID();
		List<OutputReference> selOutputList = BabarWorkbench.getSelectionManager().getSelectedOutputReference(getContext());
		if(selOutputList != null && selOutputList.size() == 1){
			MeasurementValue[] vals = vm.getFitSamples(selOutputList.get(0));
			boolean extract = false;
			if(resultId != null){
				// Each branch below appends exactly one value per row, so list positions line up
				// with row indexes; nulls act as placeholders for values that cannot be computed.
				for (int i = 0; i < irow.getSize(); i++) {
					// Every row entry must be an EStatistic, otherwise this cast throws.
					EStatistic st = (EStatistic) irow.get(i);
					
					if(resultId.equals("Sample")){
						Number n = StatUtil.calculateStatistics(st, vals, extract);
						data.add(n);
					}
					else if(resultId.equals("Distribution")){
						// The distribution is re-queried from the selection manager for each row,
						// not taken from the selectedDistribution field, and a selection of
						// anything other than exactly one leaves the row null.
						List<AbstractDistribution> dists = BabarWorkbench.getSelectionManager().getSelectedDistributions();						
						if(dists != null && dists.size() == 1){
							AbstractDistribution dist = dists.get(0);
							switch (st) {
							case N:
								data.add(null);
								break;							
							case MEAN:
								data.add(dist.mean());								
								break;
							case GM:
								if(dist instanceof ILogNormalDistribution){
									ILogNormalDistribution ld = (ILogNormalDistribution) dist;
									// The geometric values are exp of element 0 and element 1 of
									// getMuSigma; elements 0 and ln 2 give a GM of 1 and a GSD of
									// 2. Distributions that are not log-normal get null.
									data.add(Math.exp(ld.getMuSigma()[0]));
								}
								else{									
									data.add(null);								
								}
								break;
							case SD:
								data.add(dist.std());								
								break;
							case GSD:
								if(dist instanceof ILogNormalDistribution){
									ILogNormalDistribution ld = (ILogNormalDistribution) dist;
									data.add(Math.exp(ld.getMuSigma()[1]));
								}
								else{									
									data.add(null);								
								}
								break;								
							case PERC5:
								// inv is evaluated at 0.05 and 0.95 for the PERC5 and PERC95 rows.
								data.add(dist.inv(0.05));								
								break;
							case PERC95:
								data.add(dist.inv(0.95));								
								break;								
							default:
								data.add(null);
								break;
							}
							
						}	
						else{
							data.add(null);
						}
					}
				}
			}
		}
	}

	private FitResultModel getResultModel() {
		Object resultModel = null;
		BabarProject p = BabarWorkbench.getSelectionManager().getSelectedProject();
		if(p != null){
			resultModel = p.getSimulationModel().getFittingResultModel();
		}
		return (FitResultModel) resultModel;
	}
	private Context getContext() {
		Context context = null;
		BabarProject p = BabarWorkbench.getSelectionManager().getSelectedProject();
		if(p != null){
			context = p.getSimulationModel().getFitContext();
		}
		return context;
	}
	public void setDistribution(IDistribution distribution){
		selectedDistribution = distribution;
	}
	public IDistribution getDistribution(){
		return selectedDistribution;
	}
	private Table getParent(){
		return parent;
	}
	@Override
	public void clear() {		
		if(data != null) data.clear();
	}
	@Override
	public Object get(int index) {
		if(data == null || data.isEmpty()){
			read();
		}
		// An index at or past the end of the list, including when read produced nothing, yields
		// null rather than an exception.
		if(data != null && data.size() > index)
			return data.get(index);
		return null;
	}
	@Override
	public String getResultId() {
		return this.resultId;
	}
	
	@Override
	public double getStatistics() {
		return 0;
	}
	
	@Override
	public double getTimePoint() {
		return 0;
	}
	
	@Override
	public void setParent(Table view) {
		this.parent = view;
	}
	public void setResultId(String resultId) {		
		this.resultId = resultId;
	}
	
	
}
