/*
 * Keeps a list of integer levels marked invalid for a data set: setInvalid appends, isInvalid
 * tests membership, and setValid removes.
 */
package se.belbezo.babarlib.domain.data;

import java.util.ArrayList;

public class TestValidator {
	private final ColumnBasedData data;
	private final ArrayList<Integer> invalidStates = new ArrayList<Integer>();

	public TestValidator(ColumnBasedData data) {
		this.data = data;
	}

	private void getProject() {
	}

	public void setInvalid(int level) {
		this.invalidStates.add(level);
	}

	public boolean isInvalid(int level) {
		return this.invalidStates.contains(level);
	}

	public void validate(Object value, int row, int column) {
		//validation not implemented
	}

	private void setValid(int level) {
		if (this.invalidStates.contains(level)) {
			// Integer.valueOf selects remove(Object), which drops one occurrence rather than an
			// index.
			this.invalidStates.remove(Integer.valueOf(level));
		}
	}
}
