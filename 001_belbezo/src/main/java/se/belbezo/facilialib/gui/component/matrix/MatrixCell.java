package se.belbezo.facilialib.gui.component.matrix;

/**
 * A cell of a matrix: x is the column, y the row. Cells on the diagonal (x == y) stand for tree
 * nodes, the others for connections.
 */
public class MatrixCell {

	public final int x;
	public final int y;

	public MatrixCell(int x, int y) {
		this.x = x;
		this.y = y;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof MatrixCell)) {
			return false;
		}
		MatrixCell c = (MatrixCell) o;
		return c.x == x && c.y == y;
	}

	@Override
	public int hashCode() {
		return x * 31 + y;
	}
}
