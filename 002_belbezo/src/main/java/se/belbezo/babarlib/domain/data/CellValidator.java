/*
 * Tracks which cells of one ColumnBasedData are invalid, using a map from (row, column) to an
 * array of state codes; any stored entry means the cell is invalid. validate is the entry point:
 * blank input clears the mark, otherwise the mark is cleared and then rewritten by a type check
 * and then a bounds check on the text form. Each check writes the same cell's mark, so a later
 * check's result replaces an earlier one. Checks read the column definition from the data object
 * and, for the type check, the value stored before the write.
 */
package se.belbezo.babarlib.domain.data;

import java.util.HashMap;

import se.belbezo.babar.domain.Censoring;
import se.belbezo.babar.domain.MeasurementValue;
import se.belbezo.babar.domain.data.CellCastException;
import se.belbezo.babar.domain.data.ColumnDefinition;
import se.belbezo.babar.domain.data.DataUtil;
import se.belbezo.facilialib.domain.common.Pair;
import se.belbezo.facilialib.resources.Resources;

public class CellValidator {
	private final ColumnBasedData data;
	public static final int STATE_INVALID_DATA_TYPE = 0;
	public static final int STATE_INVALID_CANNOT_BE_EMPTY = 1;
	private static final int STATE_INVALID_DATA_VALUE = 2;
	/**
	 * Keys are fresh Pair objects on each call, so lookups depend on Pair comparing by its row and
	 * column values.
	 */
	private final HashMap<Pair<Integer>, int[]> invalidStates = new HashMap<Pair<Integer>, int[]>();

	public CellValidator(ColumnBasedData basedData) {
		super();
		data = basedData;
	}

	public void setInvalid(int row, int column, int[] data) {
		invalidStates.put(new Pair<Integer>(row, column), data);
	}

	/**
	 * A cell counts as invalid only while a non-null array is stored for it.
	 */
	public boolean isInvalid(int row, int column) {
		return invalidStates.get(new Pair<Integer>(row, column)) != null;
	}

	/**
	 * Applies only to Double columns. Measurement columns are parsed with MeasurementValue and
	 * rejected when left or right censoring is disallowed by preference; other columns use
	 * Double.parseDouble. GSD values below 1 are marked invalid, e.g. "0.5" fails while "1"
	 * passes.
	 */
	private void validateBelowLimit(String value, int row, int column) {

		final ColumnDefinition colDef = data.getColumnType(column);
		if (colDef.getTypeClass() == Double.class) {
			boolean isValid = true;
			Censoring cens = Censoring.NO;
			Double d = Double.NaN;
			try {
				if(colDef==ColumnDefinition.VALUE){
					boolean allowLeft = Resources.getBooleanPreference("table.allow-left-censored-values");
					boolean allowRight = Resources.getBooleanPreference("table.allow-right-censored-values");
					MeasurementValue parsed = MeasurementValue.valueOf(value);
					if(parsed!=null){
						d = parsed.getValue();
						cens  =parsed.getCensoring();
					}
					 isValid = !(!allowLeft&&cens==Censoring.LEFT)&&!(!allowRight&&cens==Censoring.RIGHT);
					 if(parsed==null||!isValid)throw new NumberFormatException();
				}else{
					 d = Double.parseDouble(value);
				}
				
				if (colDef == ColumnDefinition.GSD) {
					if(d<1){
						setInvalid(row, column, new int[] { STATE_INVALID_DATA_VALUE });
					}else{
						setValid(row, column);
					}
				} else {
					setValid(row,column);
				}
			} catch (NumberFormatException e1) {
				setInvalid(row, column, new int[] { STATE_INVALID_DATA_TYPE });
			}
		}
	}

	public void validate(Object value, final int row, final int column) {

		final ColumnDefinition colDef = data.getColumnType(column);
		final Class<?> colClass = colDef.getTypeClass();

		String stringValue = value == null ? null : value + "";
		// Null or blank text is accepted and clears any earlier mark.
		if (stringValue == null || stringValue.trim().isEmpty()) {
			setValid(row, column);
			return;
		}
		setValid(row, column);
		validateDataType(stringValue, row, column);
		validateBounds(stringValue, row, column);
	}

	private void validateDataType(String value, final int row,
			final int column) {
		Class<?> colClass = data.getColumnType(column).getTypeClass();
		Object oldValue = data.getValueAt(row, column);
		try {
			// The owner validates before storing, so oldValue is the previous content; a null cast
			// result counts as valid only when that previous content is also null.
			Object val = DataUtil.castCellValue(value, colClass, null);
			if (val != null || oldValue == null) {
				// Valid state
				return;
			}
		} catch (CellCastException e) {
			// Invalid, handled code below
		}
		setInvalid(row, column, new int[] { STATE_INVALID_DATA_TYPE });
	}

	private void validateBounds(String value, final int row, final int column) {

		final Class<?> colClass = data.getColumnType(column).getTypeClass();

		if (colClass == Double.class)
			validateBelowLimit(value, row, column);

		if (colClass == Double.class || colClass == Integer.class) {
			try {
				// Text that Double.parseDouble rejects leaves the mark from the earlier checks
				// unchanged.
				double val = Double.parseDouble(value);
				double upperBound = data.getColumnType(column).getUpperBound();
				if (val < data.getColumnType(column).getLowerBound()
						|| val > upperBound) {
					setInvalid(row, column, new int[] { STATE_INVALID_DATA_VALUE });
				}

			} catch (NumberFormatException e) {
			}
		}
	}

	private void setValid(int row, int column) {
		if (invalidStates.containsKey(new Pair<Integer>(row, column)))
			invalidStates.remove(new Pair<Integer>(row, column));
		
	}
}
