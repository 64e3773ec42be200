/*
 * Column format named "Database" with six columns, each pairing a ColumnDefinition with a display
 * name.
 */
package se.belbezo.babar.domain.data;

public class ParameterDBColumnFormat extends ColumnFormat {
	
	public ParameterDBColumnFormat() {
		super("Database");
		
		ColumnDefinition[]	defs	=	{	ColumnDefinition.CLASSIFICATION,
												ColumnDefinition.INFO,
												ColumnDefinition.DISTRIBUTION2,
												ColumnDefinition.MIN,
												ColumnDefinition.MAX,
												ColumnDefinition.UNIT	};
		String[]				names	=	{	"Name",
												"Comments",
												"Distribution",
												"Min",
												"Max",
												"Unit"	};
		
		// The two arrays are matched by index and the loop runs over names, so each new name needs
		// a definition at the same position.
		for(int i=0; i<names.length; i++)
			addColumn(new ColumnImpl(defs[i],names[i]));
	}
	
}
