package se.belbezo.babarlib.gui.Result;

import javax.swing.table.DefaultTableModel;

import se.belbezo.babarlib.statistics.ParameterStatisticCollection;
import se.belbezo.babarlib.statistics.Statistic;

/*
 *  This is the statistics results table model
 *  that contains methods for interacting with the
 *  Jtable.
 * 
 */

public class ParameterStatisticsTableModel extends DefaultTableModel {


	/**
	 * Each column is one Statistic, and the rows come from the collection size.
	 */
	ParameterStatisticCollection statList_ = new  ParameterStatisticCollection(new Statistic[] {  }); 
	                                                                           //By default we initialize with nothing
	/**
	 * Creates a model with an empty statistics collection.
	 */
	public ParameterStatisticsTableModel(){
		super();
		statList_ = new ParameterStatisticCollection(new Statistic[] {  }); 
	}
	
	/**
	 * Creates a model backed by the given statistics collection.
	 * @param list the statistics collection
	 */
	public ParameterStatisticsTableModel(ParameterStatisticCollection list){
		super();
		statList_ = list;
	}
	
	/**
	 * Sets the StatList to be empty. 
	 */
	public void clear() {
		// Replaces the collection without firing any table event.
		statList_ = new  ParameterStatisticCollection(new Statistic[] {  });
	}

	/**
	 * Gets the value type of the statistic in the given column.
	 */
	@Override
	public Class getColumnClass(int column) {		
		// column must be a valid index into getStatistics().
		return statList_.getStatistics()[column].getType();
	}

	/**
	 * Gets the column count from the statList, this is not the jtable.
	 */
	@Override
	public int getColumnCount() {
		return statList_.getStatistics().length;
	}

	/**
	 * Gets the column name from the statList.
	 */
	@Override
	public String getColumnName(int column) {
		return (statList_.getStatistics()[column]).getName();
	}
	
	/*
	 * Returns the number of rows in the statList.
	 */
	@Override
	public int getRowCount() {
		// statList_ is still null while the superclass constructor runs, because field
		// initializers run after it. This guard covers any row count requested then.
		if(statList_ == null) return 0;
		return statList_.size();
	}
	
	/*
	 * Returns the value at specific column and row.
 	 */
	@Override
	public Object getValueAt(int row, int column) {
		Statistic stat = statList_.getStatistics()[column];
		// The value is looked up by statistic and row, not by position in a data vector.
		return statList_.getStatistic(stat, row);
	}

	/*
	 * Defines if a cell is editable in the jtable.
	 */
	@Override
	public boolean isCellEditable(int arg0, int arg1) {
		
		// All cells are read-only.
		return false;
	}

}
