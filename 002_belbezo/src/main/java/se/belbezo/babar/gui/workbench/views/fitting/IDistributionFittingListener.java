/*
 * Callback contract for changes to plotted distributions, fit results, samples and statistic
 * settings, each delivered as a ChangeEvent.
 */
package se.belbezo.babar.gui.workbench.views.fitting;

import javax.swing.event.ChangeEvent;

public interface IDistributionFittingListener {
	public void plottedDistributionsChanged(ChangeEvent e);
	public void fittedResultChanged(ChangeEvent e);
	public void samplesChanged(ChangeEvent e);
	public void statisticSettingsChanged(ChangeEvent e);
}
