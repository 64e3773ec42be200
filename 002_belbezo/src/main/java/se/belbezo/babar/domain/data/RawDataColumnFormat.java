/*
 * Column format made by ColumnFormat's no-argument constructor, adding no columns.
 */
package se.belbezo.babar.domain.data;

public class RawDataColumnFormat extends ColumnFormat {	
	
	public	RawDataColumnFormat(){
		super();
	}
	
}
