/*
 * Settings page for editing the column formats of the selected project: a combo box picks a
 * format, and a two-column table lists that format's columns by type and name. The table model
 * edits the chosen ColumnFormat object in place, because setColumnFormat stores the reference in
 * workingCopy and does not copy it. Choosing another format in the combo box swaps workingCopy and
 * rebuilds the table, and row selection enables the move and delete buttons. Nested actions add,
 * move and delete columns, and others add, clone, delete, import or export whole formats. The
 * table sits in a static field that the static getEditedColumnModel and the static combo cell
 * editor read, so getColumnFormatView must have run before either is used.
 */
package se.belbezo.babar.gui.workbench.views.settingsView;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyVetoException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;

import org.jdesktop.swingx.VerticalLayout;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

import se.belbezo.babar.domain.BabarProject;
import se.belbezo.babar.domain.ColumnFormatModel;
import se.belbezo.babar.domain.DataModel;
import se.belbezo.babar.domain.UserDataModel;
import se.belbezo.babar.domain.data.ColumnDefinition;
import se.belbezo.babar.domain.data.ColumnFormat;
import se.belbezo.babar.domain.data.ColumnImpl;
import se.belbezo.babar.gui.component.data.ColumnFormatComboBoxModel;
import se.belbezo.babar.gui.component.data.DefaultBabarCellEditor;
import se.belbezo.babar.gui.component.data.ValueCellEditor;
import se.belbezo.babar.gui.workbench.BabarWorkbench;
import se.belbezo.babar.io.readers.datamodel.ColumnFormatXMLHandler;
import se.belbezo.babar.io.writers.datamodel.ColumnFormatXMLPersistance;
import se.belbezo.babar.main.ApplicationInfo;
import se.belbezo.babarlib.domain.data.ColumnBasedData;
import se.belbezo.facilialib.gui.component.VerifiedTextField;
import se.belbezo.facilialib.gui.util.FileChooserUtil;

public class DataFormatSettingsPage extends DefaultTaskPage{

	/**
	 * Table column index for the column type (ColumnDefinition); shared by the table model and the
	 * editor switch in getColumnFormatView.
	 */
	public static final int DEFCOL = 0;

	/**
	 * Table column index for the column name.
	 */
	public static final int NAMECOL = 1;

	/**
	 * Static, so it holds the table of the page built most recently; getEditedColumnModel and the
	 * cell editors reach the model through it.
	 */
	private static JTable table;

	/**
	 * Format shown in the table, edited directly rather than copied; null until a format is
	 * selected, in which case getRowCount reports 0 rows.
	 */
	public ColumnFormat workingCopy;

	private JComboBox cbFormats;

	private EditedColumnModel tableModel;

	private DefaultComboBoxModel columnFormatComboModel;

	private JButton btnUpColumn;	

	private JButton btnDownColumn;

	private JButton btnRemoveColumn;

	public DataFormatSettingsPage(){
		super("Data formats",DefaultTaskPage.BUTTONSETTINGS_NONE);	
	}



	/**
	 * getSelectedRow returns -1 when no row is selected, so the move and delete buttons are
	 * enabled only while at least one row is selected.
	 */
	public void updateButtons(){

		boolean rowSelected = table.getSelectedRow()!=-1;

		btnDownColumn.setEnabled(rowSelected);
		btnRemoveColumn.setEnabled(rowSelected);
		btnUpColumn.setEnabled(rowSelected);
	}

	/**
	 * After building the view, this prefers the format of the data object selected in the
	 * workbench over the first-format default set in getColumnFormatView; setSelectedItem fires
	 * SelectedFormatChangedHandler, which loads that format into the table.
	 */
	protected void createSettingsContent(JPanel formatView) {


		formatView.setLayout(new VerticalLayout(4));

		JPanel columnFormatView = getColumnFormatView();
		formatView.add(SettingsUtil.createHeader("Column formats"));
		formatView.add(columnFormatView);		


		ColumnBasedData selectedData = BabarWorkbench.getSelectionManager().getSelectedDataObject();
		if(selectedData!=null){
			cbFormats.setSelectedItem(selectedData.getColumnFormat());
		}
		
		SettingsUtil.conf(formatView);

	}

	private JPanel getColumnFormatView() {

		// Odd columns hold components and even ones are 4dlu gaps, with column 1 growing; rows 1
		// and 2 hold the label and combo box, row 4 the button bar and row 6 the table.
		FormLayout layout = new FormLayout("fill:pref:grow,4dlu,fill:pref,4dlu,fill:pref,4dlu,fill:pref", // columns
		"10dlu,fill:pref,10dlu,fill:pref,4dlu,fill:pref,4dlu,pref,20dlu,fill:pref,4dlu,fill:pref,4dlu,fill:pref,4dlu,fill:pref:grow"); // rows
		JPanel panel = new JPanel(layout);

		tableModel = new EditedColumnModel();


		// A new editor is built for every edit: the type column gets a combo of all available
		// ColumnDefinition keys, and the name column gets an editor that knows its row for
		// duplicate checks; the default branch is never reached through editing because
		// isCellEditable allows only columns 0 and 1.
		table = new JTable(tableModel){
			public TableCellEditor getCellEditor(int row, int column) {
				TableCellEditor editor = null;
				switch(column){
				case DEFCOL: {
					ColumnDefinition[] cds = ColumnDefinition.getAvailableKeys();
					editor = new ColumnFormatCellEditor(cds);
					break;
				}
				case NAMECOL: {
					editor = new NameCellEditor(row);
					break;
				}
				default: {
					editor = new ValueCellEditor(String.class);
					
				}
				}
				return editor;

			}
		};
		table.getSelectionModel().addListSelectionListener(new SelectionHandler());
		
		CellConstraints cc = new CellConstraints();


		columnFormatComboModel = new ColumnFormatComboBoxModel();
		cbFormats = new JComboBox(columnFormatComboModel);
		// The listener is registered before the initial setSelectedIndex below, so that first
		// selection already fills the table.
		cbFormats.addActionListener(new SelectedFormatChangedHandler());

		panel.add(new JLabel("Formats:"), cc.xy(1, 1));
		panel.add(cbFormats, cc.xy(1, 2));
		
		JButton deleteFormatBtn =  new JButton(new RemoveColumnFormatAction());
		// The delete-format button is placed only in debug mode; otherwise it is created but never
		// added.
		if(ApplicationInfo.isDebug()){
			panel.add(deleteFormatBtn,cc.xy(3, 2));
		}

		// Button bar: Add in column 1, up in 3, down in 5 and delete in 7, with column 6 growing
		// so that delete sits at the right edge.
		JPanel buttonFormat = new JPanel(new FormLayout("fill:pref,4dlu,pref,4dlu,pref,pref:grow,pref,4dlu", "pref"));
		panel.add(buttonFormat, cc.xywh(1, 4, 7, 1));



		buttonFormat.add(new JButton(new AddColumnAction()),cc.xy(1, 1));


		// Direction -1 moves the selected rows up and 1 moves them down.
		btnUpColumn = new JButton(new MoveColumnAction(-1));

		btnDownColumn = new JButton(new MoveColumnAction(1));

		buttonFormat.add(btnUpColumn, cc.xy(3,1));
		buttonFormat.add(btnDownColumn, cc.xy(5,1));
		btnRemoveColumn = new JButton(new RemoveColumnAction());
		buttonFormat.add(btnRemoveColumn, cc.xy(7,1));
		panel.add(new JScrollPane(table), cc.xywh(1, 6, 5, 1));

		// Selects the first format, or passes -1 to clear the selection when the project has no
		// formats.
		cbFormats.setSelectedIndex(cbFormats.getModel().getSize()==0?-1:0);
		// No row is selected yet, so this disables the row buttons.
		updateButtons();

		return panel;
	}
	
	
	/**
	 * Shows the format chosen in the combo box in the column table.
	 */
	public class SelectedFormatChangedHandler implements ActionListener{

		/**
		 * getSelectedFormat returns null when the selection is cleared, which sets workingCopy to
		 * null and empties the table.
		 */
		public void actionPerformed(ActionEvent e) {
			tableModel.setColumnFormat(getSelectedFormat());
			updateButtons();
		}
	}

	public class SelectionHandler implements ListSelectionListener{

		public void valueChanged(ListSelectionEvent e) {
			updateButtons();
			
		}
	}


	/**
	 * The cast holds only as long as the combo model contains ColumnFormat objects alone.
	 */
	private ColumnFormat getSelectedFormat() {
		return (ColumnFormat)columnFormatComboModel.getSelectedItem();
	}

	/**
	 * Returns the data model of the project selected in the workbench, or null when no project is
	 * selected.
	 */
	public DataModel getDataModel(){

		BabarProject re = BabarWorkbench.getSelectionManager().getSelectedProject();
		if(re!=null){
			return re.getDataModel();
		}
		return null;
	}


	public static EditedColumnModel getEditedColumnModel() {

		return ((EditedColumnModel)table.getModel());
	}


	/**
	 * Each row is one column of workingCopy: table column 0 shows its ColumnDefinition and column
	 * 1 shows its name.
	 */
	public class EditedColumnModel extends AbstractTableModel{


		public EditedColumnModel(){

		}




		/**
		 * Returns the definitions of every column in format order, duplicates included; the type
		 * combo uses this list to hide single-use definitions that are already present.
		 */
		public ArrayList<ColumnDefinition> getSelectedDefs() {

			ArrayList<ColumnDefinition> re = new ArrayList<ColumnDefinition>();
			for (int i = 0; i < workingCopy.getColumnCount(); i++) {
				re.add(workingCopy.getColumn(i).getColdef());
			}
			return re;

		}




		/**
		 * Fires a structure change rather than a data change, so the JTable rebuilds both its
		 * columns and its rows for the new format.
		 */
		public void setColumnFormat(ColumnFormat selectedFormat) {
			workingCopy = selectedFormat;
			fireTableStructureChanged();

		}

		public ColumnFormat getColumnFormat() {
			return workingCopy;
		}

		/**
		 * Only the type and name cells are editable.
		 */
		public boolean isCellEditable(int row, int column) {

			switch (column) {
			case DEFCOL:
				return true;

			case NAMECOL: {
				return true;
			}

			default:{
				return false;
			}
			}


		}




		/**
		 * Builds a fresh list that holds the same ColumnImpl objects, letting MoveColumnAction
		 * keep a column after removing it from the format.
		 */
		public ArrayList<ColumnImpl> getColumnDefinitions() {

			ArrayList<ColumnImpl> re = new ArrayList<ColumnImpl>();
			for (int i = 0; i < workingCopy.getColumnCount(); i++) {
				re.add(workingCopy.getColumn(i));
			}
			return re;
		}




		/**
		 * Removes the format column at row index i and refreshes the whole table.
		 */
		public void removeColumn(int i) {



			workingCopy.removeColumn(i);
			fireTableStructureChanged();
		}




		public int getColumnCount() {
			return 2;
		}

		public int getRowCount() {
			if(workingCopy!=null){
				return workingCopy.getColumnCount();
			}
			return 0;
		}

		public Object getValueAt(int row, int column) {

			// Rows beyond the end yield null instead of reaching workingCopy.getColumn.
			if(row >=getRowCount()){
				return null;
			}

			switch(column){
			case DEFCOL:{
				return workingCopy.getColumn(row).getColdef();
			}

			case NAMECOL:{
				return workingCopy.getColumn(row).getName();
			}

			}

			return null;
		}

		public void setValueAt(Object value, int row, int column) {

			// If the format has no column object at this row, a CLASSIFICATION column is placed
			// there before the value is applied.
			ColumnImpl columnImplementation = workingCopy.getColumn(row);
			if(columnImplementation==null){

				columnImplementation= new ColumnImpl(ColumnDefinition.CLASSIFICATION);
				workingCopy.setColumn(row, columnImplementation);
			}

			switch(column){
			case DEFCOL:{

				// A type change also renames the column to the new type's default name, made
				// unique: if N is found by indexOf, N1, N2 and so on are tried. The column's own
				// current name counts, so picking the same type again for a column already named N
				// gives it N1.
				if(value instanceof ColumnDefinition){
					ColumnDefinition newColdef = (ColumnDefinition)value;
					columnImplementation.setColdef(newColdef);


					// Append a counter to the default name until it is unique within the format
					int namegen = 1;
					String colname = newColdef.getDefaultName();
					while(workingCopy.indexOf(colname)>-1){
						colname = newColdef.getDefaultName()+namegen;
						namegen++;
					}
					columnImplementation.setName(colname);
					
					// The name cell of this row, column 1, is refreshed because its value changed
					// together with the type.
					fireTableCellUpdated(row, 1);
				}
				break;
			}
			case NAMECOL:{

				// A new name is applied only when indexOf finds no column with that name;
				// otherwise the edit is dropped, including re-entering the row's own current name.
				if((workingCopy.indexOf((String) value)==-1)){
					workingCopy.getColumn(row).setName((String) value);
				}
				break;
			}

			}


		}

		public Class getColumnClass(int col) {

			switch(col){
			case DEFCOL:{
				return ColumnDefinition.class;					
			}
			case NAMECOL:
				return String.class;

			}

			return null;
		}

		public String getColumnName(int column) {
			switch(column){
			case DEFCOL: return "Column type";				
			case NAMECOL: return "Column name";

			}
			return null;
		}


		/**
		 * Inserts at index i without firing a table event; MoveColumnAction calls it straight
		 * after removeColumn, which has already fired one.
		 */
		public void addColumn(ColumnImpl columnImp, int i) {

			workingCopy.addColumn(columnImp, i);
		}

		/**
		 * Appends a CLASSIFICATION column named with that type's default name N, or N1, N2 and so
		 * on if N is taken, then rebuilds the table.
		 */
		public void addColumn() {
			String defaultName = ColumnDefinition.CLASSIFICATION.getDefaultName();
			int i = 1;
			String uniqueName = defaultName;
			while(workingCopy.indexOf(uniqueName)!= -1){
				uniqueName = defaultName + i;
				i++;
			}

			workingCopy.addColumn(new ColumnImpl(ColumnDefinition.CLASSIFICATION,uniqueName));
			fireTableStructureChanged();
		}


	}

	/**
	 * Moves all selected rows one step as a block, provided the block's leading edge is not
	 * already at the top or bottom.
	 */
	public class MoveColumnAction extends AbstractAction{

		private final int dir;

		public MoveColumnAction(int dir){
			super(dir==-1?"Move up" : "Move down");
			this.dir = dir;
		}

		public void actionPerformed(ActionEvent e) {

			// Sorting makes the first and last entries the outermost rows. The buttons are enabled
			// only while a row is selected, so the array is not empty when triggered from them.
			int[] selectedRows = table.getSelectedRows();
			Arrays.sort(selectedRows);
			
			// Computed once; the row count does not change, because every move removes and
			// re-inserts one column.
			int lastRow = getEditedColumnModel().getRowCount()-1;
			if(dir >0){
				
				// Moving down works from the bottom row upward, so no row is moved past one that
				// has not moved yet. With four rows (lastRow 3) and rows 1 and 2 selected, row 2
				// goes to 3 and then row 1 goes to 2.
				if(selectedRows[selectedRows.length-1] < lastRow){
					for (int i = selectedRows.length-1; i >=0; i--) {
						ColumnImpl remCol = getEditedColumnModel().getColumnDefinitions().get(selectedRows[i]);
						getEditedColumnModel().removeColumn(selectedRows[i]);
						int insertIndex = Math.min(lastRow,Math.max(0, selectedRows[i] +1));
						getEditedColumnModel().addColumn(remCol, insertIndex);
						selectedRows[i]++;
					}
				}
			}else
				if(selectedRows[0]>0){
					for (int i = 0; i < selectedRows.length; i++) {
						ColumnImpl remCol = getEditedColumnModel().getColumnDefinitions().get(selectedRows[i]);
						getEditedColumnModel().removeColumn(selectedRows[i]);
						getEditedColumnModel().addColumn(remCol, Math.max(0,Math.min(lastRow, selectedRows[i]-1)));
						selectedRows[i]--;
					}
				}
			
			// Reselects the moved rows at their new indices, each clamped to the range 0 to
			// lastRow.
			table.clearSelection();
			for (int i = 0; i < selectedRows.length; i++) {
				table.addRowSelectionInterval(Math.min(lastRow,Math.max(0, selectedRows[i])), Math.min(lastRow,Math.max(0, selectedRows[i])));

			}
		}
	}





	/**
	 * After confirmation, removes every selected column.
	 */
	public class RemoveColumnAction extends AbstractAction{

		public RemoveColumnAction(){
			super("Delete column");
		}

		public void actionPerformed(ActionEvent e) {

			int[] selectedRows = table.getSelectedRows();
			Arrays.sort(selectedRows);
			int re = JOptionPane.showConfirmDialog(null, "Do you want to delete the selected columns?", "Delete columns", JOptionPane.YES_NO_OPTION);


			if(re==JOptionPane.YES_OPTION){

				// Removes from the highest index down so earlier removals do not shift rows still
				// waiting; with rows 1 and 3 selected, row 3 goes first and then row 1.
				for (int i = selectedRows.length-1; i >=0; i--) {
					getEditedColumnModel().removeColumn(selectedRows[i]);
				}
			}



		}



	}



	public class AddColumnAction extends AbstractAction{

		public AddColumnAction(){
			super("Add column");
		}

		public void actionPerformed(ActionEvent e) {

			getEditedColumnModel().addColumn();
		}

	}




	/**
	 * Creates a format with a name from BabarWorkbench.findUniqueName, adds it to the project,
	 * gives it three default columns and then selects it, which loads it into the table.
	 */
	public class AddColumnFormatAction extends AbstractAction{

		public AddColumnFormatAction(){
			super("Add Column Format");
		}

		public void actionPerformed(ActionEvent e) {
			ColumnFormatModel columnFormatModel = getDataModel().getColumnFormatModel();

			ColumnFormat newColFormat =new ColumnFormat();



			String uniqueName = BabarWorkbench.findUniqueName(columnFormatModel, newColFormat);
			try {
				// If setName throws PropertyVetoException, the add and the three columns are
				// skipped, only the stack trace is printed, and the select below still runs.
				newColFormat.setName(uniqueName);
				columnFormatModel.add(newColFormat);


				newColFormat.addColumn(new ColumnImpl(ColumnDefinition.DATAOPERATIONINFO));
				newColFormat.addColumn(new ColumnImpl(ColumnDefinition.DETAILEDDATAOPERATIONINFO));
				newColFormat.addColumn(new ColumnImpl(ColumnDefinition.DATACONVERSIONINFO));


			} catch (PropertyVetoException e1) {
				e1.printStackTrace();
			}
			cbFormats.setSelectedItem(newColFormat);
		}

	}

	/**
	 * Deletes the selected format from the project unless some project data still uses it.
	 */
	public class RemoveColumnFormatAction extends AbstractAction{

		public RemoveColumnFormatAction(){
			super("Delete Column Format");
		}

		public void actionPerformed(ActionEvent e) {


			int selFormatIndex = cbFormats.getSelectedIndex();

			if(selFormatIndex>-1){

				// Looks the format up by the combo index, which relies on the combo listing
				// formats in the same order as the project's ColumnFormatModel.
				ColumnFormat remColFormat = getDataModel().getColumnFormatModel().get(Math.max(0,selFormatIndex));
				UserDataModel dataModel = getDataModel().getUserDataModel();
				
				// A format still used by project data must not be deleted
				boolean okToDelete = true;
				for (Iterator iterator = dataModel.iterator(); iterator.hasNext();) {
					ColumnBasedData data = (ColumnBasedData) iterator.next();
					// Compares by identity, so only data holding this very format object blocks
					// the deletion.
					if(data.getColumnFormat() == remColFormat){
						JOptionPane.showMessageDialog(null, "The data format cannot be deleted since it is used for the project data " + data.getName(), "Cannot delete data format", JOptionPane.ERROR_MESSAGE);
						okToDelete = false;
						break;
				}
				}
				
				if(okToDelete){
				

					int re = JOptionPane.showConfirmDialog(null, "Do you want to delete the selected column format from the project?", "Delete column format", JOptionPane.YES_NO_OPTION);
	
	
					if(re==JOptionPane.YES_OPTION){
						getDataModel().getColumnFormatModel().remove(remColFormat);
						// Selects the preceding entry; deleting the first format passes -1, which
						// clears the selection and empties the table.
						cbFormats.setSelectedIndex(selFormatIndex-1);
	
					}
	
				}
			}
		}


	}



	/**
	 * Copies the selected format through the ColumnFormat copy constructor, gives the copy a
	 * unique name, adds it and selects it.
	 */
	public class CloneColumnFormatAction extends AbstractAction{

		public CloneColumnFormatAction(){
			super("Clone");
		}

		public void actionPerformed(ActionEvent e) {


			Object selectedObj = cbFormats.getSelectedItem();

			if(selectedObj!=null){

				ColumnFormat selectedColFormat = (ColumnFormat)selectedObj;

				ColumnFormat newColFormat =new ColumnFormat(selectedColFormat);

				ColumnFormatModel columnFormatModel = getDataModel().getColumnFormatModel();
				String uniqueName = BabarWorkbench.findUniqueName(columnFormatModel, newColFormat);


				try {
					// Unlike AddColumnFormatAction, a vetoed name here still lets the copy be
					// added, under the name it came with.
					newColFormat.setName(uniqueName);
				} catch (PropertyVetoException e1) {
					e1.printStackTrace();
				}
				columnFormatModel.add(newColFormat);


				cbFormats.setSelectedItem(newColFormat);


			}
		}
	}

	/**
	 * Writes the format currently in the table to the chosen file as XML text produced by
	 * ColumnFormatXMLPersistance.
	 */
	public class ExportFormatAction extends AbstractAction{

		public ExportFormatAction(){
			super("Export...");
		}
		public void actionPerformed(ActionEvent e) {
			File selectedFile = FileChooserUtil.showOpenFileChooserDialog(BabarWorkbench.getWorkbench().getFrame());



			if(selectedFile!=null){


				// Persist the edited column format in XML
				ColumnFormatXMLPersistance formatPersistance = new ColumnFormatXMLPersistance();
				// store must run before toString, which supplies the text that is written.
				formatPersistance.store(getEditedColumnModel().getColumnFormat());
				try {
					FileWriter fw = new FileWriter(selectedFile);
					fw.write(formatPersistance.toString());
					fw.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}


	}

	/**
	 * Parses a format from an XML file and adds it to the project when its format model does not
	 * already contain it.
	 */
	public class ImportFormatAction extends AbstractAction{

		public ImportFormatAction(){
			super("Import...");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			
			boolean updated = false;
			File file = FileChooserUtil.showOpenFileChooserDialog(BabarWorkbench.getWorkbench().getFrame());
			// A cancelled file dialog returns without any message.
			if (file == null) {
				return;
			}
			
			
			if (file.exists()) {
				
				ColumnFormat tempFormat = new ColumnFormat();

				try {
					if (file.exists()) {
						ColumnFormatXMLHandler contentHandler = new ColumnFormatXMLHandler();
						XMLReader parser = XMLReaderFactory.createXMLReader();
						// External general and parameter entities are switched off, so the parser
						// does not load content that the document refers to outside itself.
						parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
						parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
						parser.setContentHandler(contentHandler);

						parser.parse(new InputSource(new FileReader(file)));
						
						tempFormat = contentHandler.getColumnFormat();
					}

					// When the format is already present, two dialogs appear: this name message
					// and then the general import failure below.
					if(getDataModel().getColumnFormatModel()
							.contains(tempFormat)){
						JOptionPane.showMessageDialog(BabarWorkbench
								.getWorkbench().getFrame(),"A column format with name " + tempFormat.getName() + " already exists!");
					}else{
						getDataModel().getColumnFormatModel().add(tempFormat);
						cbFormats.setSelectedItem(tempFormat);
						updated = true;
					}

				} catch (SAXException e1) {
					e1.printStackTrace();
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			// Reached after a missing file, a parse or read error, or a duplicate, since updated
			// is set only on a successful add.
			if(!updated){
				JOptionPane.showMessageDialog(BabarWorkbench.getWorkbench().getFrame(),"Column format could not be imported!","Import failed!",JOptionPane.ERROR_MESSAGE);
			}
			
		}


	}




	/**
	 * The combo box is a static field shared by every instance, and each new editor installs a
	 * fresh TheComboBoxModel on it.
	 */
	public static class ColumnFormatCellEditor extends DefaultBabarCellEditor{


		private static JComboBox cb = null;

		/**
		 * Set while updateContent fires its change event, so a listener that calls updateContent
		 * again returns at once instead of recursing.
		 */
		public boolean silent;

		public ColumnFormatCellEditor(ColumnDefinition[] colDefs) {

			// super receives the shared combo from createComboBox, which assigns cb if needed
			// before the lines below use it.
			super(createComboBox());

			// The model starts with no entries; it is filled when an item event on the combo calls
			// updateContent.
			TheComboBoxModel model = new TheComboBoxModel(colDefs);
			cb.setModel(model);
			cb.addItemListener(new ItemListener() {

				public void itemStateChanged(ItemEvent e) {
					((TheComboBoxModel) cb.getModel()).updateContent();

				}
			});



			fixBugMakingComboxBoxNotDissapear();
		}



		// Stops editing when the popup closes so the combo box does not stay in the cell
		private void fixBugMakingComboxBoxNotDissapear() {
			((JComboBox) getComponent()).addPopupMenuListener(
					new PopupMenuListener() {
						public void popupMenuWillBecomeVisible(PopupMenuEvent e) {}
						// Closing the popup commits the choice, so the combo editor does not
						// remain in the cell.
						public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
							stopCellEditing();
						}
						public void popupMenuCanceled(PopupMenuEvent e) {}
					});
		}


		/**
		 * getElementAt and getSize answer from availbaleDefs instead of DefaultComboBoxModel's own
		 * list, while the selected item is still held by the superclass.
		 */
		public class TheComboBoxModel extends DefaultComboBoxModel{

			private final ColumnDefinition[] defs;

			private ArrayList<ColumnDefinition> availbaleDefs ;

			public TheComboBoxModel(ColumnDefinition[] colDefs){
				defs = colDefs;
				availbaleDefs = new ArrayList<ColumnDefinition>(); 
			}
			@Override
			public Object getElementAt(int index) {
				return availbaleDefs.get(index);
			}

			// Offers only definitions that allow multiple use or are not yet used in the format
			public void updateContent(){
				// silent is the enclosing editor's flag, not a field of this model.
				if(silent){
					return;
				}
				// Reads the format in the shared static table, so it relies on that table's model.
				ArrayList<ColumnDefinition> selectedDefs = getEditedColumnModel().getSelectedDefs();
				availbaleDefs = new ArrayList<ColumnDefinition>(); 
				for (int i = 0; i < defs.length; i++) {
					ColumnDefinition columnDefinition =defs[i];
					// A definition whose getAllowMultiple is false is listed only if no column in
					// the format uses it; any definition allowing multiple use is always listed.
					if(!columnDefinition.getAllowMultiple()){
						if(!selectedDefs.contains(columnDefinition)){
							availbaleDefs.add(columnDefinition);
						}
					}else{
						availbaleDefs.add(columnDefinition);
					}
				}
				silent = true;
				fireContentsChanged(this, 0, availbaleDefs.size());
				silent = false;
			}

			public int getSize() {
				return availbaleDefs.size();
			}
		}


		/**
		 * The box is created once and reused; each call sets it editable again.
		 */
		private static JComboBox createComboBox() {
			if(cb==null){
				cb = new JComboBox();
			}
			cb.setEditable(true);
			return cb;

		}




		public void editingStarted() {
		}
	}

	@Override
	public void notifyProjectChanged(BabarProject oldProject, BabarProject newProject) {
		super.notifyProjectChanged(oldProject, newProject);
		
	}
	
	/**
	 * Selects the first format or clears the selection, and each choice reloads the table through
	 * SelectedFormatChangedHandler.
	 */
	@Override
	public void readValues(BabarProject newProject) {

		if(columnFormatComboModel.getSize()>0){
			cbFormats.setSelectedIndex(0);
		}else{
			cbFormats.setSelectedIndex(-1);
		}
	}



	/**
	 * A format name counts as valid if the project's format model accepts it or it equals the
	 * selected format's current name, so keeping a format's own name is valid. With no project
	 * selected, the validity flag is left as it was.
	 */
	public class ColumnFormatNameTextField extends VerifiedTextField{
		protected void validateContent() {



			String selectedName = getText();
			BabarProject  r = BabarWorkbench.getSelectionManager().getSelectedProject();
			if(r!=null){
				boolean valid = r.getDataModel().getColumnFormatModel().isValidName(selectedName)|| getSelectedFormat().getName().equals(selectedName);
				setContentValid(valid);

			}

		}

	}




		/**
		 * Name editor for one table row; text is invalid when a different row already has that
		 * name, compared ignoring case and surrounding whitespace.
		 */
		public class NameTextField extends se.belbezo.babar.gui.component.NameTextField{



			private final int row;

			public NameTextField(int row ){
				super();
				this.row=row;
			}

			@Override
			protected void validateContent() {
				String contentForValidation = getText();
				int index = indexOf(contentForValidation);

			if(index >-1 && index != row){
				setContentValid(false);
			}else{
				setContentValid(true);
			}
			}

			/**
			 * Appends 1, 2 and so on until indexOf finds no match. If Age exists, Age becomes
			 * Age1, and because the match ignores case, typing age also yields age1.
			 */
			public String genValidColName(String baseName){
				int namegen = 1;
				String re = baseName;
				while(indexOf(re)>-1){
					re = baseName+namegen;
					namegen++;
				}
				return re;
			}

			// Case-insensitive, trimmed lookup of a column name in the selected format
			private int indexOf(String contentForValidation){
				ColumnFormat selectedFormat = getSelectedFormat();
				int index = -1;
				if(selectedFormat !=null){
					for (ColumnImpl column : selectedFormat.getColumnImplementations()) {
						index++;
						if(column.getName().toLowerCase().trim().equals(contentForValidation.trim().toLowerCase())){

							return index;
						}
					}
					return -1;
				}


				return index;
			}

		}


		/**
		 * An invalid entry is not rejected; the editor returns a unique name derived from the
		 * typed text, which setValueAt then applies.
		 */
		public class NameCellEditor extends DefaultBabarCellEditor {

			public NameCellEditor(int row) {
				super(new NameTextField(row));
			}


			public Object getCellEditorValue() {
				NameTextField tf = (NameTextField)super.getComponent();
				if(tf.isContentValid()){
					return super.getCellEditorValue();
				}else{
					return tf.genValidColName(tf.getText());

				}
			}
		}



	}
