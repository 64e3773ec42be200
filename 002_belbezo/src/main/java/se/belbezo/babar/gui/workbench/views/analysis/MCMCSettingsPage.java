/*
 * Builds the form for the MCMC simulation settings and keeps it in step with a working copy of the
 * selected project's MCMCSettings. createSettingsContent creates each editor through its
 * create…Component helper. Each helper attaches a listener that writes the edited value into
 * getWorkingCopy() as the user types or picks. getOriginal fetches the project's stored settings
 * and createWorkingCopy copies them, while readFromSettings and readValues push stored values back
 * into the editors, which exist only after createSettingsContent has run.
 */
package se.belbezo.babar.gui.workbench.views.analysis;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import se.belbezo.babar.domain.BabarProject;
import se.belbezo.babar.domain.settings.MCMCSettings;
import se.belbezo.babar.gui.workbench.BabarWorkbench;
import se.belbezo.babar.gui.workbench.views.settingsView.DefaultSettingsPage;
import se.belbezo.babar.gui.workbench.views.settingsView.SettingsUtil;
import se.belbezo.babar.simulation.BayesianPointEstimationMethod;
import se.belbezo.facilialib.gui.component.BoundedDoubleTextField;
import se.belbezo.facilialib.gui.component.BoundedIntegerTextField;
import se.belbezo.facilialib.gui.util.AbstractComponentChangeHandler;

public class MCMCSettingsPage extends DefaultSettingsPage<MCMCSettings> {
   private BoundedIntegerTextField tfIterations;
   private BoundedIntegerTextField tfBurnin;
	private BoundedIntegerTextField tfThin;
	private JComboBox cbChains;
	private JComboBox cbEstimationMethod;
	protected BoundedDoubleTextField tfDispersion;

	public MCMCSettingsPage() {
		super("Simulation Settings", false);
	}

	@Override
	protected void createSettingsContent(JPanel content) {
		// Three columns (label, 4dlu gap, editor) and fifteen rows in which odd rows hold content
		// and even rows are 4dlu spacers, so content sits on rows 1, 3, 5 and so on up to 15.
		content.setLayout(new FormLayout("fill:pref:grow,4dlu,fill:pref:grow", 
				"fill:pref,4dlu,fill:pref,4dlu,fill:pref,4dlu,fill:pref,4dlu,fill:pref,4dlu," +
				"fill:pref,4dlu,fill:pref,4dlu,fill:pref"));
		
		CellConstraints cc = new CellConstraints();
		content.add(SettingsUtil.createHeader(getTitle()),cc.xywh(1, 1, 3, 1));
      
      content.add(new JLabel("Iterations "),cc.xy(1, 3));
      content.add(createIterationsComponent(),cc.xy(3, 3));
      content.add(SettingsUtil.createSubHeader("Markov Chains Settings"),cc.xywh(1, 5, 3, 1));

      content.add(new JLabel("Burn in"),cc.xy(1, 7));
      content.add(createBurninComponent(),cc.xy(3, 7));
      content.add(new JLabel("Thinning factor"),cc.xy(1, 9));
      content.add(createThinComponent(),cc.xy(3, 9));

      content.add(new JLabel("Dispersion"),cc.xy(1, 13));
      content.add(createDispersionComponent(),cc.xy(3, 13));

      // Placement follows the row index in the constraints, not the order of add calls, so the
      // chain count still shows on row 11, above dispersion on row 13.
      content.add(new JLabel("Number of chains"),cc.xy(1, 11));
      content.add(createChainsComponent(),cc.xy(3, 11));

      content.add(new JLabel("Estimation method"),cc.xy(1, 15));
      content.add(createEstimationComponent(),cc.xy(3, 15));
      
		SettingsUtil.conf(content);
	}

	/**
	 * Every valid edit writes straight into the working copy, not into the project's settings
	 * object; an empty or out-of-range entry (marked by the field) leaves the stored value as it was.
	 */
	private Component createDispersionComponent()
   {
      tfDispersion = new BoundedDoubleTextField(0.0, Double.MAX_VALUE);
      tfDispersion.getDocument().addDocumentListener(new AbstractComponentChangeHandler(){
			@Override
			protected void changeOccured() {
				final Double value = tfDispersion.getValue();
				if (value != null) {
					getWorkingCopy().setDispersion(value);
				}
			}
      });
      return tfDispersion;
   }

	private Component createIterationsComponent()
   {
      // Iterations, burn-in and thinning share the same 0 to Integer.MAX_VALUE bounds and the same
      // pattern of checking for null before writing.
      tfIterations = new BoundedIntegerTextField(0, Integer.MAX_VALUE);
      tfIterations.getDocument().addDocumentListener(new AbstractComponentChangeHandler(){
			@Override
			protected void changeOccured() {
				if (tfIterations.getValue() != null) {
					getWorkingCopy().setIterations(tfIterations.getValue());
				}
			}
      });
      return tfIterations;
   }

	private Component createEstimationComponent()
   {
      // The listener can run for both the deselection of the old item and the selection of the new
      // one; each run reads getSelectedItem(), which already returns the new method, so the
      // working copy ends up with the choice.
      cbEstimationMethod = new JComboBox<BayesianPointEstimationMethod>(BayesianPointEstimationMethod.getAll());
      cbEstimationMethod.addItemListener(new ItemListener(){
				@Override
				public void itemStateChanged(ItemEvent e)
            {
					getWorkingCopy().setEstimationType((BayesianPointEstimationMethod) cbEstimationMethod.getSelectedItem());
            }
      });
      return cbEstimationMethod;
   }

	private Component createBurninComponent()
   {
      tfBurnin = new BoundedIntegerTextField(0, Integer.MAX_VALUE);
      tfBurnin.getDocument().addDocumentListener(new AbstractComponentChangeHandler(){
			@Override
			protected void changeOccured() {
				if (tfBurnin.getValue() != null) {
					getWorkingCopy().setBurnin(tfBurnin.getValue());
				}
			}
      });
      return tfBurnin;
   }

	private Component createThinComponent()
   {
      tfThin = new BoundedIntegerTextField(0, Integer.MAX_VALUE);
      tfThin.getDocument().addDocumentListener(new AbstractComponentChangeHandler(){
			@Override
			protected void changeOccured() {
				if (tfThin.getValue() != null) {
					getWorkingCopy().setThin(tfThin.getValue());
				}
			}
      });
      return tfThin;
   }

	@SuppressWarnings("serial")
   private Component createChainsComponent()
   {		
		// Offers only one to ten chains; because the box is not editable, setSelectedItem in
		// readFromSettings leaves the previous choice in place when the stored count is outside
		// this list.
		cbChains = new JComboBox<Integer>(new Integer[]{
				1, 2, 3, 4, 5,
				6, 7, 8, 9, 10
		});
		
		// Registered here as an ItemListener, the same handler type used for the text documents
		// reacts to selection changes instead.
		cbChains.addItemListener(new AbstractComponentChangeHandler(){
			@Override
			protected void changeOccured() {
				getWorkingCopy().setNumberOfChains((Integer)cbChains.getSelectedItem());
			}
      });
	   return cbChains;
   }	
		
	@Override
	public MCMCSettings createWorkingCopy(MCMCSettings original) {
		// Listener writes go to the object returned here rather than to the original passed in.
		return new MCMCSettings(original);
	}

	@Override
	public MCMCSettings getOriginal() {
		// The lookup runs through the workbench's selected project on each call, so a project must
		// be selected whenever the page asks for its original.
		return BabarWorkbench.getSelectionManager().getSelectedProject().getDataModel().getMCMCSettings();
	}

	@Override
	protected void readFromSettings(MCMCSettings settings) {
		// Needs createSettingsContent to have run first, since it creates every field and combo
		// box set here.
		tfBurnin.setValue(settings.getBurnin());
		tfIterations.setValue(settings.getIterations());
		tfThin.setValue(settings.getThin());
		cbChains.setSelectedItem(settings.getNumberChains());
		cbEstimationMethod.setSelectedItem(settings.getEstimationMethod());
		tfDispersion.setValue(settings.getDispersion());
	}

	@Override
	public void readValues(BabarProject project) {
		// Reads the project's stored settings directly, not the working copy.
		readFromSettings(project.getDataModel().getMCMCSettings());
   }
}
