/*
 * Stores ODE solver output in memory as columns, where column 0 holds the times and column i+1
 * holds the i-th data value passed to write. The columns are growable arrays created once in the
 * constructor. Rows can be read back by index, as a whole row, as a column, or as a 2D array
 * indexed [column][row]. open and close do nothing.
 */
package se.belbezo.math.ode;

public class ODENoLimitMemoryWriter implements ODEWriter{

	private final NoLimitDoubleArray[] buffer;
	private double saveCounter;

	public ODENoLimitMemoryWriter(int columns){
		// One extra column for time, so columns=2 gives three buffers.
		buffer = new NoLimitDoubleArray[columns+1];
		for(int i=0;i<columns+1;i++){
			buffer[i] = new NoLimitDoubleArray();
		}
	}

	@Override
	public void write(double time, double ... data) {
		buffer[0].add(time);
		// More data values than columns throws ArrayIndexOutOfBoundsException, and fewer leave the
		// later columns with fewer entries than the time column.
		for (int i = 0; i < data.length; i++) {
			buffer[i+1].add(data[i]);
		}
		// Counts calls to write since the last clear; removeLastRow leaves it unchanged, so set may
		// overwrite after removeLastRow has emptied the buffer.
		saveCounter++;
	}
	
	public void set(double time, double ... data) {
		// Before any write since the last clear there is no row to replace, so the first call
		// appends one instead.
		if(saveCounter==0){
			write(time, data);
		}else{
			buffer[0].set(time);
			for (int i = 0; i < data.length; i++) {
				buffer[i+1].set(data[i]);
			}
		}
	}
	
	public double getLastTime(){
		int n = buffer[0].getSize();
		// An empty writer has no last time, so this throws rather than reading index -1.
		if(n==0){
			throw new IllegalArgumentException("No values have been added");
		}
		return buffer[0].get(n-1);
	}
	
	public void clear(){
		for(int i=0;i<buffer.length;i++){
			buffer[i].clear();
		}
		saveCounter = 0;
	}
	
	public double getValueAt(int row, int column){
		return buffer[column].get(row);
	}
	
	public double[] getColumn(int column){		
		return buffer[column].toArray();
	}
	
	public int getRowCount() {
		if(buffer == null)
			return 0;
		return buffer[0].size();
	}
	
	public int getColumnCount() {
		if(buffer == null)
			return 0;
		// Counts the time column, so it is one more than the constructor argument.
		return buffer.length;
	}
	
	public double[] getRow(int r){
		
		double[] row = new double[buffer.length];
			
		for(int i=0;i<buffer.length;i++)
			row[i] = buffer[i].get(r);
		
		return row;
	}
	
	
	public double[] getLastRow(){
		int n = buffer[0].getSize();
		if(n==0){
			throw new IllegalArgumentException("No values have been added");
		}
		return getRow(n-1);
	}
	

	public void removeLastRow(){
		for(int i=0;i<buffer.length;i++){
			// Columns that are already empty are skipped, so calling this on an empty writer does
			// nothing.
			if(buffer[i].size()>0){
				buffer[i].removeLastValue();
			}
		}
	}

	@Override
	public void close() {
		
	}

	@Override
	public void open() {	
	}
	
	public double[][] toArray(){
		// Each entry is one column, so the result is [column][row] and not [row][column].
		double[][] array = new double[buffer.length][];
		for(int i=0;i<buffer.length;i++){
			array[i]=buffer[i].toArray();
		}
		return array;
	}
}
