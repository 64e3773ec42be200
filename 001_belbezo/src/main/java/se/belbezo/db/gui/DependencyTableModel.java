/*
 * Backs a three-column Swing table that lists each distinct dependency name once, with a checkbox
 * and an editable value, and turns the ticked rows back into Dependency objects. The constructor
 * collapses the input names into a set and sizes three parallel arrays from it. The table getters
 * and setters index those arrays by row, and getDependencies reads them back after the user has
 * edited the table.
 */
package se.belbezo.db.gui;

import java.util.HashSet;
import java.util.Set;

import javax.swing.table.AbstractTableModel;

import se.belbezo.db.Dependency;

public class DependencyTableModel extends AbstractTableModel {
	private static final long serialVersionUID = 1L;
	/**
	 * Parallel arrays indexed by row, each with nrows entries; row order follows HashSet
	 * iteration, not the order of the input array.
	 */
	private Boolean []selected;
	private String [] name;
	private String [] values;
	private int nrows;

	public DependencyTableModel(Dependency []deps) {
		
		Set<String> Names =new HashSet<String>();
		// With null input the arrays are never created and nrows stays 0, so the table shows no
		// rows and getDependencies returns an empty array.
		if (deps!=null) {
			for (int i = 0; i < deps.length; i++) {
				// Duplicate names collapse here, so two dependencies with the same name give one
				// row.
				Names.add(deps[i].name);
			}
			this.nrows = Names.size();
			
			name = Names.toArray(new String[this.nrows]);
			selected = new Boolean[nrows];
			values = new String[nrows];

			for (int i = 0; i < nrows; i++) {
				selected[i]= new Boolean(false);
				values[i] = new String("");
			}
		}
	}

	public int getRowCount() {
		return this.nrows;
	}

	public int getColumnCount() {
		return 3;
	}

	public String getColumnName(int column) {
		switch (column) {
		case 0:
			return "Include in filter";
		case 1:
			return "Name";
		case 2:
			return "Value";
		}
		return null;
	}

	@SuppressWarnings("rawtypes")
	public Class getColumnClass(int column) {
		switch (column) {
		case 0:
			return Boolean.class;
		case 1:
			return String.class;
		case 2:
			return String.class;
		}
		return null;
	}

	public Object getValueAt(int row, int column) {
		
		switch (column) {
		case 0:
			return selected[row];
		case 1:
			return name[row];
		case 2:
			return values[row];
		}
		return null;
	}
	
	public void setValueAt(Object value, int row, int column) {
		switch (column) {
		case 0:
			selected[row] = (Boolean) value;
			break;
		case 1:
			name[row] = (String) value;
			break;
		case 2:
			values[row] = (String) value;
			break;
			
		}
		 
	}
	
	  /**
	   * The name column cannot be edited in the table, though setValueAt still writes it when
	   * called directly.
	   */
	  public boolean isCellEditable(int row, int column) {
		    if (column == 1) {
		      return false;
		    } else {
		      return true;
		    }
	  }
	  
	  public Dependency [] getDependencies() {
			Set<Dependency> deps =new HashSet<Dependency>();
			for (int i = 0; i < nrows; i++) {
				if (selected[i])
					deps.add(new Dependency(name[i],values[i]));
			}
			
			return deps.toArray(new Dependency [deps.size()]);

	  }
}
