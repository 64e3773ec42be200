/*
 * Swing panel that searches a parameter database by name pattern, case and dependency values,
 * pages through the matching parameters one at a time, deletes parameters or cases, and prepares
 * copies of parameters for import into a model. Changing either combo box runs
 * combNameCaseChanged, which loads a list of parameter ids into currentPIDs. The Search button
 * runs depStateChanged, which narrows that list by the values typed in the dependency table. Both
 * then hand the parameter at index PIDno to showParByName, which fills the result tabs and sets
 * which buttons are enabled. The import actions rebuild parsToAdd from currentParameter or from
 * the whole currentPIDs list. A database must be set before the combo lists can load.
 */
package se.belbezo.db.gui.panels;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingWorker;

import org.jdesktop.swingx.JXTable;

import se.belbezo.db.Case;
import se.belbezo.db.Comment;
import se.belbezo.db.Dependency;
import se.belbezo.db.Parameter;
import se.belbezo.db.gui.DependencyCellEditor;
import se.belbezo.db.gui.DependencyCellRenderer;
import se.belbezo.db.gui.DependencyTableModel;
import se.belbezo.db.gui.ParameterViewTableModel;
import se.belbezo.db.sql.SQLDatabase;
import se.belbezo.facilialib.db.IDatabase;
import se.belbezo.facilialib.gui.component.ComponentFactory;

/**
 * The Panel to be displayed in the tab in the ParameterImport
 */
public class ParameterImportDatabasePanel extends JPanel {
	/**
	 * Editable combo of scalar parameter names; a '*' typed here is turned into the SQL wildcard
	 * '%' before querying.
	 */
	private JComboBox parameterNameCB;
	/**
	 * Holds Case objects, with an "* All Cases *" sentinel always placed first.
	 */
	private JComboBox caseCB;
	/**
	 * Placeholder 30 by 8 model; combNameCaseChanged replaces the table's model with a
	 * DependencyTableModel.
	 */
	private javax.swing.table.DefaultTableModel dependencyTableModel;
	private JXTable dependencyT;
	private se.belbezo.db.gui.ParameterViewTableModel searchResultsTableModel;
	private JXTable searchResultsT;
	private JTextArea searchResultsTComment;
	private JTextArea searchResultsTCases;
	/**
	 * Created here rather than in createComponents, and shown as the "Dependencies" result tab.
	 */
	private JTextArea searchResultDeps = new JTextArea();
	private boolean cancelImport = false;
	/**
	 * Ids of the parameters in the current search result, in the order returned by the database.
	 */
	private List<Integer> currentPIDs = new Vector<Integer>();
	/**
	 * Index into currentPIDs of the parameter on display; combNameCaseChanged sets it to -1 when
	 * there are no hits.
	 */
	private int PIDno = -1;
	/**
	 * Parameter shown in the result tabs, and the source for AddAction and RemoveParamAction.
	 */
	private Parameter currentParameter = new Parameter();
	private SQLDatabase db;
	private boolean somethingWasUpdated = false;
	private JButton nextButton;
	private JButton prevButton;
	private JLabel hitsLabel = new JLabel();
	private JButton filterButton;
	private JButton updateCombosButton;
	private JComboBox viewCB = new JComboBox();
	private AbstractButton importParameterButton;
	private AbstractButton importCaseButton;
	private AbstractButton updateFromCaseButton;
	private AbstractButton removeParameterButton;
	private AbstractButton removeAllParameterButton;
	private AbstractButton removeCaseButton;
	
	/**
	 * While true, combNameCaseChanged returns at once, so the item events fired by refilling or
	 * reselecting the combos do not start a database query.
	 */
	private boolean combosDisabled = true;

	/**
	 * Rebuilt on each import action: one copy from AddAction, or one copy per id in currentPIDs
	 * from ImportCaseAction.
	 */
	private List<Parameter> parsToAdd;
	private javax.swing.JTabbedPane resTab;
	private List<Parameter> pars;

	/**
	 * Sets db to null before loading the combos, so a later setDatabase call supplies the
	 * connection. If any step throws, the components are built again and the panel is put into its
	 * disabled error state by onError.
	 */
	public ParameterImportDatabasePanel(JDialog parent,List<Parameter> pars,SQLDatabase db) {
	
		
		this.pars = pars;
	
		try {						
			this.db = null;
			createComponents();
			buildPanel();
			initCombos();
		} catch (Exception e1) {
			createComponents();
			buildPanel();
			onError();
		}
	}

	/**
	 * So we get the same object as is in the combo box
	 * @param cs
	 * @return The old object
	 */
	public Case findOldCase(Case cs) {
		// Compares by toString because the Case objects reloaded from the database are new
		// instances. Returning the instance already held by the combo lets setSelectedItem find it
		// in the list. If nothing matches, the argument is returned unchanged.
		int nrOfItems = caseCB.getItemCount();
		for (int i = 0; i < nrOfItems; i++) {
			if (caseCB.getItemAt(i).toString().equals(cs.toString())) {
				return (Case) caseCB.getItemAt(i);
			}
		}
		return (cs);
	}

	public void updateCombos() {

		// The selections are restored below while this flag is still set, so the result list just
		// computed by the Search button is not replaced through the combo listeners.
		combosDisabled = true;
		filterButton.setEnabled(true);
		caseCB.setEnabled(true);
		parameterNameCB.setEnabled(true);
		dependencyT.setVisible(true);
		searchResultsT.setVisible(true);
		resTab.setEnabled(true);
		
		// The selected case and name are saved before the lists are cleared, so they can be
		// selected again after the reload.
		Case currentCase = (Case) caseCB.getSelectedItem();
		caseCB.removeAllItems();
		Case allCases = new Case("* All Cases *");
		caseCB.addItem(allCases);

		String currentName = (String) parameterNameCB.getSelectedItem();
		parameterNameCB.removeAllItems();
		String allParameterNames = "* All Names *";
		parameterNameCB.addItem(allParameterNames);

		try {
			Case[] cases = db.getListOfCases();

			List<String> parNames = db.getAllScalarNames();

			for (int i = 0; i < cases.length; i++) {
				caseCB.addItem(cases[i]);
			}

			caseCB.setSelectedItem(findOldCase(currentCase));

			for (String s : parNames) {
				parameterNameCB.addItem(s);
			}

			if (currentName != null) {
				parameterNameCB.setSelectedItem(currentName);
			}
			// Reached only when both lists loaded; if a query throws, the flag stays set and later
			// combo changes do not reload the results until initCombos runs.
			combosDisabled = false;

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// Set up the Cases and Names combos
	private void initCombos() {
		combosDisabled = true;
		filterButton.setEnabled(true);
		caseCB.setEnabled(true);
		parameterNameCB.setEnabled(true);
		dependencyT.setVisible(true);
		searchResultsT.setVisible(true);
		resTab.setEnabled(true);
		combosDisabled = true;

		// Unlike updateCombos, this reload does not keep the previous selection: the case goes
		// back to the "* All Cases *" sentinel.
		caseCB.removeAllItems();
		Case allCases = new Case("* All Cases *");
		caseCB.addItem(allCases);

		try {
			Case[] cases = db.getListOfCases();
			for (int i = 0; i < cases.length; i++) {
				caseCB.addItem(cases[i]);
			}
		} catch (Exception e) {
			// A failure to list cases disables the search controls, but the name list is still
			// tried below.
			onError();
		}
		caseCB.setSelectedItem(allCases);

		caseCB.setEditable(false);

		parameterNameCB.removeAllItems();
		String allParameterNames = "* All Names *";
		parameterNameCB.addItem(allParameterNames);
		try {
			List<String> parNames = db.getAllScalarNames();

			for (String s : parNames) {
				parameterNameCB.addItem(s);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		parameterNameCB.setSelectedItem("");
		parameterNameCB.setEditable(true);
		// The listener guard is lifted before the direct call below, so the results for the fresh
		// selections are loaded exactly once.
		combosDisabled = false;
		combNameCaseChanged();

	}

	
	@SuppressWarnings("unused")
	private void combNameCaseChanged() {
		if (combosDisabled) {
			return;
		}
		// Both sentinels are compared after the wildcard swap: "* All Names *" becomes "% All
		// Names %", and a typed "Temp*" becomes the pattern "Temp%".
		String name = (String) parameterNameCB.getSelectedItem();
		Case cs = (Case) caseCB.getSelectedItem();

		// '*' becomes the SQL wildcard '%'
		name = name.replace('*', '%');
		try {
			// Case import is only possible for one concrete case, so both case buttons are
			// disabled while the all-cases sentinel is selected.
			if (cs.name.equals("* All Cases *")) {
				importCaseButton.setEnabled(false);
				updateFromCaseButton.setEnabled(false);

				if (name.equals("% All Names %")) {
					currentPIDs = db.getAllParameterPIDs();

				} else {
					currentPIDs = db.getParameters(name);
				}

			} else {
				importCaseButton.setEnabled(true);
				updateFromCaseButton.setEnabled(true);

				if (name.equals("% All Names %")) {
					currentPIDs = db.getParameters(cs);
				} else {
					currentPIDs = db.getParameters(name, cs);
				}
			}

			// now we got the PIDs for this group of par names and cases

			if (currentPIDs.size() == 0) {
				PIDno = -1;
				// An empty Parameter is shown so the tabs are cleared and the label reads "No
				// hits".
				showParByName(new Parameter(""));
			} else {
				PIDno = 0;
				currentParameter = db.getParameterById(currentPIDs.get(PIDno));
				try {
					showParByName(currentParameter);
				} catch (Exception e1) {
					e1.printStackTrace();
				}

			}

			String[] d;

			if (name.equals("% All Names %")) {
				// With all names selected, the dependency columns come from every parameter
				// through the "%" pattern.
				d = db.getDepsFor("%");

			} else {
				d = db.getDepsFor(name);
			}

			// Each dependency name starts with an empty value; the user fills in values before
			// pressing Search, and depStateChanged filters on them.
			Dependency[] deps = new Dependency[d.length];
			for (int i = 0; i < d.length; i++) {
				deps[i] = new Dependency(d[i], "");
			}
			dependencyT.setModel(new DependencyTableModel(deps));

			dependencyT.getColumn("Value").setCellRenderer(
					new DependencyCellRenderer());

			// The editor is given the current name pattern and the database.
			dependencyT.getColumn("Value").setCellEditor(
					new DependencyCellEditor(name, db, dependencyT));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showParByName(Parameter par) {
		try {
			

			// The label is 1-based: with PIDno 2 and seven hits it reads "Number 3 of 7".
			if (currentPIDs.size() != 0) {
				hitsLabel.setText("Number "
						+ Integer.toString(PIDno + 1)
						+ " of "
						+ Integer.toString(currentPIDs.size()));

			} else {
				hitsLabel.setText("No hits");
			}

			// setup the navigation buttons
			if ((PIDno != currentPIDs.size() - 1) && (currentPIDs.size() != 0)) {
				nextButton.setEnabled(true);
			} else {
				nextButton.setEnabled(false);
			}

			if (currentPIDs.size() == 0) {

				removeAllParameterButton.setEnabled(false);
				removeParameterButton.setEnabled(false);			
				importParameterButton.setEnabled(false);
				// The case buttons are only disabled here; they are enabled again by
				// combNameCaseChanged when a concrete case is selected.
				importCaseButton.setEnabled(false);
				updateFromCaseButton.setEnabled(false);

			} else {
				removeAllParameterButton.setEnabled(true);
				removeParameterButton.setEnabled(true);
				importParameterButton.setEnabled(true);
			}

			if (PIDno == 0) {

				prevButton.setEnabled(false);

			} else {
				prevButton.setEnabled(true);
			}

			// The -1 "no hit" index overrides the checks above so neither navigation button is
			// active.
			if (PIDno == -1) {
				nextButton.setEnabled(false);
				prevButton.setEnabled(false);

			}

			((ParameterViewTableModel) searchResultsT.getModel())
					.setPar(par);

			List<Comment> comm = par.getComments();
			String commentsString = "";
			for (Comment comment : comm) {
				commentsString += comment.toString() + "\n\n";

			}
			searchResultsTComment.setText(commentsString);

			// The case list and the dependency list are queried by the parameter's pid for each
			// parameter shown.
			List<Case> cs = db.getCasesFor(par.getPid());
			String casesString = "";
			for (Case case1 : cs) {
				casesString += case1.toText() + "\n";
			}
			searchResultsTCases.setText(casesString);

			List<Dependency> deps = db.getDepsFor(par.getPid());
			String depsString = "";
			for (Dependency dep : deps) {
				depsString += dep.toString() + "\n";
			}
			searchResultDeps.setText(depsString);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void buildPanel() {

		setLayout(new BorderLayout());
		// There are seven columns (label, combo, growing field, button) split by 3dlu gaps, and
		// rows that alternate with 3dlu gaps. Only odd row and column indexes hold components, and
		// row 11 is the one that grows in height.
		FormLayout layout = new FormLayout(
				"70dlu,3dlu,100dlu,3dlu,50:grow,3dlu,50dlu", "pref,3dlu,pref,3dlu,pref,3dlu,pref,3dlu,pref,3dlu,50:grow,3dlu,pref,3dlu,pref,3dlu,pref,3dlu,pref,3dlu,pref"); // rows

		PanelBuilder builder = new PanelBuilder(layout);
		builder.setDefaultDialogBorder();
		CellConstraints cc = new CellConstraints();

		builder.addSeparator("Search criteria", cc.xyw(1, 1, 7));

		builder.addLabel("Parameter name", cc.xy(1, 3));
		builder.add(parameterNameCB, cc.xy(3, 3));

		builder.addLabel("Case", cc.xy(1, 5));
		builder.add(caseCB, cc.xyw(3, 5, 3));

		builder.addSeparator("Dependencies", cc.xyw(1, 7, 7));
		JScrollPane dependencyP = new JScrollPane(dependencyT);
		// Spans rows 9 to 11, so the dependency table takes the extra vertical space of the
		// growing row 11.
		builder.add(dependencyP, cc.xywh(1, 9, 5, 3));

		builder.add(updateCombosButton, cc.xy(7, 5));
		builder.add(filterButton, cc.xy(7, 9));

		builder.addSeparator("Search results", cc.xyw(1, 13, 7));
		JScrollPane searchP = new JScrollPane(searchResultsT);
		resTab = new javax.swing.JTabbedPane();

		resTab.addTab("Parameter", searchP);
		resTab.addTab("Comment(s)", searchResultsTComment);
		resTab.addTab("Cases", searchResultsTCases);
		resTab.addTab("Dependencies", searchResultDeps);
		builder.add(resTab, cc.xyw(1, 17, 5));

		PanelBuilder buttonBuilder = new PanelBuilder(new FormLayout("50dlu",
				"pref,3dlu,pref"));
		buttonBuilder.add(nextButton, cc.xy(1, 1));
		buttonBuilder.add(prevButton, cc.xy(1, 3));
		JPanel navigateButtonP = buttonBuilder.getPanel();

		// The navigation buttons sit in column 7 beside the hits label (row 15) and the result
		// tabs (row 17).
		builder.add(navigateButtonP, cc.xywh(7, 15, 1, 3));
		builder.add(hitsLabel, cc.xy(1, 15));

		JPanel center = builder.getPanel();
		add(center, BorderLayout.CENTER);
		add(buildCommandPanel(), BorderLayout.SOUTH);
	}

	private JPanel buildCommandPanel() {
		// The odd columns hold components. Column 6 is the only one that grows, so the database
		// selector stays left and the six action buttons are pushed to the right edge.
		FormLayout layout = new FormLayout(
				"right:max(40dlu;pref), 3dlu, max(60dlu;pref), 3dlu, right:max(40dlu;pref),  pref:grow, max(40dlu;pref), 3dlu, max(40dlu;pref),3dlu, max(40dlu;pref),3dlu, max(40dlu;pref), 3dlu, max(40dlu;pref), 3dlu, fill:max(40dlu;pref)",
				"pref");

		// row 1

		PanelBuilder builder = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();
		builder.setDefaultDialogBorder();
		builder.addLabel("Database", cc.xy(1, 1));
		builder.add(viewCB, cc.xy(3, 1));
		builder.add(removeCaseButton, cc.xy(7, 1));
		builder.add(removeParameterButton, cc.xy(9, 1));
		builder.add(removeAllParameterButton, cc.xy(11, 1));

		builder.add(importCaseButton, cc.xy(13, 1));
		builder.add(updateFromCaseButton, cc.xy(15, 1));
		builder.add(importParameterButton, cc.xy(17, 1));

		return builder.getPanel();
	}

	private void createComponents() {
		parameterNameCB = new JComboBox();
		parameterNameCB.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent e) {
				combNameCaseChanged();
			}
		});

		caseCB = new JComboBox();
		caseCB.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent e) {
				combNameCaseChanged();
			}
		});

		dependencyTableModel = new javax.swing.table.DefaultTableModel(30, 8);
		dependencyT = new JXTable(dependencyTableModel);

		searchResultsTableModel = new se.belbezo.db.gui.ParameterViewTableModel();
		searchResultsT = new JXTable(searchResultsTableModel);

		searchResultsT.setPreferredScrollableViewportSize(searchResultsT
				.getPreferredSize());

		searchResultsTComment = ComponentFactory.createTextArea();
		searchResultsTCases = ComponentFactory.createTextArea();

		nextButton = new JButton(">>");
		nextButton.setEnabled(false);
		nextButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					
					// The index moves before the fetch; showParByName then re-evaluates whether
					// next and prev stay enabled at the new position.
					PIDno++;
					currentParameter = db.getParameterById(currentPIDs.get(PIDno));
					showParByName(currentParameter);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		});

		prevButton = new JButton("<<");
		prevButton.setEnabled(false);
		prevButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					PIDno--;
					currentParameter = db.getParameterById(currentPIDs.get(PIDno));
					showParByName(currentParameter);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		});

		filterButton = new JButton("Search");
		filterButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Ending any edit still open commits the value being typed into the model, so
				// getDependencies below includes it.
				if (dependencyT.getCellEditor() != null) {
					dependencyT.getCellEditor().stopCellEditing();
				}
				depStateChanged(((DependencyTableModel) dependencyT.getModel())
						.getDependencies());

				// The combos are refreshed after the filtered search so that newly added cases and
				// names appear without discarding the filtered results.
				updateCombos();

			}
		});
		updateCombosButton = new JButton("Update");
		updateCombosButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Fully reloads both combos and reruns the unfiltered search with the default
				// selections.
				initCombos();

			}
		});

		// Actions
		removeParameterButton = ComponentFactory
				.createButton(new RemoveParamAction());
		removeParameterButton.setText("Remove parameter");

		removeAllParameterButton = ComponentFactory
				.createButton(new RemoveAllParamAction());
		removeAllParameterButton.setText("Remove all param.");

		removeCaseButton = ComponentFactory.createButton(new RemoveCaseAction());
		removeCaseButton.setText("Remove case");
		
		importParameterButton = ComponentFactory
				.createButton(new AddAction());
		importParameterButton.setText("Import to model");
		
		importCaseButton = ComponentFactory
				.createButton(new ImportCaseAction(true));
		importCaseButton.setText("Import Case to model");
		importCaseButton.setEnabled(false);

		updateFromCaseButton = ComponentFactory
				.createButton(new ImportCaseAction(false));
		updateFromCaseButton.setText("Update From Case");
		updateFromCaseButton.setEnabled(false);

	}

	/**
	 * Strips dots and turns hyphens and spaces into underscores, in that order: "Flow rate-1.a"
	 * gives "Flow rate-1a", then "Flow rate_1a", then "Flow_rate_1a".
	 */
	private String validEcolegoName(String name) {
		name = name.replace(".", "");
		name = name.replace("-", "_");
		name = name.replace(" ", "_");

		return name;
	}

	private String validEcolegoPath(String name) {
		// Only spaces change here: "a b/c d" becomes "a_b/c_d". Dots and hyphens are kept, unlike
		// validEcolegoName.
		return name.replaceAll(" ", "_");
	}

	
	/**
	 * Prepares a single copy of the parameter on display for import. Its dependencies are loaded
	 * first and added to currentParameter itself, so the copy made afterwards carries them. If the
	 * dependency lookup throws, the copy is still made without them. The copy gets a sanitized
	 * name, and its call name is set to that same name.
	 */
	private class AddAction extends AbstractAction {

		public AddAction() {
				super("Add");
			
		}

		public void actionPerformed(ActionEvent arg0) {
			parsToAdd = new ArrayList<Parameter>();
			
			try {
				List<Dependency> deps = db
						.getDepsFor(currentParameter.getPid());
	
				for (Dependency dependency : deps) {
					currentParameter.addDependency(dependency);
				}
				
			} catch (Exception e) {
		
				e.printStackTrace();
			}
			Parameter p = new Parameter(currentParameter);
			p.setName(validEcolegoName(p.getName()));
			p.setCallName(p.getName());
			
			parsToAdd.add(p);
			
			
		}
	}

	
	
	/**
	 * Prepares a copy of every parameter in the current result for import. Each copy gets a
	 * sanitized name and loads its own dependencies. Its call name comes from the database for the
	 * selected case and is cleaned with validEcolegoPath. When the database returns null, the
	 * sanitized name is used instead. An exception stops the loop, and parsToAdd keeps the copies
	 * made so far.
	 */
	private class ImportCaseAction extends AbstractAction {
		boolean importNew = false;
	
		public ImportCaseAction(boolean importNew) {
				this.importNew=importNew;	
		}

		public void actionPerformed(ActionEvent arg0) {
			parsToAdd = new ArrayList<Parameter>();
			
			Case cs = (Case) caseCB.getSelectedItem();
			try {
				for (int i : currentPIDs) {
					Parameter p = new Parameter(db.getParameterById(i));
					p.setName(validEcolegoName(p.getName()));

					String callName = db.getCallname(cs, i);

					if (callName != null) {
						p.setCallName(validEcolegoPath(callName));

					} else {
						p.setCallName(p.getName());

					}

					List<Dependency> deps = db.getDepsFor(p.getPid());
					for (Dependency dependency : deps) {
						p.addDependency(dependency);
					}

					parsToAdd.add(p);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private class RemoveCaseAction extends AbstractAction {

		public RemoveCaseAction() {
			super("RemoveCase");
		}

		public void actionPerformed(ActionEvent arg0) {
			String message;
			Case cs = (Case) caseCB.getSelectedItem();
			// The sentinel stands for every case, so removing it is refused with a message before
			// any confirmation is asked.
			if (cs.name.equals("* All Cases *")) {
				message = "You can not remove all cases at the same time";
				javax.swing.JOptionPane.showMessageDialog(
						ParameterImportDatabasePanel.this, message);
				return;
			}
			message = "Do you really want to remove case \n" + cs.name
					+ "\nfrom the database";
			int ok = javax.swing.JOptionPane.showConfirmDialog(
					ParameterImportDatabasePanel.this, message, "",
					javax.swing.JOptionPane.YES_NO_OPTION);
			if (ok == javax.swing.JOptionPane.YES_OPTION) {
				try {
					// The combos are refreshed only after a successful removal; on failure the
					// user is told to check database permissions.
					db.removeCase(cs);
					// show the case combo without the cases that now are not
					// there!

					updateCombos();
				} catch (Exception e) {
					javax.swing.JOptionPane
							.showMessageDialog(
									ParameterImportDatabasePanel.this,
									"Failed to remove case \n check your permissions on this database");
				}

			}

		}
	}

	private class RemoveParamAction extends AbstractAction {

		public RemoveParamAction() {
			super("RemoveParam");
		}

		public void actionPerformed(ActionEvent arg0) {
			String message;
			message = "Do you really want to remove parameter \n"
					+ currentParameter.getName() + "\nfrom the  database";
			int ok = javax.swing.JOptionPane.showConfirmDialog(
					ParameterImportDatabasePanel.this, message, "",
					javax.swing.JOptionPane.YES_NO_OPTION);
			if (ok == javax.swing.JOptionPane.YES_OPTION) {
				try {

					// Deletes the id at the current index, then reruns the dependency-filtered
					// search; that search resets PIDno to 0.
					db.deleteParameter(currentPIDs.get(PIDno));

					depStateChanged(((DependencyTableModel) dependencyT
							.getModel()).getDependencies());

				} catch (Exception e) {
					javax.swing.JOptionPane
							.showMessageDialog(
									ParameterImportDatabasePanel.this,
									"Failed to remove parameter \n check your permissions on this database");
				}
			}
		}
	}

	private class RemoveAllParamAction extends AbstractAction {

		public RemoveAllParamAction() {
			super("RemoveAllParam");
		}

		public void actionPerformed(ActionEvent arg0) {
			String message;
			message = "Do you really want to remove "
					+ currentPIDs.size() + " parameter(s) \n"
					+ "in the current search result from the  database";
			int ok = javax.swing.JOptionPane.showConfirmDialog(
					ParameterImportDatabasePanel.this, message, "",
					javax.swing.JOptionPane.YES_NO_OPTION);
			if (ok == javax.swing.JOptionPane.YES_OPTION) {
				try {
					// Deletes one id at a time, so a failure partway leaves the earlier deletions
					// done; the search is rerun in the catch block too, to show what remains.
					for (Integer pid : currentPIDs) {
						db.deleteParameter(pid);
					}
					depStateChanged(((DependencyTableModel) dependencyT
							.getModel()).getDependencies());

				} catch (Exception e) {
					javax.swing.JOptionPane
							.showMessageDialog(
									ParameterImportDatabasePanel.this,
									"Failed to remove parameter \n check your permissions on this database");
					depStateChanged(((DependencyTableModel) dependencyT
							.getModel()).getDependencies());

				}

			}
		}
	}

	/**
	 * Reruns the search with the dependency values as an extra filter. The all-names sentinel
	 * becomes the "%" pattern. It chooses the case-specific query unless the all-cases sentinel is
	 * selected.
	 */
	private void depStateChanged(Dependency[] deps) {
		String name = (String) parameterNameCB.getSelectedItem();
		Case cs = (Case) caseCB.getSelectedItem();

		// With no hits, the index stays 0 rather than -1. showParByName still disables both
		// navigation buttons, since the list is empty and the index is 0.
		PIDno = 0;
		if (name.equals("* All Names *")) {
			name = "%";
		}
		name = name.replace('*', '%');
		try {
			if (cs.name.equals("* All Cases *")) {
				currentPIDs = db.getParameters(name, deps);
			} else {
				currentPIDs = db.getParameters(name, cs, deps);
			}

			if (currentPIDs.size() > 0) {
				currentParameter = db.getParameterById(currentPIDs
						.get(PIDno));
			} else {
				currentParameter = new Parameter();
			}
			showParByName(currentParameter);

		} catch (Exception e1) {
			e1.printStackTrace();
		}

	}

	public void setDatabase(IDatabase db) {
		
		// The value is cast, so an IDatabase that is not an SQLDatabase throws ClassCastException
		// here. The combo lists are not reloaded by this call; that happens through initCombos,
		// which the Update button runs.
		this.db = (SQLDatabase) db;
	
		clearSearchResults();
	}

	private void clearSearchResults() {
		parameterNameCB.setSelectedItem("");

	}

	/**
	 * Disables the search inputs and hides both tables. The tab pane is set back to its first tab
	 * and disabled. The combo guard is cleared again at the end, so a later successful reload can
	 * react to selections.
	 */
	private void onError() {
		
		clearSearchResults();
		combosDisabled = true;
		caseCB.setEnabled(false);
		parameterNameCB.setEnabled(false);
		parameterNameCB.removeAllItems();
		filterButton.setEnabled(false);
		viewCB.setEditable(true);
		viewCB.setEditable(false);
		dependencyT.setVisible(false);
		searchResultsT.setVisible(false);
		resTab.setSelectedIndex(0);
		resTab.setEnabled(false);
		combosDisabled = false;
	}

	public boolean getCanAdd() {
		return false;
	}
	

	
	/**
	 * Fetches all scalar parameter names off the event dispatch thread. buttonCalled starts a new
	 * worker instance rather than reusing this one, since a SwingWorker can be executed only once.
	 */
	public class FindParameters extends SwingWorker<List<String>, Void> {
	     /*
	      * Main task. Executed in background thread.
	      */
	     @Override
	     protected List<String> doInBackground() throws Exception {
	         return db.getAllScalarNames();
	     }

		public void buttonCalled(){
			
			showModalDialog();
			new FindParameters().execute();
			
		}
		private void showModalDialog(){
			
		}
		
	 }

}
