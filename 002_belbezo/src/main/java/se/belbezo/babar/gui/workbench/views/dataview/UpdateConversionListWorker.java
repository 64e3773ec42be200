/*
 * Computes in the background the statistic conversions possible for a data object and column
 * definition, then on the event thread replaces the contents of the given list model with them, in
 * order. doInBackground stores the result in a field that done reads afterwards; without a column
 * definition, the array is empty and done only clears the model. Nothing is published, so process
 * receives no calls.
 */
package se.belbezo.babar.gui.workbench.views.dataview;

import java.util.Collection;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import se.belbezo.babar.domain.data.ColumnDefinition;
import se.belbezo.babar.domain.data.conversion.StatisticConversion;
import se.belbezo.babar.main.ApplicationInfo;
import se.belbezo.babarlib.domain.data.ColumnBasedData;

public class UpdateConversionListWorker extends SwingWorker<Void, StatisticConversion>
{
	private final DefaultListModel model;
	private final ColumnDefinition stat;
	private final ColumnBasedData data;
	/**
	 * Written on the worker thread and read in done, which SwingWorker runs after doInBackground
	 * finishes; if doInBackground fails before the empty array is assigned, the field stays null.
	 */
	private StatisticConversion[] conversions;
	
	public UpdateConversionListWorker(ColumnBasedData data, DefaultListModel model, ColumnDefinition stat)
	{
		this.model = model;
		this.stat = stat;
		this.data = data;
	}
	
	@Override
	protected Void doInBackground() throws Exception 
	{
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				if (ApplicationInfo.isDebug()) {}
			}
		});
		
		// The thread is renamed only in debug mode.
		if (ApplicationInfo.isDebug()) Thread.currentThread().setName("Update conversion list worker");
		conversions = new StatisticConversion[0];
		if (stat != null)
		{
			Collection l = StatisticConversion.getPossibleConversions(data, stat);
			conversions = (StatisticConversion[])l.toArray(new StatisticConversion[0]);
		}
		return null;
	}
	
	@Override
	public void process(List<StatisticConversion> list)
	{
		
	}
	
	@Override
	public void done()
	{
		// Clearing first keeps repeated runs from accumulating old entries.
		model.clear();
		int i = 0;
		if (conversions != null)
		{
			for (StatisticConversion conversion : conversions)
			{
				// Insertion at increasing indexes appends each entry, keeping the collection's
				// order.
				model.add(i++ ,conversion);
			}
		}
		
		if (ApplicationInfo.isDebug()) {}
	}
	
	

}
