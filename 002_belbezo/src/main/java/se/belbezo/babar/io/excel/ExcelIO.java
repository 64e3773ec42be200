/*
 * Writes column-based data sets or Swing table models as sheets of an Excel workbook file, and
 * writes a small project info sheet. writeDataSheet and writeTable create the file if needed, open
 * or create its workbook, apply the overwrite policy when a sheet with the sanitized name already
 * exists, rebuild that sheet at the last position, fill it, and write the whole workbook back to
 * the same file. The static fields dataValuesSheet and dataCellStyle are shared by every call;
 * writeDataValues must set dataCellStyle before storeRow reads it.
 */
package se.belbezo.babar.io.excel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.JOptionPane;
import javax.swing.table.TableModel;

import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

import se.belbezo.babar.domain.BabarProject;
import se.belbezo.babar.domain.data.ColumnFormat;
import se.belbezo.babar.domain.data.ColumnImpl;
import se.belbezo.babar.domain.data.DataUtil;
import se.belbezo.babarlib.Exceptions.BabarException;
import se.belbezo.babarlib.domain.data.ColumnBasedData;
import se.belbezo.babarlib.domain.data.EColumnType;
import se.belbezo.babarlib.domain.data.EDataProcessStep;
import se.belbezo.facilialib.db.excel.ExcelUtil;
import se.belbezo.facilialib.util.DefaultProgressSupport;

public class ExcelIO {

	private final static int HEADERROW = 0;
	/**
	 * With header row 0 and offset 2, the column type row lands on row 0+2-1 = 1 and data then
	 * starts on row 2.
	 */
	private final static int COLINFOROWOFFSET = 2;
	
	
	/**
	 * Overwrite policies for writeDataSheet and writeTable when the target sheet already exists.
	 */
	public final static int OVERWRITE_YES = 0;
	public final static int OVERWRITE_NO = 1;
	public final static int OVERWRITE_ASK = 2;

	private static Sheet dataFormatSheet;
	/**
	 * Set by writeDataSheet and writeTable to the sheet being rebuilt.
	 */
	private static Sheet dataValuesSheet;
	/**
	 * Created once per sheet in writeDataValues and applied by storeRow to every non-blank data
	 * cell.
	 */
	private static CellStyle dataCellStyle;
	
	/**
	 * Writes the data to a sheet named after the data.
	 * 
	 * @param data
	 * @param file
	 * @param ps
	 * @param colInfo whether to write the column type row below the header
	 * @param overwrite one of OVERWRITE_YES, OVERWRITE_NO, OVERWRITE_ASK
	 * @throws Exception
	 */
	public static void writeDataSheet(ColumnBasedData data, File file, DefaultProgressSupport ps, boolean colInfo, int overwrite) throws Exception {

		// An empty new file has length 0, so getOrCreateWorkBook builds a fresh workbook instead
		// of throwing the read error.
		if (!file.exists()) {
			file.createNewFile();
		}
		
		Workbook wb = ExcelIO.getOrCreateWorkBook(file);
				
		// The check uses the same sanitized name that getOrCreateSheet creates, so it finds the
		// sheet that would be replaced.
		if (wb.getSheet(ExcelUtil.createAllowedSheetName(data.getName())) != null) {
			if (overwrite == OVERWRITE_ASK) {
				// Any answer other than Yes, including No, Cancel or closing the dialog, returns
				// before the file is written.
				int o = JOptionPane.showConfirmDialog(null, "A sheet with name "+data.getName()+" already exists. Do you want to overwrite it?");
				if (o!=JOptionPane.YES_OPTION && o!= JOptionPane.YES_OPTION)
					return;
			} else if (overwrite == OVERWRITE_NO){
				// OVERWRITE_NO keeps the existing sheet; OVERWRITE_YES, or any other value, falls
				// through and replaces it.
				return;
			}
		}

		// Passing true removes the existing sheet, so old rows are not mixed with the new ones.
		dataValuesSheet = ExcelIO.getOrCreateSheet(data.getName(), wb,true);
		ExcelIO.writeDataValues(data, dataValuesSheet, colInfo);	
		
		// Every sheet read from the file is written back along with the rebuilt one.
		wb.write(new FileOutputStream(file));
	}

	/**
	 * An empty file, such as the one just created, is replaced by a new workbook; a non-empty file
	 * that cannot be read causes the read error to be thrown.
	 */
	public static Workbook getOrCreateWorkBook(File file) throws Exception {
		Workbook wb = null;
		try {
			wb = ExcelUtil.readWorkbook(file);
		} catch (Exception e) {
			if (file.length() > 0)
				throw e;
		}
		
		// Covers both a read failure on an empty file and readWorkbook returning null.
		if (wb == null) {
			wb = ExcelUtil.createWorkbookForFile(file);
		}
		return wb;
	}


	private static void writeTableValues(TableModel tm, Sheet sheet) {

		storeTableHeader(sheet, tm, HEADERROW);

		// Table row i goes to Excel row i+1, directly below the header; tables get no column type
		// row.
		for (int i=0; i<tm.getRowCount(); i++) {
			storeTableRow(sheet, tm, i, i+1);
		}
	}
	
	private static void writeDataValues(ColumnBasedData data, Sheet sheet, boolean colInfo) {

		storeHeader(sheet, data, HEADERROW);

		// For example, with colInfo true the type row is row 1 and data row 0 is written to Excel
		// row 2; with colInfo false data row 0 goes to row 1.
		if (colInfo)
			storeColInfo(sheet, data, HEADERROW+COLINFOROWOFFSET-1);
		
		// Data rows start below the header, and below the type row when column info is on.
		int firstRow = colInfo ? HEADERROW+COLINFOROWOFFSET : HEADERROW+1;
		// One style per sheet; its shading depends on the data's process step.
		dataCellStyle = ExcelIO.createCellStyle(sheet.getWorkbook(), data.getProcessStep());
		for (int i=0; i<data.getRowCount(); i++) {
			storeRow(sheet, data, i, i+firstRow);
		}
		
	}

	/**
	 * Same bold, bordered header style but with a different fill color.
	 */
	private static CellStyle createTopHeaderStyle(Workbook wb) {
		CellStyle topHeaderCS = ExcelIO.createHeaderStyle(wb);
		topHeaderCS.setFillForegroundColor((short) 47);
		return topHeaderCS;		
	}
	
	/**
	 * Each call adds a new style and font to the workbook, so callers create it once per sheet and
	 * reuse it for every header cell.
	 */
	private static CellStyle createHeaderStyle(Workbook wb) {
		
		CellStyle cellStyle = wb.createCellStyle();
		Font font4 = wb.createFont();
		font4.setBoldweight(Font.BOLDWEIGHT_BOLD);
		
		cellStyle.setBorderTop(CellStyle.BORDER_MEDIUM);
		cellStyle.setBorderBottom(CellStyle.BORDER_MEDIUM);
		cellStyle.setBorderLeft(CellStyle.BORDER_MEDIUM);
		cellStyle.setBorderRight(CellStyle.BORDER_MEDIUM);
		
		cellStyle.setFillForegroundColor((short) 43);
		cellStyle.setFillPattern(CellStyle.SOLID_FOREGROUND);
		
		cellStyle.setFont(font4);
		return cellStyle;
	}

	/**
	 * Bold with top and bottom borders and a solid pattern, but no fill color is set here.
	 */
	private static CellStyle createColInfoStyle(Workbook wb) {
		
		CellStyle cellStyle = wb.createCellStyle();
		Font font4 = wb.createFont();
		font4.setBoldweight(Font.BOLDWEIGHT_BOLD);
		
		cellStyle.setBorderTop(CellStyle.BORDER_MEDIUM);
		cellStyle.setBorderBottom(CellStyle.BORDER_MEDIUM);
		
		cellStyle.setFillPattern(CellStyle.SOLID_FOREGROUND);
		
		cellStyle.setFont(font4);
		return cellStyle;
	}
	
	private static void storeTableHeader(Sheet sheet, TableModel tm, int excelRow) {

		CellStyle cellStyle = ExcelIO.createHeaderStyle(sheet.getWorkbook());

		Row headerRow = sheet.createRow(excelRow);
		// The column count comes from the table model, and each column gets a header cell.
		for (int col=0; col<tm.getColumnCount(); col++) {
			headerRow.createCell(col).setCellValue(tm.getColumnName(col));
			headerRow.getCell(col).setCellStyle(cellStyle);
		}
		
	}
	
	private static void storeHeader(Sheet sheet, ColumnBasedData data, int excelRow) {
		
		ColumnFormat cf = data.getColumnFormat();
		
		CellStyle cellStyle = ExcelIO.createHeaderStyle(sheet.getWorkbook());
		
		Row headerRow = sheet.createRow(excelRow);
		// The column count comes from the column format, and titles come from the data.
		for (int col=0; col<cf.getColumnCount(); col++) {
			headerRow.createCell(col).setCellValue(data.getColumnTitle(col));
			headerRow.getCell(col).setCellStyle(cellStyle);
		}
	}

	private static void storeColInfo(Sheet sheet, ColumnBasedData data, int excelRow) {
		
		ColumnFormat cf = data.getColumnFormat();
		
		CellStyle cellStyle = ExcelIO.createColInfoStyle(sheet.getWorkbook());
		
		Row headerRow = sheet.createRow(excelRow);
		for (int col=0; col<cf.getColumnCount(); col++) {
			// Each cell holds the key of that column's type.
			headerRow.createCell(col).setCellValue(data.getColumnType(col).getKey());
			headerRow.getCell(col).setCellStyle(cellStyle);
		}
		
	}

	
	private static void storeTableRow(Sheet sheet, TableModel tm, int tableRow, int excelRow) {

		CellStyle cellStyle = ExcelIO.createCellStyle(sheet.getWorkbook(), EDataProcessStep.UNPROCESSED);

		Row row = sheet.createRow(excelRow);
		
		for (int col=0; col<tm.getColumnCount(); col++) {
				
			// Every value is written as text; a null value gives an empty string cell, so each
			// table column gets a cell.
			Object o = tm.getValueAt(tableRow, col);
			String str = null;
			if (o != null) {
				str = o.toString();
			}
			
			if (str != null) {
				row.createCell(col).setCellValue(o.toString());
			} else {
				row.createCell(col).setCellValue("");
			}
		}
		
	}
	
	/**
	 * Null or blank values create no cell at all, so those cells stay empty and unstyled.
	 */
	private static void storeRow(Sheet sheet, ColumnBasedData data, int dataRow, int excelRow) {

		CellStyle cellStyle = dataCellStyle;
		
		DataUtil.getRow(data, dataRow);
		ColumnFormat cf = data.getColumnFormat();
		
		Row row = sheet.createRow(excelRow);
		
		for (int col=0; col<cf.getColumnCount(); col++) {
				
			// Values are cast to String, so a non-string value throws ClassCastException.
			String str = (String) data.getValueAt(dataRow,col);
			
			if (str != null && !str.trim().isEmpty()) {
				// Value columns are written as numeric cells
				ColumnImpl ci = cf.getColumnImplementations().get(col);
				// Value columns are parsed as doubles, e.g. "3.50" becomes the number 3.5;
				// non-numeric text throws NumberFormatException, which leaves writeDataSheet
				// before the workbook is written.
				if (ci.getColdef().getType().equals(EColumnType.TYPE_VALUE)) {
					row.createCell(col).setCellValue(Double.parseDouble(str));					
				} else {
					row.createCell(col).setCellValue(str);	
				}
				
				row.getCell(col).setCellStyle(cellStyle);
			}
		}
		
	}


	private static CellStyle createCellStyle(Workbook wb, EDataProcessStep step) {
		
		CellStyle cellStyle = wb.createCellStyle();
		
		// Unprocessed data gets a plain style; any other step gets a solid fill.
		if (step != EDataProcessStep.UNPROCESSED) {			
			cellStyle.setFillForegroundColor((short) 22);
			cellStyle.setFillPattern(CellStyle.SOLID_FOREGROUND);
			
		}

		return cellStyle;
	}

	/**
	 * Builds a sheet named after the project, with the labels Title, Author and Comment in column
	 * 0 and the project's values in column 1, then writes the workbook to the file.
	 */
	public static void writeProjectInfo(BabarProject bp, File file, DefaultProgressSupport ps) throws IOException, BabarException {

		Workbook wb = ExcelUtil.createWorkbookForFile(file);
				
		// The project name is used as the sheet name as is, without createAllowedSheetName.
		if (wb.getSheet(bp.getName()) != null) {
			throw new BabarException("Sheet already exists");
		}
		
		Sheet sheet = wb.createSheet(bp.getName());
		
		CellStyle headerCS = ExcelIO.createTopHeaderStyle(wb);
		
		Row r0 = sheet.createRow(0);
		Row r1 = sheet.createRow(1);
		Row r2 = sheet.createRow(2);
		
		ExcelUtil.createCell(r0, 0, headerCS, "Title");
		ExcelUtil.createCell(r0, 1, null, bp.getName());
		
		ExcelUtil.createCell(r1, 0, headerCS, "Author");
		ExcelUtil.createCell(r1, 1, null, bp.getAuthor());
		
		ExcelUtil.createCell(r2, 0, headerCS, "Comment");
		ExcelUtil.createCell(r2, 1, null, bp.getComment());
		
		wb.write(new FileOutputStream(file));
		
	}

	/**
	 * With overwrite true an existing sheet is removed and a new empty one is created; with false
	 * it is reused as it is. Either way the sheet ends up last, e.g. sheets A, B, C with A
	 * overwritten become B, C, A.
	 */
	private static Sheet getOrCreateSheet(String name, Workbook wb, boolean overwrite) {
		String sheetName = ExcelUtil.createAllowedSheetName(name);
		Sheet sheet = wb.getSheet(sheetName);
		Sheet o = null;
		if (sheet != null) {
			if (overwrite) {
				wb.removeSheetAt(wb.getSheetIndex(sheetName));
			} else {
				o = sheet;
			}
		}

		if (o == null)
			o = wb.createSheet(sheetName);
		
		if (wb.getNumberOfSheets() > 0)
			wb.setSheetOrder(o.getSheetName(), wb.getNumberOfSheets()-1);
		
		return o;
	}

	/**
	 * Follows the same file, overwrite and sheet steps as writeDataSheet, but fills the sheet from
	 * a TableModel.
	 */
	public static void writeTable(String name, TableModel tm, File file, DefaultProgressSupport ps, int overwrite) throws Exception {
		
		if (!file.exists()) {
			file.createNewFile();
		}
		
		Workbook wb = ExcelIO.getOrCreateWorkBook(file);
				
		if (wb.getSheet(ExcelUtil.createAllowedSheetName(name)) != null) {
			if (overwrite == OVERWRITE_ASK) {
				int o = JOptionPane.showConfirmDialog(null, "A sheet with name "+name+" already exists. Do you want to overwrite it?");
				if (o!=JOptionPane.YES_OPTION && o!= JOptionPane.YES_OPTION)
					return;
			} else if (overwrite == OVERWRITE_NO){
				return;
			}
		}
		
		dataValuesSheet = ExcelIO.getOrCreateSheet(name, wb,true);
		ExcelIO.writeTableValues(tm, dataValuesSheet);	
		
		wb.write(new FileOutputStream(file));
		
	}



}
