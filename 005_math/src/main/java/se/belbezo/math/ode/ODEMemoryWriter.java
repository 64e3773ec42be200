/*
 * Records solver output rows in memory, one FixedSizeDoubleArray per column, each keeping the last
 * bufferSize entries. write stores a row only on calls where saveCounter is zero, so output is
 * thinned to every saveFrequency-th call. set either stores a new row on such a call or overwrites
 * the cursor slot in each column. Rows are addressed by their absolute add count, so getLastTime
 * and getLastRow use getNumberOfAddedValues rather than size.
 */
package se.belbezo.math.ode;

/**
 * A class that wraps an array of FixedSizeDoubleArray, the first one holding the time.
 * Not thread safe and meant to be handled locally in a single thread context.
 */
public class ODEMemoryWriter implements ODEWriter {

    private final FixedSizeDoubleArray[] buffer;
    private final int saveFrequency;
    private int saveCounter;

    public ODEMemoryWriter(int bufferSize, int columns) {
        this(bufferSize, 1, columns);
    }
    
    public ODEMemoryWriter(int bufferSize, int saveFrequency, int columns) {
    	this.saveFrequency = saveFrequency;
    	
    	buffer = new FixedSizeDoubleArray[columns + 1];
        for (int i = 0; i < columns + 1; i++) {
            buffer[i] = new FixedSizeDoubleArray(bufferSize);
        }
    }

    public void write(double time, double... data) {
        if (saveCounter == 0) {
            buffer[0].add(time);
            // Data entries beyond the column count given to the constructor throw
            // ArrayIndexOutOfBoundsException.
            for (int i = 0; i < data.length; i++) {
                buffer[i + 1].add(data[i]);
            }
        }
        // With saveFrequency 3 the counter runs 0, 1, 2, 0, so calls 1, 4 and 7 are stored; at 1
        // or below it stays 0 and every call is stored.
        if(saveFrequency > 1) {
        	saveCounter++;
        	saveCounter %= saveFrequency;
        }
    }

    public void set(double time, double... data) {
        if(saveCounter == 0)
        	write(time, data);
        else {
            // Off a saving step, values go into the slot the next add would fill, without
            // advancing the cursor or counting a row.
            buffer[0].set(time);
            for (int i = 0; i < data.length; i++) {
                buffer[i + 1].set(data[i]);
            }
        }
    }
    
    public double getLastTime() {
        int n = buffer[0].getNumberOfAddedValues();
        if (n == 0)
            throw new IllegalArgumentException("No values have been added");

        return buffer[0].get(n - 1);
    }
    
    public void clear() {
        for (int i = 0; i < buffer.length; i++)
            buffer[i].clear();
        saveCounter = 0;
    }

    public void close() {
    }

    public double getValueAt(final int row, final int column) {
        return buffer[column].get(row);
    }

    public double[] getColumn(final int column) {
        return buffer[column].toArray();
    }

    public int getRowCount() {
        if (buffer == null)
            return 0;
        else
            return buffer[0].size();

    }

    public int getColumnCount() {
        if (buffer == null)
            return 0;
        else
            return buffer.length;

    }

    public void open() {
    }

    public double[] getRow(int r) {
        double[] row = new double[buffer.length];
        for (int i = 0; i < buffer.length; i++)
            row[i] = buffer[i].get(r);

        return row;
    }
    
    public double[] getLastRow() {
        int n = buffer[0].getNumberOfAddedValues();
        if (n == 0)
            throw new IllegalArgumentException("No values have been added");

        return getRow(n - 1);
    }

    public void removeLastRow()
   {
        for (int i = 0; i < buffer.length; i++)
       {
            // Empty columns are skipped so removeLastValue does not throw for them.
            if (buffer[i].size() > 0)
                buffer[i].removeLastValue();
        }
    }

    // One array per column, the time column first
    public double[][] toArray() {
        double[][] array = new double[buffer.length][];
        for (int i = 0; i < buffer.length; i++) {
            array[i] = buffer[i].toArray();
        }
        
        return array;
    }
}
