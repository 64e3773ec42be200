/*
 * Loads parameter records from every sheet of an Excel workbook and writes them back as a rebuilt
 * workbook. read() empties the in-memory maps, then readSheet finds columns by the header texts in
 * the second row and hands each later row to readRow. readRow turns the Type code into one of
 * three categories and reads value, bounds, unit, comment and a distribution text built by
 * readPDF. It files the record under time series when the Time cell yields a number, otherwise
 * under plain parameters, and also indexes it by sheet name and row index for getData. store()
 * recreates the sheets named by the records, writes fixed headers and one row per record, and
 * overwrites the source file; problems go to a text log read through getLog rather than being
 * thrown.
 */
package se.belbezo.facilialib.db.excel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;

import se.belbezo.facilialib.domain.common.CategoryFactory;
import se.belbezo.facilialib.domain.common.ICategory;
import se.belbezo.facilialib.domain.common.UnitFactory;
import se.belbezo.facilialib.util.StringUtil;
import se.belbezo.math.common.DistributionParser;
import se.belbezo.math.common.FunctionMetadata;
import se.belbezo.math.stat.samp.IContinuousDistribution;
import se.belbezo.math.stat.samp.IDistribution;
import se.belbezo.math.stat.samp.dist.Exp;
import se.belbezo.math.stat.samp.dist.Logn;
import se.belbezo.math.stat.samp.dist.Logn4;
import se.belbezo.math.stat.samp.dist.Logt;
import se.belbezo.math.stat.samp.dist.Logu;
import se.belbezo.math.stat.samp.dist.Norm;
import se.belbezo.math.stat.samp.dist.Triang;
import se.belbezo.math.stat.samp.dist.Unif;

public class ExcelWorkbookDatabase {

  /**
   * Categories come from the shared CategoryFactory. readRow assigns these exact objects, which is
   * why later checks can compare them with ==. init creates one list per category in each map, so
   * only these three are accepted by the add and get methods.
   */
  public static ICategory UNIVERSAL_CONSTANT = CategoryFactory.getInstance().getCategory("Universal Constant");
  public static ICategory ELEMENT_SPECIFIC = CategoryFactory.getInstance().getCategory("Element Specific");
  public static ICategory SITE_SPECIFIC = CategoryFactory.getInstance().getCategory("Site Specific");

  /**
   * Distribution names that storePDF writes to the Distribution column. readPDF accepts them back
   * because pdfEquals matches any cell text that starts with them once lower-cased, so "Uniform"
   * and "uniform(x)" both hit UNIFORM.
   */
  private static final String UNIFORM = "uniform";
  private static final String TRIANG = "triang";
  private static final String NORM = "norm";
  private static final String LOGUNIFORM = "loguniform";
  private static final String LOGTRIANG = "logtriang";
  private static final String LOGNORM = "lognorm";
  private static final String EXP = "exp";

  /**
   * Header texts written by storeHeader. The reader looks columns up by the same texts, written
   * out as literals, through a ColumnMapper built from the second sheet row, so renaming one here
   * without its literal breaks the round trip.
   */
  public final static String COLUMN_SITE = "Site";
  public final static String COLUMN_NUCLIDE = "Nuclide";
  public final static String COLUMN_TIME = "Time";
  public final static String COLUMN_NAME = "Name";
  public final static String COLUMN_TYPE = "Type";
  public final static String COLUMN_VALUE = "Value";
  public final static String COLUMN_UNIT = "Unit";
  public final static String COLUMN_MEAN = "Mean";
  public final static String COLUMN_STD_DEV = "Std. Dev.";
  public final static String COLUMN_MIN = "Min";
  public final static String COLUMN_MAX = "Max";
  public final static String COLUMN_DISTRIBUTION = "Distribution";
  public final static String COLUMN_COMMENT = "Comment";

  /**
   * Fixed column indices, used only when writing. Reading finds columns by header text, so a sheet
   * with its columns in another order still reads but is written back in this order. Indices 0 to
   * 2 sit under the merged Dependencies heading and 3 to 12 under Parameter.
   */
  public final static Integer POSITION_SITE = 0;
  public final static Integer POSITION_NUCLIDE = 1;
  public final static Integer POSITION_TIME = 2;
  public final static Integer POSITION_NAME = 3;
  public final static Integer POSITION_TYPE = 4;
  public final static Integer POSITION_VALUE = 5;
  public final static Integer POSITION_UNIT = 6;
  public final static Integer POSITION_MEAN = 7;
  public final static Integer POSITION_STD_DEV = 8;
  public final static Integer POSITION_MIN = 9;
  public final static Integer POSITION_MAX = 10;
  public final static Integer POSITION_DISTRIBUTION = 11;
  public final static Integer POSITION_COMMENT = 12;

  /**
   * Codes for the Type column. On reading, TS is treated as site specific like SS and SSTS. On
   * writing, the code is rebuilt from the category and whether a time is set, so a TS row comes
   * back as SSTS when it has a time and as SS when it does not.
   */
  private static final String TYPE_SS = "SS";
  private static final String TYPE_TS = "TS";
  private static final String TYPE_ES = "ES";
  private static final String TYPE_UC = "UC";
  private static final String TYPE_SSTS = "SSTS";
  private static final String TYPE_ESTS = "ESTS";
  private static final String TYPE_UCTS = "UCTS";

  /**
   * Index of every accepted record, keyed by createKey(sheet, row index). Only readRow fills it,
   * so records added through addParameterData cannot be reached through getData.
   */
  private Map<String, ExcelParameterData> allData;
  /**
   * Records without a time, one list per category; init creates each list, and rows arrive in
   * reading order.
   */
  private Map<ICategory, List<ExcelParameterData>> parameterData;
  /**
   * Records whose Time cell yielded a number, grouped by category in the same way as
   * parameterData.
   */
  private Map<ICategory, List<ExcelParameterData>> timeSeriesData;  
  /**
   * Error and warning text. init does not clear it, so messages from every read and store since
   * construction accumulate.
   */
  private final StringBuffer log;
  File excelFile;
  /**
   * Names of the sheets from the last successful workbook open. init does not reset it, and store
   * builds its sheet list from the records instead.
   */
  String[] sheetNames;

  /**
   * Calls init so that the getters return empty lists before read is called; no file access
   * happens here.
   */
  public ExcelWorkbookDatabase(File excelFile) {
    this.excelFile = excelFile;
    log = new StringBuffer();
    init();
  }

  public String getLog() {
    return log.toString();
  }

  private void logError(String message) {
    log.append("Error:").append(message).append("\n");
  }

  private void logWarning(String message) {
    log.append("Warning:").append(message).append("\n");
  }

  /**
   * Returns a read-only view of the current list. A later read() replaces the lists, so an earlier
   * view keeps showing the old records. A category other than the three from init has no list, and
   * unmodifiableList then throws NullPointerException.
   */
  public List<ExcelParameterData> getParameterData(ICategory type) {
    return Collections.unmodifiableList(parameterData.get(type));
  }

  public List<ExcelParameterData> getTimeSeriesData(ICategory type) {
    return Collections.unmodifiableList(timeSeriesData.get(type));
  }

  public File getExcelFile() {
    return excelFile;
  }

  public String[] getSheetNames() {
    return sheetNames;
  }

  /**
   * row is the zero-based sheet row index as stored by readRow, so the record shown on Excel row 6
   * is fetched with 5.
   */
  public ExcelParameterData getData(String sheetName, int row) {
    return allData.get(createKey(sheetName, row));
  }

  /**
   * Starts from empty maps on every call, so reading twice does not duplicate records. A failure
   * to open the workbook only logs an error and leaves the maps empty.
   */
  public void read() {
    init();
    Workbook workbook = null;

    try {
      workbook = ExcelUtil.readWorkbook(excelFile);
    } catch (Exception e) {
      logError("Failed to read " + excelFile + "\n");
    }

    if (workbook != null) {
      sheetNames = getSheetNames(workbook);
      for (String sheetName : sheetNames) {
        readSheet(sheetName, workbook);
      }
    }

  }

  /**
   * Replaces the three maps instead of clearing them, so views handed out earlier keep referring
   * to the old lists.
   */
  private void init() {
    allData = new HashMap<String, ExcelParameterData>();
    parameterData = new HashMap<ICategory, List<ExcelParameterData>>();
    parameterData.put(UNIVERSAL_CONSTANT, new ArrayList<ExcelParameterData>());
    parameterData.put(SITE_SPECIFIC, new ArrayList<ExcelParameterData>());
    parameterData.put(ELEMENT_SPECIFIC, new ArrayList<ExcelParameterData>());
    timeSeriesData = new HashMap<ICategory, List<ExcelParameterData>>();
    timeSeriesData.put(UNIVERSAL_CONSTANT, new ArrayList<ExcelParameterData>());
    timeSeriesData.put(SITE_SPECIFIC, new ArrayList<ExcelParameterData>());
    timeSeriesData.put(ELEMENT_SPECIFIC, new ArrayList<ExcelParameterData>());
  }

  /**
   * Expects the header at row index 1, since index 0 holds the merged group titles written by
   * storeHeader, and data from index 2 up to getLastRowNum inclusive. A sheet without both the
   * Type and Name headers is skipped whole. Any other exception ends this sheet only, and rows
   * already read are kept.
   */
  private void readSheet(String name, Workbook workbook) {
    try {
      Sheet sheet = workbook.getSheet(name);
      if (sheet == null) {
        logError("Failed to read sheet " + name);
        return;
      }
      ColumnMapper mapper = null;
      try {
        // Any exception while building the mapper is reported as a missing header, and the sheet
        // is skipped.
        mapper = new ColumnMapper(sheet.getRow(1));
      } catch (Exception e) {
        logError("Failed to read sheet " + name + ":Header missing");
        return;
      }
      if (mapper.getColumn("Type") == null || mapper.getColumn("Name") == null) {
        logError("Failed to read sheet " + name + ", missing column(s) " + "Type" + " and/or " + "Name");
        return;
      }
      FormulaEvaluator evaluator = workbook.getCreationHelper().createFormulaEvaluator();
      final int lastRow = sheet.getLastRowNum();
      // Rows never created in the sheet come back null from getRow and are passed over.
      for (int i = 2; i <= lastRow; i++) {
        Row row = sheet.getRow(i);
        if (row != null) {
          readRow(name, row, mapper, evaluator);
        }
      }
    } catch (Exception e) {
      logError("Failed to read sheet " + name + ", reason unknown\n");
    }
  }

  /**
   * Builds one record and adds it to the maps only if every required step passes. The row is
   * rejected on an unknown Type code, an empty Nuclide for an element-specific row, or any
   * exception outside the inner try blocks, which includes a missing Value column or an unreadable
   * Time cell. Problems with value, bounds, comment, unit or distribution only log a warning and
   * leave that field unset.
   */
  private void readRow(String sheetName, Row row, ColumnMapper mapper, FormulaEvaluator evaluator) {
    ExcelParameterData rowData = new ExcelParameterData();
    final int rowNum = row.getRowNum();
    if (!ExcelUtil.containsData(row)) {
      return; // Skip empty rows.
    }
    try {
      rowData.setRow(rowNum);
      rowData.setSheet(sheetName);
      rowData.setParent(this);
      // The Time column is optional. A number in it is what makes this row a time-series record,
      // whatever the Type code says.
      Integer timeColumn = mapper.getColumn("Time");
      Double time = null;
      if (timeColumn != null) {
        Cell cell = row.getCell(timeColumn.intValue());
        time = ExcelUtil.getDouble(cell, evaluator);
      }
      rowData.setTime(time);
      Integer column = mapper.getColumn("Type");
      String type = ExcelUtil.getString(row.getCell(column.intValue()), evaluator);
      ICategory category = null;
      // The TS suffix does not select time series here: UCTS maps to the same category as UC, and
      // a UCTS row with an empty Time cell ends up in parameterData.
      if (type != null) {
        if ("UC".equals(type)) {
          category = UNIVERSAL_CONSTANT;
        } else if ("ES".equals(type)) {
          category = ELEMENT_SPECIFIC;
        } else if ("SS".equals(type)) {
          category = SITE_SPECIFIC;
        } else if ("TS".equals(type)) {
          category = SITE_SPECIFIC;
        } else if ("SSTS".equals(type)) {
          category = SITE_SPECIFIC;
        } else if ("ESTS".equals(type)) {
          category = ELEMENT_SPECIFIC;
        } else if ("UCTS".equals(type)) {
          category = UNIVERSAL_CONSTANT;
        }
      }
      if (category == null) {
        // Messages add 1 to the zero-based index so they match Excel's row labels: index 5 is
        // reported as row 6.
        logError("Failed to read row " + (rowNum + 1) + " on sheet " + sheetName + ": Type field is empty or invalid.");
        return;
      }
      rowData.setCategory(category);

      String name = ExcelUtil.getString(row.getCell(mapper.getColumn("Name").intValue()), evaluator);
      rowData.setName(name);
      try {
        // The Value column is looked up without a null check, so on a sheet without it every row
        // fails through the outer catch. A NumberFormatException from getDouble keeps the row and
        // puts the cell's text into the warning.
        Double value = ExcelUtil.getDouble(row.getCell(mapper.getColumn("Value").intValue()), evaluator);
        rowData.setValue(value);
        if (value == null) {
          logWarning("No value at row " + (rowNum + 1) + " on sheet " + sheetName + " (" + category.getName() + " " + name + ")");
        }
      } catch (NumberFormatException nfe) {
        // The text is read back in its own try, so a second failure still gives the warning, just
        // without the quoted text.
        String text = "";
        try {
          text = "('" + ExcelUtil.getString(row.getCell(mapper.getColumn("Value").intValue()), evaluator) + "')";
        } catch (Exception ignored) {
        }
        logWarning("Failed to read value " + text + " at row " + (rowNum + 1) + " on sheet " + sheetName + " (" + category.getName() + " " + name + ")");
      }
      column = mapper.getColumn("Min");
      if (column != null) {
        try {
          Double minValue = ExcelUtil.getDouble(row.getCell(column.intValue()), evaluator);
          rowData.setMinValue(minValue);
        } catch (NumberFormatException nfe) {
          String text = "";
          try {
            text = "('" + ExcelUtil.getString(row.getCell(column.intValue()), evaluator) + "')";
          } catch (Exception ignored) {
          }
          logWarning("Failed to read min-value " + text + " at row " + (rowNum + 1) + " on sheet " + sheetName + " (" + category.getName() + " " + name + ")");
        }
      }
      // Handled like Min; the index is looked up again inside getDouble but gives the same value
      // as column.
      column = mapper.getColumn("Max");
      if (column != null) {
        try {
          Double maxValue = ExcelUtil.getDouble(row.getCell(mapper.getColumn("Max").intValue()), evaluator);
          rowData.setMaxValue(maxValue);
        } catch (NumberFormatException nfe) {
          String text = "";
          try {
            text = "('" + ExcelUtil.getString(row.getCell(column.intValue()), evaluator) + "')";
          } catch (Exception ignored) {
          }
          logWarning("Failed to read max-value " + text + " at row " + (rowNum + 1) + " on sheet " + sheetName + " (" + category.getName() + " " + name + ")");
        }
      }
      column = mapper.getColumn("Comment");
      if (column != null) {
        try {
          String comment = ExcelUtil.getString(row.getCell(mapper.getColumn("Comment").intValue()), evaluator);
          rowData.setComment(comment);
        } catch (Exception e) {
          logWarning("Failed to read comment at row " + (rowNum + 1) + " on sheet " + sheetName + " (" + category.getName() + " " + name + ")");
        }
      }
      column = mapper.getColumn("Unit");
      if (column != null) {
        try {
          String unit = ExcelUtil.getString(row.getCell(column.intValue()), evaluator);
          // An empty Unit cell leaves the unit unset instead of handing it to UnitFactory; a
          // failure to parse it is caught below and only warned about.
          if (!StringUtil.isEmpty(unit)) {
            rowData.setUnit(UnitFactory.getUnit(unit));
          }
        } catch (Exception e) {
          logWarning("Failed to read unit at row " + (rowNum + 1) + " on sheet " + sheetName + " (" + category.getName() + " " + name + ")");
        }
      }
      // readPDF throws when a Distribution name is given but neither it nor the min/max fallback
      // can be built. The row is still kept, without a distribution.
      try {
        String pdf = readPDF(row, mapper, name, category.getName(), evaluator);
        rowData.setPDF(pdf);
      } catch (Exception e) {
        logWarning("Failed to read PDF at row " + (rowNum + 1) + " on sheet " + sheetName + " (" + category.getName() + " " + name + ")");
      }

      // The identity test works because category holds one of the static instances above. The
      // Nuclide column is looked up without a null check, so element-specific rows need that
      // column or they fail through the outer catch.
      if (category == ELEMENT_SPECIFIC) {
        String nuclide = ExcelUtil.getString(row.getCell(mapper.getColumn("Nuclide").intValue()), evaluator);
        if (StringUtil.isEmpty(nuclide)) {
          logError("Failed to read row " + (rowNum + 1) + " on sheet " + sheetName + ": No nuclide for element-specific parameter" + name);
          return;
        }
        rowData.setNuclide(nuclide);
      }

      // Unlike an empty nuclide, an empty site only warns, and the record is kept with whatever
      // getString returned.
      if (category == SITE_SPECIFIC) {
        String site = ExcelUtil.getString(row.getCell(mapper.getColumn("Site").intValue()), evaluator);
        if (StringUtil.isEmpty(site)) {
          logWarning("Site missing for site-specific parameter at row " + (rowNum + 1) + " on sheet " + sheetName + " (" + name + ")");
        }
        rowData.setSite(site);
      }
      if (time != null) {
        if (category != null && timeSeriesData.containsKey(category)) {
          timeSeriesData.get(category).add(rowData);
        } else {
          System.out.println("Unknown time series category " + category);
        }
      } else {
        if (category != null && parameterData.containsKey(category)) {
          parameterData.get(category).add(rowData);
        } else {
          System.out.println("Unknown parameter category " + category);
        }
      }
      // Indexed only after filing, so rejected rows are missing from getData as well as from the
      // lists.
      allData.put(createKey(sheetName, rowNum), rowData);
    } catch (Exception e) {
      // Any unexpected exception rejects the whole row; the stack trace goes to standard error and
      // the log gets an error naming the one-based row.
      e.printStackTrace();
      logError("Failed to read row " + (rowNum + 1) + " on sheet " + sheetName);
    }
  }

  /**
   * Returns a distribution text that DistributionParser parses again in storePDF, or null when
   * there is neither a Distribution name nor both Min and Max. Mean, Std. Dev., Min and Max are
   * each optional columns, and a missing column or empty cell gives null, which rules out every
   * branch that needs it. The text is the distribution's own parameters followed by its inv values
   * at 0.01 and 0.99.
   */
  private String readPDF(Row row, ColumnMapper mapper, String name, String catString, FormulaEvaluator evaluator) {
    Integer distCol = mapper.getColumn("Distribution");
    Integer meanCol = mapper.getColumn("Mean");
    Integer stdDevCol = mapper.getColumn("Std. Dev.");
    Integer minCol = mapper.getColumn("Min");
    Integer maxCol = mapper.getColumn("Max");
    Double mean = (meanCol != null ? ExcelUtil.getDouble(row.getCell(meanCol.intValue()), evaluator) : null);
    Double stdDev = (stdDevCol != null ? ExcelUtil.getDouble(row.getCell(stdDevCol.intValue()), evaluator) : null);
    Double min = (minCol != null ? ExcelUtil.getDouble(row.getCell(minCol.intValue()), evaluator) : null);
    Double max = (maxCol != null ? ExcelUtil.getDouble(row.getCell(maxCol.intValue()), evaluator) : null);
    // Probabilities passed to inv to get the lower and upper values appended to the text.
    double minp = 0.01;
    double maxp = 0.99;
    if (distCol != null) {
      String dist = ExcelUtil.getString(row.getCell(distCol.intValue()));
      if (!StringUtil.isEmpty(dist)) {
        // Whitespace is stripped before matching, so a name typed with spaces is compared as one
        // word.
        dist = StringUtil.removeWhitespace(dist);
        Object o = null;
        String distString = "";
        // Branches are tried in order, and the first whose name matches and whose parameters pass
        // the checks wins. A matched name with unusable parameters falls through to the later
        // branches, the last of which takes any row with both min and max as uniform. Lognormal
        // needs a Std. Dev. above 1, where normal needs one above 0.
        if (pdfEquals(EXP, "exp", dist) && mean != null && mean > 0.0) {
          o = new Exp(mean);
          distString = "exp(" + mean;
        } else if (pdfEquals(NORM, "norm", dist) && mean != null && stdDev != null && stdDev > 0) {
          o = new Norm(mean, stdDev);
          distString = "norm(" + mean + "," + stdDev;
        } else if (pdfEquals(TRIANG, "triang", dist) && mean != null && min != null && max != null) {
          o = new Triang(min, max, mean);
          distString = "triang(" + min + "," + max + "," + mean;
        } else if (pdfEquals(UNIFORM, "unif", dist) && min != null && max != null) {
          o = new Unif(min, max);
          distString = "unif(" + min + "," + max;
        } else if (pdfEquals(LOGNORM, "logn", dist) && mean != null && stdDev != null && stdDev > 1) {
          o = new Logn4(mean, stdDev);
          distString = "Logn4(" + mean + "," + stdDev;
        } else if (pdfEquals(LOGTRIANG, "logt", dist) && mean != null && min != null && max != null) {
          o = new Logt(min, max, mean);
          distString = "logt(" + min + "," + max + "," + mean;
        } else if (pdfEquals(LOGUNIFORM, "logu", dist) && min != null && max != null) {
          o = new Logu(min, max);
          distString = "logu(" + min + "," + max;
        } else if (min != null && max != null) {
          o = new Unif(min, max);
          distString = "unif(" + min + "," + max;
        }
        if (o != null) {
          // The lower value is clamped at zero, so a 1% point of -2.3 is written as 0.0, while the
          // upper value is not clamped. The closing parenthesis is added here, which is why each
          // distString above is left open.
          return distString + "," + Math.max(0, ((IContinuousDistribution) o).inv(minp)) + "," + ((IContinuousDistribution) o).inv(maxp) + ")";
        }
        // A non-empty name that no branch accepted, with min or max missing, ends here; readRow
        // turns this into a warning.
        throw new RuntimeException("Failed to parse distribution " + dist + " (" + catString + " " + name + " row=" + (row.getRowNum() + 1) + ")");
      }
    }
    // Reached only when the Distribution column is absent or its cell is empty, because any
    // non-empty name either returned or threw above. The warning text depends on which case
    // applied, but the result has the same uniform form, e.g. unif(2.0,8.0,a,b) for Min 2 and Max
    // 8, with a and b from inv.
    if (min != null && max != null) {
      if (distCol == null) {
        logWarning("Distribution was not defined for " + catString + " " + name + ", using min and max with Uniform instead (row=" + (row.getRowNum() + 1) + ")");
      } else {
        String dist = ExcelUtil.getString(row.getCell(distCol.intValue()));
        if (dist == null) {
          logWarning("Distribution was not defined for " + catString + " " + name + ", using min and max with Uniform instead (row=" + (row.getRowNum() + 1) + ")");
        } else {
          logWarning("Distribution " + dist + ", had erroneous parameters for " + catString + " " + name + ", using min and max with Uniform instead (row=" + (row.getRowNum() + 1) + ")");
        }
      }
      return "unif(" + min + "," + max + "," + Math.max(0.0, new Unif(min, max).inv(minp)) + "," + new Unif(min, max).inv(maxp) + ")";
    }
    return null;
  }

  /**
   * True when the lower-cased cell text starts with pandoraName, or matches the parser's key
   * ignoring case, or the parser metadata's display name equals key ignoring case. For pandoraName
   * lognorm, the cells "LogNorm" and "lognormal" both match. The metadata for key is fetched on
   * every call.
   */
  private boolean pdfEquals(String pandoraName, String key, String dist) {
    FunctionMetadata metadata = DistributionParser.getInstance().getMetadata(key);
    if (dist.toLowerCase().startsWith(pandoraName) || metadata.getKey().equalsIgnoreCase(dist) || metadata.getDisplayName().equalsIgnoreCase(key)) {
      return true;
    }
    return false;
  }

  /**
   * Builds a fresh workbook containing only sheets that have data, and overwrites excelFile.
   * Sheets with no records and rows that failed to read are lost. Exceptions are printed and
   * logged, not rethrown, so a failed store is visible through getLog.
   */
  public void store() {
    FileOutputStream fos = null;
    try {
      Workbook workbook = ExcelUtil.createWorkbookForFile(excelFile);
      CellStyle headerStyle = createHeaderStyle(workbook);
      CellStyle topHeaderStyle = createTopHeaderStyle(workbook);
      // HashSet iteration decides the sheet order, so sheets may come out in a different order
      // than they were read. All sheets are created before any row, so that storeRow can find each
      // record's sheet by name.
      Set<String> sheetNames = getSheetNamesFromData();
      for (String sheetName : sheetNames) {
        Sheet sheet = workbook.createSheet(sheetName);
        storeHeader(sheet, topHeaderStyle, headerStyle);
      }
      // Records added through addParameterData need their sheet and row set by the caller, since
      // storeRow places them by those two fields alone.
      for (ICategory category : parameterData.keySet()) {
        for (ExcelParameterData data : parameterData.get(category)) {
          storeRow(workbook, data);
        }
      }
      for (ICategory category : timeSeriesData.keySet()) {
        for (ExcelParameterData data : timeSeriesData.get(category)) {
          storeRow(workbook, data);
        }
      }
      ExcelUtil.autoSetWidths(workbook);
      // The file is opened only after the whole workbook is built, so an exception while building
      // leaves the existing file untouched.
      fos = new FileOutputStream(excelFile);
      workbook.write(fos);
    } catch (Exception e) {
      e.printStackTrace();
      logError("Failed to write " + excelFile);
    } finally {
      if (fos != null) {
        try {
          fos.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * Bold font, medium borders on all four sides and a solid fill with palette index 43; the top
   * style reuses all of it with another fill index.
   */
  private CellStyle createHeaderStyle(Workbook book) {
    CellStyle cellStyle = book.createCellStyle();
    Font font = book.createFont();
    font.setBoldweight(Font.BOLDWEIGHT_BOLD);
    cellStyle.setBorderTop(CellStyle.BORDER_MEDIUM);
    cellStyle.setBorderBottom(CellStyle.BORDER_MEDIUM);
    cellStyle.setBorderLeft(CellStyle.BORDER_MEDIUM);
    cellStyle.setBorderRight(CellStyle.BORDER_MEDIUM);
    cellStyle.setFillForegroundColor((short) 43);
    cellStyle.setFillPattern(CellStyle.SOLID_FOREGROUND);
    cellStyle.setFont(font);
    return cellStyle;
  }

  private CellStyle createTopHeaderStyle(Workbook book) {
    CellStyle style = createHeaderStyle(book);
    style.setFillForegroundColor((short) 47);
    return style;
  }

  /**
   * Row 0 gets two merged title cells, Dependencies over columns 0 to 2 and Parameter over columns
   * 3 to 12. Row 1 gets one styled header per column, and readSheet later reads these texts back
   * from this row to locate the columns.
   */
  private void storeHeader(Sheet sheet, CellStyle topStyle, CellStyle headerStyle) {
    Row row = sheet.createRow(0);
    Row header = sheet.createRow(1);
    sheet.addMergedRegion(new CellRangeAddress(0, 0, 0, POSITION_TIME));
    sheet.addMergedRegion(new CellRangeAddress(0, 0, POSITION_NAME, POSITION_COMMENT));
    ExcelUtil.createCell(row, 0, topStyle, "Dependencies");
    ExcelUtil.createCell(header, POSITION_NUCLIDE, headerStyle, COLUMN_NUCLIDE);
    ExcelUtil.createCell(header, POSITION_SITE, headerStyle, COLUMN_SITE);
    ExcelUtil.createCell(header, POSITION_TIME, headerStyle, COLUMN_TIME);
    ExcelUtil.createCell(row, POSITION_NAME, topStyle, "Parameter");
    ExcelUtil.createCell(header, POSITION_TYPE, headerStyle, COLUMN_TYPE);
    ExcelUtil.createCell(header, POSITION_NAME, headerStyle, COLUMN_NAME);
    ExcelUtil.createCell(header, POSITION_VALUE, headerStyle, COLUMN_VALUE);
    ExcelUtil.createCell(header, POSITION_UNIT, headerStyle, COLUMN_UNIT);
    ExcelUtil.createCell(header, POSITION_MEAN, headerStyle, COLUMN_MEAN);
    ExcelUtil.createCell(header, POSITION_STD_DEV, headerStyle, COLUMN_STD_DEV);
    ExcelUtil.createCell(header, POSITION_MIN, headerStyle, COLUMN_MIN);
    ExcelUtil.createCell(header, POSITION_MAX, headerStyle, COLUMN_MAX);
    ExcelUtil.createCell(header, POSITION_DISTRIBUTION, headerStyle, COLUMN_DISTRIBUTION);
    ExcelUtil.createCell(header, POSITION_COMMENT, headerStyle, COLUMN_COMMENT);
  }

  private void storeRow(Workbook workbook, ExcelParameterData data) {
    Sheet sheet = workbook.getSheet(data.getSheet());
    // The stored row number already includes the two header rows. A record read from sheet row
    // index 5 keeps rowNumber 5 and is written back to index 5.
    Row row = sheet.createRow(data.getRowNumber());

    // Optional fields get a cell only when set, so an empty field leaves the cell absent rather
    // than blank.
    if (data.getNuclide() != null) {
      Cell cell = row.createCell(POSITION_NUCLIDE);
      cell.setCellValue(data.getNuclide());
    }
    if (data.getSite() != null) {
      Cell cell = row.createCell(POSITION_SITE);
      cell.setCellValue(data.getSite());
    }
    if (data.getTime() != null) {
      Cell cell = row.createCell(POSITION_TIME);
      cell.setCellValue(data.getTime().doubleValue());
    }
    Cell cell = row.createCell(POSITION_NAME);
    cell.setCellValue(data.getName());
    cell = row.createCell(POSITION_TYPE);
    // The Type code is rebuilt from the category plus the presence of a time, not copied from the
    // sheet.
    cell.setCellValue(getType(data.getCategory(), data.getTime() != null));
    if (data.getValue() != null) {
      ExcelUtil.createCell(row, POSITION_VALUE, null, data.getValue());
    }
    if (data.getUnit() != null) {
      cell = row.createCell(POSITION_UNIT);
      cell.setCellValue(data.getUnit().toString());
    }
    // Written before Min and Max, so when the record's own bounds are set they are written last,
    // into the same columns storePDF may fill.
    if (data.getPDF() != null) {
      storePDF(row, data.getPDF());
    }
    if (data.getMinValue() != null) {
      ExcelUtil.createCell(row, POSITION_MIN, null, data.getMinValue());
    }
    if (data.getMaxValue() != null) {
      ExcelUtil.createCell(row, POSITION_MAX, null, data.getMaxValue());
    }
    if (data.getComment() != null) {
      cell = row.createCell(POSITION_COMMENT);
      cell.setCellValue(data.getComment());
    }
  }

  /**
   * Parses the stored text back into a distribution and fills Distribution plus the parameter
   * columns that kind has. Exp, Logn and Norm also write getTrMin and getTrMax into Min and Max,
   * while the triangular and uniform kinds put their own parameters there, and Triang and Logt
   * write their third parameter into Mean. A text that fails to parse is printed to standard error
   * and writes none of these columns, as does a distribution of any other class.
   */
  private void storePDF(Row row, String pdf) {
    try {
      IDistribution dist = DistributionParser.getInstance().parse(pdf);
      if (dist instanceof Exp) {
        ExcelUtil.createCell(row, POSITION_DISTRIBUTION, null, EXP);
        ExcelUtil.createCell(row, POSITION_MEAN, null, dist.getPar(0));
        ExcelUtil.createCell(row, POSITION_MIN, null, dist.getTrMin());
        ExcelUtil.createCell(row, POSITION_MAX, null, dist.getTrMax());
      } else if (dist instanceof Logn) {
        ExcelUtil.createCell(row, POSITION_DISTRIBUTION, null, LOGNORM);
        ExcelUtil.createCell(row, POSITION_MEAN, null, dist.getPar(0));
        ExcelUtil.createCell(row, POSITION_STD_DEV, null, dist.getPar(1));
        ExcelUtil.createCell(row, POSITION_MIN, null, dist.getTrMin());
        ExcelUtil.createCell(row, POSITION_MAX, null, dist.getTrMax());
      } else if (dist instanceof Logt) {
        ExcelUtil.createCell(row, POSITION_DISTRIBUTION, null, LOGTRIANG);
        ExcelUtil.createCell(row, POSITION_MIN, null, dist.getPar(0));
        ExcelUtil.createCell(row, POSITION_MAX, null, dist.getPar(1));
        ExcelUtil.createCell(row, POSITION_MEAN, null, dist.getPar(2));
      } else if (dist instanceof Logu) {
        ExcelUtil.createCell(row, POSITION_DISTRIBUTION, null, LOGUNIFORM);
        ExcelUtil.createCell(row, POSITION_MIN, null, dist.getPar(0));
        ExcelUtil.createCell(row, POSITION_MAX, null, dist.getPar(1));
      } else if (dist instanceof Norm) {
        ExcelUtil.createCell(row, POSITION_DISTRIBUTION, null, NORM);
        ExcelUtil.createCell(row, POSITION_MEAN, null, dist.getPar(0));
        ExcelUtil.createCell(row, POSITION_STD_DEV, null, dist.getPar(1));
        ExcelUtil.createCell(row, POSITION_MIN, null, dist.getTrMin());
        ExcelUtil.createCell(row, POSITION_MAX, null, dist.getTrMax());
      } else if (dist instanceof Triang) {
        ExcelUtil.createCell(row, POSITION_DISTRIBUTION, null, TRIANG);
        ExcelUtil.createCell(row, POSITION_MIN, null, dist.getPar(0));
        ExcelUtil.createCell(row, POSITION_MAX, null, dist.getPar(1));
        ExcelUtil.createCell(row, POSITION_MEAN, null, dist.getPar(2));
      } else if (dist instanceof Unif) {
        ExcelUtil.createCell(row, POSITION_DISTRIBUTION, null, UNIFORM);
        ExcelUtil.createCell(row, POSITION_MIN, null, dist.getPar(0));
        ExcelUtil.createCell(row, POSITION_MAX, null, dist.getPar(1));
      }
    } catch (ParseException e) {
      e.printStackTrace();
    }
  }

  /**
   * Maps a category back to its code: for ELEMENT_SPECIFIC, ES without a time and ESTS with one. A
   * category outside the three gives an empty string.
   */
  private String getType(ICategory category, boolean timeSeries) {
    if (!timeSeries) {
      if (ELEMENT_SPECIFIC.equals(category)) {
        return TYPE_ES;
      } else if (SITE_SPECIFIC.equals(category)) {
        return TYPE_SS;
      } else if (UNIVERSAL_CONSTANT.equals(category)) {
        return TYPE_UC;
      }
    } else {
      if (ELEMENT_SPECIFIC.equals(category)) {
        return TYPE_ESTS;
      } else if (SITE_SPECIFIC.equals(category)) {
        return TYPE_SSTS;
      } else if (UNIVERSAL_CONSTANT.equals(category)) {
        return TYPE_UCTS;
      }
    }
    return "";
  }

  /**
   * Union over both maps, so a sheet holding only time-series rows is still created.
   */
  private Set<String> getSheetNamesFromData() {
    Set<String> sheetNames = new HashSet<String>();
    for (ICategory c : parameterData.keySet()) {
      sheetNames.addAll(getSheetNames(parameterData.get(c)));
    }
    for (ICategory c : timeSeriesData.keySet()) {
      sheetNames.addAll(getSheetNames(timeSeriesData.get(c)));
    }
    return sheetNames;
  }

  private Set<String> getSheetNames(List<ExcelParameterData> list) {
    Set<String> sheetNames = new HashSet<String>();
    for (ExcelParameterData data : list) {
      sheetNames.add(data.getSheet());
    }
    return sheetNames;
  }

  /**
   * Joins sheet name and row index as text, e.g. Data and 4 give Data4.
   */
  private String createKey(String sheetName, int rowNumber) {
    return sheetName + rowNumber;
  }

  /**
   * Sheet names in workbook order; read stores them in sheetNames and visits each one.
   */
  public String[] getSheetNames(Workbook workbook) {
    int n = workbook.getNumberOfSheets();
    String[] names = new String[n];
    for (int i = 0; i < n; i++) {
      names[i] = workbook.getSheetName(i);
    }
    return names;
  }

  @Override
  public String toString() {
    // Shows only the file name without its directory, or <empty> when the database has no file.
    return excelFile != null ? excelFile.getName() : "<empty>";
  }

  /**
   * Only the map is read-only. The lists inside are the live ones, so a caller can still add to
   * them, unlike the views returned by getParameterData(ICategory).
   */
  public Map<ICategory, List<ExcelParameterData>> getParameterData() {
    return Collections.unmodifiableMap(parameterData);
  }

  public Map<ICategory, List<ExcelParameterData>> getTimeSeriesData() {
    return Collections.unmodifiableMap(timeSeriesData);
  }

  /**
   * The category must be one of the three from init; otherwise get returns null and add throws
   * NullPointerException. The record is not put into allData.
   */
  public void addParameterData(ExcelParameterData data) {
    this.parameterData.get(data.getCategory()).add(data);
  }

  /**
   * Same rule as addParameterData. store writes such a record with an SSTS, ESTS or UCTS code only
   * if its time is set, since getType checks the time and not which list holds the record.
   */
  public void addTimeSeriesData(ExcelParameterData data) {
    this.timeSeriesData.get(data.getCategory()).add(data);
  }

}
