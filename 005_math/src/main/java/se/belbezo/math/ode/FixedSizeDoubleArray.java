/*
 * Keeps the most recent maxSize doubles in a ring buffer while counting every value ever added.
 * cursor is the slot the next add writes, size is the total count, and get takes an absolute index
 * into that total. Once the buffer is full, each add overwrites the oldest slot and remembers the
 * lost value, so one removeLastValue can restore it.
 */
package se.belbezo.math.ode;

public class FixedSizeDoubleArray {
    
    private final double[] data;
    int size;
    int cursor;
    private double overwritten;
    
    public FixedSizeDoubleArray(int maxSize) {
    	data = new double[maxSize];
    }
    
    public final void clear() {
        size = 0;
        cursor = 0;
    }

    public final void add(double value) {
        if (size >= data.length)
            overwritten = data[cursor];
        data[cursor++] = value;
        cursor %= data.length;
        size++;
    }

    public final void set(double value) {
        data[cursor] = value;
    }

    public final int size() {
        if (size < data.length)
            return size;
        return data.length;
    }
    
    public final int getNumberOfAddedValues() {
        return size;
    }

    public void removeLastValue() {
        if (size == 0)
            throw new ArrayIndexOutOfBoundsException();

        cursor--;
        size--;
        if (cursor < 0)
            cursor += data.length;
        if (size >= data.length)
            data[cursor] = overwritten;
    }
    
    public final double get(int index) {
        // Only the last capacity indexes are valid: with capacity 4 and 6 adds, that is 2 to 5,
        // and index 5 maps to slot 1.
        if (index < size - data.length || index >= size)
            throw new ArrayIndexOutOfBoundsException();

        int currentIndex = index % data.length;
        return data[currentIndex];
    }

    public final double[] toArray() {
        double[] result = new double[size()];
        if (size <= data.length) {
            System.arraycopy(data, 0, result, 0, size);
        } else {
            // Once wrapped, the oldest value sits at cursor, so the tail from cursor is copied
            // first, then the head.
            System.arraycopy(data, cursor, result, 0, data.length - cursor);
            if (cursor > 0)
                System.arraycopy(data, 0, result, data.length - cursor, cursor);
        }

        return result;
    }
}
