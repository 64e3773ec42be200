/*
 * Stores table values as a list of sparse columns, each a map from row index to value. Writes add
 * empty columns as needed, blank writes remove the cell, and text is stored trimmed. Reads outside
 * the list give null, an empty map or an empty array instead of failing.
 */
package se.belbezo.babarlib.domain.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ColumnData {

	private ArrayList<HashMap<Integer, Object>> cols;

	public ColumnData() { 
	}

	/**
	 * Beyond the last column a new, unattached map is returned, so writes to it are not kept.
	 */
	public HashMap<Integer, Object> getColumn(int col) {
		if (col>=getCols().size())
			return new HashMap<Integer,Object>();
		
		return getCols().get(col);
	}

	public int size() {
		return getCols().size();
	}

	public Object getValueAt(int row, int col) {
		Object op = null;
		if(col<getCols().size()){
			op = getCols().get(col).get(row);
			if(op !=  null && op.toString().equals("Log normal")){
				int i = 5;
			}
		}
		return op;
	}

	public void setValueAt(Object value, int row, int col) {
		if(value != null && value.toString().equals("Log normal")&&value instanceof String){
			int i=3;
		}
		// Number of columns to add, e.g. with 2 columns and col 4 this is 3, creating indices 2 to
		// 4.
		int resizeCount = col-getCols().size()+1;
		boolean resized = resizeCount>0;
		
		if(value == null || value instanceof String && ((String)value).trim().isEmpty()){
			// Removing from a column that does not exist yet does nothing.
			if(!resized) {
				getCols().get(col).remove(row);
			}
			return;
		}
		
		if(resized)resize(resizeCount);
		
		if(value instanceof String)
			getCols().get(col).put(row, ((String)value).trim());
		else
			getCols().get(col).put(row, value);

	
	}

	

	void resize(int size) {
		for(int i=0;i<size;i++){
		
			addColumn();	
		}
	}

	/**
	 * Builds a dense array with null in row gaps. Each value is placed at its row index, whatever
	 * the map iteration order.
	 */
	public Object[] getColumnValues(int col) {
		ArrayList<Object> ret = new ArrayList<Object>();
		
		
		if (getCols().size()-1<col){
			return new Object[0];
		}
		
		HashMap<Integer, Object> c = getCols().get(col);
		Set<Map.Entry<Integer,Object>> set = c.entrySet();
		
		for(Map.Entry<Integer,Object> e:set){
			int index = e.getKey();
			Object val = e.getValue();
			// Pads with null up to the key so the set below lands at that index; the final length
			// is the highest key plus one.
			if(index > ret.size()-1){
				ret.ensureCapacity(index+1);
				int diff = index  - ret.size();
				for(int i =0; i < diff ;i++)ret.add(null);
			}
			if(index < ret.size()) ret.set(index,val);
			else ret.add(val);
		}
		return ret.toArray(new Object[0]);
		
	}

	/**
	 * Replaces all columns with copies of the source's maps; the value objects are shared.
	 */
	public void update(ColumnData columns) {
		setCols(new ArrayList<HashMap<Integer,Object>>());
		for(int i = 0;i < columns.size();i++){
			HashMap<Integer,Object> map = new HashMap<Integer, Object>();
			HashMap<Integer,Object> columnMap = columns.getColumn(i);
			Set<Map.Entry<Integer, Object>> es = columnMap.entrySet();
			for(Map.Entry<Integer,Object> en:es){
				map.put(en.getKey(), en.getValue());
			}
			addColumn(map);
		}
		
	}

	private void addColumn() {
		addColumn(new HashMap<Integer, Object>());

	}

	private void addColumn(HashMap<Integer, Object> columnMap) {
		getCols().add(columnMap);
	}

	private void setCols(ArrayList<HashMap<Integer, Object>> newc) {
		cols = newc;
	}

	private ArrayList<HashMap<Integer, Object>> getCols() {
		if(cols==null)
			cols = new ArrayList<HashMap<Integer,Object>>();
		return cols;
	}



}
