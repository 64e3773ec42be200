/*
 * Builds a settings panel for the fit options of the selected project: fit method, goodness-of-fit
 * test, which continuous and discrete distributions are preselected, and histogram bin sizing.
 * Each control is filled from getWorkingCopy() while it is built, and its listeners then write
 * every user change straight back to that same object. That object is made by createWorkingCopy
 * from the FitSettings that getOriginal reads from the selected project. Because the builders read
 * the working copy, it must exist before createSettingsContent runs. Initial states are set before
 * their listeners are attached, or by calls that fire no action event, so building the page does
 * not alter stored values.
 */
package se.belbezo.babar.gui.workbench.views.settingsView;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdesktop.swingx.VerticalLayout;

import se.belbezo.babar.domain.BabarProject;
import se.belbezo.babar.domain.settings.FitSettings;
import se.belbezo.babar.gui.workbench.BabarWorkbench;
import se.belbezo.babar.main.ApplicationInfo;
import se.belbezo.babarlib.gui.components.plotView.BinSizeMethod;
import se.belbezo.babarlib.pdfFitting.EFitMethod;
import se.belbezo.babarlib.pdfFitting.EGOFMethod;
import se.belbezo.babarlib.pdfFitting.FittingUtil;
import se.belbezo.facilialib.gui.component.BoundedIntegerTextField;
import se.belbezo.facilialib.gui.util.AbstractComponentChangeHandler;
import se.belbezo.facilialib.util.ArrayUtil;
import se.belbezo.math.common.FunctionMetadata;

/**
 * An instance of this class represents a GUI panel for configuring fit
 * settings.
 * 
 */
public class FitSettingsPage extends DefaultSettingsPage<FitSettings> {

	/**
	 * Creates a new instance of {@link FitSettingsPage}.
	 */
	public FitSettingsPage() {
		super("Fit settings", false);
	}

	@Override
	public void createSettingsContent(final JPanel pageContent) {
		// VerticalLayout stacks the children top to bottom with a 4-pixel gap.
		pageContent.setLayout(new VerticalLayout(4));
		// All three sections are built before anything is added. The add calls below fix their
		// on-screen order as general, distributions, plot, each under its own header.
		final JPanel gView = getGeneralView();
		final JPanel plotView = getPlotView();
		final JPanel distributionsView = getDistributionsView();
		pageContent.add(SettingsUtil.createHeader("Fit settings"));
		pageContent.add(gView);
		pageContent.add(SettingsUtil.createHeader("Distributions"));
		pageContent.add(distributionsView);
		pageContent.add(SettingsUtil.createHeader("Plot"));
		pageContent.add(plotView);
		SettingsUtil.conf(pageContent);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public FitSettings getOriginal() {
		// Reads the settings of whichever project is selected at call time, so this chain needs a
		// selected project.
		return BabarWorkbench.getSelectionManager().getSelectedProject()
				.getDataModel().getFitSettings();
	}

	/**
	 * Get plot view.
	 */
	private JPanel getPlotView() {
		final JPanel plotPanel = new JPanel();
		// Columns alternate 4dlu gaps with content, so labels sit in column 2 and fields in the
		// growing column 4. Rows 2 and 4 hold the method and the custom size.
		plotPanel.setLayout(new FormLayout(
				"4dlu,fill:pref,4dlu,fill:pref:grow,4dlu,",
				"4dlu,fill:pref,4dlu,fill:pref,4dlu,pref,4dlu,pref"));
		final CellConstraints cc = new CellConstraints();
		final BinSizeMethod[] binSizeMethods = FittingUtil.getBinSizeMethods();
		final JComboBox cbBinMethod = new JComboBox(binSizeMethods);
		final BoundedIntegerTextField tfCustom = new BoundedIntegerTextField();

		cbBinMethod.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				final BinSizeMethod method = (BinSizeMethod) cbBinMethod
						.getSelectedItem();
				getWorkingCopy().setBinSizeMethod(method);
				// Enablement uses the value read back from the working copy rather than the combo
				// box item, so it reflects what the setter stored.
				tfCustom.setEnabled(getWorkingCopy().getBinSizeMethod() == BinSizeMethod.CUSTOM);
			}
		});
		// The listener is already attached, so when Swing fires the action event for this
		// selection it writes the same method back. The next line sets the enabled state directly,
		// so it is right either way.
		cbBinMethod.setSelectedItem(getWorkingCopy().getBinSizeMethod());
		tfCustom.setEnabled(this.getWorkingCopy().getBinSizeMethod() == BinSizeMethod.CUSTOM);
		// The value is set before the document listener is added, so filling the field does not
		// write back into the settings.
		tfCustom.setValue(getWorkingCopy().getCustomBinSize());
		tfCustom.getDocument().addDocumentListener(
				new AbstractComponentChangeHandler() {

					@Override
					protected void changeOccured() {
						// Runs on every document edit, so each keystroke stores the field's
						// current value. Whatever getValue returns for partial text is passed on
						// unchanged.
						final Integer value = tfCustom.getValue();
						getWorkingCopy().setCustomBinSize(value);
					}
				});
		plotPanel.add(new JLabel("Method"), cc.xy(2, 2));
		plotPanel.add(cbBinMethod, cc.xy(4, 2));
		plotPanel.add(new JLabel("Custom bin size"), cc.xy(2, 4));
		plotPanel.add(tfCustom, cc.xy(4, 4));
		return plotPanel;
	}

	/**
	 * Get general view.
	 */
	private JPanel getGeneralView() {
		final JPanel gPanel = SettingsUtil.createPanel();
		gPanel.setLayout(new FormLayout("4dlu,fill:pref:grow,4dlu,",
				"4dlu,fill:pref,4dlu,fill:pref"));
		final CellConstraints cc = new CellConstraints();
		final JPanel fitMethodPanel = SettingsUtil
				.createPanel(new FormLayout(
						"4dlu,fill:pref,4dlu,fill:pref,4dlu,fill:pref,4dlu,fill:pref,4dlu",
						"4dlu,fill:pref,4dlu"));
		fitMethodPanel.setBorder(new TitledBorder("Fit method"));
		// FitMethodAction supplies the button text from the enum and writes the method when
		// clicked. The ButtonGroup keeps at most one of the two selected.
		final AbstractButton bMLE = new JRadioButton(new FitMethodAction(
				EFitMethod.MLE));
		final AbstractButton bBelowLoD = new JRadioButton(new FitMethodAction(
				EFitMethod.BELOWLOD));
		fitMethodPanel.add(bMLE, cc.xy(2, 2));
		fitMethodPanel.add(bBelowLoD, cc.xy(6, 2));
		final ButtonGroup fitMethodGroup = new ButtonGroup();
		fitMethodGroup.add(bMLE);
		fitMethodGroup.add(bBelowLoD);
		gPanel.add(fitMethodPanel, cc.xy(2, 2));
		// setSelected fires no action event, so this only mirrors the stored method. For any
		// method other than these two, no button starts selected.
		switch (getWorkingCopy().getFitMethod()) {
		case MLE:
			bMLE.setSelected(true);
			break;
		case BELOWLOD:
			bBelowLoD.setSelected(true);
			break;
		default:
			break;
		}

		final JPanel testMethodPanel = SettingsUtil.createPanel(new FormLayout(
				"4dlu,fill:pref,4dlu,fill:pref,4dlu",
				"4dlu,fill:pref,4dlu,fill:pref,4dlu,fill:pref,4dlu,fill:pref,4dlu"));
		testMethodPanel.setBorder(new TitledBorder("Goodness of fit test"));
		final AbstractButton bKS = new JRadioButton("Kolmogorov Smirnov");
		testMethodPanel.add(bKS, cc.xy(2, 2));
		final AbstractButton bKSE = new JRadioButton(
				"Kolmogorov Smirnov Estimated");
		testMethodPanel.add(bKSE, cc.xy(2, 4));
		final AbstractButton bADS = new JRadioButton("Anderson Darling");
		testMethodPanel.add(bADS, cc.xy(4, 2));
		final AbstractButton bADSE = new JRadioButton(
				"Anderson Darling Estimated");
		testMethodPanel.add(bADSE, cc.xy(4, 4));

		final ButtonGroup testMethodGroup = new ButtonGroup();
		testMethodGroup.add(bKS);
		testMethodGroup.add(bKSE);
		testMethodGroup.add(bADSE);
		testMethodGroup.add(bADS);

		// The two estimated variants are shown only when ApplicationInfo.isDemo() is true. Hidden
		// buttons still take part in the group.
		bADSE.setVisible(false);
		bKSE.setVisible(false);
		// KS is the fallback selection.
		bKS.setSelected(true);
		if (ApplicationInfo.isDemo()) {
			bADSE.setVisible(true);
			bKSE.setVisible(true);

		}

		gPanel.add(testMethodPanel, cc.xy(2, 4));
		// Only the button matching the stored method gets true. ButtonGroup ignores
		// setSelected(false) on its selected button, so if the stored method is none of the four,
		// KS stays selected from above while the working copy keeps its value. A stored estimated
		// method is selected even when its button is hidden.
		bKS.setSelected(getWorkingCopy().getGOFMethod() == EGOFMethod.KS);
		bKSE.setSelected(getWorkingCopy().getGOFMethod() == EGOFMethod.KSE);
		bADS.setSelected(getWorkingCopy().getGOFMethod() == EGOFMethod.ANDERSSONDARLING);

		bADSE.setSelected(getWorkingCopy().getGOFMethod() == EGOFMethod.AnDE);
		// Each of these listeners writes its method only if its button is selected after the
		// click.
		bKS.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				if (((JRadioButton) e.getSource()).isSelected()) {
					getWorkingCopy().setGOFMethod(EGOFMethod.KS);
				}
			}

		});
		bKSE.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				if (((JRadioButton) e.getSource()).isSelected()) {
					getWorkingCopy().setGOFMethod(EGOFMethod.KSE);
				}
			}

		});
		bADSE.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				if (((JRadioButton) e.getSource()).isSelected()) {
					getWorkingCopy().setGOFMethod(EGOFMethod.AnDE);
				}
			}

		});
		bADS.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				if (((JRadioButton) e.getSource()).isSelected()) {
					getWorkingCopy().setGOFMethod(EGOFMethod.ANDERSSONDARLING);
				}
			}

		});
		return gPanel;
	}

	/**
	 * Get distributions view.
	 */
	private JPanel getDistributionsView() {
		final JPanel dPanel = new JPanel();
		dPanel.setLayout(new FormLayout("4dlu,fill:pref:grow,4dlu,fill:pref,4dlu",
				"4dlu,fill:pref:grow,4dlu"));
		final JTabbedPane tabbedPane = new JTabbedPane();
		final CellConstraints cc = new CellConstraints();
		dPanel.add(tabbedPane, cc.xy(2, 2));
		// continuous panel
		final JPanel continuousPanel = new JPanel();
		continuousPanel.setLayout(new FormLayout("4dlu,fill:pref:grow,4dlu,fill:pref,4dlu",
				"4dlu,fill:pref:grow,4dlu"));
		// The list shows every available continuous distribution; the stored keys only decide
		// which items are selected.
		final FunctionMetadata[] distributions = FittingUtil
				.getAvailableContDistributions();
		final JList items = new JList(distributions);
		items.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		// set pre-selected distributions
		final FunctionMetadata[] preSelectedDists = FittingUtil
				.getMetadataByKeys(getWorkingCopy()
						.getPreSelectedContinuousDistsributions());
		// Collects the list indices of the stored distributions. Ones indexOf cannot find (-1) are
		// skipped, and copyOf trims the unused tail. Example: three stored keys, two of them at
		// list positions 4 and 1, give [4, 1, 0] with count 2, trimmed to [4, 1]. Without
		// trimming, the trailing 0 would also select the first item.
		final int[] preSelectedItemIndices = new int[preSelectedDists.length];
		int preSelectedCount = 0;
		for (int i = 0; i < preSelectedDists.length; i++) {
			FunctionMetadata vo = preSelectedDists[i];
			int index = ArrayUtil.indexOf(distributions, vo);
			if (index != -1) {
				preSelectedItemIndices[preSelectedCount++] = index;
			}
		}
		// Applied before the selection listener is added further down, so this preselection does
		// not trigger a write.
		items.setSelectedIndices(Arrays.copyOf(preSelectedItemIndices, preSelectedCount));
		final JScrollPane scrollPane = new JScrollPane(items);
		continuousPanel.add(scrollPane, cc.xy(2, 2));
		tabbedPane.addTab("Continous", continuousPanel);
		final JPanel continuousSideBar = new JPanel();
		final JButton addAllButton = new JButton("Add all");
		final JButton clearAllButton = new JButton("Clear all");
		// Add all selects positions 0 to size - 1. Both buttons only change the list selection;
		// the selection listener below does the storing.
		addAllButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				final int itemCount = items.getModel().getSize();
				items.setSelectionInterval(0, itemCount - 1);
			}
		});
		clearAllButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				items.setSelectedIndices(new int[0]);
			}
		});
		continuousSideBar.setLayout(new FormLayout("4dlu,fill:pref:grow,4dlu", "4dlu,fill:pref, 4dlu, fill:pref,4dlu"));
		continuousSideBar.add(addAllButton, cc.xy(2, 2));
		continuousSideBar.add(clearAllButton, cc.xy(2, 4));
		continuousPanel.add(continuousSideBar, cc.xy(4, 2));

		items.addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// On each selection event, including events while a drag is still adjusting, the
				// stored key list is replaced by the keys of all selected items in list order. So
				// Clear all stores an empty array.
				final Object[] selectedValues = ((JList) e.getSource())
						.getSelectedValues();
				final String[] selectedKeys = new String[selectedValues.length];
				for (int i = 0; i < selectedValues.length; i++) {
					FunctionMetadata vo = (FunctionMetadata) selectedValues[i];
					selectedKeys[i] = vo.getKey();
				}
				getWorkingCopy().setPreSelectedContinousDistributions(
						selectedKeys);
			}

		});

		// The discrete tab repeats the continuous pattern, but matches the stored key strings
		// directly against each metadata key.
		final FunctionMetadata[] discDists = FittingUtil
				.getAvailableDiscDistributions();
		final JPanel discreteSideBar = new JPanel();
		discreteSideBar.setLayout(new FormLayout("4dlu,fill:pref:grow,4dlu,fill:pref,4dlu",
				"4dlu,fill:pref:grow,4dlu"));
		final JList discList = new JList(discDists);
		discList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		// set pre-selected distributions
		final String[] discDiscrPreSelectedDists = getWorkingCopy()
				.getPreSelectedDiscreteDistributions();
		final int[] discPreSelectedItemIndices = new int[discDiscrPreSelectedDists.length];
		int discPreSelectedCount = 0;
		for (int i = 0; i < discDiscrPreSelectedDists.length; i++) {
			String vo = discDiscrPreSelectedDists[i];
			// Here a stored key string is matched against the keys of the metadata objects.
			int index = -1;
			// Stops at the first match. A null stored key never matches and is skipped.
			for (int j = 0; j < discDists.length && index == -1; j++) {
				if (vo != null && vo.equals(discDists[j].getKey())) {
					index = j;
				}
			}
			if (index != -1) {
				discPreSelectedItemIndices[discPreSelectedCount++] = index;
			}
		}
		// Set before the listener is attached just below, so preselection does not write back.
		discList.setSelectedIndices(Arrays.copyOf(discPreSelectedItemIndices, discPreSelectedCount));

		discreteSideBar.add(new JScrollPane(discList), cc.xy(2, 2));
		tabbedPane.addTab("Discrete", discreteSideBar);

		discList.addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Same key rebuild as the continuous list, stored as the discrete preselection.
				final Object[] selectedValues = ((JList) e.getSource())
						.getSelectedValues();
				final String[] selectedKeys = new String[selectedValues.length];
				for (int i = 0; i < selectedValues.length; i++) {
					FunctionMetadata vo = (FunctionMetadata) selectedValues[i];
					selectedKeys[i] = vo.getKey();
				}
				getWorkingCopy()
						.setPreSelectedDiscreteDistributions(selectedKeys);
			}

		});

		final JPanel discreteSideBarButtons = new JPanel();
		final JButton discreteAddAllButton = new JButton("Add all");
		final JButton discreteClearAllButton = new JButton("Clear all");
		discreteAddAllButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				final int itemCount = discList.getModel().getSize();
				discList.setSelectionInterval(0, itemCount - 1);
			}
		});
		discreteClearAllButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				discList.setSelectedIndices(new int[0]);
			}
		});
		discreteSideBarButtons.setLayout(new FormLayout("4dlu,fill:pref:grow,4dlu", "4dlu,fill:pref, 4dlu, fill:pref,4dlu"));
		discreteSideBarButtons.add(discreteAddAllButton, cc.xy(2, 2));
		discreteSideBarButtons.add(discreteClearAllButton, cc.xy(2, 4));
		discreteSideBar.add(discreteSideBarButtons, cc.xy(4, 2));
		return dPanel;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public FitSettings createWorkingCopy(FitSettings original) {
		// Builds the working copy that every listener on this page edits, using the FitSettings
		// constructor that takes the original.
		return new FitSettings(original);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void readFromSettings(FitSettings workingCopy) {

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void readValues(BabarProject project) {

	}

	/**
	 * An inner (non-static) class, so actionPerformed can reach the enclosing page's working copy.
	 * The enum's toString becomes the button label.
	 */
	public class FitMethodAction extends AbstractAction {
		private final EFitMethod method;

		public FitMethodAction(EFitMethod method) {
			super(method.toString());
			this.method = method;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			getWorkingCopy().setFitMethod(method);
		}

	}
}
