/*
 * Supplies the display text, mnemonics, keyboard accelerators and icons for the application's
 * Swing actions as one ListResourceBundle keyed by "<ActionName>.<property>". The constructor
 * first links a parent bundle from the facilialib library and then builds the full key/value
 * table, loading every icon eagerly through Resources.getImageIcon. ListResourceBundle lookups
 * read the table through getContents, and a key missing here is resolved in the parent, so entries
 * in this table take precedence over the library's defaults. The main method is a console check
 * that prints every pair and resolves one key through the normal lookup path.
 */
package se.belbezo.babar.resources;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ListResourceBundle;

import javax.swing.KeyStroke;

import se.belbezo.facilialib.resources.Resources;

/** ResourceBundle for all actions and buttons. */
public class ButtonBundle extends ListResourceBundle {
	
	/**
	 * Two-column table of rows, each a key String in column 0 and its value in column 1. Values
	 * are Strings for name and shortDescription, boxed Integer character codes for mnemonic,
	 * KeyStroke objects for accelerator, and objects from Resources.getImageIcon for icon and
	 * largeIcon. It is assigned once in the constructor and never replaced afterwards, so every
	 * lookup sees the same rows.
	 */
	private final Object[][] contents;
	
	/** Creates a new Resource Bundle for all buttons. */
	public ButtonBundle() {
		// Append button resources from parent, overwriting any conflicts.
		setParent(new se.belbezo.facilialib.resources.ButtonBundle());
		// The whole table, including every image load and KeyStroke, is evaluated here during
		// construction, so creating the bundle costs one getImageIcon call per icon row.
		// ListResourceBundle puts the rows into a hash map in array order, so with a repeated key
		// the later row wins. For example, "CopyDataAction.shortDescription" resolves to "Create a
		// copy of the selected data sheet." rather than "Create copy". A row whose key or value is
		// null makes that load throw NullPointerException. Mnemonic rows widen a char to its code,
		// so Integer.valueOf('D') stores 68. Modifier masks are added because their bits do not
		// overlap: CTRL_MASK 2 plus SHIFT_MASK 1 gives 3, the same as OR-ing them.
		contents = new Object[][] {

			{"CollapsePanelAction.name", ""},
			{"CollapsePanelAction.icon", Resources.getImageIcon("se/belbezo/babar/resources/images/MoveDown16.png")},
			{"CollapsePanelAction.shortDescription", "Collapse"},

			{"ExpandPanelAction.name", ""},
			{"ExpandPanelAction.icon", Resources.getImageIcon("se/belbezo/babar/resources/images/MoveUp16.png")},
			{"ExpandPanelAction.shortDescription", "Expand"},

			{"ShowDataInfoViewAction.name", "Data Information"},
			{"ShowDataInfoViewAction.shortDescription", "Show the data info view"},
			{"ShowSimulationInfoViewAction.name", "Simulation Information"},
			{"ShowSimulationInfoViewAction.shortDescription", "Show the simulation info view"},

			{"ShowDatabaseViewAction.name", "Database"},
			{"ShowDatabaseViewAction.mnemonic", Integer.valueOf('D')},
			{"ShowDatabaseViewAction.icon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/"+"DatabaseView16.png")},
			{"ShowDatabaseViewAction.largeIcon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/"+"DatabaseView24.png")},
			{"ShowDatabaseViewAction.shortDescription", "Show the database view"},

			{"ShowReviewTableViewAction.name", "Review statistics table"},
			{"ShowReviewTableViewAction.icon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/"+"DocumentView16.png")},
			{"ShowReviewTableViewAction.largeIcon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/"+"DocumentView24.png")},
			{"ShowReviewTableViewAction.shortDescription", "Show the review statistics table"},

		// Probabilistic Perspectives
			{"ShowDataPerspectiveAction.name", "Data"},
			{"ShowDataPerspectiveAction.accelerator", KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0)},
			{"ShowDataPerspectiveAction.mnemonic", Integer.valueOf('D')},
			{"ShowDataPerspectiveAction.icon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/"+"DocumentView16.png")},
			{"ShowDataPerspectiveAction.largeIcon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/"+"DocumentView24.png")},
			{"ShowDataPerspectiveAction.shortDescription", "Show the data perspective"},

			{"ShowFittingPerspectiveAction.name", "Distribution fitting"},
			{"ShowFittingPerspectiveAction.accelerator", KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0)},
			{"ShowFittingPerspectiveAction.mnemonic", Integer.valueOf('F')},
			{"ShowFittingPerspectiveAction.icon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/"+"CreateHistogram16.png")},
			{"ShowFittingPerspectiveAction.largeIcon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/"+"CreateHistogram24.png")},
			{"ShowFittingPerspectiveAction.shortDescription", "Show the fitting perspective"},

			{"ShowBayesianPerspectiveAction.name", "Analysis"},
			{"ShowBayesianPerspectiveAction.accelerator", KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0)},
			{"ShowBayesianPerspectiveAction.mnemonic", Integer.valueOf('B')},
			{"ShowBayesianPerspectiveAction.icon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/"+"Babar16.png")},
			{"ShowBayesianPerspectiveAction.largeIcon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/"+"Babar24.png")},
			{"ShowBayesianPerspectiveAction.shortDescription", "Show the Analysis perspective"},

		// Probabilistic Window-Interface
			{"AddDataAction.name", "Add Data"},
			{"AddDataAction.accelerator", KeyStroke.getKeyStroke(KeyEvent.VK_D, InputEvent.ALT_MASK)},
			{"AddDataAction.mnemonic", Integer.valueOf('D')},
			{"AddDataAction.icon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/"+"Add16.png")},
			{"AddDataAction.largeIcon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/"+"Add24.png")},
			{"AddDataAction.shortDescription", "Add data to project"},
			
			{"AddCaseAction.name", "Add case"},
			{"AddCaseAction.accelerator", KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.ALT_MASK)},
			{"AddCaseAction.mnemonic", Integer.valueOf('C')},
			{"AddCaseAction.icon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/"+"Add16.png")},
			{"AddCaseAction.largeIcon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/"+"Add24.png")},
			{"AddCaseAction.shortDescription", "Create a case"},

			{"AddFunctionAction.name", "Add function"},
			{"AddFunctionAction.accelerator", KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.ALT_MASK)},
			{"AddFunctionAction.mnemonic", Integer.valueOf('F')},
			{"AddFunctionAction.icon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/"+"Add16.png")},
			{"AddFunctionAction.largeIcon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/"+"Add24.png")},
			{"AddFunctionAction.shortDescription", "Add function to project"},

			{"ShowSettingsViewAction.name", "Settings"},
			{"ShowSettingsViewAction.accelerator", KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0)},
			{"ShowSettingsViewAction.mnemonic", Integer.valueOf('S')},
			{"ShowSettingsViewAction.icon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/"+"ProbabilisticSettings16.png")},
			{"ShowSettingsViewAction.largeIcon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/"+"ProbabilisticSettings24.png")},
			{"ShowSettingsViewAction.shortDescription", "Settings"},

			{"ShowAnalysisViewAction.name", "Analysis Panel"},
			{"ShowAnalysisViewAction.accelerator", KeyStroke.getKeyStroke(KeyEvent.VK_F11, 0)},
			{"ShowAnalysisViewAction.mnemonic", Integer.valueOf('A')},
			{"ShowAnalysisViewAction.icon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/"+"ProbabilisticSettings16.png")},
			{"ShowAnalysisViewAction.largeIcon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/"+"ProbabilisticSettings24.png")},
			{"ShowAnalysisViewAction.shortDescription", "Analysis Panel"},

			{"ShowResultPlotViewAction.name", "Analysis Result chart"},
			{"ShowResultPlotViewAction.mnemonic", Integer.valueOf('A')},
			{"ShowResultPlotViewAction.icon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/"+"CreateHistogram16.png")},
			{"ShowResultPlotViewAction.shortDescription", "Analysis Result chart"},

		// Probabilistic Main menu
		// File
			{"NewProjectAction.name", "New project"},
			{"NewProjectAction.accelerator", KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_MASK)},
			{"NewProjectAction.mnemonic", Integer.valueOf('N')},
			{"NewProjectAction.icon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/"+"New16.png")},
			{"NewProjectAction.largeIcon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/"+"New24.png")},
			{"NewProjectAction.shortDescription", "Create a new project"},
			
			{"OpenProjectAction.name", "Open"},
			{"OpenProjectAction.accelerator", KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_MASK)},
			{"OpenProjectAction.mnemonic", Integer.valueOf('O')},
			{"OpenProjectAction.icon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/"+"Open16.png")},
			{"OpenProjectAction.largeIcon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/"+"Open24.png")},
			{"OpenProjectAction.shortDescription", "Open a project"},
			
			{"SaveProjectAction.name", "Save"},
			{"SaveProjectAction.accelerator", KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK)},
			{"SaveProjectAction.mnemonic", Integer.valueOf('S')},
			{"SaveProjectAction.icon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/"+"Save16.png")},
			{"SaveProjectAction.largeIcon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/"+"Save24.png")},
			{"SaveProjectAction.shortDescription", "Save the current project"},

			{"SaveAsProjectAction.name", "Save As"},
			{"SaveAsProjectAction.mnemonic", Integer.valueOf('N')},
			{"SaveAsProjectAction.shortDescription", "Save the current project with a new name"},
			{"SaveAsProjectAction.icon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/"+"SaveAs16.png")},
			{"SaveAsProjectAction.largeIcon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/"+"SaveAs24.png")},
			
			{"SaveAssessmentAction.name", "Save Assessment"},
			{"SaveAssessmentAction.mnemonic", Integer.valueOf('A')},
			{"SaveAssessmenttAction.shortDescription", "Save the current project together with simulation results"},

			{"CloseProjectAction.name", "Close Project"},
			{"CloseProjectAction.mnemonic", Integer.valueOf('C')},
			{"CloseProjectAction.shortDescription", "Close the current project"},

			{"RunLatestScriptAction.name", "Run again..."},
			{"RunLatestScriptAction.accelerator", KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.CTRL_MASK+InputEvent.SHIFT_MASK)},
			{"RunLatestScriptAction.shortDescription", "Re-run latest script"},

			{"CheckoutProjectAction.name", "Checkout Project..."},
			{"CheckoutProjectAction.icon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/"+"SVN16.png")},
			{"CheckoutProjectAction.largeIcon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/"+"SVN24.png")},
			{"CheckoutProjectAction.shortDescription", "Checkout an babar project"},

			{"CheckoutAssessmentAction.name", "Checkout Assessment..."},
			{"CheckoutAssessmentAction.icon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/"+"SVN16.png")},
			{"CheckoutAssessmentAction.largeIcon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/"+"SVN24.png")},
			{"CheckoutAssessmentAction.shortDescription", "Checkout an babar assessment file"},
			
			{"CommitProjectAction.name", "Commit Project..."},
			{"CommitProjectAction.icon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/"+"SVN16.png")},
			{"CommitProjectAction.largeIcon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/"+"SVN24.png")},
			{"CommitProjectAction.shortDescription", "Commit an babar project"},

			{"CommitAssessmentAction.name", "Commit Assessment..."},
			{"CommitAssessmentAction.icon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/"+"SVN16.png")},
			{"CommitAssessmentAction.largeIcon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/"+"SVN24.png")},
			{"CommitAssessmentAction.shortDescription", "Commit an babar assessment"},
			

		// Windows
			{"ShowDataViewAction.name", "Data Editor"},
			{"ShowDataViewAction.shortDescription", "Show the data editor view"},

			{"ShowDataAnalysisViewAction.name", "Data Review"},
			{"ShowDataAnalysisViewAction.shortDescription", "Show the data review view"},

			{"ShowCaseViewAction.name", "Case"},
			{"ShowCaseViewAction.shortDescription", "Show the case editor view"},

			{"ShowFunctionViewAction.name", "Function"},
			{"ShowFunctionViewAction.shortDescription", "Show the function editor view"},

			{"ShowProjectsViewAction.name", "Projects"},
			{"ShowProjectsViewAction.shortDescription", "Show the project window"},

			{"ShowFittingViewAction.name", "Fitting"},
			{"ShowFittingViewAction.shortDescription", "Show the fitting window"},

			{"ShowBootstrapViewAction.name", "Bootstrap"},
			{"ShowBootstrapViewAction.shortDescription", "Show the bootstrap window"},

			{"ShowFittingResultTableViewAction.name", "Fitting results"},
			{"ShowFittingResultTableViewAction.shortDescription", "Show the fit result view"},

			{"ShowFitStatisticsTableViewAction.name", "Fitting statistics"},
			{"ShowFitStatisticsTableViewAction", "Show the statistics view"},

			{"ShowLogViewAction.name", "Simulation log"},
			{"ShowLogViewAction.shortDescription", "Show the simulation log view"},

			{"ShowBayesianViewAction.name", "Bayesian updating"},
			{"ShowBayesianViewAction.shortDescription", "Show the PDF updating window"},
			{"ShowBayesianViewAction.accelerator", KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0)},

			{"ShowSimulationViewAction.name", "Simulation"},
			{"ShowSimulationViewAction.shortDescription", "Show the simulation window"},

			{"ShowMCMCHistoryViewAction.name", "MCMC History"},
			{"ShowMCMCHistoryViewAction.shortDescription", "Show the MCMC history window"},

			{"ShowDocumentPerspectiveAction.name", "Document"},
			{"ShowDocumentPerspectiveAction.mnemonic", Integer.valueOf('C')},
			{"ShowDocumentPerspectiveAction.icon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/"+"DocumentView16.png")},
			{"ShowDocumentPerspectiveAction.largeIcon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/"+"DocumentView24.png")},
			{"ShowDocumentPerspectiveAction.shortDescription", "Show window for the document model"},

			{"ShowModelingPerspectiveAction.name", "Modelling"},
			{"ShowModelingPerspectiveAction.mnemonic", Integer.valueOf('M')},
			{"ShowModelingPerspectiveAction.icon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/"+"MatrixView16.png")},
			{"ShowModelingPerspectiveAction.largeIcon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/"+"MatrixView24.png")},
			{"ShowModelingPerspectiveAction.shortDescription", "Show windows for the mathematical model"},

			{"ShowSimulationPerspectiveAction.name", "Simulation"},
			{"ShowSimulationPerspectiveAction.mnemonic", Integer.valueOf('S')},
			{"ShowSimulationPerspectiveAction.icon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/"+"ChartView16.png")},
			{"ShowSimulationPerspectiveAction.largeIcon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/"+"ChartView24.png")},
			{"ShowSimulationPerspectiveAction.shortDescription", "Show windows for running simulations and viewing results"},
					
			{"ShowDatabasePerspectiveAction.name", "Database"},
			{"ShowDatabasePerspectiveAction.mnemonic", Integer.valueOf('D')},
			{"ShowDatabasePerspectiveAction.icon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/"+"DatabaseView16.png")},
			{"ShowDatabasePerspectiveAction.largeIcon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/"+"DatabaseView24.png")},
			{"ShowDatabasePerspectiveAction.shortDescription", "Show database window"},

			{"ShowDocumentsViewAction.name", "Documents"},
			{"ShowDocumentsViewAction.icon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/"+"DocumentView16.png")},
			{"ShowDocumentsViewAction.shortDescription", "Show the document window"},

			{"ShowErrorsViewAction.name", "Errors"},
			{"ShowErrorsViewAction.icon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/"+"ErrorView16.png")},
			{"ShowErrorsViewAction.shortDescription", "Show the error window"},

			{"ShowHelpViewAction.name", "Help"},
			{"ShowHelpViewAction.icon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/"+"Help16.png")},
			{"ShowHelpViewAction.shortDescription", "Show the help window"},

			{"ShowInformationViewAction.name", "Information"},
			{"ShowInformationViewAction.icon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/"+"InformationView16.png")},
			{"ShowInformationViewAction.shortDescription", "Show the information window"},

			{"ShowModelViewAction.name", "Model"},
			{"ShowModelViewAction.icon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/"+"MatrixView16.png")},
			{"ShowModelViewAction.largeIcon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/"+"MatrixView24.png")},
			{"ShowModelViewAction.shortDescription", "Show the model window"},

			{"ShowBlocksViewAction.name", "Blocks"},
			{"ShowBlocksViewAction.icon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/"+"BlockView16.png")},
			{"ShowBlocksViewAction.shortDescription", "Show the building blocks window"},

			{"ShowIndexlistsViewAction.name", "Index lists"},
			{"ShowIndexlistsViewAction.icon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/"+"IndexListView16.png")},
			{"ShowIndexlistsViewAction.largeIcon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/"+"IndexListView24.png")},
			{"ShowIndexlistsViewAction.shortDescription", "Show the index lists window"},

			{"ShowParametersViewAction.name", "Parameters"},
			{"ShowParametersViewAction.icon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/"+"ParameterView16.png")},
			{"ShowParametersViewAction.shortDescription", "Show the parameters window"},

			{"ShowMaterialsViewAction.name", "Materials"},
			{"ShowMaterialsViewAction.icon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/"+"MaterialView16.png")},
			{"ShowMaterialsViewAction.shortDescription", "Show the materials window (includes radionuclides)"},

			{"ShowRadionuclideDecayViewAction.name", "Radionuclide Decay"},
			{"ShowRadionuclideDecayViewAction.icon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/"+"NuclideDecayView16.png")},
			{"ShowRadionuclideDecayViewAction.shortDescription", "Show the radionuclide decay window"},

			{"ShowResultsViewAction.name", "Simulation Results"},
			{"ShowResultsViewAction.icon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/"+"ResultsView16.png")},
			{"ShowResultsViewAction.shortDescription", "Show the results window"},

			{"ShowReportViewAction.name", "Reports"},
			{"ShowReportViewAction.icon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/"+"Report16.png")},
			{"ShowReportViewAction.shortDescription", "Show the report window"},

			{"ShowChartsViewAction.name", "Charts"},
			{"ShowChartsViewAction.icon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/"+"ChartView16.png")},
			{"ShowChartsViewAction.shortDescription", "Show the charts window"},

			{"ShowTablesViewAction.name", "Tables"},
			{"ShowTablesViewAction.icon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/"+"TableView16.png")},
			{"ShowTablesViewAction.shortDescription", "Show the tables window"},

			{"ShowSimulationsViewAction.name", "Simulations"},
			{"ShowSimulationsViewAction.icon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/"+"RunAll16.png")},
			{"ShowSimulationsViewAction.shortDescription", "Show the simulation window"},

			{"ShowResultTableViewAction.name", "Simulation statistics"},
			{"ShowResultTableViewAction.shortDescription", "Show the simulation result table window"},

			{"ShowPostProcessingViewAction.name", "Post-processing"},
			{"ShowPostProcessingViewAction.icon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/"+"PostProcessingView16.png")},
			{"ShowPostProcessingViewAction.shortDescription", "Show document models"},

			{"ShowRadionuclideDatabaseViewAction.name", "Nuclide Database"},
			{"ShowRadionuclideDatabaseViewAction.icon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/"+"NuclideDatabaseView16.png")},
			{"ShowRadionuclideDatabaseViewAction.shortDescription", "Show the nuclide database window"},

			{"ShowParameterDatabaseViewAction.name", "Parameter Database"},
			{"ShowParameterDatabaseViewAction.icon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/"+"ParameterDatabaseView16.png")},
			{"ShowParameterDatabaseViewAction.shortDescription", "Show the parameter database window"},

			{"ShowCalculatorToolAction.name", "Calculator"},
			{"ShowCalculatorToolAction.icon", Resources.getImageIcon("se/belbezo/babar/resources/images/window/CalculatorTool16.png")},
			{"ShowCalculatorToolAction.shortDescription", "Toggle visibility for the calculator tool"},

			{"ShowUnitConversionToolAction.name", "Unit-Conversion"},
			{"ShowUnitConversionToolAction.icon", Resources.getImageIcon("se/belbezo/babar/resources/images/window/UnitConversionTool16.png")},
			{"ShowUnitConversionToolAction.shortDescription", "Toggle visibility for the unit conversion tool"},

			{"ShowDatabaseToolAction.name", "Database"},
			{"ShowDatabaseToolAction.icon", Resources.getImageIcon("se/belbezo/babar/resources/images/window/DatabaseTool16.png")},
			{"ShowDatabaseToolAction.shortDescription", "Toggle visibility for the database name tool"},

			{"ShowFunctionToolAction.name", "Function"},
			{"ShowFunctionToolAction.icon", Resources.getImageIcon("se/belbezo/babar/resources/images/window/FunctionTool16.png")},
			{"ShowFunctionToolAction.shortDescription", "Toggle visibility for the list of available functions"},

			{"ShowInventoryToolAction.name", "Inventories"},
			{"ShowInventoryToolAction.icon", Resources.getImageIcon("se/belbezo/babar/resources/images/window/InventoryTool16.png")},
			{"ShowInventoryToolAction.shortDescription", "Toggle visibility for the list of available inventories"},

			{"ShowPDFChartToolAction.name",  "Charts"},
			{"ShowPDFChartToolAction.icon",  Resources.getImageIcon("se/belbezo/babar/resources/images/window/ChartTool16.png")},
			{"ShowPDFChartToolAction.shortDescription",  "Display a chart for the probability density function."},

			{"ShowPDFPropertiesToolAction.name",  "Properties"},
			{"ShowPDFPropertiesToolAction.icon",  Resources.getImageIcon("se/belbezo/babar/resources/images/window/PropertiesTool16.png")},
			{"ShowPDFPropertiesToolAction.shortDescription",  "Display statistics for the current probability density function."},

			{"ShowPDFInfoToolAction.name",  "Info"},
			{"ShowPDFInfoToolAction.icon",  Resources.getImageIcon("se/belbezo/babar/resources/images/window/InformationTool16.png")},
			{"ShowPDFInfoToolAction.shortDescription",  "Display information for the current probability density function."},

			{"ShowPDFCalculationToolAction.name",  "Calculations"},
			{"ShowPDFCalculationToolAction.icon",  Resources.getImageIcon("se/belbezo/babar/resources/images/window/CalculatorTool16.png")},
			{"ShowPDFCalculationToolAction.shortDescription",  "Perform calculations on the current probability density function."},

		// Add menu
			{"CreateFunctionAction.name", "Add Function"},
			{"CreateFunctionAction.mnemonic", Integer.valueOf('F')},
			{"CreateFunctionAction.shortDescription", "Create a user-defined function"},

			{"CreateSubSystemAction.name", "Sub-system"},
			{"CreateSubSystemAction.mnemonic", Integer.valueOf('S')},
			{"CreateSubSystemAction.shortDescription", "Create a sub-system"},

			{"CreateTransportSubSystemAction.name", "Transport"},
			{"CreateTransportSubSystemAction.mnemonic", Integer.valueOf('P')},
			{"CreateTransportSubSystemAction.shortDescription", "Create a transport sub-system"},

			{"CreateCompartmentAction.name", "Compartment"},
			{"CreateCompartmentAction.mnemonic", Integer.valueOf('C')},
			{"CreateCompartmentAction.shortDescription", "Create a compartment"},

			{"CreateRecorderAction.name", "Recorder"},
			{"CreateRecorderAction.mnemonic", Integer.valueOf('C')},
			{"CreateRecorderAction.shortDescription", "Create a recorder"},

			{"CreateDiscreteEventAction.name", "Discrete Event"},
			{"CreateDiscreteEventAction.mnemonic", Integer.valueOf('C')},
			{"CreateDiscreteEventAction.shortDescription", "Create a discrete event"},

			{"CreateTubeAction.name", "Tube"},
			{"CreateTubeAction.mnemonic", Integer.valueOf('U')},
			{"CreateTubeAction.shortDescription", "Create a tube"},

			{"CreateModelInputAction.name", "Model Input"},
			{"CreateModelInputAction.mnemonic", Integer.valueOf('I')},
			{"CreateModelInputAction.shortDescription", "Create a model input"},

			{"CreateModelOutputAction.name", "Model Output"},
			{"CreateModelOutputAction.mnemonic", Integer.valueOf('I')},
			{"CreateModelOutputAction.shortDescription", "Create a model output"},

			{"CreateDecayPairAction.name", "Decay Pair"},
			{"CreateDecayPairAction.mnemonic", Integer.valueOf('D')},
			{"CreateDecayPairAction.icon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/"+"New16.png")},
			{"CreateDecayPairAction.shortDescription",  "Create decay pair"},

			{"CreateExpressionAction.name", "Expression"},
			{"CreateExpressionAction.mnemonic", Integer.valueOf('E')},
			{"CreateExpressionAction.shortDescription", "Create an expression"},

			{"CreateDelayAction.name", "Delay"},
			{"CreateDelayAction.mnemonic", Integer.valueOf('D')},
			{"CreateDelayAction.shortDescription", "Create a delay block"},

			{"CreateIndexListAction.name", "Index List"},
			{"CreateIndexListAction.mnemonic", Integer.valueOf('I')},
			{"CreateIndexListAction.shortDescription", "Create an index list"},
			{"CreateIndexListAction.icon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/"+"New16.png")},
			{"CreateIndexListAction.largeIcon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/"+"New24.png")},

			{"CreateIndexOperationAction.name", "Index Operation"},
			{"CreateIndexOperationAction.mnemonic", Integer.valueOf('P')},
			{"CreateIndexOperationAction.shortDescription", "Create an index operation block"},

			{"CreateGeneralVariableAction.name", "General Variable"},
			{"CreateGeneralVariableAction.mnemonic", Integer.valueOf('P')},
			{"CreateGeneralVariableAction.shortDescription", "Create a general variable block"},

			{"CreateInfluenceAction.name", "Influence"},
			{"CreateInfluenceAction.mnemonic", Integer.valueOf('I')},
			{"CreateInfluenceAction.shortDescription", "Create an influence block"},

			{"CreateParameterAction.name", "Parameter"},
			{"CreateParameterAction.mnemonic", Integer.valueOf('T')},
			{"CreateParameterAction.shortDescription", "Create a parameter"},

			{"CreatePostProcessingFunctionAction.name", "Post-processing Function"},
			{"CreatePostProcessingFunctionAction.mnemonic", Integer.valueOf('T')},
			{"CreatePostProcessingFunctionAction.shortDescription", "Create a post-processing function"},

			{"CreateConstantAction.name", "Constant"},
			{"CreateConstantAction.mnemonic", Integer.valueOf('C')},
			{"CreateConstantAction.shortDescription", "Create a constant"},

			{"CreateLookupTableAction.name", "Lookup Table"},
			{"CreateLookupTableAction.mnemonic", Integer.valueOf('L')},
			{"CreateLookupTableAction.shortDescription", "Create lookup table"},

			{"CreateTransferAction.name", "Transfer"},
			{"CreateTransferAction.mnemonic", Integer.valueOf('T')},
			{"CreateTransferAction.shortDescription", "Create transfer function"},

			{"CreateConnectorAction.name", "Connector"},
			{"CreateConnectorAction.mnemonic", Integer.valueOf('C')},
			{"CreateConnectorAction.shortDescription", "Create connector"},

			{"CreateTransferCoefficientAction.name", "Transfer Coefficient"},
			{"CreateTransferCoefficientAction.mnemonic", Integer.valueOf('C')},
			{"CreateTransferCoefficientAction.shortDescription", "Create a transfer coefficient"},

			{"CreateSourceAction.name", "Source"},
			{"CreateSourceAction.mnemonic", Integer.valueOf('O')},
			{"CreateSourceAction.shortDescription", "Create source"},

			{"CreateSinkAction.name", "Sink"},
			{"CreateSinkAction.mnemonic", Integer.valueOf('S')},
			{"CreateSinkAction.shortDescription", "Create sink"},

			{"CreateNuclideAction.name", "Radionuclide"},
			{"CreateNuclideAction.mnemonic", Integer.valueOf('R')},
			{"CreateNuclideAction.icon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/"+"CreateNuclide16.png")},
			{"CreateNuclideAction.largeIcon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/"+"CreateNuclide24.png")},
			{"CreateNuclideAction.shortDescription", "Create a radionuclide"},

			{"CreateMaterialAction.name", "Material"},
			{"CreateMaterialAction.mnemonic", Integer.valueOf('M')},
			{"CreateMaterialAction.icon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/"+"New16.png")},
			{"CreateMaterialAction.shortDescription", "Create a material"},

			{"CreateTransportOperationAction.name", "Transport Operation"},
			{"CreateTransportOperationAction.mnemonic", Integer.valueOf('P')},
			{"CreateTransportOperationAction.shortDescription", "Create a transport operation block"},

			{"CreateTransportNumberAction.name", "Transport Number"},
			{"CreateTransportNumberAction.mnemonic", Integer.valueOf('P')},
			{"CreateTransportNumberAction.shortDescription", "Create a transport number block"},

			{"ExitAction.name", "Exit"},
			{"ExitAction.mnemonic", Integer.valueOf('X')},
			{"ExitAction.icon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/"+"Exit16.png")},
			{"ExitAction.largeIcon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/"+"Exit24.png")},
			{"ExitAction.shortDescription", "Exit babar"},
			
			{"ExportParametersAction.name", "Export Parameters..."},
			{"ExportParametersAction.mnemonic", Integer.valueOf('P')},
			{"ExportParametersAction.shortDescription", "Save all parameters to a file as..."},

			{"ExportMaterialAction.name", "Export Material..."},
			{"ExportMaterialAction.mnemonic", Integer.valueOf('M')},
			{"ExportMaterialAction.shortDescription", "Save all material to a file as..."},

			{"ExportDataAsTextAction.name", "Export Data as Text..."},
			{"ExportDataAsTextAction.mnemonic", Integer.valueOf('E')},
			{"ExportDataAsTextAction.shortDescription", "Export data to text file..."},

			{"ExportModelAction.name", "Export Model..."},
			{"ExportModelAction.mnemonic", Integer.valueOf('D')},
			{"ExportModelAction.shortDescription", "Build and export the Simulink or MATLAB model to an external folder"},

		// Help menu
			{"HelpAction.mnemonic", Integer.valueOf('H')},
			{"HelpAction.name", "Help Contents"},
			{"HelpAction.icon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/"+"Help16.png")},
			{"HelpAction.largeIcon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/"+"Help24.png")},
			{"HelpAction.shortDescription", "Display the Help Window"},

			{"EnterSerialNumberAction.name", "Enter serial"},
			{"EnterSerialNumberAction.shortDescription", "Enter a new serial number"},


			{"BugzillaAction.mnemonic", Integer.valueOf('B')},
			{"BugzillaAction.name", "Report bug/Request feature"},
			{"BugzillaAction.shortDescription", "Open window to report bugs and request new features"},

			{"ForumAction.mnemonic", Integer.valueOf('F')},
			{"ForumAction.name", "Forum"},
			{"ForumAction.shortDescription", "Open browser window to the babar community forum"},

			{"ImportParametersAction.name", "Import Parameters..."},
			{"ImportParametersAction.mnemonic", Integer.valueOf('R')},
			{"ImportParametersAction.shortDescription", "Import a set of parameters from a file..."},

			{"ImportMaterialAction.name", "Import Material..."},
			{"ImportMaterialAction.mnemonic", Integer.valueOf('R')},
			{"ImportMaterialAction.shortDescription", "Import material from a file..."},

			{"ProjectPropertiesAction.name", "Project Properties"},
			{"ProjectPropertiesAction.accelerator", KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0)},
			{"ProjectPropertiesAction.mnemonic", Integer.valueOf('M')},
			{"ProjectPropertiesAction.shortDescription", "Set Project Properties"},
			
			{"ShowAboutDialogAction.name", "About"},
			{"ShowAboutDialogAction.mnemonic", Integer.valueOf('A')},
			{"ShowAboutDialogAction.shortDescription", "Show about dialog"},

			{"ShowPreferencesDialogAction.name", "Preferences"},
			{"ShowPreferencesDialogAction.mnemonic", Integer.valueOf('P')},
			{"ShowPreferencesDialogAction.shortDescription", "Show preferences dialog"},

			{"RevertToDefaultsAction.name", "Revert"},
			{"RevertToDefaultsAction.mnemonic", Integer.valueOf('D')},
			{"RevertToDefaultsAction.shortDescription", "Revert to default values"},

			{"UpdateAction.mnemonic", Integer.valueOf('U')},
			{"UpdateAction.name", "Update"},
			{"UpdateAction.shortDescription", "Update babar using the on-line update service"},

		// Toolbar and buttons
			{"ToggleLegendAction.name", "Legend"},

			{"LocalDatabaseAction.name",  "Local"},
			{"ExternalDatabaseAction.name",  "External"},
			
			{"ShowPrioritiesAction.name",  "Prioritize"},
			{"ExportCaseAction.name", "Export Blocks to Local DB..."},
			{"ExportCaseAction.shortDescription", "Export selected parameters as a case to local DB"},
			
			{"ImportAction.name", "Import Blocks from Local DB..."},
			{"ImportAction.shortDescription", "Import parameters from local database"},
			
			{"SynchronizeAction.name", "Synchronize Blocks with Local DB..."},
			{"SynchronizeAction.shortDescription", "Synchronize selected parameters with local DB"},
			{"ImportActionExt.name", "Import Blocks from External DB..."},
			{"ImportActionExt.shortDescription", "Import parameters from database"},
			
			{"SynchronizeActionExt.name", "Synchronize Blocks with External DB..."},
			{"SynchronizeActionExt.shortDescription", "Synchronize selected parameters with DB"},

			{"ExportActionExcel.name", "Export Blocks to Excel..."},
			{"ExportActionExcel.shortDescription", "Export selected parameters to Excel"},

			{"ImportActionExcel.name", "Import Blocks from Excel..."},
			{"ImportActionExcel.shortDescription", "Import parameters from an Excel sheet"},

			{"SynchronizeActionExcel.name", "Synchronize Blocks with Excel..."},
			{"SynchronizeActionExcel.shortDescription", "Synchronize selected parameters with an Excel sheet"},

			{"AutoGenerateSymbolsAction.name", "Symbols"},
			{"AutoGenerateSymbolsAction.mnemonic", Integer.valueOf('S')},
			{"AutoGenerateSymbolsAction.icon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/"+"ParameterView16.png")},
			{"AutoGenerateSymbolsAction.shortDescription", "Automatically generate symbols from name"},

			{"RestoreZoomAction.name", "Restore zoom"},
			{"RestoreZoomAction.icon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/"+"ZoomSelection16.png")},
			{"RestoreZoomAction.largeIcon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/"+"ZoomSelection24.png")},
			{"RestoreZoomAction.shortDescription", "Restore Zoom to 100%"},

			{"MatrixOrderAction.name", "Arrange Matrix..."},
			{"MatrixOrderAction.accelerator", KeyStroke.getKeyStroke(KeyEvent.VK_HOME, 0)},
			{"MatrixOrderAction.mnemonic", Integer.valueOf('M')},
			{"MatrixOrderAction.shortDescription", "Arrange matrix"},

			{"HideAction.name", "Hide"},
			{"HideAction.accelerator", KeyStroke.getKeyStroke(KeyEvent.VK_H, 0)},
			{"HideAction.mnemonic", Integer.valueOf('H')},
			{"HideAction.shortDescription", "Hide Components"},

			{"AutoZoomAction.name", "Auto-zoom"},
			{"AutoZoomAction.accelerator", KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.ALT_MASK)},
			{"AutoZoomAction.mnemonic", Integer.valueOf('Z')},
			{"AutoZoomAction.icon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/"+"AutoZoom16.png")},
			{"AutoZoomAction.largeIcon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/"+"AutoZoom24.png")},
			{"AutoZoomAction.shortDescription", "Automatically zoom to show the whole matrix"},

			{"ZoomSelectionAction.name", "Zoom Selected"},
			{"ZoomSelectionAction.mnemonic", Integer.valueOf('I')},
			{"ZoomSelectionAction.icon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/"+"ZoomSelection16.png")},
			{"ZoomSelectionAction.largeIcon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/"+"ZoomSelection24.png")},
			{"ZoomSelectionAction.shortDescription", "Zoom the selected area, or the whole model if nothing is selected."},

			{"ZoomInAction.name", "Zoom In"},
			{"ZoomInAction.accelerator", KeyStroke.getKeyStroke(KeyEvent.VK_ADD, 0)},
			{"ZoomInAction.mnemonic", Integer.valueOf('I')},
			{"ZoomInAction.icon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/"+"ZoomIn16.png")},
			{"ZoomInAction.largeIcon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/"+"ZoomIn24.png")},
			{"ZoomInAction.shortDescription", "Zoom In"},

			{"InsertAboveAction.name", "Insert Above"},
			{"InsertAboveAction.icon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/"+"InsertAbove16.png")},
			{"InsertAboveAction.largeIcon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/"+"InsertAbove24.png")},
			{"InsertAboveAction.shortDescription", "Insert empty cells above the cursor"},

			{"InsertBelowAction.name", "Insert Below"},
			{"InsertBelowAction.icon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/"+"InsertBelow16.png")},
			{"InsertBelowAction.largeIcon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/"+"InsertBelow24.png")},
			{"InsertBelowAction.shortDescription", "Insert empty cells below the cursor"},

			{"ZoomOutAction.name", "Zoom Out"},
			{"ZoomOutAction.accelerator", KeyStroke.getKeyStroke(KeyEvent.VK_SUBTRACT, 0)},
			{"ZoomOutAction.mnemonic", Integer.valueOf('O')},
			{"ZoomOutAction.icon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/"+"ZoomOut16.png")},
			{"ZoomOutAction.largeIcon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/"+"ZoomOut24.png")},
			{"ZoomOutAction.shortDescription", "Zoom Out"},

			{"TogglePaletteAction.name", "Palette"},
			{"TogglePaletteAction.icon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/"+"Palette16.png")},
			{"TogglePaletteAction.largeIcon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/"+"Palette24.png")},
			{"TogglePaletteAction.shortDescription", "Show or hide the matrix block palette."},

			{"ToggleRulerAction.name", "Ruler"},
			{"ToggleRulerAction.icon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/"+"Ruler16.png")},
			{"ToggleRulerAction.largeIcon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/"+"Ruler24.png")},
			{"ToggleRulerAction.shortDescription", "Show or hide the ruler."},

			{"BuildAction.accelerator", KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0)},
			{"BuildAction.icon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/"+"BuildModel16.png")},
			{"BuildAction.largeIcon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/"+"BuildModel24.png")},
			{"BuildAction.mnemonic", Integer.valueOf('R')},
			{"BuildAction.name", "Build"},
			{"BuildAction.shortDescription", "Build the current model"},

			{"PreProcessAction.accelerator", KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0)},
			{"PreProcessAction.icon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/"+"PreProcess16.png")},
			{"PreProcessAction.largeIcon",  Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/"+"PreProcess24.png")},
			{"PreProcessAction.mnemonic", Integer.valueOf('R')},
			{"PreProcessAction.name",  "Pre-process"},
			{"PreProcessAction.shortDescription",  "Generate parameters for the current model"},

			{"RunAction.accelerator", KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0)},
			{"RunAction.icon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/"+"Run16.png")},
			{"RunAction.largeIcon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/"+"Run24.png")},
			{"RunAction.mnemonic", Integer.valueOf('R')},
			{"RunAction.name", "Run Simulations"},
			{"RunAction.shortDescription", "Run simulations using the current model"},

			{"FitSelectedDataAction.accelerator", KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_DOWN_MASK)},
			{"FitSelectedDataAction.icon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/"+"RunAll16.png")},
			{"FitSelectedDataAction.largeIcon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/"+"RunAll24.png")},
			{"FitSelectedDataAction.mnemonic", Integer.valueOf('R')},
			{"FitSelectedDataAction.name", "Fit"},
			{"FitSelectedDataAction.shortDescription", "Fit probability density functions to data"},

			{"ProcessSelectedDataAction.accelerator", KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.CTRL_DOWN_MASK)},
			{"ProcessSelectedDataAction.icon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/"+"RunAll16.png")},
			{"ProcessSelectedDataAction.largeIcon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/"+"RunAll24.png")},
			{"ProcessSelectedDataAction.mnemonic", Integer.valueOf('R')},
			{"ProcessSelectedDataAction.name", "Process data..."},
			{"ProcessSelectedDataAction.shortDescription", "Process the selected data"},

			{"RunBayesianUpdateAction.accelerator", KeyStroke.getKeyStroke(KeyEvent.VK_B, InputEvent.CTRL_DOWN_MASK)},
			{"RunBayesianUpdateAction.icon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/"+"RunAll16.png")},
			{"RunBayesianUpdateAction.largeIcon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/"+"RunAll24.png")},
			{"RunBayesianUpdateAction.mnemonic", Integer.valueOf('R')},
			{"RunBayesianUpdateAction.name", "Update"},
			{"RunBayesianUpdateAction.shortDescription", "Perform update on selected data/function"},

			{"RunCaseAction.accelerator", KeyStroke.getKeyStroke(KeyEvent.VK_B, InputEvent.CTRL_DOWN_MASK)},
			{"RunCaseAction.icon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/"+"RunAll16.png")},
			{"RunCaseAction.largeIcon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/"+"RunAll24.png")},
			{"RunCaseAction.mnemonic", Integer.valueOf('R')},
			{"RunCaseAction.name", "Update"},
			{"RunCaseAction.shortDescription", "Run the selected case"},

			{"RunAllAction.accelerator", KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0)},
			{"RunAllAction.icon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/"+"RunAll16.png")},
			{"RunAllAction.largeIcon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/"+"RunAll24.png")},
			{"RunAllAction.mnemonic", Integer.valueOf('R')},
			{"RunAllAction.name", "Run"},
			{"RunAllAction.shortDescription", "Build, pre-process, run simulations and post-process using the current model"},

			{"PostProcessAction.accelerator", KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0)},
			{"PostProcessAction.icon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/"+"PostProcess16.png")},
			{"PostProcessAction.largeIcon",  Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/"+"PostProcess24.png")},
			{"PostProcessAction.mnemonic", Integer.valueOf('R')},
			{"PostProcessAction.name",  "Post-process"},
			{"PostProcessAction.shortDescription",  "Evaluate post-process functions for the current model"},

			{"PauseAction.accelerator", KeyStroke.getKeyStroke(KeyEvent.VK_F12, InputEvent.ALT_MASK)},
			{"PauseAction.mnemonic", Integer.valueOf('P')},
			{"PauseAction.name", "Pause"},
			{"PauseAction.shortDescription", "Pause the current simulation"},

			{"StopAction.accelerator", KeyStroke.getKeyStroke(KeyEvent.VK_F12, InputEvent.CTRL_MASK)},
			{"StopAction.icon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/"+"Stop16.png")},
			{"StopAction.largeIcon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/"+"Stop24.png")},
			{"StopAction.mnemonic", Integer.valueOf('O')},
			{"StopAction.name", "Stop"},
			{"StopAction.shortDescription", "Abort all server tasks"},

			{"ProbabilisticSettingsAction.name", "Probabilistic Settings..."},
			{"ProbabilisticSettingsAction.accelerator", KeyStroke.getKeyStroke(KeyEvent.VK_F7, 0)},
			{"ProbabilisticSettingsAction.mnemonic", Integer.valueOf('P')},
			{"ProbabilisticSettingsAction.icon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/"+"ProbabilisticSettings16.png")},
			{"ProbabilisticSettingsAction.largeIcon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/"+"ProbabilisticSettings24.png")},
			{"ProbabilisticSettingsAction.shortDescription", "Probabilistic Settings"},

			{"SimulationTableSettingsAction.name", "Simulation Table Settings..."},
			{"SimulationTableSettingsAction.icon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/"+"SimulationSettings16.png")},
			{"SimulationTableSettingsAction.largeIcon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/"+"SimulationSettings24.png")},
			{"SimulationTableSettingsAction.shortDescription", "Simulation table settings"},

			{"SimulationSettingsAction.name", "Simulation Settings..."},
			{"SimulationSettingsAction.accelerator", KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0)},
			{"SimulationSettingsAction.mnemonic", Integer.valueOf('T')},
			{"SimulationSettingsAction.icon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/"+"SimulationSettings16.png")},
			{"SimulationSettingsAction.largeIcon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/"+"SimulationSettings24.png")},
			{"SimulationSettingsAction.shortDescription", "Simulation Settings"},

			{"SensitivityAnalysisAction.name", "Sensitivity Analysis..."},
			{"SensitivityAnalysisAction.icon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/"+"SimulationSettings16.png")},
			{"SensitivityAnalysisAction.largeIcon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/"+"SimulationSettings24.png")},
			{"SensitivityAnalysisAction.shortDescription", "Sensitivity Analysis Settings"},

			{"ShowParameterOptimizationWizardAction.name", "Parameter Optimization..."},
			{"ShowParameterOptimizationWizardAction.mnemonic", Integer.valueOf('P')},
			{"ShowParameterOptimizationWizardAction.icon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/"+"Optimize16.png")},
			{"ShowParameterOptimizationWizardAction.largeIcon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/"+"Optimize24.png")},
			{"ShowParameterOptimizationWizardAction.shortDescription", "Open the parameter optimization wizard"},

			{"DeterministicSimulationAction.name", "Deterministic"},
			{"ProbabilisticSimulationAction.name", "Probabilistic"},
			{"SimulationTableAction.name", "Simulation Table"},
			{"SensitivityAnalysisSimulationAction.name", "Sensitivity Analysis"},

			{"CreateTornadoChartAction.name",  "Tornado Chart"},
			{"CreateTornadoChartAction.icon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/"+"CreateTornadoChart16.png")},
			{"CreateTornadoChartAction.largeIcon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/"+"CreateTornadoChart24.png")},
			{"CreateTornadoChartAction.shortDescription",  "Create a tornado chart"},

			{"CreateCorrelationTimeChartAction.name",  "Correlation Time Chart"},
			{"CreateCorrelationTimeChartAction.icon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/"+"CreateCorrelationTimeChart16.png")},
			{"CreateCorrelationTimeChartAction.largeIcon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/"+"CreateCorrelationTimeChart24.png")},
			{"CreateCorrelationTimeChartAction.shortDescription",  "Create a chart that displays correlation rank coefficients over time"},

			{"CreateCorrelationPieChartAction.name",  "Correlation Pie Chart"},
			{"CreateCorrelationPieChartAction.icon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/"+"CreateCorrelationPieChart16.png")},
			{"CreateCorrelationPieChartAction.largeIcon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/"+"CreateCorrelationPieChart24.png")},
			{"CreateCorrelationPieChartAction.shortDescription",  "Create a pie chart that displays correlation rank coefficients"},

			{"CreateMorrisChartAction.name", "Morris Chart"},
			{"CreateMorrisChartAction.icon",  Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/"+"CreateScatter16.png")},
			{"CreateMorrisChartAction.largeIcon",  Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/"+"CreateScatter24.png")},
			{"CreateMorrisChartAction.shortDescription",  "Create a Morris chart"},

			{"CreateHistogramAction.name", "Histogram"},
			{"CreateHistogramAction.icon",  Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/"+"CreateHistogram16.png")},
			{"CreateHistogramAction.largeIcon",  Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/"+"CreateHistogram24.png")},
			{"CreateHistogramAction.shortDescription",  "Create a histogram chart"},
			{"CreateHistogramAction.mnemonic", Integer.valueOf('H')},

			{"CreateTimeChartAction.name", "Time Chart"},
			{"CreateTimeChartAction.icon",  Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/"+"ChartView16.png")},
			{"CreateTimeChartAction.largeIcon",  Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/"+"ChartView24.png")},
			{"CreateTimeChartAction.shortDescription",  "Create a time chart"},
			{"CreateTimeChartAction.mnemonic", Integer.valueOf('T')},

			{"CreateScatterChartAction.name",  "Scatter Chart"},
			{"CreateScatterChartAction.icon",  Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/"+"CreateScatter16.png")},
			{"CreateScatterChartAction.largeIcon",  Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/"+"CreateScatter24.png")},
			{"CreateScatterChartAction.shortDescription",  "Create a scatter chart"},
			{"CreateScatterChartAction.mnemonic", Integer.valueOf('C')},

			{"CreateTimeTableAction.name",  "Time Table"},
			{"CreateTimeTableAction.icon",  Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/"+"CreateTimeTable16.png")},
			{"CreateTimeTableAction.largeIcon",  Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/"+"CreateTimeTable24.png")},
			{"CreateTimeTableAction.shortDescription",  "Create a table with time-series data"},
			{"CreateTimeTableAction.mnemonic", Integer.valueOf('T')},

			{"CreateIndexTableAction.name",  "Index Table"},
			{"CreateIndexTableAction.icon",  Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/"+"CreateIndexTable16.png")},
			{"CreateIndexTableAction.largeIcon",  Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/"+"CreateIndexTable24.png")},
			{"CreateIndexTableAction.shortDescription",  "Create a table with indexed data"},

			{"CreateCorrelationTableAction.name",  "Correlation Table"},
			{"CreateCorrelationTableAction.icon",  Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/"+"CreateCorrelationTable16.png")},
			{"CreateCorrelationTableAction.largeIcon",  Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/"+"CreateCorrelationTable24.png")},
			{"CreateCorrelationTableAction.shortDescription",  "Create a table with input-output correlations"},

			{"CreateRawDataTableAction.name",  "Raw Data Table"},
			{"CreateRawDataTableAction.icon",  Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/"+"CreateRawDataTable16.png")},
			{"CreateRawDataTableAction.largeIcon",  Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/"+"CreateRawDataTable24.png")},
			{"CreateRawDataTableAction.shortDescription",  "Create a table with raw probabilistic data"},

			{"CreateStatisticsTableAction.name",  "Statistics Table"},
			{"CreateStatisticsTableAction.icon",  Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/"+"StatisticsTable16.png")},
			{"CreateStatisticsTableAction.largeIcon",  Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/"+"StatisticsTable24.png")},
			{"CreateStatisticsTableAction.shortDescription",  "Create a table with statistics"},

			{"QuickTimeChartAction.name", "Quick Chart"},
			{"QuickTimeChartAction.icon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/"+"QuickTimeChart16.png")},
			{"QuickTimeChartAction.largeIcon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/"+"QuickTimeChart24.png")},
			{"QuickTimeChartAction.shortDescription", "Create a quick view chart of the selected outputs"},
			{"QuickTimeChartAction.mnemonic", Integer.valueOf('T')},
			{"QuickTimeChartAction.accelerator", KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0)},

			{"QuickTimeTableAction.name", "Quick Table"},
			{"QuickTimeTableAction.icon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/"+"QuickTimeTable16.png")},
			{"QuickTimeTableAction.largeIcon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/"+"QuickTimeTable24.png")},
			{"QuickTimeTableAction.shortDescription", "Create a quick view table of the selected outputs"},
			{"QuickTimeTableAction.mnemonic", Integer.valueOf('T')},
			{"QuickTimeTableAction.accelerator", KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0)},
			
			{"AllIndicesAction.name", "All indices"},
			{"AllIndicesAction.shortDescription", "Automatically include all indices"},

			{"RefreshAction.name", "Refresh"},
			{"RefreshAction.accelerator", KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_MASK)},
			{"RefreshAction.mnemonic", Integer.valueOf('O')},
			{"RefreshAction.icon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/"+"Refresh16.png")},
			{"RefreshAction.largeIcon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/"+"Refresh24.png")},
			{"RefreshAction.shortDescription", "Generate a report for the current project."},

			{"NavigateHomeAction.name", "Home"},
			{"NavigateHomeAction.icon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/"+"NavigateHome16.png")},
			{"NavigateHomeAction.largeIcon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/"+"NavigateHome24.png")},

			{"NavigateBackAction.name", "Back"},
			{"NavigateBackAction.icon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/"+"NavigateBack16.png")},
			{"NavigateBackAction.largeIcon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/"+"NavigateBack24.png")},

			{"NavigateForwardAction.name", "Forward"},
			{"NavigateForwardAction.icon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/"+"NavigateForward16.png")},
			{"NavigateForwardAction.largeIcon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/"+"NavigateForward24.png")},

			{"OpenReportAction.name", "Open"},
			{"OpenReportAction.accelerator", KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_MASK)},
			{"OpenReportAction.mnemonic", Integer.valueOf('O')},
			{"OpenReportAction.icon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/"+"Open16.png")},
			{"OpenReportAction.largeIcon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/"+"Open24.png")},
			{"OpenReportAction.shortDescription", "Open the report in an external browser, such as Microsoft Internet Explorer"},

			{"OpenPDFAction.name", "Generate and open PDF"},
			{"OpenPDFAction.icon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/"+"AdobeAcrobat16.png")},
			{"OpenPDFAction.largeIcon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/"+"AdobeAcrobat24.png")},
			{"OpenPDFAction.shortDescription", "Generates and open the report in a PDF-reader, such as Adobe Acrobat Reader"},

			{"SaveReportAction.name", "Save"},
			{"SaveReportAction.accelerator", KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK)},
			{"SaveReportAction.mnemonic", Integer.valueOf('S')},
			{"SaveReportAction.icon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/"+"Save16.png")},
			{"SaveReportAction.largeIcon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/"+"Save24.png")},
			{"SaveReportAction.shortDescription", "Save the report"},

			{"EditReportAction.name", "Edit"},
			{"EditReportAction.accelerator", KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK)},
			{"EditReportAction.mnemonic", Integer.valueOf('S')},
			{"EditReportAction.icon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/"+"Edit16.png")},
			{"EditReportAction.largeIcon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/"+"Edit24.png")},
			{"EditReportAction.shortDescription", "Edit the report using an external editor"},

			{"EditReportSettingsAction.name", "Settings"},
			{"EditReportSettingsAction.icon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/"+"SimulationSettings16.png")},
			{"EditReportSettingsAction.largeIcon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/"+"SimulationSettings24.png")},
			{"EditReportSettingsAction.shortDescription", "Edit the report settings"},

			{"GotoErrorAction.name", "Open"},
			{"GotoErrorAction.icon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/"+"GotoError16.png")},
			{"GotoErrorAction.largeIcon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/"+"GotoError24.png")},
			{"GotoErrorAction.shortDescription", "Open editor for the selected error"},
			{"GotoErrorAction.mnemonic", Integer.valueOf('T')},

			{"ToggleHierarchicalViewAction.name", "Hierarchical view"},
			{"ToggleHierarchicalViewAction.icon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/"+"TreeView16.png")},
			{"ToggleHierarchicalViewAction.largeIcon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/"+"TreeView24.png")},
			{"ToggleHierarchicalViewAction.shortDescription", "Switch to an hierarchical view"},

			{"ToggleFlatViewAction.name", "Flat view"},
			{"ToggleFlatViewAction.icon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/"+"ListView16.png")},
			{"ToggleFlatViewAction.largeIcon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/"+"ListView24.png")},
			{"ToggleFlatViewAction.shortDescription", "Switch to flat view"},

			{"CreateLibraryFolderAction.name", "New"},
			{"CreateLibraryFolderAction.accelerator", KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_MASK)},
			{"CreateLibraryFolderAction.mnemonic", Integer.valueOf('N')},
			{"CreateLibraryFolderAction.icon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/"+"New16.png")},
			{"CreateLibraryFolderAction.largeIcon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/"+"New24.png")},
			{"CreateLibraryFolderAction.shortDescription", "Create a new folder"},

			{"ExportLibraryAction.name", "Export..."},
			{"ExportLibraryAction.accelerator", KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_MASK)},
			{"ExportLibraryAction.mnemonic", Integer.valueOf('N')},
			{"ExportLibraryAction.icon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/"+"Export16.png")},
			{"ExportLibraryAction.largeIcon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/"+"Export24.png")},
			{"ExportLibraryAction.shortDescription", "Export library"},

			{"ImportLibraryAction.name", "Import..."},
			{"ImportLibraryAction.accelerator", KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_MASK)},
			{"ImportLibraryAction.mnemonic", Integer.valueOf('N')},
			{"ImportLibraryAction.icon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/"+"Import16.png")},
			{"ImportLibraryAction.largeIcon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/"+"Import24.png")},
			{"ImportLibraryAction.shortDescription", "Import library"},

			{"CreateAction.name", "Create"},
			{"CreateAction.accelerator", KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_MASK)},
			{"CreateAction.mnemonic", Integer.valueOf('C')},
			{"CreateAction.icon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/"+"New16.png")},
			{"CreateAction.largeIcon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/"+"New24.png")},
			{"CreateAction.shortDescription", "Create"},

			{"UndoAction.name", "Undo"},
			{"UndoAction.icon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/"+"Copy16.png")},
			{"UndoAction.largeIcon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/"+"Copy24.png")},
			{"UndoAction.accelerator", KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_MASK)},
			{"UndoAction.shortDescription", "Undo"},

			{"RedoAction.name", "Redo"},
			{"RedoAction.icon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/"+"Copy16.png")},
			{"RedoAction.largeIcon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/"+"Copy24.png")},
			{"RedoAction.accelerator", KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.CTRL_MASK)},
			{"RedoAction.shortDescription", "Redo"},

			{"CopyAction.name", "Copy"},
			{"CopyAction.icon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/"+"Copy16.png")},
			{"CopyAction.largeIcon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/"+"Copy24.png")},
			{"CopyAction.accelerator", KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK)},
			{"CopyAction.mnemonic", Integer.valueOf('C')},
			{"CopyAction.shortDescription", "Copy selected"},

			{"CopyTextAction.name", "Copy Text"},
			{"CopyTextAction.icon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/"+"CopyText16.png")},
			{"CopyTextAction.largeIcon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/"+"CopyText24.png")},
			{"CopyTextAction.accelerator", KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK)},
			{"CopyTextAction.mnemonic", Integer.valueOf('C')},
			{"CopyTextAction.shortDescription", "Copy selected as text"},

			{"CutAction.name", "Cut"},
			{"CutAction.icon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/"+"Cut16.png")},
			{"CutAction.largeIcon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/"+"Cut24.png")},
			{"CutAction.accelerator", KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_MASK)},
			{"CutAction.mnemonic", Integer.valueOf('U')},
			{"CutAction.shortDescription", "Cut selected"},

			{"DeleteAction.name", "Delete"},
			{"DeleteAction.accelerator", KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0)},
			{"DeleteAction.icon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/"+"Delete16.png")},
			{"DeleteAction.largeIcon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/"+"Delete24.png")},
			{"DeleteAction.mnemonic", Integer.valueOf('R')},
			{"DeleteAction.shortDescription", "Delete selected values"},

			{"EnableAction.name", "Enable"},
			{"EnableAction.shortDescription", "Enable selected values"},
	
			{"DisableAction.name", "Disable"},
			{"DisableAction.shortDescription", "Disable selected values"},
	
			{"EditAction.mnemonic", Integer.valueOf('E')},
			{"EditAction.accelerator", KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.CTRL_MASK)},
			{"EditAction.name", "Edit..."},
			{"EditAction.icon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/"+"Edit16.png")},
			{"EditAction.largeIcon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/"+"Edit24.png")},
			{"EditAction.shortDescription", "Edit selected value"},

			{"CopyDataAction.name", "Create Copy"},
			{"CopyDataAction.shortDescription", "Create copy"},
			{"CopyDataAction.icon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/"+"Copy16.png")},
			{"CopyDataAction.largeIcon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/"+"Copy24.png")},
			{"CopyDataAction.shortDescription", "Create a copy of the selected data sheet."},

			{"PasteAction.name", "Paste"},
			{"PasteAction.accelerator", KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK)},
			{"PasteAction.icon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/"+"Paste16.png")},
			{"PasteAction.largeIcon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/"+"Paste24.png")},
			{"PasteAction.mnemonic", Integer.valueOf('P')},
			{"PasteAction.shortDescription", "Paste selected"},

			{"FindAction.name", "Find..."},
			{"FindAction.accelerator", KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_MASK)},
			{"FindAction.mnemonic", Integer.valueOf('F')},
			{"FindAction.shortDescription", "Search in the currently active window"},

			{"FilterAction.name", "Filter"},
			{"FilterAction.mnemonic", Integer.valueOf('F')},
			{"FilterAction.icon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/"+"Filter16.png")},
			{"FilterAction.largeIcon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/"+"Filter24.png")},
			{"FilterAction.shortDescription", "Display or hide the filter"},

			{"PrintAction.name", "Print"},
			{"PrintAction.icon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/"+"Print16.png")},
			{"PrintAction.largeIcon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/"+"Print24.png")},
			{"PrintAction.accelerator", KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.CTRL_MASK)},
			{"PrintAction.mnemonic", Integer.valueOf('P')},

			{"SelectAllAction.mnemonic", Integer.valueOf('S')},
			{"SelectAllAction.accelerator", KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_MASK)},
			{"SelectAllAction.name", "Select All"},
			{"SelectAllAction.shortDescription", "Selects all values"},

			{"ConvertAction.mnemonic", Integer.valueOf('R')},
			{"ConvertAction.name", "Convert..."},
			{"ConvertAction.shortDescription", "Converts selected objects to another type"},

			{"ToggleFilterAction.name", "Toggle Filter"},
			{"ToggleFilterAction.icon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/"+"Edit16.png")},
			{"ToggleFilterAction.largeIcon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/"+"Edit24.png")},
			{"ToggleFilterAction.mnemonic", Integer.valueOf('G')},
			{"ToggleFilterAction.shortDescription", "Show or hide the filter panel"},

			{"AddFileAction.name", "Add..."},
			{"AddFileAction.icon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/"+"New16.png")},
			{"AddFileAction.largeIcon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/"+"New24.png")},
			{"AddFileAction.shortDescription", "Add a new File. You can also 'drag' files onto the list."},

			{"RemoveFileAction.name", "Remove"},
			{"RemoveFileAction.icon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/"+"Delete16.png")},
			{"RemoveFileAction.largeIcon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/"+"Delete24.png")},
			{"RemoveFileAction.shortDescription", "Remove the selected file(s)"},

			{"ClearAction.name", "Clear"},
			{"ClearAction.icon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/"+"Delete16.png")},
			{"ClearAction.largeIcon", Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/"+"Delete24.png")},
			{"ClearAction.shortDescription", "Clear"},

		};
	}

	/** Returns the contents. */
	@Override
	public Object[][] getContents() {
		// Returns the constructor's array itself and not a copy. ListResourceBundle reads it to
		// build its internal lookup map the first time a key is requested. That map, and not this
		// array, answers later getObject and getString calls, so editing the array after the first
		// lookup would not change what callers receive. Lookups for keys absent from this array
		// fall through to the parent bundle set in the constructor.
		return contents;
	}

	/** Test method. */
	public static void main(String[] args){
		// Constructs the bundle directly instead of through ResourceBundle.getBundle, so no locale
		// resolution or bundle caching is involved. Every icon in the table is still loaded during
		// this construction.
		ButtonBundle test = new ButtonBundle();
		// Reads the private contents field directly, which main can do because it is declared
		// inside the same class. This walks the raw rows in array order, so repeated keys print
		// once per row even though lookups return only the last one.
		for (int i=0; i<test.contents.length; i++) {
			// String concatenation calls toString on each value. Icon and KeyStroke rows therefore
			// print their object representation rather than an image or a readable key name, and a
			// null value prints as "null". Integer mnemonic rows print their character code, such
			// as 67 for 'C'.
			System.out.println(test.contents[i][0] + ":" + test.contents[i][1]);
		}
		// Exercises the real ResourceBundle lookup path rather than the raw array. It builds the
		// lookup map from getContents and resolves "CutAction.name" to "Cut" from this table.
		// getString casts the found value to String, so passing an icon, mnemonic or accelerator
		// key here would throw ClassCastException. A key absent from both this table and the
		// parent bundle throws MissingResourceException.
		System.out.println(test.getString("CutAction.name"));
	}

}
