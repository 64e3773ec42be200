package se.belbezo.facilialib.db.excel;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CellValue;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.RichTextString;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.ss.util.WorkbookUtil;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import se.belbezo.facilialib.gui.util.IProgressSupport;
import se.belbezo.facilialib.util.NullProgressSupport;

/**
 * Helpers for reading and writing Excel workbooks: .xlsx files are Office Open XML workbooks,
 * anything else the older .xls format. Cells are read through a formula evaluator, so a formula
 * gives its result.
 */
public class ExcelUtil {

	/**
	 * Any read or format failure is passed on as it is.
	 */
	public static Workbook readWorkbook(File file) throws Exception {
		InputStream in = new FileInputStream(file);
		try {
			return WorkbookFactory.create(in);
		} finally {
			// Closed whether or not the workbook could be read.
			in.close();
		}
	}

	public static Workbook createWorkbookForFile(File file) {
		// Only the file name decides the format; every other name, .xls included, gets the older
		// format.
		if (file.getName().toLowerCase().endsWith(".xlsx"))
			return new XSSFWorkbook();
		return new HSSFWorkbook();
	}

	/**
	 * Replaces characters Excel does not allow in sheet names and shortens the name to Excel's
	 * length limit.
	 */
	public static String createAllowedSheetName(String name) {
		return WorkbookUtil.createSafeSheetName(name);
	}

	/**
	 * Creates the cell at the column; a Number is stored as a number, a RichTextString as such,
	 * anything else as its text. A null value leaves the cell blank.
	 */
	public static Cell createCell(Row row, int column, CellStyle style, Object value) {
		Cell cell = row.createCell(column);
		// A null style keeps the default style of the workbook.
		if (style != null)
			cell.setCellStyle(style);
		if (value instanceof Number)
			cell.setCellValue(((Number) value).doubleValue());
		else if (value instanceof RichTextString)
			cell.setCellValue((RichTextString) value);
		else if (value != null)
			cell.setCellValue(value.toString());
		return cell;
	}

	public static RichTextString getRichTextString(Workbook wb, String text) {
		return wb.getCreationHelper().createRichTextString(text);
	}

	/**
	 * Bold text in a grey box with a thin border on every side.
	 */
	public static CellStyle createHeaderStyle(Workbook wb) {
		CellStyle style = wb.createCellStyle();
		Font font = wb.createFont();
		font.setBold(true);
		style.setFont(font);
		style.setBorderTop(CellStyle.BORDER_THIN);
		style.setBorderBottom(CellStyle.BORDER_THIN);
		style.setBorderLeft(CellStyle.BORDER_THIN);
		style.setBorderRight(CellStyle.BORDER_THIN);
		style.setFillForegroundColor((short) 22);
		style.setFillPattern(CellStyle.SOLID_FOREGROUND);
		return style;
	}

	private static CellValue evaluate(Cell cell, FormulaEvaluator evaluator) {
		if (cell == null)
			return null;
		if (evaluator == null)
			evaluator = cell.getSheet().getWorkbook().getCreationHelper().createFormulaEvaluator();
		return evaluator.evaluate(cell);
	}

	/**
	 * The text of the cell; a number gives Double.toString of it. A missing, blank or error cell
	 * gives null.
	 */
	public static String getString(Cell cell, FormulaEvaluator evaluator) {
		CellValue v = evaluate(cell, evaluator);
		if (v == null)
			return null;
		// An evaluated value is never a formula; blank and error cells fall to the default and
		// give null.
		switch (v.getCellTypeEnum()) {
		case STRING:
			return v.getStringValue();
		case NUMERIC:
			// So 3 gives "3.0": a header cell holding the number 3 maps to the column name "3.0".
			return Double.toString(v.getNumberValue());
		case BOOLEAN:
			return Boolean.toString(v.getBooleanValue());
		default:
			return null;
		}
	}

	public static String getString(Cell cell) {
		return getString(cell, null);
	}

	public static String getString(Row row, int column, FormulaEvaluator evaluator) {
		return row == null ? null : getString(row.getCell(column), evaluator);
	}

	public static String getString(Row row, int column) {
		return getString(row, column, null);
	}

	/**
	 * The number in the cell, or in its text; a missing or blank cell, or blank text, gives null.
	 *
	 * @throws NumberFormatException when the text is not a number
	 */
	public static Double getDouble(Cell cell, FormulaEvaluator evaluator) {
		CellValue v = evaluate(cell, evaluator);
		if (v == null)
			return null;
		switch (v.getCellTypeEnum()) {
		case NUMERIC:
			return v.getNumberValue();
		case STRING:
			// Trimmed first, so text of only spaces gives null rather than an exception.
			String text = v.getStringValue().trim();
			// Double.valueOf takes Java's syntax, such as "1e3" or "NaN"; a comma as decimal
			// separator throws.
			return text.length() == 0 ? null : Double.valueOf(text);
		default:
			return null;
		}
	}

	public static Double getDouble(Row row, int column) {
		return row == null ? null : getDouble(row.getCell(column), null);
	}

	/**
	 * True when some cell of the row holds a value other than blank text.
	 */
	public static boolean containsData(Row row) {
		if (row == null)
			return false;
		// A row iterator gives only the cells that exist.
		for (Cell cell : row) {
			String s = getString(cell);
			if (s != null && s.trim().length() > 0)
				return true;
		}
		return false;
	}

	public static void autoSetWidths(Workbook wb) {
		autoSetWidths(wb, new NullProgressSupport());
	}

	/**
	 * Fits every used column of every sheet to its contents.
	 */
	public static void autoSetWidths(Workbook wb, IProgressSupport support) {
		int n = wb.getNumberOfSheets();
		for (int i = 0; i < n; i++) {
			Sheet sheet = wb.getSheetAt(i);
			int columns = 0;
			for (Row row : sheet)
				columns = Math.max(columns, row.getLastCellNum());
			for (int c = 0; c < columns; c++)
				sheet.autoSizeColumn(c);
			// Progress counts sheets: after the second of four it reports 2 of 4.
			support.notifyProgress(i + 1, n, "Column widths of " + sheet.getSheetName());
		}
	}
}
