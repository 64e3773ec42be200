/*
 * Sets up the column layout named "Statistics": three classification label columns, the summary
 * statistics N, mean, SD, GM and GSD, distribution and reference columns, a unit column, a second
 * distribution column, and three columns for computed conversion and operation details.
 */
package se.belbezo.babar.domain.data;

public class StatisticsColumnFormat extends ColumnFormat {

	public StatisticsColumnFormat() {
		super("Statistics");
		
		// All three of these entries use CLASSIFICATION and differ only by their labels.
		addColumn(new ColumnImpl(ColumnDefinition.CLASSIFICATION, "Element"));
        addColumn(new ColumnImpl(ColumnDefinition.CLASSIFICATION, "Species"));
        addColumn(new ColumnImpl(ColumnDefinition.CLASSIFICATION, "Classification"));

        addColumn(new ColumnImpl(ColumnDefinition.N, "N"));
        addColumn(new ColumnImpl(ColumnDefinition.MEAN, "Mean"));
        addColumn(new ColumnImpl(ColumnDefinition.SD, "SD"));
        addColumn(new ColumnImpl(ColumnDefinition.GM, "GM"));
        addColumn(new ColumnImpl(ColumnDefinition.GSD, "GSD"));
        
        addColumn(new ColumnImpl(ColumnDefinition.DISTRIBUTION, "Measurement distribution"));
        addColumn(new ColumnImpl(ColumnDefinition.REFERENCE, "Reference"));
        
        addColumn(new ColumnImpl(ColumnDefinition.UNIT, "Unit"));
        addColumn(new ColumnImpl(ColumnDefinition.DISTRIBUTION2, "Distribution"));
        addColumn(new ColumnImpl(ColumnDefinition.DATACONVERSIONINFO, "Performed conversions (computed)"));
        addColumn(new ColumnImpl(ColumnDefinition.DATAOPERATIONINFO, "Performed operations (computed)"));
        addColumn(new ColumnImpl(ColumnDefinition.DETAILEDDATAOPERATIONINFO, "Detailed data operations (computed)"));
	}
		
}
