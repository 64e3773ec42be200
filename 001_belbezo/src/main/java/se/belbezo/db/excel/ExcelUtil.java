/*
 * Static helpers that move Parameter lists to and from Excel files through the object returned by
 * ExcelDatabase.getInstance(). Every export and import opens that object on an absolute file path
 * with empty user and password strings, does its work, then closes it. The shorter overloads fill
 * in defaults and delegate: a missing file opens a file chooser, and a missing progress support
 * becomes a NullProgressSupport. Only the overload that takes two boolean flags can read
 * timeseries, and only that one copies the format-check results into the two static fields.
 */
package se.belbezo.db.excel;

import java.io.File;
import java.util.List;

import se.belbezo.db.Parameter;
import se.belbezo.facilialib.db.DatabaseException;
import se.belbezo.facilialib.gui.util.FileChooserUtil;
import se.belbezo.facilialib.gui.util.IProgressSupport;
import se.belbezo.facilialib.util.NullProgressSupport;

public class ExcelUtil {

    /**
     * Set only by importFromExcel(File, boolean, boolean). It starts true and keeps the result of
     * the last such import until the next one; a null file leaves it and the message unchanged.
     */
    public static boolean allExcelFormatsOK = true;
    public static String excelFormatsErrorMessage;

    public static void exportToExcel(List<Parameter> pars, String fileName) throws DatabaseException{
        File file=new File(fileName);
        exportToExcel(pars, file);
    }

    /**
     * The chooser has no parent window. A cancelled dialog returns null, so no file is written and
     * no exception is raised.
     */
    public static void exportToExcel(List<Parameter> pars) throws DatabaseException{
        File file = FileChooserUtil.showSaveFileChooserDialog(null,FileChooserUtil.EXCEL_FILTER_EXTENDED);
        if(file!=null) exportToExcel(pars,file);
    }


    public static void exportToExcel(List<Parameter> pars, File file) throws DatabaseException{
        exportToExcel(pars, file, new NullProgressSupport());
    }

    /**
     * The order is required: progress support is set before opening, and the parameters are
     * written into the workbook by pars2excel before write() saves it and close() releases it.
     */
    public static void exportToExcel(List<Parameter> pars, File file, IProgressSupport support) throws DatabaseException{
        ExcelDatabase db=ExcelDatabase.getInstance();
        db.setProgressSupport(support);
        db.openForWriting(file.getAbsolutePath(),"","");
        db.pars2excel(pars);
        db.write();
        db.close();
    }

    /**
     * Asks for a file in a dialog and imports values without Excel rounding; returns null if the
     * dialog is cancelled.
     */
    public static List<Parameter> importFromExcel() throws DatabaseException{
        return importFromExcel(false);
    }

    /**
     * Sets no progress support on the database object, unlike the other importing overloads.
     */
    public static List<Parameter> importFromExcel(String fileName) throws DatabaseException{
        List<Parameter> pars=null;
        File file=new File(fileName);
        ExcelDatabase db=ExcelDatabase.getInstance();
        db.openForReading(file.getAbsolutePath(),"","");
        pars=db.importParameters();
        db.close();
        return pars;
    }


    public static List<Parameter> importFromExcel(boolean useDataRoundedByExcel) throws DatabaseException{
        return importFromExcel(null,null,useDataRoundedByExcel);
    }


    public static List<Parameter> importFromExcel(File file, IProgressSupport support) throws DatabaseException{
        return importFromExcel(file,support,false);
    }

    /**
     * Import parameters from an Excel file. Opens a FileChooserDialog if no file is given.
     * @param file File, the file to import, or null to choose one
     * @param support IProgressSupport, the progress support
     * @param useDataRoundedByExcel boolean, true if Excel rounded contents should be used
     * @return list of imported parameters, or null if no file was chosen
     */
    public static List<Parameter> importFromExcel(File file, IProgressSupport support, boolean useDataRoundedByExcel) throws DatabaseException {
        // When no file is given, the user picks one here. If the dialog is cancelled, file stays
        // null, nothing is opened and null is returned.
        if (file == null) {
            file = FileChooserUtil.showOpenFileChooserDialog(null, 
                    FileChooserUtil.EXCEL_FILTER_EXTENDED);
        }
        if (support == null) {
            support = new NullProgressSupport();
        }
        List<Parameter> pars = null;
        if (file != null) {
            ExcelDatabase db = ExcelDatabase.getInstance();
            db.setProgressSupport(support);
            db.openForReading(file.getAbsolutePath(), "", "");
            pars = db.importParameters(useDataRoundedByExcel);
            db.close();
        }
        return pars;
    }

    /**
     * Shows no dialog: a null file returns null at once. When the timeseries flag is true, rows
     * are read as timeseries; otherwise they are read as plain parameters.
     */
    public static List<Parameter> importFromExcel(File file, boolean useDataRoundedByExcel, boolean timeseries) throws DatabaseException{
        List<Parameter> pars=null;
        if (file!=null){
            ExcelDatabase db=ExcelDatabase.getInstance();
            db.openForReading(file.getAbsolutePath(),"","");
            if(timeseries){
                pars=db.importTimeseries(useDataRoundedByExcel);
            }else {
                pars=db.importParameters(useDataRoundedByExcel);
            }
            // The format status is read before close() so that it describes this import.
            allExcelFormatsOK = db.isAllExcelFormatsOK();
            excelFormatsErrorMessage = db.getExcelFormatsErrorMessage();
            db.close();
        }
        return pars;
    }
}
