/*
 * Background Swing worker that imports every sheet of an Excel workbook into a project as a new
 * data set with its own column format. importFromExcel reads the workbook and settles a name for
 * each sheet through dialogs. It then fills a ColumnBasedData through readSheet while change
 * events are silenced, and adds the data to the user data model on the event dispatch thread,
 * removing any data it replaces. readSheet builds the format from the first two sheet rows,
 * registers it under a unique name and copies cell text row by row, posting progress
 * asynchronously. A sheet that fails to import stops the whole import with BabarException.
 */
package se.belbezo.babar.io.excel;

import java.beans.PropertyVetoException;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

import se.belbezo.babar.domain.BabarProject;
import se.belbezo.babar.domain.UserDataModel;
import se.belbezo.babar.domain.data.ColumnDefinition;
import se.belbezo.babar.domain.data.ColumnFormat;
import se.belbezo.babar.domain.data.ColumnImpl;
import se.belbezo.babar.domain.logger.LogManager;
import se.belbezo.babar.gui.workbench.BabarWorkbench;
import se.belbezo.babarlib.Exceptions.BabarException;
import se.belbezo.babarlib.domain.data.ColumnBasedData;
import se.belbezo.facilialib.db.excel.ExcelUtil;
import se.belbezo.facilialib.gui.util.ReportingSwingWorker;
import se.belbezo.facilialib.gui.workbench.Workbench;

public class ImportFromExcelWorker extends ReportingSwingWorker<Void, Void> {
	
	private final File file;
	private final BabarProject project;
	
	public ImportFromExcelWorker(File f, BabarProject p){
		file = f;
		project = p;
	}
	
	@Override
	protected Void doInBackground() throws Exception {
		Thread.currentThread().setName("Import from excel worker");
		try {
			importFromExcel(file, project);
		} catch (BabarException e) {
			e.printStackTrace();
			throw(e);
		}		
		return null;
	}

	@Override
	public void done(){
		super.done();
		System.out.println("Done!");
	}

	
	
	public void importFromExcel(File file, BabarProject bp) throws BabarException {
		
		UserDataModel umodel = bp.getDataModel().getUserDataModel();
		
		Workbook wb = null;
		try {
			wb = ExcelUtil.readWorkbook(file);
		} catch (Exception e) {
			// Any read failure becomes a BabarException without its cause.
			throw new BabarException("Could not read excel workbook");
		}
			
		for (int isheet=0; isheet<wb.getNumberOfSheets(); isheet++) {
			
			Sheet sheet = wb.getSheetAt(isheet);
			boolean succeeded = false;
			String initialName = sheet.getSheetName();
			String name = initialName;
			System.out.println("Reading sheet "+name+"...");
			int answer = JOptionPane.NO_OPTION;
			boolean importData = false;
			// Holds existing data that is removed only after the new sheet is read successfully.
			ColumnBasedData replaced = null;
			
			// Ask until the data may be written under a free or overwritten name, or the sheet is skipped
			while (answer != JOptionPane.YES_OPTION) {
				final ColumnBasedData exCd = umodel.getByName(name);
								
				if (exCd != null) {
					String [] options = {"Yes", "No", "Cancel"};
					int n = JOptionPane.showOptionDialog(Workbench.getFrame(), "Data with name "+name+" already exists. Do you want to overwrite?",
							"Overwrite "+name+"?",
							JOptionPane.YES_NO_CANCEL_OPTION,
							JOptionPane.QUESTION_MESSAGE,
							null,
							options,
							"No");
					
					// Cancel or closing the dialog skips this sheet and moves on to the next one.
					if (n == JOptionPane.CANCEL_OPTION || n == JOptionPane.CLOSED_OPTION) {
						importData = false;
						succeeded = true;
						break;
					} else if (n==JOptionPane.NO_OPTION) {
						answer = JOptionPane.NO_OPTION;
						// The new name is checked again on the next pass. For example, if "Data"
						// exists and the user enters the free name "Data2", the sheet is imported
						// as "Data2". Cancelling the input skips the sheet.
						name = JOptionPane.showInputDialog("Enter a new name", name);
						if (name == null) {
							importData = false;
							break;
						}
					} else {
						answer = JOptionPane.YES_OPTION;
						importData = true;
						// The existing data is removed only once the new sheet has been read
						// successfully.
						replaced = exCd;
					}

				} else {
					answer = JOptionPane.YES_OPTION;		
					importData = true;
				}
			}
			
			if (importData) {
				final ColumnBasedData cd = new ColumnBasedData(name);
				String errorMessage = null;
				try {
					// Change events stay off while readSheet fills the data. They are switched
					// back on from the event dispatch thread, either directly or by waiting
					// through invokeAndWait.
					cd.setSilentModify(true);
					succeeded = readSheet(sheet, cd, bp);
					if (SwingUtilities.isEventDispatchThread()) {
						cd.setSilentModify(false);
					} else {
						SwingUtilities.invokeAndWait(new Runnable() {
							public void run() {
								cd.setSilentModify(false);
							}
						});
					}
					
				} catch (BabarColumnExistException ex) {
					succeeded = false;
					ex.printStackTrace();
					errorMessage = ex.getLocalizedMessage();
				} catch (Exception e2) {
					succeeded = false;
					e2.printStackTrace();
				}
				
				if (succeeded) {
					if (replaced != null) {
						bp.getDataModel().getUserDataModel().remove(replaced);
					}
					try {
						// Adding happens on the event dispatch thread and the worker waits for it;
						// a failure there is only printed, and the loop goes on.
						SwingUtilities.invokeAndWait(new Runnable() {
							public void run() {
								bp.getDataModel().getUserDataModel().add(cd, false);
							}
						});
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}				
					
				} else {
					if (errorMessage != null) {
						LogManager.write("ERROR: "+errorMessage,true);
					} else {
						LogManager.write("ERROR: Could not import data",true);
					}
					getProgressSupport().notifyError("Error in import ");
					// Throwing ends the loop, so later sheets are not imported and notifyFinished
					// is not called.
					throw new BabarException("Could not read sheet from excel");
				}	
			}
		}
		
		getProgressSupport().notifyFinished();
		
	}



	public boolean readSheet(Sheet sheet, ColumnBasedData cd, BabarProject bp) throws InvocationTargetException, InterruptedException, BabarColumnExistException {

		// Row 0 gives the headers; row 1 is both the type sample for unknown headers and the first
		// data row read below.
		Row header = sheet.getRow(0);
		Row colinfo = sheet.getRow(1);
			
		int numberOfColumns = 0;
		int numberOfRows = 0;
		
		getProgressSupport().notifyStarted();
		
		ArrayList<String> statcols = new ArrayList<String>();
		ColumnFormat cf = new ColumnFormat(cd.getName());
		
		// Exactly 50 columns are scanned. A missing header adds an UNKNOWN column with an empty
		// name, so format positions keep matching Excel column positions.
		for (int i=0; i<50; i++) {
			String h = ExcelUtil.getString(header,i);

			if (h == null) {
				cf.addColumn(new ColumnImpl(ColumnDefinition.UNKNOWN, ""));
			} else {
				String cinfo = ExcelUtil.getString(colinfo,i);
				
				// Unknown headers become value columns if the first data cell is numeric
				ColumnDefinition cdef = ColumnDefinition.getByNameIgnoreCase(h);
				// For example, an unknown header "Height" with "1.8" in row 1 becomes a VALUE
				// column, while "tall" or an empty cell makes it CLASSIFICATION. Known headers are
				// collected in statcols for the log.
				if (cdef == null) {
					if (cinfo != null) {
						try {
							 Double.parseDouble(cinfo);
							 cdef = ColumnDefinition.VALUE;
						} catch (NumberFormatException e) {
							cdef = ColumnDefinition.CLASSIFICATION;
						}
					} else {
						cdef = ColumnDefinition.CLASSIFICATION;
					}					
				} else {
					statcols.add(cdef.getDefaultName());
				}
				
				// When indexOf returns a position above 0 for this header, the sheet is aborted
				// with BabarColumnExistException. numberOfColumns counts only columns with a
				// header.
				if (cf.indexOf(h) > 0) {
					throw new BabarColumnExistException(h);
				} else {
					cf.addColumn(new ColumnImpl(cdef, h));				
					numberOfColumns = numberOfColumns+1;
				}
			}			
		}

		// These columns are added only when not already present.
		if (cf.indexOf(ColumnDefinition.DATAOPERATIONINFO.getDefaultName()) == -1)
			cf.addColumn(new ColumnImpl(ColumnDefinition.DATAOPERATIONINFO));
		if (cf.indexOf(ColumnDefinition.DETAILEDDATAOPERATIONINFO.getDefaultName()) == -1)
			cf.addColumn(new ColumnImpl(ColumnDefinition.DETAILEDDATAOPERATIONINFO));
		if (cf.indexOf(ColumnDefinition.DATACONVERSIONINFO.getDefaultName()) == -1)
			cf.addColumn(new ColumnImpl(ColumnDefinition.DATACONVERSIONINFO));
			
		// The format gets a name that is unique in the project's column format model and is
		// registered there before any row is read.
		String baseName = BabarWorkbench.findUniqueName(bp.getDataModel().getColumnFormatModel(), cf);
		try {
			cf.setName(baseName);
		} catch (PropertyVetoException e1) {
			e1.printStackTrace();
		}
		bp.getDataModel().getColumnFormatModel().add(cf);

		cd.setColumnFormat(cf);
		
		// getLastRowNum is zero-based, so with rows 0 to 10 the loop reads Excel rows 1 to 10 into
		// data rows 0 to 9.
		int lastRow = sheet.getLastRowNum();
		int nRows = lastRow;
		
		submit(0, nRows, "Importing sheet " + baseName);
		
		for (int row=0; row<lastRow; row++) {

			for (ColumnImpl col : cf.getColumnImplementations()) {

				int c = -1;
				try {
					Row excelRow  = sheet.getRow(row+1);
					
					if (col.getName() != null) {
						
						// The Excel column is found by looking up the format column's name in the
						// data.
						c = cd.getColumnIndex(col.getName());

						String ret = null;

						ret = ExcelUtil.getString(excelRow, c);
						
						if (ret != null) {
							try {
								// Integer columns drop a trailing ".0" from whole numbers
								if (col.getColdef().getTypeClass() == Integer.class) {
									double d = Double.valueOf(ret);
									int id = (int) Math.round(d);
									if (id == d) {
										ret = ""+id;
									}
								}
								
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
						}
						
						if (ret != null) {
							cd.setValueAt(ret.toString(), row, c);
						} else {
							cd.setValueAt(null, row, c);
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
					System.err.println("row: " + row);
					System.err.println("col: " + c);
				}
				
			}
			numberOfRows = numberOfRows+1;
			
			submit(row, nRows, "Importing from sheet " + baseName + ", row " + row + " / " + nRows);
			
		}
		
		LogManager.write("Imported " + numberOfRows + " rows and " + numberOfColumns +" columns");
		
		StringBuffer sb = new StringBuffer();
		
		for (String colname : statcols) {
			sb.append(colname + "; ");
		}
		
		LogManager.write("Identified statistics: " + sb.toString());
		
		LogManager.write("Please go to Settings->Column Format to manually identify columns for other statistics and Distribution Type");
		
		// The result is always true; failures reach the caller only as exceptions.
		return true;
		
	}


	private void submit(final int row, final int nRows, final String mess) {
		// invokeLater posts progress without making the worker wait for the event dispatch thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				getProgressSupport().notifyProgress(row, nRows, mess);
			}
		});
	}

	
}
