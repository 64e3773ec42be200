package se.belbezo.facilialib.collections;

/**
 * An array of any number of dimensions kept in one flat array, with the first dimension varying
 * fastest: in a 2 x 3 array, indices (1, 2) are at 1 + 2 * 2 = 5.
 */
public class MultiDimensionalArray<V> {

	private int[] dimensions;
	private V[] array;

	public MultiDimensionalArray() {
		this(new int[0]);
	}

	@SuppressWarnings("unchecked")
	public MultiDimensionalArray(int... dimensions) {
		this.dimensions = dimensions.clone();
		this.array = (V[]) new Object[size(dimensions)];
	}

	private static int size(int[] dimensions) {
		// With no dimensions the size is 0, not the empty product 1; a zero in any dimension also
		// gives 0.
		int size = dimensions.length == 0 ? 0 : 1;
		for (int d : dimensions)
			size *= d;
		return size;
	}

	public int[] getDimensions() {
		// This is the live field, not a copy; setDimension swaps in a new array rather than
		// changing this one.
		return dimensions;
	}

	public int getSize() {
		return array.length;
	}

	public V[] getArray() {
		return array;
	}

	private int flatIndex(int[] indices) {
		int flat = 0;
		// Walks from the last dimension down: for 2 x 3 and (1, 2), flat is 0 * 3 + 2 = 2, then 2
		// * 2 + 1 = 5.
		for (int i = indices.length - 1; i >= 0; i--)
			flat = flat * dimensions[i] + indices[i];
		return flat;
	}

	/**
	 * The indices of the element at the given place in the flat array.
	 */
	public int[] getIndices(int flatIndex) {
		int[] indices = new int[dimensions.length];
		for (int i = 0; i < indices.length; i++) {
			// Inverse of flatIndex: 5 in 2 x 3 gives 5 % 2 = 1, then 5 / 2 = 2 and 2 % 3 = 2.
			indices[i] = flatIndex % dimensions[i];
			flatIndex /= dimensions[i];
		}
		return indices;
	}

	public V get(int... indices) {
		return array[flatIndex(indices)];
	}

	public void set(V value, int... indices) {
		array[flatIndex(indices)] = value;
	}

	/**
	 * The indices of the first element equal to value, or null if there is none.
	 */
	public int[] indexOf(V value) {
		for (int i = 0; i < array.length; i++)
			if (value == null ? array[i] == null : value.equals(array[i]))
				return getIndices(i);
		return null;
	}

	/**
	 * Gives one dimension a new size. Elements keep their indices; those beyond the new size are
	 * dropped and new places hold null.
	 */
	public void setDimension(int dimension, int size) {
		int[] newDimensions = dimensions.clone();
		newDimensions[dimension] = size;
		// Copied by indices, since a new size moves the flat place of most elements.
		MultiDimensionalArray<V> resized = new MultiDimensionalArray<V>(newDimensions);
		for (int i = 0; i < array.length; i++) {
			int[] indices = getIndices(i);
			if (indices[dimension] < size)
				resized.set(array[i], indices);
		}
		dimensions = resized.dimensions;
		array = resized.array;
	}
}
