/*
 * Reads and writes parameter tables in Excel workbooks through Apache POI. Import walks a sheet
 * whose first row labels the dependency and property column groups and whose second row names the
 * columns, turning each data row into a Parameter, or folding rows that carry a Time value into a
 * Timeseries. Export lays out the in-memory parameter list the same way on a new "Parameters"
 * sheet, with dependency columns first. openForReading must run before any import because it loads
 * the workbook field, and openForWriting sets the file that write later replaces. Progress goes to
 * a replaceable IProgressSupport, and cell-format errors met while rounding collect in fields
 * readable after import.
 */
package se.belbezo.db.excel;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.apache.poi.ss.usermodel.BuiltinFormats;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

import se.belbezo.db.Dependency;
import se.belbezo.db.Parameter;
import se.belbezo.db.Timeseries;
import se.belbezo.facilialib.db.DatabaseException;
import se.belbezo.facilialib.db.excel.ColumnMapper;
import se.belbezo.facilialib.db.excel.ExcelUtil;
import se.belbezo.facilialib.gui.util.IProgressSupport;
import se.belbezo.facilialib.util.DefaultProgressSupport;
import se.belbezo.facilialib.util.NullProgressSupport;
import se.belbezo.facilialib.util.StringUtil;

public class ExcelDatabase{

	/**
	 * Orders property column names for export by a fixed weight, and alphabetically within equal
	 * weights.
	 */
	public class ColumnNameComparator implements Comparator<String>
	{
		Map<String,Integer> weights=new HashMap<String,Integer>();
		
		public ColumnNameComparator()
		{
			weights.put(NAME,0);
			weights.put(VALUE,1);
			weights.put(MIN,2);
			weights.put(MAX,3);
			weights.put(DISTRIBUTION,4);
			weights.put(UNIT,5);
			weights.put(COMMENT,10);
			weights.put(REFERENCE,10);
			weights.put(GUID,20);
		}

		/**
		 * Names missing from the weight map, Callname and free-form properties among them, weigh
		 * 10 like Comment and Reference. For example {GUID, Comment, Callname, Name, Value, Color}
		 * sorts as Name(0), Value(1), then Callname, Color, Comment (all 10, by String.compareTo),
		 * then GUID(20).
		 */
		@Override
		public int compare(String o1, String o2) 
		{
			Integer w1=weights.get(o1);
			if(w1==null) w1=10;
			Integer w2=weights.get(o2);
			if(w2==null) w2=10;
			if(w1.equals(w2))
				return o1.compareTo(o2);
			return w1.compareTo(w2);
		}
		
	}

	private final static String GUID = "GUID";
	private final static String COMMENT = "Comment";
	private final static String REFERENCE = "Reference";
	private final static String DISTRIBUTION = "Distribution";
	private final static String MAX = "Max";
	private final static String MIN = "Min";
	private final static String UNIT = "Unit";
	private final static String VALUE = "Value";
	private final static String CALLNAME = "Callname";
	private final static String NAME = "Name";

	/**
	 * Columns with these names are read into dedicated Parameter fields; any other name in the
	 * property range is stored as a free-form property.
	 */
	private static final List<String> FIXED_PROPERTIES = Arrays.asList(new String[] { NAME, CALLNAME, VALUE, UNIT, MIN, MAX,
			DISTRIBUTION, REFERENCE, COMMENT, GUID });

	/**
	 * The top header label for the property group is looked up under this name first, then under
	 * COLUMN_PROPERTIES, which is the label export writes.
	 */
	private static final String COLUMN_PARAMETERS = "Parameter";

	private static final String COLUMN_PROPERTIES = "Properties";

	private static final String COLUMN_DEPENDENCIES = "Dependencies";

	/**
	 * A dependency column with this name is not stored as a Dependency; its numeric value is the
	 * time coordinate that groups rows into a Timeseries.
	 */
	private static final String DEPENDENCY_TIME = "Time";

	private static ExcelDatabase instance;

	private List<Parameter> parameters = new ArrayList<Parameter>();

	private File excelFile;

	private Workbook wb;


	/**
	 * Each call replaces the static instance with a new, empty database, so parameters added
	 * through an earlier instance are not seen by the new one.
	 */
	public static ExcelDatabase getInstance() {
		instance = new ExcelDatabase();
		return instance;
	}
	
	/**
	 * Error state filled by roundAsFormatString; it is never reset, so messages build up across
	 * every import made on this instance.
	 */
	private int excelFormatsErrorCounter = 0;
	private boolean allExcelFormatsOK = true;
	private String excelFormatsErrorMessage ="";
	
	public String getExcelFormatsErrorMessage() {
		return excelFormatsErrorMessage;
	}
	
	public boolean isAllExcelFormatsOK() {
		return allExcelFormatsOK;
	}


	public void addParameter(Parameter p) {
		parameters.add(p);
	}

	/**
	 * When a parameter with the same callname and Nuclide dependency value is already listed, the
	 * new one is copied into every listed parameter sharing its callname, not only the one that
	 * matched Nuclide.
	 */
	public void addParameterOld(Parameter p) {
		if (!exists(p)) {
			parameters.add(p);
		} else {
			for (Parameter par : parameters) {
				if (par.getCallName().equals(p.getCallName())) {
					par.copy(p);
				}
			}

		}

	}

	/**
	 * A match needs equal callnames and equal values of the "Nuclide" dependency; other
	 * dependencies play no part.
	 */
	private boolean exists(Parameter p) {
		for (Parameter par : parameters) {
			if (par.getCallName().equals(p.getCallName())) {
				if (par.getDepVal("Nuclide").equals(p.getDepVal("Nuclide"))){
				return true; }
			}
		}
		return false;
	}

	/**
	 * Uses the same merge rule as addParameterOld: exists checks callname plus Nuclide value,
	 * while copying goes to every parameter with the callname.
	 */
	public void addTimeseries(Timeseries p) {
		if (!exists(p)) {
			parameters.add(p);
		} else {
			for (Parameter par : parameters) {
				if (par.getCallName().equals(p.getCallName())) {
					par.copy(p);
				}
			}

		}
	}

	/**
	 * Needs excelFile, which only openForWriting or openForReading sets; the whole file is rebuilt
	 * from the parameter list.
	 */
	public void write() throws DatabaseException {

		exportParameterTable();

	}

	/**
	 * Clears the static instance and this instance's parameter list, so list-based methods such as
	 * addParameter or write cannot be used on this instance afterwards.
	 */
	public String close() {

		instance = null;
		parameters = null;
		style = null;
		return null;
	}

	/**
	 * Loads the whole workbook into wb; the user and password arguments are not used, and any
	 * failure becomes a DatabaseException that names only the file.
	 */
	public void openForReading(String fileName, String user, String pass) throws DatabaseException {

		try {
			excelFile = new File(fileName);
			wb = ExcelUtil.readWorkbook(excelFile);
		} catch (Exception e) {
			throw new DatabaseException("Failed to open " + fileName + ".");
		}

	}

	/**
	 * The FileOutputStream is opened and closed at once, which creates the file or truncates it to
	 * zero bytes before anything is written; export later builds its own workbook rather than
	 * using the wb set here.
	 */
	public void openForWriting(String fileName, String user, String pass) throws DatabaseException {
		try {
			excelFile = new File(fileName);
			wb = ExcelUtil.createWorkbookForFile(excelFile);
			FileOutputStream fos = new FileOutputStream(excelFile);
			fos.close();
		} catch (Exception e) {
			throw new DatabaseException("Failed to open " + fileName + ".");
		}
	}

	public List<Parameter> getParameters() {
		return parameters;
	}

	public void pars2excel(List<Parameter> pars) {
		for (Parameter p : pars) {
			addParameter(p);

		}

	}

	/**
	 * The loop does not stop at the first hit, so with duplicate callnames the last one in list
	 * order is returned; null means none matched.
	 */
	public Parameter getParameterByCallname(String string) {
		Parameter p = null;
		for (Parameter par : parameters) {
			if (par.getCallName().equals(string)) {
				p = par;
			}
		}
		return p;
	}

	public List<Parameter> importParameters() {

		return importParameters(false);

	}

	/**
	 * Reads only the sheet named "Parameters"; importTimeseries is the variant that covers every
	 * sheet.
	 */
	public List<Parameter> importParameters(boolean useDataRoundedByExcel) {

		String sheetName = "Parameters";

		Sheet sheet = wb.getSheet(sheetName);
		return importParameters(useDataRoundedByExcel, sheet);

	}

	/**
	 * Returns the first parameter whose callname equals callName and whose dependency names match
	 * deps, as judged by hasDependencyNames; a null callName matches nothing.
	 */
	public Parameter getByName(List<Parameter> params, String callName, List<Dependency> deps) {
		if (callName != null) {
			for (Parameter p : params) {
				if (callName.equals(p.getCallName()) && p.hasDependencyNames(deps)) return p;
			}
		}
		return null;
	}

	/**
	 * Row 0 holds the group labels, row 1 the column names, and data starts at row 2; reading ends
	 * at the first row without data. Any exception ends the import early, and the parameters built
	 * so far are returned.
	 */
	public List<Parameter> importParameters(boolean useDataRoundedByExcel, Sheet sheet) {
		List<Parameter> pars=new ArrayList<Parameter>();
		int totalNumberOfRows=sheet.getLastRowNum();
		int progressCounter=0;
		try {
			Iterator<?> rows = sheet.rowIterator();
			Row topHeader = (Row) rows.next();
			ColumnMapper headerColumnMapper = new ColumnMapper(topHeader);
			Integer firstPropertyColumn = headerColumnMapper.getColumn(COLUMN_PARAMETERS);
			if(firstPropertyColumn==null)firstPropertyColumn = headerColumnMapper.getColumn(COLUMN_PROPERTIES);
			Integer firstDependencyColumn = headerColumnMapper.getColumn(COLUMN_DEPENDENCIES);
			Row subHeader = (Row) rows.next();
			int lastPropertyColumn;
			int lastDependencyColumn;
			// Group ranges follow from the label positions. With "Dependencies" at column 0 and
			// "Properties" at column 2, as export writes them, properties run from 2 up to the
			// sub-header's getLastCellNum and dependencies end at column 1.
			if (firstDependencyColumn != null) {
				if (firstPropertyColumn < firstDependencyColumn) {
					lastPropertyColumn = firstDependencyColumn - 1;
					lastDependencyColumn = subHeader.getLastCellNum();
				} else {
					lastPropertyColumn = subHeader.getLastCellNum();
					lastDependencyColumn = firstPropertyColumn - 1;
				}

			} else {
				// Without a Dependencies label every column is treated as a property and the
				// dependency mapper gets the range -1 to -1.
				firstDependencyColumn = -1;
				lastDependencyColumn = -1;
				firstPropertyColumn = 0;
				lastPropertyColumn = subHeader.getLastCellNum();
			}
			ColumnMapper properties = new ColumnMapper(subHeader, firstPropertyColumn, lastPropertyColumn);
			Set<String> propertyNames = new HashSet<String>(properties.getColumnNames());
			// Whatever remains after removing fixed names are the free-form properties written
			// through setProperty below.
			propertyNames.removeAll(FIXED_PROPERTIES);
			ColumnMapper dependencies = new ColumnMapper(subHeader, firstDependencyColumn, lastDependencyColumn);

			FormulaEvaluator evaluator = wb.getCreationHelper().createFormulaEvaluator();
			while (rows.hasNext()) {
				Row currRow = (Row) rows.next();
				// A row for which containsData is false ends the table, so data rows after such a
				// row are not read.
				if(!ExcelUtil.containsData(currRow))break;

				List<Dependency> deps = new ArrayList<Dependency>();
				// Blank dependency cells yield no Dependency, so rows in one sheet may carry
				// different dependency sets.
				for (String depName : dependencies.getColumnNames()) {
					if (depName.equals(DEPENDENCY_TIME))
						continue;
					String depValue = ExcelUtil.getString(currRow, dependencies.getColumn(depName), evaluator);
					if (depValue != null) {
						deps.add(new Dependency(depName, depValue));
					}
				}

				String name = null;
				String callName = null;
				double detVal = Double.NaN;
				double min = Double.NaN;
				double max = Double.NaN;
				String distribution = null;
				String comment = null;
				String unit = null;
				String reference = null;
				String guid = null;

				if (properties.getColumn(NAME) != null) {
					name = ExcelUtil.getString(currRow, properties.getColumn(NAME), evaluator);

				}

				if (properties.getColumn(CALLNAME) != null) {
					callName = ExcelUtil.getString(currRow, properties.getColumn(CALLNAME), evaluator);

				}
				// Value, Min and Max are read either as the number shown in Excel, rounded by the
				// cell's format, or as the full stored double; a missing column or empty cell
				// leaves NaN, which later means "not set".
				if (useDataRoundedByExcel) {					
					Integer col = properties.getColumn(VALUE);
					if (col != null) {
						Cell c = currRow.getCell(properties.getColumn(VALUE));
						Double value = roundAsFormatString(c);
						detVal = value!=null ? value : Double.NaN;
					}

					col = properties.getColumn(MIN);
					if (col != null) {
						Cell c = currRow.getCell(properties.getColumn(MIN));
						Double minValue = roundAsFormatString(c);
						min = minValue!=null ? minValue : Double.NaN;
					}
					col = properties.getColumn(MAX);
					if (col != null) {
						Cell c = currRow.getCell(properties.getColumn(MAX));
						Double maxValue = roundAsFormatString(c);
						max = maxValue!=null ? maxValue : Double.NaN;
					}
				}else{
					Integer col = properties.getColumn(VALUE);
					if (col != null) {
						Cell c = currRow.getCell(properties.getColumn(VALUE));
						Double value = ExcelUtil.getDouble(c, evaluator);
						detVal = value!=null ? value : Double.NaN;
					}

					col = properties.getColumn(MIN);
					if (col != null) {
						Cell c = currRow.getCell(properties.getColumn(MIN));
						Double minValue = ExcelUtil.getDouble(c, evaluator);
						min = minValue!=null ? minValue : Double.NaN;
					}
					col = properties.getColumn(MAX);
					if (col != null) {
						Cell c = currRow.getCell(properties.getColumn(MAX));
						Double maxValue = ExcelUtil.getDouble(c, evaluator);
						max = maxValue!=null ? maxValue : Double.NaN;
					}

				}

				if (properties.getColumn(UNIT) != null) {
					unit = ExcelUtil.getString(currRow, properties.getColumn(UNIT), evaluator);

				}
				if (properties.getColumn(DISTRIBUTION) != null) {
					distribution = ExcelUtil.getString(currRow, properties.getColumn(DISTRIBUTION), evaluator);

				}
				if (properties.getColumn(REFERENCE) != null) {
					reference = ExcelUtil.getString(currRow, properties.getColumn(REFERENCE), evaluator);

				}
				if (properties.getColumn(COMMENT) != null) {
					comment = ExcelUtil.getString(currRow, properties.getColumn(COMMENT), evaluator);
				}

				if (properties.getColumn(GUID) != null) {
					guid = ExcelUtil.getString(currRow, properties.getColumn(GUID), evaluator);
				}

				// Time is read without the formula evaluator, so only the stored cell content
				// counts here.
				Double timePoint = null;
				if (dependencies.contains(DEPENDENCY_TIME)) {
					timePoint = ExcelUtil.getDouble(currRow, dependencies.getColumn(DEPENDENCY_TIME));
				}

				Parameter p = null;
				// Rows with a time point join the Timeseries already built in this sheet for the
				// same callname and dependency names. For example three rows with callname k,
				// equal dependencies and Time 0, 1, 2 become one Timeseries holding three
				// time/value pairs.
				if (timePoint != null) {
					// find parameter within current list
					p = getByName(pars, callName, deps);
					if (p == null) {
						// not found yet: start a new timeseries
						p = new Timeseries(name);
						pars.add(p);
					}
					((Timeseries) p).addTimeValueItem(timePoint, detVal);
				} else {
					p = new Parameter();
					pars.add(p);
				}
				// Setters run only for values actually found, so a Timeseries reached by later
				// rows keeps fields set by earlier rows when those later rows leave the cells
				// blank.
				if (name != null) p.setName(name);
				if (callName != null) p.setCallName(callName);
				if (!Double.isNaN(detVal)) p.setDetVal(detVal);
				if (!Double.isNaN(min)) p.setMinVal(min);
				if (!Double.isNaN(max)) p.setMaxVal(max);
				if (unit != null) p.setUnit(unit);
				if (reference != null) p.setShortReference(reference);
				if (guid != null) p.setGuid(guid);
				// Spaces are stripped, so a distribution written with spacing is stored in its
				// compact form.
				if (distribution != null) p.setDistributionString(distribution.replace(" ", ""));
				if (comment != null) p.addComment(comment);

				for (String propertyName : propertyNames) {
					String propertyValue = ExcelUtil.getString(currRow, properties.getColumn(propertyName), evaluator);
					if (propertyValue != null)
						p.setProperty(propertyName, propertyValue);
				}
				if (deps.size() > 0) p.setDependencies(deps);

				// Progress is reported against getLastRowNum, which counts header rows too, so the
				// counter does not quite reach the total.
				support.notifyProgress(progressCounter++, totalNumberOfRows, "Read "+p.getName());

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pars;
	}

	/**
	 * Returns the cell's number as Excel would display it: the value is formatted with the cell's
	 * number format and parsed back. For example 0.12345 in a cell formatted "0.00" becomes the
	 * string "0.12" and then the double 0.12. A null cell, a missing style or a non-numeric value
	 * yields null.
	 */
	private Double roundAsFormatString(Cell c) throws Exception {
		if(c==null) return null;
		FormulaEvaluator evaluator = wb.getCreationHelper().createFormulaEvaluator();
		Double value = null;
		try {
			value = ExcelUtil.getDouble(c, evaluator);
		} catch (Exception e) {
			System.err.println("NAN");
		}
		if (value == null) return null;
		CellStyle cellstyle = c.getCellStyle();
		if (cellstyle == null) return null;
		String format = cellstyle.getDataFormatString();
		short fi=cellstyle.getDataFormat();
		// Built-in formats are looked up by index when the style gives no format string.
		if(format==null)format=BuiltinFormats.getBuiltinFormat(fi);
		// Plus signs are removed so the pattern is closer to what DecimalFormat accepts.
		if (format != null) format = format.replace("+", "");
		if (isValidFormat(format)) {
			try {
				// DecimalFormat uses the default locale both when formatting and when parsing, so
				// the round trip stays consistent; its default rounding mode is HALF_EVEN.
				NumberFormat formatter = new DecimalFormat(format);
				String s = formatter.format(value);
				System.out.println(fi+" "+format+" "+formatter.parse(s));
				value = formatter.parse(s).doubleValue();
			} catch (Exception e) {
				// At most ten failures are listed, each giving 1-based row and column; the tenth
				// failure also appends "And more errors ..." and pushes the counter to 11, so
				// nothing further is added.
				if (excelFormatsErrorCounter<10) {
					allExcelFormatsOK = false;
					excelFormatsErrorMessage += "Illegal Cell Format on row "+(c.getRowIndex()+1)+" column "+(c.getColumnIndex()+1)+"\n";
					excelFormatsErrorCounter++;
				}
					if (excelFormatsErrorCounter==10) {
					  excelFormatsErrorMessage +="And more errors ...";
					  excelFormatsErrorCounter++;
					}
				e.printStackTrace();
			}
		}
		return value;
	}

	@Deprecated
	private Double roundAsFormatStringOld(Double value, String format) {
		if (format != null) format = format.replace("+", "");
		if (isValidFormat(format)) {
			try {
				NumberFormat formatter = new DecimalFormat(format);
				String s = formatter.format(value);
				value = Double.parseDouble(s);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return value;
	}

	/**
	 * General formats and a missing format leave the value unrounded.
	 */
	private boolean isValidFormat(String format) {
		if (format == null) return false;
		if (format.startsWith("General")) return false;
		return true;
	}

	public List<Parameter> importTimeseries() {
		return importTimeseries(false);
	}

	/**
	 * Every sheet in the workbook is read as a parameter table, whose rows with a Time
	 * importParameters already gathers into Timeseries.
	 */
	public List<Parameter> importTimeseries(boolean useDataRoundedByExcel) {

		List<Parameter> pars = new ArrayList<Parameter>();
		List<Sheet> sheets=new ArrayList<Sheet>();
		int nsheets=wb.getNumberOfSheets();
		for(int i=0;i<nsheets;i++){
			sheets.add(wb.getSheetAt(i));
		}
		// Each sheet is imported on its own, so time points of one series spread over two sheets
		// give two separate Timeseries.
		for (Sheet sheet : sheets) {
			pars.addAll(importParameters(useDataRoundedByExcel, sheet));
		}

		return pars;
	}

	/**
	 * Collects one column of the "Timeseries" sheet from row 1 until the first missing row or
	 * cell, at most 99999 values; non-numeric cells become NaN.
	 */
	private Double[] getRange(short col) {
		Vector<Double> vals = new Vector<Double>();
		Sheet tsSheet = wb.getSheet("Timeseries");

		for (int i = 1; i < 100000; i++) {
			Row r = tsSheet.getRow(i);
			if (r == null) break;
			Cell c = r.getCell(col);
			if (c == null) break;

			if (c.getCellType() == Cell.CELL_TYPE_NUMERIC)
				vals.add(c.getNumericCellValue());
			else
				vals.add(Double.NaN);
		}
		System.out.println(vals);
		return vals.toArray(new Double[vals.size()]);
	}


	/**
	 * Time comes first when any Timeseries is present; other dependency names follow in the order
	 * they are first met, each listed once.
	 */
	private List<String> createDependencyColumnNames() {
		List<String> depNames = new ArrayList<String>();
		// prepare dependencies for writing in the proper order

		for (Parameter par : parameters) {
			if (par instanceof Timeseries) {
				depNames.add("Time");
				break;
			}
		}
		for (Parameter par : parameters) {
			List deps = par.getDepNames();
			for (Object o : deps) {
				if (!depNames.contains(o)) depNames.add((String) o);
			}
		}
		return depNames;

	}

	/**
	 * A fixed column is added only when at least one parameter has a non-empty value for it, so an
	 * all-empty field gives no column. Value is always added for a Timeseries, since every series
	 * writes a value per time point.
	 */
	private List<String> createPropertyColumnNames() {
		List<String> propertyColumnNames = new ArrayList<String>();
		for (Parameter par : parameters) {
			if (!StringUtil.isEmpty(par.getName()) && !propertyColumnNames.contains(NAME))
				propertyColumnNames.add(NAME);
			if (!StringUtil.isEmpty(par.getCallName()) && !propertyColumnNames.contains(CALLNAME))
				propertyColumnNames.add(CALLNAME);
			if ((par instanceof Timeseries || !Double.isNaN(par.getDetVal())) && !propertyColumnNames.contains(VALUE))
				propertyColumnNames.add(VALUE);
			if (!StringUtil.isEmpty(par.getUnit()) && !propertyColumnNames.contains(UNIT))
				propertyColumnNames.add(UNIT);
			if (!Double.isNaN(par.getMinVal()) && !propertyColumnNames.contains(MIN))
				propertyColumnNames.add(MIN);
			if (!Double.isNaN(par.getMaxVal()) && !propertyColumnNames.contains(MAX))
				propertyColumnNames.add(MAX);
			if (!StringUtil.isEmpty(par.getDistributionString()) && !propertyColumnNames.contains(DISTRIBUTION))
				propertyColumnNames.add(DISTRIBUTION);
			if (!StringUtil.isEmpty(par.getShortReference()) && !propertyColumnNames.contains(REFERENCE))
				propertyColumnNames.add(REFERENCE);
			if (!StringUtil.isEmpty(par.getFirstComment()) && !propertyColumnNames.contains(COMMENT))
				propertyColumnNames.add(COMMENT);
			if (!StringUtil.isEmpty(par.getGuid()) && !propertyColumnNames.contains(GUID))
				propertyColumnNames.add(GUID);

			Set props = par.getPropertyNames();
			for (Object o : props) {
				if (!propertyColumnNames.contains(o)) {
					propertyColumnNames.add((String) o);
				}

			}
		}
		// Sorting puts the fixed columns in the ColumnNameComparator order, whatever order
		// parameters supplied them in.
		Collections.sort(propertyColumnNames, new ColumnNameComparator());
		return propertyColumnNames;
	}

	/**
	 * The sheet mirrors what importParameters expects: group labels in row 0, column names in row
	 * 1, data from row 2, dependency columns before property columns. Any failure is reported as a
	 * DatabaseException that points to the file being open elsewhere.
	 */
	private void exportParameterTable() throws DatabaseException {
		try {
			support.notifyStarted();
			FileOutputStream fileOut = new FileOutputStream(excelFile);
			List<String> dependencyColumnNames = createDependencyColumnNames();
			List<String> propertyColumnNames = createPropertyColumnNames();
			Map<String, Integer> columnIndex = new HashMap<String, Integer>();

			// Column positions run on from dependencies into properties. For example dependencies
			// [Time, Nuclide] and properties [Name, Value] give Time=0, Nuclide=1, Name=2,
			// Value=3.
			int c = 0;
			for (int i = 0; i < dependencyColumnNames.size(); i++) {
				columnIndex.put(dependencyColumnNames.get(i), new Integer(c++));
			}
			for (int i = 0; i < propertyColumnNames.size(); i++) {
				columnIndex.put(propertyColumnNames.get(i), new Integer(c++));
			}

			// create a workbook
			Workbook wb = ExcelUtil.createWorkbookForFile(excelFile);

			Sheet sheet1 = wb.createSheet("Parameters");

			int firstDependencyColumn = 0;
			int firstPropertyColumn = dependencyColumnNames.size();

			Row r = sheet1.createRow(0);

			CellStyle noBorderHeaderStyle = ExcelUtil.createHeaderStyle(wb);
			noBorderHeaderStyle.setBorderBottom(CellStyle.BORDER_NONE);
			noBorderHeaderStyle.setBorderLeft(CellStyle.BORDER_NONE);
			noBorderHeaderStyle.setBorderRight(CellStyle.BORDER_NONE);
			// The two group labels sit in the first column of their group, where importParameters
			// looks them up to split the column ranges.
			ExcelUtil.createCell(r, firstDependencyColumn, noBorderHeaderStyle, "Dependencies");
			for (int i = 1; i < dependencyColumnNames.size(); i++) {
				ExcelUtil.createCell(r, i, noBorderHeaderStyle, "");
			}
			CellStyle leftBorderHeaderStyle = ExcelUtil.createHeaderStyle(wb);
			leftBorderHeaderStyle.setBorderBottom(CellStyle.BORDER_NONE);
			leftBorderHeaderStyle.setBorderRight(CellStyle.BORDER_NONE);
			ExcelUtil.createCell(r, firstPropertyColumn, leftBorderHeaderStyle, "Properties");
			for (int i = 1; i < propertyColumnNames.size(); i++) {
				ExcelUtil.createCell(r, firstPropertyColumn + i, noBorderHeaderStyle, "");
			}

			CellStyle bottomBorderHeaderStyle = ExcelUtil.createHeaderStyle(wb);
			bottomBorderHeaderStyle.setBorderLeft(CellStyle.BORDER_NONE);
			bottomBorderHeaderStyle.setBorderRight(CellStyle.BORDER_NONE);

			CellStyle bottomLeftBorderHeaderStyle = ExcelUtil.createHeaderStyle(wb);
			bottomLeftBorderHeaderStyle.setBorderRight(CellStyle.BORDER_NONE);

			r = sheet1.createRow(1);

			for (int i = 0; i < dependencyColumnNames.size(); i++) {
				String columnName = dependencyColumnNames.get(i);
				ExcelUtil.createCell(r, columnIndex.get(columnName), bottomBorderHeaderStyle, columnName);
			}
			for (int i = 0; i < propertyColumnNames.size(); i++) {
				String columnName = propertyColumnNames.get(i);
				if (i == 0) {
					ExcelUtil.createCell(r, columnIndex.get(columnName), bottomLeftBorderHeaderStyle, columnName);
				} else {
					ExcelUtil.createCell(r, columnIndex.get(columnName), bottomBorderHeaderStyle, columnName);
				}
			}

			// Rows 0 and 1 are headers, so parameter data begins at row 2.
			int row = 2;

			IProgressSupport writeParametersProgress=new DefaultProgressSupport(support, 0, 50);
			int progressCounter=0;
			
			for (Parameter p : parameters) {
				// A Timeseries takes one row per time point and repeats its name, callname,
				// dependencies and other fields on each row; other parameters take exactly one
				// row.
				int noRowsToWrite = p instanceof Timeseries ? ((Timeseries) p).getLength() : 1;

				for (int t = 0; t < noRowsToWrite; t++) {
					r = sheet1.createRow(row++);

					for (int i = 0; i < dependencyColumnNames.size(); i++) {
						String depName = dependencyColumnNames.get(i);
						ExcelUtil.createCell(r, columnIndex.get(depName), null, p.getDepVal(depName));
					}
					if (p instanceof Timeseries) {
						// The time and value arrays are indexed by the same t, so their lengths
						// must match getLength.
						double time = ((Timeseries) p).getTimes()[t];
						ExcelUtil.createCell(r, columnIndex.get(DEPENDENCY_TIME), null, time);
					}
					if (!StringUtil.isEmpty(p.getName())) {
						ExcelUtil.createCell(r, columnIndex.get(NAME), null, p.getName());
					}

					if (!StringUtil.isEmpty(p.getCallName())) {
						ExcelUtil.createCell(r, columnIndex.get(CALLNAME), null, p.getCallName());
					}

					if (!StringUtil.isEmpty(p.getUnit())) {
						ExcelUtil.createCell(r, columnIndex.get(UNIT), null, p.getUnit());
					}

					if (!StringUtil.isEmpty(p.getGuid())) {
						ExcelUtil.createCell(r, columnIndex.get(GUID), null, p.getGuid());
					}

					if (!StringUtil.isEmpty(p.getShortReference())) {
						ExcelUtil.createCell(r, columnIndex.get(REFERENCE), null, p.getShortReference());
					}

					// Only the first comment is written; further comments are not exported.
					if (p.getComments().size() > 0) {
						Object data = ExcelUtil.getRichTextString(wb, p.getFirstComment());
						CellStyle style = getWrapStyle();
						ExcelUtil.createCell(r, columnIndex.get(COMMENT), style, data);
					}

					// Distribution, Min and Max are written only for plain parameters, so a
					// Timeseries exports just its per-row values.
					if (p instanceof Timeseries) {
						double value = ((Timeseries) p).getTSValues()[t];
						ExcelUtil.createCell(r, columnIndex.get(VALUE), null, value);

					} else {
						if (!StringUtil.isEmpty(p.getDistributionString())) {
							ExcelUtil.createCell(r, columnIndex.get(DISTRIBUTION), null, p.getDistributionString());
						}

						if (!Double.isNaN(p.getDetVal())) {
							ExcelUtil.createCell(r, columnIndex.get(VALUE), null, p.getDetVal());
						}

						if (!Double.isNaN(p.getMinVal())) {
							ExcelUtil.createCell(r, columnIndex.get(MIN), null, p.getMinVal());
						}

						if (!Double.isNaN(p.getMaxVal())) {
							ExcelUtil.createCell(r, columnIndex.get(MAX), null, p.getMaxVal());
						}
					}

					// Every property name has a column, because createPropertyColumnNames gathered
					// the same names from the same list.
					for (String propertyName : (Set<String>) p.getPropertyNames()) {
						String propertyValue = p.getProperty(propertyName);
						Object data = ExcelUtil.getRichTextString(wb, propertyValue);
						CellStyle style = getWrapStyle();
						ExcelUtil.createCell(r, columnIndex.get(propertyName), style, data);
					}

				}
				writeParametersProgress.notifyProgress(progressCounter++,parameters.size(),"Added "+p.getName());
			}

			// Progress runs 0 to 50 for writing rows, 50 to 90 for column widths and 90 for
			// saving.
			IProgressSupport autoSetWidthProgress=new DefaultProgressSupport(support, 50, 90);
			ExcelUtil.autoSetWidths(wb,autoSetWidthProgress);
			support.notifyProgress(90, "Saving file");
			wb.write(fileOut);
			fileOut.flush();
			fileOut.close();
		} catch (Exception e) {
			e.printStackTrace();
			throw new DatabaseException("Cannot open the file " + excelFile.getName()
					+ ". Make sure that the file is not open in another program.");
		}
	}	
	
	/**
	 * Defaults to a progress sink that does nothing, so the progress calls work without setup.
	 */
	private IProgressSupport support=new NullProgressSupport();

	/**
	 * A null argument is replaced by a NullProgressSupport, so support is never null.
	 */
	public void setProgressSupport(IProgressSupport support2) {
		if(support2==null)support2=new NullProgressSupport();
		this.support=support2;
		
	}
	
	private CellStyle style;
	/**
	 * Returns the style field, which the shown code sets only in close, where it becomes null.
	 */
	private CellStyle getWrapStyle() {
		return style;
	}

}
