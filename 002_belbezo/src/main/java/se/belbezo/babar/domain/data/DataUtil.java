/*
 * Provides static helpers over ColumnBasedData sheets: reading rows and categorical columns,
 * casting and writing cells, converting statistics and units in place, filtering and merging rows
 * by category, and turning rows into Statistics, distributions and plot labels. Columns are
 * located by ColumnDefinition through getColumnsByDef, and the first matching column is the one
 * used. A typical result path runs getFilteredRows, then getFilteredData, which copies rows into a
 * temporary sheet, then createMergedData, which collapses each group to one row. The simulation
 * result methods then write posterior statistics from the BayesianResultModel into those merged
 * rows. getStatisticsFromData instead turns grouped rows into mu, sigma and n arrays inside a
 * ProcessedDataSet. Several methods report problems through JOptionPane dialogs rather than by
 * throwing.
 */
package se.belbezo.babar.domain.data;

import java.beans.PropertyVetoException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JOptionPane;

import se.belbezo.babar.domain.BabarProject;
import se.belbezo.babar.domain.BayesianContext;
import se.belbezo.babar.domain.DataModel;
import se.belbezo.babar.domain.DirectSimulationSettings;
import se.belbezo.babar.domain.EBayesianSimulationType;
import se.belbezo.babar.domain.MeasurementValue;
import se.belbezo.babar.domain.OutputReference;
import se.belbezo.babar.domain.PDF;
import se.belbezo.babar.domain.ParameterDistributionType;
import se.belbezo.babar.domain.UnitConversionModel;
import se.belbezo.babar.domain.data.conversion.ConversionNotAllowedException;
import se.belbezo.babar.domain.data.conversion.StatisticConversion;
import se.belbezo.babar.domain.data.unit.Unit;
import se.belbezo.babar.domain.data.unit.UnitConversion;
import se.belbezo.babar.domain.presentation.PDFStruct;
import se.belbezo.babar.domain.resultModels.BayesianResultModel;
import se.belbezo.babar.domain.settings.HierarchicalSimulationSettings;
import se.belbezo.babar.gui.workbench.BabarWorkbench;
import se.belbezo.babar.gui.workbench.dialogs.DataCreateDialog.DataCreateDialog;
import se.belbezo.babar.gui.workbench.views.analysis.DataReviewFilterModel;
import se.belbezo.babar.gui.workbench.views.db.DBParameter;
import se.belbezo.babarlib.Exceptions.BabarException;
import se.belbezo.babarlib.domain.data.CannotModifyDataException;
import se.belbezo.babarlib.domain.data.ColumnBasedData;
import se.belbezo.babarlib.domain.data.EColumnType;
import se.belbezo.babarlib.domain.data.EDataProcessStep;
import se.belbezo.babarlib.statistics.StatUtil;
import se.belbezo.babarlib.statistics.Statistic;
import se.belbezo.babarlib.statistics.Statistics;
import se.belbezo.facilialib.domain.common.GUID;
import se.belbezo.facilialib.util.ArrayUtil;
import se.belbezo.math.stat.samp.AbstractDistribution;
import se.belbezo.math.stat.samp.IDistribution;
import se.belbezo.math.stat.samp.dist.Logn;
import se.belbezo.math.stat.samp.dist.Logn4;
import se.belbezo.math.stat.samp.dist.Norm;
import se.belbezo.math.stat.samp.dist.Norm2;

public class DataUtil
{
	/**
	 * Placeholder that createMergedData puts in a merged label when a categorical cell is null or
	 * past the end of the column's stored values, so missing categories still show up as text.
	 */
	private static final String NONEVALUE = "<none>";

	/**
	 * Maps each categorical column index from getCatCols to its name through the column format,
	 * keeping the same order.
	 */
	public static String[] getCatColNames(ColumnBasedData data)
	{
		Integer[] catCols = getCatCols(data);
		String[] names = new String[catCols.length];
		for(int i=0; i<catCols.length; i++)
		{
			int col = catCols[i];
			names[i] = data.getColumnFormat().getColumn(col).getName();
		}
		return names;
	}

	/**
	 * Copies the categorical column indices reported by the sheet into a fresh array, in the order
	 * the sheet returns them.
	 */
	public static Integer[] getCatCols(ColumnBasedData data)
	{
		ArrayList cols = new ArrayList();
		Integer[] catCols = data.getColumnsByType(EColumnType.TYPE_CATEGORIAL);
		for(Integer col : catCols)
			cols.add(col);
		return (Integer[]) cols.toArray(new Integer[0]);
	}

	/**
	 * A row matches when at least one of its keys that also appears in selection has a value
	 * inside that key's allowed set, so the columns are OR-ed. For example, with selection
	 * {Site:{A}, Type:{x}}, a row with Site=B and Type=x matches. Keys missing from selection are
	 * ignored, and an empty selection matches no row. The result holds row indices in ascending
	 * order.
	 */
	public static Integer[] getMatchingRows(ColumnBasedData data, HashMap<String, Set<String>> selection)
	{
		ArrayList matches = new ArrayList();
		for(int i=0; i<data.getRowCount(); i++)
		{
			HashMap row = getRow(data, i);
			boolean matchOne = false;
			for(String key: (Set<String>) row.keySet())
			{
				if(!selection.keySet().contains(key))
					continue;

				Object value = row.get(key);
				Set legalVals = (Set) selection.get(key);
				if(legalVals != null && legalVals.contains(value))
					matchOne = matchOne | true;
			}
			if(matchOne)
				matches.add(i);
		}

		return (Integer[]) matches.toArray(new Integer[0]);
	}

	/**
	 * Any exception from the category cache, such as a null or unknown column name, yields an
	 * empty list. createMergedData and getStatisticsFromData then treat the column as having no
	 * groups.
	 */
	public static Collection getCategories(ColumnBasedData data, String cat)
	{
		try
		{
			return data.getCategoriesCache(cat);
		}
		catch(Exception e){}
		return new ArrayList();
	}

	/**
	 * Resolves the GUID against the project currently selected in the workbench's selection
	 * manager.
	 */
	public static ColumnBasedData getDataObject(GUID dataGUID)
	{
		return DataUtil.getDataObject(BabarWorkbench.getSelectionManager().getSelectedProject(), dataGUID);
	}

	/**
	 * Looks only in the project's user data model, so sheets held elsewhere, such as presentation
	 * result data, are not found here.
	 */
	public static ColumnBasedData getDataObject(BabarProject prj, GUID dataGUID)
	{
		return prj.getDataModel().getUserDataModel().getByGUID(dataGUID);
	}

	public static double[] getArray(DataArrayReference ref)
	{
		return null;
	}

	public static Integer[] getRowsByValue(ColumnBasedData data, String categoryName, Object value)
	{
		return data.getRowsByValue(categoryName, value);
	}

	/**
	 * Builds the row as a plain array, one slot per column in column order, reading each cell
	 * through getValueAt.
	 */
	private static Object[] getRowArray(ColumnBasedData data, int row)
	{
		Object[] obs = new Object[data.getColumnCount()];
		for(int col=0; col<data.getColumnCount(); col++)
		{
			obs[col] = data.getValueAt(row, col);
		}
		return obs;
	}
	public static HashMap<String, Object> getRow(ColumnBasedData data, int row)
	{
		return data.getRow(row);
	}
	
	/**
	 * Writes only to the first column that carries the definition. If the sheet has no such
	 * column, the call does nothing and no error is raised.
	 */
	public static void setCellValue(ColumnBasedData data, ColumnDefinition coldef, int row, Object val) throws CellCastException
	{
		Integer[] cols = data.getColumnsByDef(coldef);
		if(cols.length>0)
			data.setValueAt(val, row, cols[0]);
	}
	
	/**
	 * Appends a row at index getRowCount(), with arr[k] going to column k. All checks run over
	 * every column before any cell is written, so a rejected row leaves the sheet unchanged.
	 * Passing silent=true skips the write-protection check, which export and filtering code relies
	 * on.
	 */
	public static void addRow(ColumnBasedData data, Object[] arr, boolean silent) throws CannotModifyDataException, CellCastException
	{
		int row = data.getRowCount();
		for(int col=0; col<arr.length; col++)
		{
			Class type = data.getColumnType(col).getTypeClass();
			if(arr[col] != null && !(arr[col] instanceof String) && arr[col].getClass().isInstance(type))
			{
				throw new ClassCastException("The value is of wrong type "+arr[col].getClass()+" for cell with type "+type+". Column "+(col+1));
			}
			// On a write-protected sheet this throws at the first column, before the second loop
			// writes anything. An empty array never reaches it.
			if(data.isWriteProtected() && !silent)
				throw new CannotModifyDataException(data, row, col);
		}
		for(int col=0; col<arr.length; col++)
		{
			data.setValueAt(arr[col], row, col);
		}
	}

	/**
	 * Keeps only rows whose row map has at least one entry. For example, if rows 0 and 2 hold
	 * values and row 1 is empty, the result is [0, 2].
	 */
	private static int[] getUsedRowIndices(ColumnBasedData data)
	{
		ArrayList dataRows = new ArrayList();
		int rows = data.getRowCount();
		for(int i=0; i<rows; i++)
		{
			HashMap row = DataUtil.getRow(data, i);
			if(row.size()>0)
			{
				dataRows.add(i);
			}
		}
		int[] rowIndices = new int[dataRows.size()];
		for(int i=0; i<dataRows.size(); i++)
			rowIndices[i] = (Integer) dataRows.get(i);
		
		return rowIndices;
	}

	/**
	 * Fills the conversion's target column for rows where it is still empty, computing each value
	 * from the conversion's source columns and the row's distribution type. It does nothing when
	 * the sheet's process step forbids conversion, when the target column is absent, or when any
	 * source column is absent. A ConversionNotAllowedException is printed, and that row is left
	 * unconverted.
	 */
	public static void convert(ColumnBasedData data, StatisticConversion conversion) throws CellCastException
	{
		if(!isAllowedConversion(data.getProcessStep()))
		{
			return;
		}
		Integer[] cols = data.getColumnsByDef(conversion.getTo());
		if(cols.length>0)
		{
			int to = cols[0];
			// Takes a snapshot of the target column before any writes. Rows at or beyond the
			// snapshot's length count as empty, so they are converted as well.
			Object[] storedToCol = data.getColumnValues(to, true);
			
			Set<ColumnDefinition> defs = conversion.getFrom();
			Integer[] fromCols = new Integer[defs.size()];
			int k=0;
			for(ColumnDefinition def : defs)
			{
				Integer[] curCols = data.getColumnsByDef(def);
				// A single missing source column aborts the whole conversion before any row is
				// touched.
				if(curCols.length == 0)
					return;
				fromCols[k++] = curCols[0];
			}
			
			Integer[] distCols = data.getColumnsByDef(ColumnDefinition.DISTRIBUTION);
			
			for(int i=0; i<data.getRowCount(); i++)
			{
				// Existing target values are kept, so running the same conversion again does not
				// overwrite earlier results.
				if(i >= storedToCol.length || storedToCol[i] == null)
				{
					double[] values = new double[defs.size()];
					int l=0;
					// The values array follows the iteration order of getFrom(), the same order
					// used to fill fromCols, and convert receives it in that order. Missing cells
					// ("", "NA" or null) are passed on as NaN.
					for(int from : fromCols)
					{
						Object value = data.getValueAt(i, from);
						if(isMissingContent(value))
							values[l++] = Double.NaN;
						else
							values[l++] = Double.valueOf((String)value);
					}
					
					ParameterDistributionType dist = null;
					if(distCols != null && distCols.length>0)
						dist = ParameterDistributionType.valueOf(data.getValueAt(i, distCols[0]));
					
					// With no distribution column, or no recognised value in it, the type is
					// inferred from which statistics the row holds.
					if(dist == null)
						dist = guessDistType(data, i);
					
					try
					{
						data.setValueAt(conversion.convert(dist, values), i, to);
						// The conversion is recorded in the info column only after the converted
						// value has been written successfully.
						storeConversionInfo(data, i, conversion);
					}
					catch(ConversionNotAllowedException e)
					{
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Only the unprocessed, preprocessed and postprocessed steps allow conversion. COMPUTED and
	 * any other step block it.
	 */
	public static boolean isAllowedConversion(EDataProcessStep processStep)
	{
		return 	processStep == EDataProcessStep.UNPROCESSED ||
				processStep == EDataProcessStep.PREPROCESSED ||
				processStep == EDataProcessStep.POSTPROCESSED;
	}

	/**
	 * Appends the conversion's text to the row's DATACONVERSIONINFO cell, comma-separated. An
	 * existing "A" followed by conversion B becomes "A, B". Without that column, nothing is
	 * recorded.
	 */
	private static void storeConversionInfo(ColumnBasedData data, int row,
			StatisticConversion conversion)
	{
		Integer[] cols = data.getColumnsByDef(ColumnDefinition.DATACONVERSIONINFO);
		if(cols.length==0)
			return;

		Object obv = data.getValueAt(row, cols[0]);
		String obstr = "";
		if(obv != null)
			obstr = obv+", "+conversion.toString();
		else
			obstr = conversion.toString();
		data.setValueAt(obstr, row, cols[0]);
	}
	public static void castCellError(CellCastException e)
	{
		JOptionPane.showMessageDialog(null, e.getMessage());
	}
	/**
	 * Does the same for unit conversions but writes only when exactly one info column exists. It
	 * may throw CellCastException from setValueAt.
	 */
	private static void storeUnitConversionInfo(ColumnBasedData data, int row,
			UnitConversion conversion) throws CellCastException
	{
		Integer[] cols = data.getColumnsByDef(ColumnDefinition.DATACONVERSIONINFO);
		if(cols.length==1)
		{
			Object obv = data.getValueAt(row, cols[0]);
			String obstr = "";
			if(obv != null)
				obstr = obv+", "+conversion.toString();
			else
				obstr = conversion.toString();
			data.setValueAt(obstr, row, cols[0]);
		}
	}
	/**
	 * Rewrites every row to the given unit. The conversion rules come from the DataModel two
	 * parents above the sheet, and exactly one UNIT column must exist or the call returns at once.
	 * For each row whose unit differs, every convertible value column is converted and the row's
	 * unit cell is set. A missing rule or an exception each counts as one error, and all errors
	 * are reported together in one dialog at the end.
	 */
	public static void convert(ColumnBasedData data, Unit unit)
	{
		UnitConversionModel convertModel = ((DataModel)data.getParent().getParent()).getUnitConversionModel();
		int errors = 0;
		Integer[] cols = data.getColumnsByDef(ColumnDefinition.UNIT);
		if(cols.length!=1)
			return;
		
		String unitKey = data.getColumnTitle(cols[0]);
		for(int i=0; i<data.getRowCount(); i++)
		{
			HashMap row = getRow(data, i);
			// Rows where Unit.valueOf gives null, or whose unit already equals the target, are
			// left unchanged.
			Unit coungUnit = Unit.valueOf(row.get(unitKey));
			if(coungUnit != null && !coungUnit.equals(unit))
			{
				// The rule is looked up with the target unit first and the row's current unit
				// second.
				UnitConversion conversion = convertModel.getConversion(unit, coungUnit);
				if(conversion != null)
				{
					try
					{
						// The unit cell and the info cell are updated inside the per-column loop.
						// A row with two converted value columns therefore gets the conversion
						// text appended twice.
						for(int j=0; j<data.getColumnCount(); j++)
						{
							String colkey = data.getColumnTitle(j);
							ColumnDefinition coldef = data.getColumnType(j);
							if(coldef.isConvertable() && coldef.getType() == EColumnType.TYPE_VALUE)
							{
								Object value = row.get(colkey);
								if(value != null)
								{
									Double conv = conversion.convert(Double.valueOf((String)value));
									setCellValue(data, coldef, i, conv);
									setCellValue(data, ColumnDefinition.UNIT, i, unit);
									storeUnitConversionInfo(data, i, conversion);
								}
							}
						}
					}
					catch(Exception e)
					{
						e.printStackTrace();
						errors++;
					}
				}
				else
					errors++;
			}
		}
		if(errors>0)
		{
			JOptionPane.showMessageDialog(null, "Not all units could be converted. Perhaps there is some missing conversion rules.");
		}
	}

	private static Integer findUnitCol(ColumnBasedData data)
	{
		return null;
	}

	/**
	 * Casts to the Java class that the column definition declares.
	 */
	public static Object castCellValue(ColumnDefinition coldef, Object val) throws CellCastException
	{
		return castCellValue(val, coldef.getTypeClass(), "");
	}
	/**
	 * Values already of the target class pass through unchanged. Strings are parsed for Integer
	 * and Double, domain types use their own valueOf, GUIDs are built from Strings, and any other
	 * class returns the value's string form. Parse and cast failures become CellCastException. A
	 * non-null input that produces null also throws: for example, a Double given for the Integer
	 * type leaves newval null and raises "Invalid cell value".
	 */
	public static Object castCellValue(Object val, Class type, Object coldef) throws CellCastException
	{
		Object newval = null;
		String errorMsg = "Invalid cell value";
		try
		{
			if(type.isInstance(val))
				newval = val;
			else if(type == String.class)
			{
				// A non-blank String has already matched isInstance above, so only null or blank
				// Strings reach here. Any other object fails the String cast and surfaces as
				// CellCastException.
				if(val == null || ((String)val).trim().isEmpty())
					newval = val;
			}
			else if(type == Integer.class)
			{
				if(val instanceof String)
					newval = Integer.parseInt((String)val);
			}
			else if(type == Double.class)
			{
				if(val instanceof String)
					newval = Double.parseDouble((String)val);
			}
			else if(type == Unit.class)
			{
				newval = Unit.valueOf(val);
			}
			else if(type == ParameterDistributionType.class)
			{
				newval = ParameterDistributionType.valueOf(val);
			}
			else if(type == PDF.class)
			{
				newval = PDF.valueOf(val);
			}
			else if(type == SimulationInfo.class)
			{
				newval = SimulationInfo.valueOf(val);
			}
			else if(type == GUID.class && val instanceof String)
			{
				newval = new GUID((String)val);
			}
			else if(type == Date.class && val instanceof String)
			{
				try
				{
					Date d = (Date)(new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").parseObject((String)val));
				}
				catch (ParseException e)
				{
					e.printStackTrace();
					Date d = null;
				}
				newval = null;
			}
			else
				return "" + val;
		}
		catch(NumberFormatException e)
		{
			throw new CellCastException(" A value of type " + type + " could not be written.");
		}
		catch (ClassCastException e)
		{
			throw new CellCastException(""+val+" of type "+val.getClass()+" to type "+type);
		}
		if(val != null && newval == null)
			throw new CellCastException(errorMsg);
		return newval;
	}

	/**
	 * Null cells are skipped and unparseable Strings become NaN. The result length is therefore
	 * the number of non-null cells, not the row count. For example, cells ["1.5", null, "x"] give
	 * [1.5, NaN].
	 */
	public static Double[] getDoubleArray(ColumnBasedData data, int col)
	{
		ArrayList dataList = new ArrayList();
		for(int i=0; i<data.getRowCount(); i++)
		{
			Object dso = data.getValueAt(i, col);
			if(dso != null)
			{
				try
				{
					dataList.add(Double.valueOf((String)dso));
				}
				catch(NumberFormatException e)
				{
					dataList.add(Double.NaN);
				}
			}
		}
		return (Double[]) dataList.toArray(new Double[0]);
	}
	
	/**
	 * Like getDoubleArray, null cells are skipped, so result positions need not line up with row
	 * indices.
	 */
	public static MeasurementValue[] getMeasurementArray(ColumnBasedData data, int col)
	{
		ArrayList dataList = new ArrayList();
		for(int i=0; i<data.getRowCount(); i++)
		{
			Object dso = data.getValueAt(i, col);
			if(dso != null)
			{
				dataList.add(MeasurementValue.valueOf((String)dso));
			}
		}
		return (MeasurementValue[]) dataList.toArray(new MeasurementValue[0]);
	}
	
	/**
	 * Returns a new list each call, always normal followed by lognormal.
	 */
	public static ArrayList<ParameterDistributionType> getAvailableDistributionTypes()
	{
		ArrayList<ParameterDistributionType> list = new ArrayList<ParameterDistributionType>();
		list.add(ParameterDistributionType.normal);
		list.add(ParameterDistributionType.lognormal);
		return list;
	}

	public static ColumnBasedData createMergedData(ColumnBasedData data,
			Integer[] rows) throws BabarException, CellCastException
	{
		return createMergedData(data, rows, null);
	}

	/**
	 * The rows are first copied into a temporary sheet, so the merge sees them renumbered from 0
	 * in the given order.
	 */
	public static ColumnBasedData createMergedData(ColumnBasedData data,
			Integer[] rows, String groupBy) throws BabarException, CellCastException
	{
		return createMergedData(getFilteredData(data, rows), groupBy);
	}
	public static ColumnBasedData createMergedData(ColumnBasedData data,
			Integer[] rows, String groupBy, String[] identCols) throws BabarException, CellCastException
	{
		return createMergedData(getFilteredData(data, rows), groupBy, identCols);
	}
	
	public static ColumnBasedData createMergedData(ColumnBasedData data,
			String groupBy) throws BabarException, CellCastException
	{
		// Null group values mean every category found in the groupBy column.
		return createMergedData(data, groupBy, null);
	}
	/**
	 * Builds a new sheet with the same column format, holding one row per group value. In each
	 * categorical column the distinct values of that group's rows are joined with ", ". For
	 * example, Site values A, B, A become "A, B". Non-categorical columns stay empty here and are
	 * filled later by the simulation result methods. If more than one distinct unit is seen, a
	 * BabarException is thrown. A single unit is written to the unit column.
	 */
	public static ColumnBasedData createMergedData(ColumnBasedData data,
			String groupBy, Object[] groupVals) throws BabarException, CellCastException
	{
		ColumnBasedData grpData = new ColumnBasedData(data.getColumnFormat());
		Integer[] catCols = getCatCols(data);
		Integer[] nCols = data.getColumnsByDef(ColumnDefinition.N);
		
		Integer[] uCols = data.getColumnsByDef(ColumnDefinition.UNIT);
		
		Collection grpCollection = getCategories(data, groupBy);
		
		int grpRow = 0;
		boolean newRow = false;
		
		ArrayList groupVals2 = new ArrayList();
		// The unit list is shared by all groups and is never cleared, so units must agree across
		// every merged group, not only within one.
		ArrayList units = new ArrayList();
		
		if(groupVals != null)
		{
			for(int i=0; i<groupVals.length; i++)
				groupVals2.add(groupVals[i]);
		}
		else
			groupVals2.addAll(grpCollection);
		
		int rows = data.getRowCount();

		// With no group values the loop still runs once, and every row then forms a single merged
		// row.
		for(int i=0; i<Math.max(1, groupVals2.size()); i++)
		{
			ArrayList uniqueRows = new ArrayList();
			if(groupVals2.size()>0)
			{
				Object groupVal = groupVals2.get(i);
				Integer[] grpRows = new Integer[data.getRowCount()];
				// When explicit group values are given without a groupBy column, every row belongs
				// to each of those groups.
				if(groupBy == null)
				{
					for(int j=0; j<grpRows.length; j++)
						grpRows[j] = j;
				}
				else
				{
					grpRows = getRowsByValue(data, groupBy, groupVal);
				}
			
				// Rows are scanned in ascending index order, so the joined labels list values in
				// row order.
				for(int row=0; row<rows; row++)
				{
					if(ArrayUtil.find(grpRows, row) > -1)
						uniqueRows.add(row);
				}
			}
			else
			{
				for(int row=0; row<rows; row++)
				{
					uniqueRows.add(row);
				}
			}
		
			HashMap catvals = new HashMap();
			for(int ccol=0; ccol<catCols.length; ccol++)
			{
				int col = catCols[ccol];
				String s = "";
				String colTitle = data.getColumnTitle(col);
				// The stored column values can be shorter than the row count. Rows past the end
				// are treated as NONEVALUE.
				Object[] categories = data.getColumnValues(col, true);
				Object[] unitCol = null;
				Integer usedUnitCol = null;

				// A unit column is used only when exactly one exists. Otherwise unit consistency
				// is not checked.
				if(uCols != null && uCols.length == 1)
				{
					usedUnitCol = uCols[0];
					unitCol = data.getColumnValues(usedUnitCol, true);
				}

				Object last = null;
				for(Integer row : (ArrayList<Integer>) uniqueRows)
				{
					if(categories != null && categories.length > 0)
					{
						Object value;
						if(row >= categories.length)
							value = NONEVALUE;
						else
							value = categories[row];

						if(value == null)
							value = NONEVALUE;

						if(value != null)
						{
							// catvals is recreated for each group, so values are deduplicated per
							// column within one group only.
							Set v = (Set) catvals.get(colTitle);
							if(v == null)
							{
								v = new HashSet();
								catvals.put(colTitle, v);
							}
							if(!v.contains(value))
							{
								s += value;
								s += ", ";
								((Set)catvals.get(colTitle)).add(value);
								
								if(unitCol != null && unitCol.length > 0)
								{
									// A unit is collected only from rows that contribute a new
									// categorical value. The cell is read as a String.
									Unit unit = new Unit((String)unitCol[row]);
									
									if(!units.contains(unit))
										units.add(unit);
								}
							}
						}
					}
				}
				if(s != null && !s.isEmpty())
				{
					// Drops the trailing ", " added after the last value.
					grpData.setValueAt(s.substring(0, s.length()-2), grpRow, col);
					if(units.size() > 1)
					{
						throw new BabarException("Units were not the same for all merged groups!");
					}
					else if(units.size() == 1)
					{
						grpData.setValueAt(units.get(0), grpRow, usedUnitCol);
					}
					newRow = true;
				}
			}
			
			// The output row index advances only when some categorical column produced text.
			// Groups without categorical content therefore leave no blank rows.
			if(newRow)
				grpRow++;
			newRow = false;
		}
		return grpData;
	}

	public static void addRow(ColumnBasedData data,
			HashMap<String, Object> hashMap) throws CannotModifyDataException, CellCastException
	{
		DataUtil.addRow(data, hashMap, false);
	}
	/**
	 * Values are matched to columns by column title. Titles missing from the map become null
	 * cells, and extra keys are ignored.
	 */
	public static void addRow(ColumnBasedData data,
			HashMap<String, Object> hashMap, boolean silent) throws CannotModifyDataException, CellCastException
	{
		Object[] arr = new Object[data.getColumnCount()];
		for(int i=0; i<data.getColumnCount(); i++)
		{
			Object val = hashMap.get(data.getColumnTitle(i)); 
			arr[i] = val;
		}
		addRow(data, arr, silent);
	}
	
	/**
	 * Appends the source rows to the sheet named target, creating that sheet from the source's
	 * column format if none exists. It returns how many rows were appended. When the destination
	 * has a DETAILEDDATAOPERATIONINFO column, a source row is skipped if some destination row
	 * carries the same simulation GUID and identical cells. A new sheet is registered with the
	 * project only after its rows are added.
	 */
	public static int exportComputedData(BabarProject prj, ColumnBasedData sourceData,
			String target, final EDataProcessStep processStep) throws BabarException
	{
		ColumnBasedData destData = prj.getDataModel().getUserDataModel().getByName(target);
		boolean newData = false;
		if(destData == null)
		{
			newData = true;
			destData = DataUtil.createData(prj, sourceData.getColumnFormat(), target);
		}
		if(destData == null)
			throw new BabarException("Invalid destination sheet: "+destData);

		// The sheet's previous silent-modify setting is saved so it can be restored after the
		// export.
		boolean silent = destData.isSilentModified();
		destData.setSilentModify(true);
		Integer[] cols = destData.getColumnsByDef(ColumnDefinition.DETAILEDDATAOPERATIONINFO);
		int exported = 0;
		boolean silentAdd = true;
		
		sourceRows:
		for(int i=0; i<sourceData.getRowCount(); i++)
		{
			HashMap row = getRow(sourceData, i);
			// Rows with no values are skipped and are not counted as exported.
			if(row.values().size()==0)
				continue;
			try
			{
				if(cols.length>0)
				{
					String guidOfNewData = null;
					SimulationInfo siOfNewData = (SimulationInfo) getValueByType(sourceData, i, ColumnDefinition.DETAILEDDATAOPERATIONINFO);
					if(siOfNewData != null)
						guidOfNewData = siOfNewData.getSimulationGUID();
					for(int j=0; j<destData.getRowCount(); j++)
					{
						boolean dataAlreadyExists = true;
						HashMap curRow = destData.getRow(j);
						String guidOfCurData = null;
						SimulationInfo siOfCurData = (SimulationInfo) getValueByType(destData, j, ColumnDefinition.DETAILEDDATAOPERATIONINFO);
						
						// A row missing simulation info on either side is never treated as a
						// duplicate.
						dataAlreadyExists &= siOfNewData != null && siOfCurData != null;
						
						if(siOfNewData != null && siOfCurData != null)
						{
							guidOfCurData = siOfCurData.getSimulationGUID();
							dataAlreadyExists &= guidOfNewData.equals(guidOfCurData);
							if(guidOfNewData.equals(guidOfCurData))
							{
								// Requires the same number of keys and, for each key, either both
								// values null or both equal.
								dataAlreadyExists &= row.keySet().size() == curRow.keySet().size();
								for(String key : (Set<String>)row.keySet())
								{
									dataAlreadyExists &= 	((curRow.get(key) == null && row.get(key) == null) ||
															(curRow.get(key) != null && row.get(key) != null &&
															curRow.get(key).equals(row.get(key))));
								}
							}
						}
						
						// the same simulation row is already in the destination, skip it
						if(dataAlreadyExists)
							continue sourceRows;
					}
				}

				addRow(destData, row, silentAdd);
				exported++;
			}
			catch(CannotModifyDataException e)
			{
				e.printStackTrace();
				throw new BabarException("Data could not be exported - destination is write protected");
			}
			catch(CellCastException e)
			{
				e.printStackTrace();
				throw new BabarException("Data could not be exported - invalid data types");
			}
			catch(Exception e)
			{
				e.printStackTrace();
				throw new BabarException("Data could not be exported.");
			}
			finally
			{
				// The process step is set after every row, whether or not it succeeded. A null
				// step defaults to COMPUTED.
				destData.setProcessStep(processStep == null ? EDataProcessStep.COMPUTED : processStep);
			}
		}

		// Setting the step again covers sources with no rows, where the loop never runs.
		destData.setProcessStep(processStep == null ? EDataProcessStep.COMPUTED : processStep);
		if(newData)
			DataUtil.addData(prj, destData);

		destData.setSilentModify(silent);
		return exported;
	}

	/**
	 * Registers both the sheet and its column format, so both models must accept the new entries.
	 */
	public static void addData(BabarProject prj, ColumnBasedData bdata)
	{
		prj.getDataModel().getUserDataModel().add(bdata, false);
		prj.getDataModel().getColumnFormatModel().add(bdata.getColumnFormat());
	}

	/**
	 * The copy gets a new GUID, a unique name and its own column format, named uniquely, holding
	 * the same column implementations. It therefore does not share the format object with the
	 * original. It returns null if a property change is vetoed.
	 */
	public static ColumnBasedData createDataCopy(DataModel dm, ColumnBasedData bdata, String name)
	{
		String newName = dm.findUniqueName(name);
		ColumnBasedData newData = new ColumnBasedData(bdata);
		try
		{
			newData.setGUID(new GUID());
			newData.setName(newName);
			newData.setColumnFormat(createColumnFormat(dm, newName, bdata.getColumnFormat()));
			return newData;
		}
		catch(PropertyVetoException e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * The sheet and its new column format share the same unique name. The sheet is not added to
	 * the project; callers follow with addData.
	 */
	public static ColumnBasedData createData(BabarProject prj, ColumnFormat basedOn, String name)
	{
		String uniqName = prj.getDataModel().findUniqueName(name);
		ColumnFormat colf = new ColumnFormat(uniqName, basedOn.getColumnImplementations().toArray(new ColumnImpl[0]));
		return new ColumnBasedData(colf, uniqName);
	}

	/**
	 * Keeps the rows that pass the filter and copies them into a temporary sheet through
	 * getFilteredData(data, rows).
	 */
	public static ColumnBasedData getFilteredData(ColumnBasedData data, DataReviewFilterModel filter)
	{
		BabarProject prj = (BabarProject) data.getParent().getParent().getParent();
		return getFilteredData(data, getFilteredRows(data, filter));
	}

	/**
	 * Narrows the filtered rows to those whose group-by column equals grpVal. A null grpVal keeps
	 * them all.
	 */
	public static Integer[] getFilteredRows(ColumnBasedData data,
			DataReviewFilterModel filter, String grpVal,
			ColumnValuePair[] monoData)
	{
		Integer[] rows = DataUtil.getFilteredRows(data, filter, monoData);
		ArrayList filteredRows = new ArrayList();
		
		for(Integer row : rows)
		{
			if(grpVal != null)
			{
				Integer[] grpRows = DataUtil.getRowsByValue(data, filter.getGroupByCol(), grpVal);
				if(ArrayUtil.find(grpRows, row) > -1)
					filteredRows.add(row);
			}
			else
				filteredRows.add(row);
		}
		return (Integer[]) filteredRows.toArray(new Integer[0]);
	}

	/**
	 * Copies the listed rows, in the given order, into a sheet with a temporary column format
	 * built from the same column implementations. For example, rows [4, 7] become rows 0 and 1.
	 * Rows are added silently, so write protection does not apply. Any failure returns null, which
	 * the simulation wrappers turn into an error.
	 */
	public static ColumnBasedData getFilteredData(ColumnBasedData data,
			Integer[] rows)
	{
		ColumnBasedData grpData = new ColumnBasedData(new ColumnFormat("tmp_columnformat", data.getColumnFormat().getColumnImplementations().toArray(new ColumnImpl[0])));
		for(int row : rows)
		{
			HashMap rowData = DataUtil.getRow(data, row);
			try
			{
				addRow(grpData, rowData, true);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				return null;
			}
		}
		return grpData;
	}
	
	public static ProcessedDataSet getFilteredData(ColumnBasedData data, Integer[] selectedRows, String grpBy) throws InvalidDataForSimulationException
	{
		return getFilteredData(data, selectedRows, grpBy, false, false);
	}
	
	/**
	 * A null sheet from the filtering step surfaces as a NullPointerException. Here it becomes
	 * InvalidDataForSimulationException.
	 */
	public static ProcessedDataSet getFilteredData(ColumnBasedData data, Integer[] selectedRows, String grpBy, boolean logTransform, boolean ignoreNullRows) throws InvalidDataForSimulationException
	{
		ColumnBasedData groupedData = null;
		try
		{
			groupedData = DataUtil.getFilteredData(data, selectedRows);
			return getStatisticsFromData(groupedData, grpBy, logTransform, ignoreNullRows);
		}
		catch(NullPointerException npe)
		{
			throw new InvalidDataForSimulationException("Could not extract filtered data");
		}
	}
	
	/**
	 * For each group value, or one group named "All" when groupByCol is null, it collects the rows
	 * and requires them to share a single distribution type. It then reads mu, sigma and n from
	 * each row. For lognormal rows, mu and sigma are ln(GM) and ln(GSD). The arrays are stored per
	 * group as MU and SIGMA when logTransform is set, and otherwise as GM and GSD (exponentiated
	 * back) or MEAN and SD, together with N.
	 */
	public static ProcessedDataSet getStatisticsFromData(ColumnBasedData data, String groupByCol, boolean logTransform, boolean ignoreNullRows) throws InvalidDataForSimulationException
	{
		Collection grpCollection = DataUtil.getCategories(data, groupByCol);
		ArrayList grpVals = new ArrayList();
		grpVals.addAll(grpCollection);
		ProcessedDataSet processedDataSet = new ProcessedDataSet();
		processedDataSet.setDataId(data.getGUID());
		
		// With no group column there is always at least one group. With a group column but no
		// categories, no group is produced and the data set stays empty.
		for(int grpIndex=0; grpIndex<(groupByCol == null ? Math.max(1, grpVals.size()) : grpVals.size()); grpIndex++)
		{
			Object groupValue = "All";
			if(groupByCol != null)
				groupValue = grpVals.get(grpIndex);
			
			ArrayList rows = new ArrayList();
			for(int i=0; i<data.getRowCount(); i++)
			{
				if(groupByCol != null)
				{
					Integer[] rows1 = DataUtil.getRowsByValue(data, groupByCol, groupValue);
					if(ArrayUtil.find(rows1, i) > -1)
						rows.add(i);
				}
				else
					rows.add(i);
			}
			
			// Group values that match no row are skipped.
			if(rows.size()==0)
					continue;
			// Types are read from the distribution column when it exists. Rows with an empty
			// distribution cell, or sheets with no such column, fall back to guessDistType, which
			// may return null.
			Set<ParameterDistributionType> distTypes = new HashSet<ParameterDistributionType>();
			if(data.getColumnsByDef(ColumnDefinition.DISTRIBUTION).length == 0)
			{
				ParameterDistributionType distType = null;
				for(Integer row : (ArrayList<Integer>) rows)
				{
					distType = guessDistType(data, row);
					distTypes.add(distType);
				}
			}
			else
			{				
				for(Integer row : (ArrayList<Integer>) rows)
				{
					HashMap rowData = DataUtil.getRow(data, row);
					for(String key : (Set<String>) (rowData.keySet()))
					{
						if(data.getColumnType(data.getColumnIndex(key)) == ColumnDefinition.DISTRIBUTION)
						{
							Object temp = rowData.get(key);
							ParameterDistributionType distType = null;
							if(temp != null)
							{
								distType = ParameterDistributionType.valueOf(rowData.get(key));
								distTypes.add(distType);
							}
							else
							{
								distType = guessDistType(data, row);
								distTypes.add(distType);
							}
						}
					}
				}
			}

			String invalidDataMessage = null;
			// Exactly one type is allowed per group. A mix, such as one normal and one lognormal
			// row, or a guessed null next to a real type, throws
			// InvalidDataForSimulationException.
			if(distTypes.size() != 1)
			{
				invalidDataMessage = "Distribution type must be normal or lognormal for all grouped studies.";
				throw new InvalidDataForSimulationException(invalidDataMessage);
			}
			else
			{
				ParameterDistributionType distType = distTypes.iterator().next();
				int grpRows = rows.size();
				Double[] mu = new Double[grpRows];
				Double[] sigma = new Double[grpRows];
				Integer[] n = new Integer[grpRows];
				
				Statistics stats = new Statistics();

				HashSet<Integer> invalidRows = new HashSet<Integer>();
				 
				for(int i=0; i<rows.size(); i++)
				{
					int row = (Integer) rows.get(i);
					// Lognormal values are moved to log scale. For example, GM 10 and GSD e give
					// mu ≈ 2.303 and sigma 1.
					if(distType == ParameterDistributionType.lognormal)
					{
						HashMap rowData = DataUtil.getRow(data, row);
						for(String key : (Set<String>) rowData.keySet())
						{	
							ColumnDefinition coltype = data.getColumnType(data.getColumnIndex(key));
							if(coltype == ColumnDefinition.GM)
							{
								try
								{
									double g = Math.log(Double.parseDouble((String) rowData.get(key))); 
									mu[i] = g;
								}
								catch(Exception e)
								{
									mu[i] = null;
									if(ignoreNullRows)
									{
										// invalidRows stores the position within the group, not
										// the sheet row index, because the arrays are indexed by
										// position.
										invalidRows.add(i);
									}
								}
							}
							else if(coltype == ColumnDefinition.GSD)
							{
								try
								{
									double g = Math.log(Double.parseDouble((String) rowData.get(key)));
									 sigma[i] = g;
								}
								catch(Exception e)
								{
									sigma[i] = null;
									if(ignoreNullRows)
									{
										invalidRows.add(i);
									}
								}
							}
							else if(coltype == ColumnDefinition.N)
							{
								try
								{
								n[i] = Integer.parseInt((String) rowData.get(key));
								}
								catch(Exception e)
								{
									n[i] = null;
									if(ignoreNullRows)
									{
										invalidRows.add(i);
									}
								}
							}
						}
					}
					else if(distType == ParameterDistributionType.normal)
					{
						HashMap rowData = DataUtil.getRow(data, row);
						for(String key : (Set<String>) rowData.keySet())
						{	
							ColumnDefinition coltype = data.getColumnType(data.getColumnIndex(key));
							if(coltype == ColumnDefinition.MEAN)
							{
								try
								{
									// In the normal branch a null or non-numeric cell leaves the
									// value null.
									mu[i] = Double.parseDouble((String) rowData.get(key));
								}
								catch(Exception e)
								{
									mu[i] = null;
									if(ignoreNullRows)
										invalidRows.add(i);
								}
							}
							else if(coltype == ColumnDefinition.SD)
							{
								try
								{
									sigma[i] = Double.parseDouble((String) rowData.get(key));
								}
								catch(Exception e)
								{
									sigma[i] = null;
									if(ignoreNullRows)
										invalidRows.add(i);
								}
							}
							else if(coltype == ColumnDefinition.N)
							{
								try
								{
								n[i] = Integer.parseInt((String) rowData.get(key));
								}
								catch(Exception e)
								{
									n[i] = null;
									if(ignoreNullRows)
									{
										invalidRows.add(i);
									}
								}
							}
						}
					}
					
					// A single observation with no spread value is given sigma 0 so that it is
					// still usable.
					if(n[i] != null && n[i] == 1 && sigma[i] == null)
						sigma[i] = 0d;
				}
				
				// Compacts the arrays by removing invalid positions. Four rows with invalid
				// position 1 leave arrays of length 3.
				if(ignoreNullRows)
				{
					Double[] muTmp = new Double[mu.length-invalidRows.size()];
					Double[] sigmaTmp = new Double[mu.length-invalidRows.size()];
					Integer[] nTmp = new Integer[mu.length-invalidRows.size()];
					int k=0;
					for(int i=0; i<mu.length; i++)
					{
						if(!invalidRows.contains(i))
						{
							muTmp[k] = mu[i];
							sigmaTmp[k] = sigma[i];
							nTmp[k] = n[i];
							k++;
						}
					}
					mu = muTmp;
					sigma = sigmaTmp;
					n = nTmp;
				}
				
				// With logTransform, MU and SIGMA hold log-scale values for lognormal data but raw
				// mean and SD for normal data.
				if(logTransform)
				{
					stats.put(Statistic.MU, mu);
					stats.put(Statistic.SIGMA, sigma);
				}
				else
				{
					if(distType == ParameterDistributionType.lognormal)
					{
						// exp reverses the logs taken above, so GM and GSD come back on their
						// original scale.
						stats.put(Statistic.GM, StatUtil.exp(mu));
						stats.put(Statistic.GSD, StatUtil.exp(sigma));
					}
					else if(distType == ParameterDistributionType.normal)
					{
						stats.put(Statistic.MEAN, mu);
						stats.put(Statistic.SD, sigma);
					}
				}
				stats.put(Statistic.N, n);
				processedDataSet.putGroupData(groupValue, stats);
				processedDataSet.setDistributionType(groupValue, distType);
			}
		}
		
		return processedDataSet;
	}

	/**
	 * Reads the row's first Statistics object. An explicit distribution cell wins. Otherwise GM
	 * plus GSD means lognormal, and MEAN plus SD means normal. When neither pair is present, or
	 * when the statistics cannot be read, it returns null.
	 */
	private static ParameterDistributionType guessDistType(ColumnBasedData data,
			Integer row)
	{
		try
		{
			Statistics[] allStats = DataUtil.getRowAsStatistics(data, row, null, null);
			Statistics stats = allStats[0];
			Integer[] cols = data.getColumnsByDef(ColumnDefinition.DISTRIBUTION);
			if(cols.length>0 && !isMissingContent(data.getValueAt(row, cols[0])))
				return (ParameterDistributionType) data.getValueAt(row, cols[0]);
			else if(stats.get(Statistic.GM) != null &&
					stats.get(Statistic.GSD) != null)
				return ParameterDistributionType.lognormal;
			else if(stats.get(Statistic.MEAN) != null &&
					stats.get(Statistic.SD) != null)
				return ParameterDistributionType.normal;
		}
		catch (BabarException e)
		{
			e.printStackTrace();
		}
		return null;
	}

	public static ProcessedDataSet getStatisticsFromData(ColumnBasedData data, String groupByCol) throws InvalidDataForSimulationException
	{
		return getStatisticsFromData(data, groupByCol, false, false);
	}

	public static Integer[] getFilteredRows(ColumnBasedData data,
			DataReviewFilterModel filter)
	{
		return getFilteredRows(data, filter, null, null);
	}
	/**
	 * A row is kept when it is non-empty and, for every column that has filter values, its value
	 * is in that set. A null value also passes when the set contains "<empty>". An empty set
	 * places no restriction. With monoData, the row must also match at least one key/value pair.
	 * For example, with filter Site:{A, <empty>}, rows with Site A or no Site are kept and Site B
	 * is dropped.
	 */
	public static Integer[] getFilteredRows(ColumnBasedData data,
			DataReviewFilterModel filter, ColumnValuePair[] monoData)
	{
		ArrayList rows1 = new ArrayList();
		for(int i=0; i<data.getRowCount(); i++)
		{
			HashMap rowData1 = getRow(data, i);
			boolean stillOK = rowData1.keySet().size()>0;
			for(String key : (Set<String>) rowData1.keySet())
			{
				if(filter == null || filter.getFilter(key) != null)
				{
					String value = (String) rowData1.get(key);
					if(filter != null)
					{
						Set filterVals = filter.getFilter(key);
						if(filterVals != null && filterVals.size() != 0)
						{
							if(!filterVals.contains(value))
							{
								if(!(value == null && filterVals.contains("<empty>")))
									stillOK = false;
							}
						}
					}
					else
						stillOK = false;
				}
			}
			if(monoData != null)
			{
				boolean valueMatch = false;
				for(int k=0; k<monoData.length; k++)
				{
					String key = monoData[k].getKey();
					String filterVal = (String) rowData1.get(key);
					if(filterVal != null && filterVal.equals(monoData[k].getValue()))
						valueMatch = true;
				}
				stillOK = stillOK & valueMatch;
			}
			// The contains check keeps each row index at most once.
			if(stillOK && !rows1.contains(i))
			{
				rows1.add(i);
			}
		}
		return (Integer[]) rows1.toArray(new Integer[0]);
	}

	/**
	 * Returns new instances each call, always Norm2 followed by Logn.
	 */
	public static Collection<IDistribution> getAvailableDistributions()
	{
		ArrayList<IDistribution> list = new ArrayList<IDistribution>();
		list.add(new Norm2());
		list.add(new Logn());
		return list;
	}

	/**
	 * Delegates to createNewData without showing a dialog.
	 */
	public static void creteaNewData(BabarProject project)
	{
		createNewData(project, false);
	}
	/**
	 * With showDialog, the name and column template come from the dialog. Otherwise a unique "New
	 * Data" name and the statistics format are used. A null name or a null template creates
	 * nothing. The new sheet is registered with the project and becomes the workbench selection.
	 */
	public static void createNewData(BabarProject project, boolean showDialog)
	{
		if(project == null)
			return;
		DataModel dataModel = project.getDataModel();
		dataModel.getUserDataModel();
		String dataName = "";
		ColumnFormat colStructTemplate = null;
		if(showDialog)
		{
			DataCreateDialog d = new DataCreateDialog();
			d.showDialog();
			dataName = d.getNewName();		
			colStructTemplate = d.getColumnFormatTemplate();
		}
		else
		{
			dataName = dataModel.findUniqueName("New Data");
			colStructTemplate = dataModel.getColumnFormatModel().getStatisticsFormat(); 
		}

		if(dataName == null)
		{
			//none selected
		}
		else
		{
			if(colStructTemplate != null)
			{
				ColumnImpl[] crs = colStructTemplate.getColumnImplementations().toArray(new ColumnImpl[0]);
				
				ColumnBasedData data = DataUtil.createData(project, colStructTemplate, dataName);
				DataUtil.addData(project, data);
				ArrayList newData = new ArrayList();
				newData.add(data);
				BabarWorkbench.getSelectionManager().setSelectedDataObjects(newData);
			}
		}
		
	}

	/**
	 * The format's name is made unique within the column format model, and the column
	 * implementations are reused.
	 */
	public static ColumnFormat createColumnFormat(DataModel dataModel,
			String dataName, ColumnFormat colFmt)
	{
		String colFormatName = dataModel.getColumnFormatModel().findUniqueName(dataName);

		ColumnImpl[] crs = colFmt.getColumnImplementations().toArray(new ColumnImpl[0]);
		return new ColumnFormat(colFormatName, crs);
	}

	/**
	 * Shows a modal error dialog on the workbench frame.
	 */
	private static void invalidName(String dataName)
	{
		JOptionPane.showMessageDialog(BabarWorkbench.getFrame(),
			    "The project name is invalid. Please choose another name",
			    "Invalid project name",
			    JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Adds one row per parameter, filled by column title, to the given sheet.
	 * The first write-protection error stops the import, and no success count is shown.
	 */
	public static void importParameters(ColumnBasedData selectedData,
			List<DBParameter> selectedItems) throws CellCastException
	{
		// The same map is reused for every parameter. Each pass overwrites every column title, so
		// no values carry over between rows.
		HashMap data = new HashMap();
		int nImpars = 0;
		for(int i=0; i<selectedItems.size(); i++)
		{
			DBParameter par = selectedItems.get(i);
			for(int j=0; j<selectedData.getColumnCount(); j++)
			{
				String colKey = selectedData.getColumnTitle(j);
				data.put(colKey, par.getAsObject(colKey));
			}
			try
			{
				DataUtil.addRow(selectedData, data);
				nImpars++;
			}
			catch (CannotModifyDataException e)
			{
				JOptionPane.showMessageDialog(null, "Could not import! The selected data is writeprotected.", "Failed", JOptionPane.ERROR_MESSAGE);
				return;
			}
		}
		JOptionPane.showMessageDialog(null, ""+nImpars+" parameters were imported.", "Sucess!", JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Returns the first selected sheet, or null when nothing is selected.
	 */
	private static ColumnBasedData getSelectedData()
	{
		ArrayList selDatas = BabarWorkbench.getSelectionManager().getSelectedData();
		if(selDatas != null && selDatas.size()>0)
			return (ColumnBasedData) selDatas.get(0);
		return null;
	}

	/**
	 * Loads the sheet named in the hierarchical settings, applies their filter and merges it into
	 * one row per group. For each output whose first index is "theta", it writes that output's
	 * posterior statistics into its group's row. Without grouping, that is row 0. Outputs with no
	 * matching group row are skipped. It returns null if merging hits a CellCastException.
	 */
	public static ColumnBasedData getHMSimulationResultData(BabarProject prj) throws BabarException
	{
		BayesianContext ctx = prj.getSimulationModel().getBayesianContext();
		HierarchicalSimulationSettings settings = prj.getDataModel().getHierarchicalUpdateSettings();
		DataEntityReference eref = settings.getDataRef();
		String groupBy = settings.getFilterModel().getGroupByCol();

		ColumnBasedData data = DataUtil.getDataObject(prj, eref.getGUID());
		data = getFilteredData(data, settings.getFilterModel());

		ColumnBasedData newData = null;
		try
		{
			newData = DataUtil.createMergedData(data, groupBy);
		}
		catch (CellCastException e)
		{
			e.printStackTrace();
			return null;
		}

		BayesianResultModel results = prj.getSimulationModel().getBayesianResultModel();
		List<OutputReference> outputs = ctx.getOutputReferences();
		for(int i=0; i<outputs.size(); i++)
		{
			OutputReference out = outputs.get(i);
			if(out.getIndices()[0].equals("theta"))
			{
				int activeRow = 0;
				if(groupBy != null)
				{
					// The output id is matched against the merged group-by cell. That cell holds a
					// single value, because all rows of one group share the same group value.
					Integer[] rows = DataUtil.getRowsByValue(newData, groupBy, out.getOutputId());
					if(rows.length==0)
						continue;
					activeRow = rows[0];
				}
				Statistics stats = results.getPostStats(out.getOutputId());

				// Column indices are taken from the source sheet and used on newData. This works
				// because createMergedData gives the merged sheet the source's column format.
				Integer[] gmCol = data.getColumnsByDef(ColumnDefinition.GM);
				Integer[] gsdCol = data.getColumnsByDef(ColumnDefinition.GSD);
				Integer[] nCol = data.getColumnsByDef(ColumnDefinition.N);
				Integer[] meanCol = data.getColumnsByDef(ColumnDefinition.MEAN);
				Integer[] sdCol = data.getColumnsByDef(ColumnDefinition.SD);
				Integer[] distCol = data.getColumnsByDef(ColumnDefinition.DISTRIBUTION);

				if(gmCol.length>0)
					newData.setValueAt(stats.getValue(Statistic.GM), activeRow, gmCol[0]);
				if(gsdCol.length>0)
					newData.setValueAt(stats.getValue(Statistic.GSD), activeRow, gsdCol[0]);
				if(meanCol.length>0)
					newData.setValueAt(stats.getValue(Statistic.MEAN), activeRow, meanCol[0]);
				if(sdCol.length>0)
					newData.setValueAt(stats.getValue(Statistic.SD), activeRow, sdCol[0]);
				if(distCol.length>0)
					newData.setValueAt(stats.getValue(Statistic.DISTRIBUTIONTYPE), activeRow, distCol[0]);
				
				Integer[] opCol = data.getColumnsByDef(ColumnDefinition.DATAOPERATIONINFO);
				Integer[] detailOpCol = data.getColumnsByDef(ColumnDefinition.DETAILEDDATAOPERATIONINFO);
				if(detailOpCol.length>0)
					newData.setValueAt(results.getResultInfo(out), activeRow, detailOpCol[0]);
				if(opCol.length>0)
					newData.setValueAt("Hierarchical updating", activeRow, opCol[0]);
			}			
		}
		return newData;
	}
	
	/**
	 * Keeps the rows whose class column equals the prior name, followed by those equal to the data
	 * name, and merges them by the group-by column. Posterior statistics of each "pred" output are
	 * written into the matching row. The operation cell is labelled subpopulation or population
	 * according to the settings' method. It returns null when the context has no outputs.
	 */
	public static ColumnBasedData getDirectSimulationResultData(BabarProject prj) throws Exception
	{
		BayesianContext ctx = prj.getSimulationModel().getBayesianContext();
		DirectSimulationSettings settings = prj.getDataModel().getDirectUpdateSettings();
		DataEntityReference selData = settings.getDataRef();
		String priorName = settings.getPriorCatName();
		String dataName = settings.getDataCatName();
		String catName = settings.getClassCat();

		String groupBy = settings.getFilterModel().getGroupByCol();

		ColumnBasedData data = DataUtil.getDataObject(prj, selData.getGUID());
		data = getFilteredData(data, settings.getFilterModel());

		Integer[] priorRows = getRowsByValue(data, catName, priorName);
		Integer[] dataRows = getRowsByValue(data, catName, dataName);

		Integer[] distCol = data.getColumnsByDef(ColumnDefinition.DISTRIBUTION);
		ArrayList selectedRows1 = new ArrayList();
		
		for(Integer row : priorRows)
			selectedRows1.add(row);
		
		for(Integer row : dataRows)
			selectedRows1.add(row);
		
		// The prior rows come before the data rows, and getFilteredData renumbers them in that
		// order before merging.
		ColumnBasedData newData = DataUtil.createMergedData(data, (Integer[]) selectedRows1.toArray(new Integer[0]), groupBy);

		BayesianResultModel results = prj.getSimulationModel().getBayesianResultModel();
		List<OutputReference> outputs = ctx.getOutputReferences();
		
		// no results available
		if(outputs.size()==0)
			return null;
		
		for(int i=0; i<outputs.size(); i++)
		{
			OutputReference out = outputs.get(i);
			if(out.getIndices()[0].equals("pred"))
			{
				int activeRow = 0;
				if(groupBy != null)
				{
					Integer[] rows = DataUtil.getRowsByValue(newData, groupBy, out.getOutputId());
					activeRow = rows[0];
				}
				Statistics stats = results.getPostStats(out.getOutputId());
				
				Integer[] gmCol = data.getColumnsByDef(ColumnDefinition.GM);
				Integer[] gsdCol = data.getColumnsByDef(ColumnDefinition.GSD);
				Integer[] nCol = data.getColumnsByDef(ColumnDefinition.N);
				Integer[] meanCol = data.getColumnsByDef(ColumnDefinition.MEAN);
				Integer[] sdCol = data.getColumnsByDef(ColumnDefinition.SD);

				if(gmCol.length>0)
					newData.setValueAt(stats.getValue(Statistic.GM), activeRow, gmCol[0]);
				if(gsdCol.length>0)
					newData.setValueAt(stats.getValue(Statistic.GSD), activeRow, gsdCol[0]);
				if(meanCol.length>0)
					newData.setValueAt(stats.getValue(Statistic.MEAN), activeRow, meanCol[0]);
				if(sdCol.length>0)
					newData.setValueAt(stats.getValue(Statistic.SD), activeRow, sdCol[0]);
				if(distCol.length>0)
					newData.setValueAt(stats.getValue(Statistic.DISTRIBUTIONTYPE), activeRow, distCol[0]);
				
				Integer[] opCol = data.getColumnsByDef(ColumnDefinition.DATAOPERATIONINFO);
				Integer[] detailOpCol = data.getColumnsByDef(ColumnDefinition.DETAILEDDATAOPERATIONINFO);
				if(detailOpCol.length>0)
					newData.setValueAt(results.getResultInfo(out), activeRow, detailOpCol[0]);
				if(opCol.length>0)
				{
					String opInfo = null;
					// A method other than the two known ones writes a null operation label.
					if(settings.getMethod().equals(DirectSimulationSettings.METHOD_ANALOGUE))
								opInfo = EBayesianSimulationType.SUBPOPULATION.getName();
					else if(settings.getMethod().equals(DirectSimulationSettings.METHOD_POPULATION))
								opInfo = EBayesianSimulationType.POPULATION.getName();
					newData.setValueAt(opInfo, activeRow, opCol[0]);
				}
			}
		}
		return newData;
	}

	/**
	 * The first element collects, for every ColumnDefinition that maps to a Statistic, the raw
	 * value of its first column in the row. If the row carries simulation info, the statistics of
	 * its data infos follow. With a key, exactly one matching info must exist or a BabarException
	 * is thrown. Without a key, every info is added.
	 */
	public static Statistics[] getRowAsStatistics(ColumnBasedData data,
			int row, String detailedInfoKey, String detailedInfoSubKey) throws BabarException
	{
		ArrayList resultStats = new ArrayList();
		try
		{
			Statistics stats = new Statistics();
			for(ColumnDefinition coldef : ColumnDefinition.getAvailableKeys())
			{
				Integer[] cols = data.getColumnsByDef(coldef);
				Statistic st = coldef.getStatistic();
				if(st!=null && cols.length>0)
				{
					stats.put(st, data.getValueAt(row, cols[0]));
				}
			}
			resultStats.add(stats);
		}
		catch (Exception e)
		{
			throw new BabarException("Could not extract statistics from row "+row);
		}
		
		SimulationInfo simulationInfo = (SimulationInfo) getValueByType(data, row, ColumnDefinition.DETAILEDDATAOPERATIONINFO);

		if(simulationInfo != null)
		{
			if(detailedInfoKey != null && !detailedInfoKey.isEmpty())
			{
				ArrayList dataInfo = simulationInfo.getDataInfos(detailedInfoKey, detailedInfoSubKey);
				
				if(dataInfo.size()==1)
				{
					for(Statistics stats : ((SimulationInfo.DataInfo)dataInfo.get(0)).getStats())
						resultStats.add(stats);
				}
				else
					throw new BabarException("Could not extract data from the detailed simulation info");
			}
			else
			{
				HashMap dataInfos = simulationInfo.getDataInfos();
				Iterator keys = dataInfos.keySet().iterator();
				while(keys.hasNext())
				{
					String key = (String) keys.next();
					SimulationInfo.DataInfo dataInfo = (SimulationInfo.DataInfo) dataInfos.get(key);
					for(Statistics stats : dataInfo.getStats())
						resultStats.add(stats);
				}
			}
		}

		return (Statistics[]) resultStats.toArray(new Statistics[0]);
	}
	
	/**
	 * When the type is given, normal needs MEAN and SD to build Norm, and lognormal needs GM and
	 * GSD to build Logn4. Missing values give null. With no type, only GM and GSD present with
	 * MEAN and SD both absent yield Logn4. A row with only MEAN and SD and no type therefore gives
	 * null.
	 */
	public static AbstractDistribution getDistributionFromStatistics(Statistics stats)
	{
		AbstractDistribution dist = null;
		ParameterDistributionType distType = stats.getDistType(Statistic.DISTRIBUTIONTYPE);
		if(distType != null)
		{
			if(distType.equals(ParameterDistributionType.normal))
			{
				Double mean = stats.getDouble(Statistic.MEAN);
				Double sd = stats.getDouble(Statistic.SD);
				if(mean != null && sd != null)
					dist = new Norm(mean, sd);
			}
			else if(distType.equals(ParameterDistributionType.lognormal))
			{
				Double gm = stats.getDouble(Statistic.GM);
				Double gsd = stats.getDouble(Statistic.GSD);
				if(gm != null && gsd != null)
					dist = new Logn4(gm, gsd);
			}
		}
		else
		{
			Double mean = stats.getDouble(Statistic.MEAN);
			Double sd = stats.getDouble(Statistic.SD);
			Double gm = stats.getDouble(Statistic.GM);
			Double gsd = stats.getDouble(Statistic.GSD);
			if(gm != null && gsd != null && mean == null && sd == null)
				dist = new Logn4(gm, gsd);
		}
			return dist;
	}
	
	public static AbstractDistribution getDistributionFromRow(ColumnBasedData data, int row) throws BabarException
	{
		return getDistributionFromStatistics(DataUtil.getRowAsStatistics(data, row, null, null)[0]);
	}
	/**
	 * Returns one entry per Statistics from getRowAsStatistics, in the same order. Entries are
	 * null where no distribution can be built.
	 */
	public static AbstractDistribution[] getDistributionsFromRow(ColumnBasedData data, int row, String groupKey, String dataKey) throws BabarException
	{
		Statistics[] stats = DataUtil.getRowAsStatistics(data, row, groupKey, dataKey);
		AbstractDistribution[] dists = new AbstractDistribution[stats.length];

		for(int i=0; i<dists.length; i++)
			dists[i] = getDistributionFromStatistics(stats[i]);
		return dists;
	}
	
	/**
	 * The first entry is the row's own distribution with its legend. If the row holds simulation
	 * info, that entry is labelled "Computed", and one "Data" entry is added for each distinct
	 * distribution in the infos. Each such entry gets a legend parsed from its info key.
	 * Duplicates are dropped using PDFStruct equality.
	 */
	public static PDFStruct[] getPDFsFromRow(ColumnBasedData data,
			int row, DataReviewFilterModel filter, String[] catColNames,
			boolean showDetails) throws BabarException
	{
		AbstractDistribution dist = getDistributionFromRow(data, row);
		ColumnValuePair[] legendInfo = createLegendInfoFromRow(getRow(data, row), filter, catColNames);
		ArrayList resultset = new ArrayList();
		PDFStruct pdfstruct = new PDFStruct(legendInfo, dist, false);
		resultset.add(pdfstruct);
		
		Integer[] cols = data.getColumnsByDef(ColumnDefinition.DETAILEDDATAOPERATIONINFO);
		if(cols.length>0)
		{
			SimulationInfo info = SimulationInfo.valueOf(data.getValueAt(row, cols[0]));
			if(info != null)
			{
				pdfstruct.setPre("Computed");
				String groupBy = filter.getGroupByCol();
				
				HashMap infos = info.getDataInfos();
				Iterator keys = infos.keySet().iterator();
				while(keys.hasNext())
				{
					String key = (String) keys.next();
					SimulationInfo.DataInfo dataInfo = (SimulationInfo.DataInfo) infos.get(key);
					for(Statistics stats : dataInfo.getStats())
					{
						AbstractDistribution cur = DataUtil.getDistributionFromStatistics(stats);
						if(cur != null)
						{
							ColumnValuePair[] dInfo = parseLegend(key, filter.getGroupByCol(), catColNames);
							PDFStruct pdfStruct2 = new PDFStruct(dInfo, cur, false);
							Set filterVals = filter.getFilter(groupBy);
							pdfStruct2.setPre("Data");
							if(!resultset.contains(pdfStruct2))
								resultset.add(pdfStruct2);
						}
					}
				}
			}
		}
		
		return (PDFStruct[]) resultset.toArray(new PDFStruct[resultset.size()]);
	}

	/**
	 * Returns the index of the first pair whose key and value both match, or -1 if none does.
	 */
	public static int findLegend(ColumnValuePair[] legendInfo,
			String key, String group)
	{
		for(int i=0; i<legendInfo.length; i++)
		{
			if(legendInfo[i].getValue() != null && legendInfo[i].getKey().equals(key))
				if(legendInfo[i].getValue().equals(group))
					return i;
		}
		return -1;
	}

	/**
	 * Returns one pair per categorical column with a non-null value, in column format order.
	 * Values are read as Strings.
	 */
	public static ColumnValuePair[] createLegendInfo(RowData curRow)
	{
		ColumnValuePair[] info = null;
		createLegendInfoFromRow(curRow.getData(), null, null);
		
		ColumnFormat colFmt = curRow.getColumnFormat();
		ArrayList<ColumnValuePair> info2 = new ArrayList<ColumnValuePair>();
		for(int i=0;i<colFmt.getColumnCount(); i++)
		{
			ColumnImpl col = colFmt.getColumn(i);
			ColumnDefinition coltype = col.getColdef();
			if(coltype.getType() == EColumnType.TYPE_CATEGORIAL)
			{
				Object val = curRow.getValue(i);
				if(val != null)
					info2.add(new ColumnValuePair(col.getName(), (String)val));
			}
		}
		
		info = info2.toArray(new ColumnValuePair[0]);
		return info;
	}

	/**
	 * The group-by pair comes first. The other keys follow, restricted to catColNames when it is
	 * given. Their order comes from HashMap iteration, so it is not fixed.
	 */
	public static ColumnValuePair[] createLegendInfoFromRow(
			HashMap<String, Object> row, DataReviewFilterModel filter, String[] catColNames)
	{
		ArrayList curRowCats = new ArrayList();
		String groupBy = null;
		if(filter != null)
			groupBy = filter.getGroupByCol();
		
		if(groupBy != null)
		{
			for(String key : row.keySet())
			{
				if(key.equals(groupBy))
				{
					curRowCats.add(new ColumnValuePair(groupBy, (String) row.get(key)));
				}
			}
		}
		for(String key : row.keySet())
		{
			if(!key.equals(groupBy))
			{
				String value = (String) row.get(key);
				if(catColNames == null || ArrayUtil.indexOf(catColNames, key) >= 0)
					curRowCats.add(new ColumnValuePair(key, value));
			}
		}
	return (ColumnValuePair[]) curRowCats.toArray(new ColumnValuePair[0]);
	}

	/**
	 * Pairs become "[value]" segments, or "[key=value]" when showBrackets is set. For example,
	 * (Site,A),(Type,x) gives "[Site=A][Type=x]". An empty array gives "-". Later pairs equal to
	 * an earlier one, other than the first, are skipped.
	 */
	public static String createPlotLabel(
			ColumnValuePair[] legendInfoFromRow, boolean showBrackets)
	{
		StringBuffer legend = new StringBuffer();
		ArrayList legends = new ArrayList();
	
		if(legendInfoFromRow.length==0)
			return "-";
		
		legend.append("[");
		if(showBrackets)
			legend.append(legendInfoFromRow[0].getKey()+"=");
		legend.append(legendInfoFromRow[0].getValue());
		legend.append("]");

		for(int j=1; j<legendInfoFromRow.length; j++)
		{
			if(legends.contains(legendInfoFromRow[j]))
				continue;
			legends.add(legendInfoFromRow[j]);
			legend.append("[");
			if(showBrackets)
				legend.append(legendInfoFromRow[j].getKey()+"=");
			legend.append(legendInfoFromRow[j].getValue());
			legend.append("]");
		}
		return legend.toString();
	}

	/**
	 * Produces one label per requested row, using only categorical columns, with the group-by pair
	 * first.
	 */
	public static String[] getLegendStrings(ColumnBasedData data, Integer[] rows, DataReviewFilterModel filter, boolean showBrackets)
	{
		String[] catColNames = DataUtil.getCatColNames(data);
		String[] legends = new String[rows.length];
		int i=0;
		for(Integer row : rows)
		{
			ColumnValuePair[] legendInfo = createLegendInfoFromRow(data.getRow(row), filter, catColNames);
			String legend = createPlotLabel(legendInfo, showBrackets);
			legends[i++] = legend;
		}
		return legends;
	}

	/**
	 * Reads "[key=value]" labels back into pairs. Characters before '=' build the key, characters
	 * after it build the value, and each bracket flushes the current pair. The pair for groupName
	 * is moved to the front. Other pairs are kept only if their value is non-empty and their key
	 * is in availableKeys (when that is given). For example, "[Site=A][Grp=g]" with groupName Grp
	 * gives (Grp,g),(Site,A). Labels written without "key=" yield no pairs.
	 */
	public static ColumnValuePair[] parseLegend(String label, String groupName, String[] availableKeys)
	{
		ArrayList legend = new ArrayList();
		ColumnValuePair groupPair = null;
		StringBuffer keyBfr = new StringBuffer();
		StringBuffer valueBfr = new StringBuffer();
		short eqIndex = -1;
		boolean addingValue = false;
		for(short i=0; i<label.length(); i++)
		{
			char current = label.charAt(i);
			short closeBracketIndex = -1;
			short openBracketIndex = -1;

			if(current == '[')
				openBracketIndex = i;
			else if(current == ']')
			{
				closeBracketIndex = i;
				eqIndex = -1;
				addingValue = false;
			}
			else if(current == '=')
				eqIndex = i;
			
			else if(eqIndex>-1)
				addingValue = true;

			if(openBracketIndex>-1)
			{
				if(groupName != null && groupName.equals(keyBfr.toString()))
					groupPair = new ColumnValuePair(keyBfr.toString(), valueBfr.toString());
				else if(valueBfr.length()>0 && (availableKeys == null || ArrayUtil.find(availableKeys, keyBfr.toString())>-1))
					legend.add(new ColumnValuePair(keyBfr.toString(), valueBfr.toString()));
				keyBfr = new StringBuffer();
				valueBfr = new StringBuffer();
			}

			if(closeBracketIndex>-1)
			{
				if(groupName != null && groupName.equals(keyBfr.toString()))
					groupPair = new ColumnValuePair(keyBfr.toString(), valueBfr.toString());
				else if(valueBfr.length()>0 && (availableKeys == null || ArrayUtil.find(availableKeys, keyBfr.toString())>-1))
					legend.add(new ColumnValuePair(keyBfr.toString(), valueBfr.toString()));
				keyBfr = new StringBuffer();
				valueBfr = new StringBuffer();
			}

			if(openBracketIndex==-1 && closeBracketIndex==-1 && eqIndex==-1)
			{
				if(!addingValue)
					keyBfr.append(current);
				else
					valueBfr.append(current);
			}
				
			// The '=' itself is never stored. From the next character on, input goes to the value
			// until ']' resets it.
			if(eqIndex>-1)
			{
				addingValue = true;
				eqIndex = -1;
			}
		}
		
		if(groupPair != null)
			legend.add(0, groupPair);

		return (ColumnValuePair[]) legend.toArray(new ColumnValuePair[0]);
	}

	/**
	 * Returns null for definitions that allow multiple columns. Otherwise it casts the first
	 * matching column's cell to the definition's type. It returns null when no such column exists
	 * or the cast fails.
	 */
	public static Object getValueByType(ColumnBasedData data,
			int i, ColumnDefinition infoCol)
	{
		if(infoCol.getAllowMultiple())
			return null;
		
		HashMap row = getRow(data, i);
		Integer[] cols = data.getColumnsByDef(infoCol);
		Object value = null;
		if(cols.length>0)
		{
			try
			{
				value = DataUtil.castCellValue(infoCol, data.getValueAt(i, cols[0]));
			}
			catch (CellCastException e)
			{
				e.printStackTrace();
				return null;
			}
		}
		return value;
	}

	/**
	 * A name is legal when, after trimming, it is non-empty and no user sheet already uses it.
	 */
	public static boolean legalDataName(BabarProject prj, String name)
	{
		String dataName = name.trim();
		boolean ok = true;

		if(dataName.isEmpty())
		{
			ok = false;
		}
		else
		{
			DataModel dm = prj.getDataModel();
			if(dm.getUserDataModel().getByName(dataName) != null)
				ok = false;
		}
		
		return ok;
	}

	/**
	 * Sorts a copy using natural order and leaves the given collection unchanged.
	 */
	public static <T extends Comparable<? super T>> List<T> asSortedList(Collection<T> c)
	{
		List<T> list = new ArrayList<T>(c);
		Collections.sort(list);
		return list;
	}

	/**
	 * Falls back to the selected project's presentation result data when the GUID is not a user
	 * sheet.
	 */
	public static RowData getRow(DataRowReference dataRowReference)
	{
		ColumnBasedData data = DataUtil.getDataObject(dataRowReference.getGUID());
		if(data == null)
		{
			data = BabarWorkbench.getSelectionManager().getSelectedProject().getPresentationModel().getResultData();
		}
		return new RowData(data, dataRowReference.getRowIndex());
	}

	/**
	 * Only null, "" and "NA" count as missing. A blank " " and any non-String value, such as a
	 * number, do not.
	 */
	public static boolean isMissingContent(Object content)
	{
		if(content == null)
			return true;
		else if(content instanceof String)
		{
			String s = (String) content;
			return s == null || s.equals("") || s.equals("NA");
		}
		return false;
	}
	
	/**
	 * Manual edits are limited to unprocessed sheets, which is stricter than isAllowedConversion.
	 */
	public static boolean isAllowedManualWrite(EDataProcessStep processStep)
	{
		return processStep == EDataProcessStep.UNPROCESSED;
	}

	/**
	 * Delegates with no monoData, keeping only rows in the given group value.
	 */
	public static Integer[] getFilteredRows(ColumnBasedData data,
			DataReviewFilterModel filter, String groupValue)
	{
		return getFilteredRows(data, filter, groupValue, null);
	}
}
