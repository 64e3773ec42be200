/*
 * A plain data holder for one parameter row of a workbook: its fields are set and read through
 * accessors that do no checking or conversion, so code can fill it in while reading and read it
 * back later.
 */
package se.belbezo.facilialib.db.excel;

import se.belbezo.facilialib.domain.common.ICategory;
import se.belbezo.facilialib.domain.common.IUnit;

/**
 * One row of a parameter workbook: where it was read (sheet and row), its category and the
 * values of the row. The PDF is the distribution in the math library's syntax.
 */
public class ExcelParameterData {

	/**
	 * The workbook database this row belongs to, given through setParent.
	 */
	private ExcelWorkbookDatabase parent;
	private String sheet;
	/**
	 * Together with sheet, this locates the row the data was read from.
	 */
	private int rowNumber;
	private ICategory category;
	private String name;
	/**
	 * These numbers are boxed Doubles, so null can stand for a value that was not given, where a
	 * primitive double would read as 0.
	 */
	private Double time;
	private Double value;
	private Double minValue;
	private Double maxValue;
	private IUnit unit;
	private String comment;
	/**
	 * Held as plain text; nothing here parses or checks the distribution.
	 */
	private String pdf;
	private String nuclide;
	private String site;

	public void setParent(ExcelWorkbookDatabase parent) {
		this.parent = parent;
	}

	public String getSheet() {
		return sheet;
	}

	public void setSheet(String sheet) {
		this.sheet = sheet;
	}

	public int getRowNumber() {
		return rowNumber;
	}

	/**
	 * Stores the number that getRowNumber returns.
	 */
	public void setRow(int rowNumber) {
		this.rowNumber = rowNumber;
	}

	public ICategory getCategory() {
		return category;
	}

	public void setCategory(ICategory category) {
		this.category = category;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Double getTime() {
		return time;
	}

	public void setTime(Double time) {
		this.time = time;
	}

	public Double getValue() {
		return value;
	}

	public void setValue(Double value) {
		this.value = value;
	}

	public Double getMinValue() {
		return minValue;
	}

	public void setMinValue(Double minValue) {
		this.minValue = minValue;
	}

	public Double getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(Double maxValue) {
		this.maxValue = maxValue;
	}

	public IUnit getUnit() {
		return unit;
	}

	public void setUnit(IUnit unit) {
		this.unit = unit;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getPDF() {
		return pdf;
	}

	public void setPDF(String pdf) {
		this.pdf = pdf;
	}

	public String getNuclide() {
		return nuclide;
	}

	public void setNuclide(String nuclide) {
		this.nuclide = nuclide;
	}

	public String getSite() {
		return site;
	}

	public void setSite(String site) {
		this.site = site;
	}
}
