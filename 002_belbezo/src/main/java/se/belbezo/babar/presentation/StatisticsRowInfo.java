/*
 * Row descriptor for statistics tables whose row keys are Strings, with "Statistics" as its
 * default display name.
 */
package se.belbezo.babar.presentation;

public class StatisticsRowInfo extends AbstractRowInfo<String> {

	public StatisticsRowInfo() {
		// The cast picks the String constructor, since a bare null would fit both the String and
		// the IRowInfo constructor.
		this((String) null);
	}
	
	public StatisticsRowInfo(IRowInfo statisticsRowInfo) {
		super(statisticsRowInfo);
	}

	public StatisticsRowInfo(String id) {
		super(id);
	}

	@Override
	public String getDefaultName() {
		return "Statistics";
	}

	@Override
	public Class getRowClass() {
		return String.class;
	}
}
