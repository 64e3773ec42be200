/*
 * Describes rows of the fitting-result table, which are keyed by String ids, named "Distribution"
 * by default and typed as String; each constructor forwards to AbstractRowInfo.
 */
package se.belbezo.babar.gui.workbench.views.fitting.fittingResultTableView;

import se.belbezo.babar.presentation.AbstractRowInfo;
import se.belbezo.babar.presentation.IRowInfo;

public class FittingResultRowInfo extends AbstractRowInfo<String> {

	public FittingResultRowInfo() {
		// The cast picks the String constructor, because a bare null would match both the String
		// and the IRowInfo overloads.
		this((String) null);
	}

	public FittingResultRowInfo(IRowInfo rowInfo) {
		super(rowInfo);
	}

	public FittingResultRowInfo(String id) {
		super(id);
	}

	@Override
	public String getDefaultName() {
		return "Distribution";
	}

	@Override
	public Class getRowClass() {
		return String.class;
	}

}
