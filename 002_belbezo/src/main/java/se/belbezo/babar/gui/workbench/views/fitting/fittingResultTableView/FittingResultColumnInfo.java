/*
 * Supplies one column of the fitting-result table. read looks up the selected project's fitting
 * result model, walks the rows of the parent table, treats each row entry as a FitStruct and
 * collects the one field named by resultId: parameter string, KS statistic, p-value or rank. get
 * rebuilds that list on every call and returns the value for one row, or null past the end.
 * setParent must be called before get or read, because read asks the parent table for its rows.
 */
package se.belbezo.babar.gui.workbench.views.fitting.fittingResultTableView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import se.belbezo.babar.domain.FitContext;
import se.belbezo.babar.domain.OutputReference;
import se.belbezo.babar.domain.ResultModel;
import se.belbezo.babar.domain.presentation.FittingResultInfo;
import se.belbezo.babar.gui.workbench.BabarWorkbench;
import se.belbezo.babar.presentation.AbstractColumnInfo;
import se.belbezo.babar.presentation.IColumnInfo;
import se.belbezo.babar.presentation.IRowInfo;
import se.belbezo.babar.presentation.Table;
import se.belbezo.babarlib.pdfFitting.FitStruct;
import se.belbezo.math.common.FunctionMetadata;

public class FittingResultColumnInfo extends AbstractColumnInfo {

	private Table parent;
	private ArrayList<Object> data;
	private String resultId;
	private double timePoint;
	private List<FunctionMetadata> distMetadatas;

	public FittingResultColumnInfo() {
		super(null, null);
	}

	public FittingResultColumnInfo(IColumnInfo columnInfo) {
		super(columnInfo.getColumnClass(), columnInfo.getName());
		// The result id is cast to String, so a source column whose id is some other type makes
		// this constructor throw ClassCastException.
		this.resultId = (String) columnInfo.getResultId();
		this.timePoint = columnInfo.getTimePoint();
	}

	public FittingResultColumnInfo(Class columnType, String name) {
		super(columnType, name);
	}

	public void read() {
		ResultModel fittingResultModel = BabarWorkbench
				.getSelectionManager().getSelectedProject()
				.getSimulationModel().getFittingResultModel();

		IRowInfo rowInfo = getParent().getRowInfo();
		data = new ArrayList<Object>();

		// The metadata list is built once per instance; after that it is non-null and later reads
		// skip this lookup.
		if (distMetadatas == null) {
			FitContext context = fittingResultModel.getParent()
					.getFitContext();
			distMetadatas = this.getTriedDistributions(context);
		}
		// With no result id the list stays empty, so get returns null for every row.
		if (resultId != null) {
			for (int i = 0; i < rowInfo.getSize(); i++) {
				FitStruct distrib = (FitStruct) rowInfo.get(i);

				// The id is compared with the enum constants' toString names; an id matching none
				// of the four adds nothing for any row, which leaves the column empty.
				if (resultId.equals(FittingResultInfo.ARGUMENTS.toString())) {
					data.add(distrib.getParString());
				} else if (resultId.equals(FittingResultInfo.KS_STAT.toString())) {
					data.add(distrib.getQuality());
				} else if (resultId.equals(FittingResultInfo.PVALUE.toString())) {
					data.add(distrib.getPvalue());
				} else if (resultId.equals(FittingResultInfo.RANK.toString())) {
					data.add(distrib.getRank());
				}
			}
		}
	}

	private List<FunctionMetadata> getTriedDistributions(FitContext context) {
		return new ArrayList<FunctionMetadata>();
	}

	private DecimalFormat df;

	/**
	 * Finds the metadata whose display name equals the reference name and pairs its parameter keys
	 * with the values in order, e.g. keys {mu, sigma} and values {1, 2.5} give "mu=1.00,
	 * sigma=2.50". A count mismatch or no matching name gives "-".
	 */
	private String getDistributionParms(OutputReference reference,
			Object[] parms) {
		String result = "";

		for (FunctionMetadata meta : distMetadatas) {
			if (meta.getDisplayName().equals(reference.getName())) {
				String[] keys = meta.getParameterKeys();
				if (keys.length != parms.length) {
					return "-";
				} else {
					for (int i = 0; i < keys.length; i++) {
						result += keys[i] + "=" + pf((Number) parms[i]);
						if (i < keys.length - 1) {
							result += ", ";
						}
					}
				}
				return result;
			}
		}
		return "-";
	}

	/**
	 * The formatter is created on first use and then reused; "#0.00" keeps at least one integer
	 * digit and two decimals, so 0.5 becomes "0.50". A null value prints "-".
	 */
	private String pf(Number number) {
		if (df == null) {
			df = new DecimalFormat("#0.00");
		}
		return number != null ? df.format(number) : "-";
	}

	private Table getParent() {
		return parent;
	}

	@Override
	public void clear() {
		if (data != null) {
			data.clear();
		}
	}

	/**
	 * Each call walks every row of the parent table again, so filling a column of n rows costs n
	 * full reads. A negative index passes the size check and makes the list throw.
	 */
	public Object get(int rowIndex) {
		data = null;// data is re-read on every access
		if (data == null || data.isEmpty()) {
			read();
		}
		if (data.size() > rowIndex) {
			return data.get(rowIndex);
		} else {
			return null;
		}
	}

	public String getResultId() {
		return resultId;
	}

	public double getStatistics() {
		return 0;
	}

	public double getTimePoint() {
		return 0;
	}

	public void setParent(Table parent) {
		this.parent = parent;
	}

	public void setResultId(String resultId) {
		this.resultId = resultId;
	}

}
