package se.belbezo.babar.gui.workbench.views.fitting;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import se.belbezo.babar.BabarTestSupport;
import se.belbezo.babar.domain.BabarProject;
import se.belbezo.babar.domain.MeasurementValue;
import se.belbezo.babar.domain.OutputReference;
import se.belbezo.babar.gui.component.BabarComponentFactory;
import se.belbezo.babar.gui.workbench.BabarWorkbench;
import se.belbezo.babar.gui.workbench.views.actions.AddDistributionTask;
import se.belbezo.babar.io.BabarWorkspacePersistence;
import se.belbezo.babarlib.gui.components.plotView.DistributionPlotView;
import se.belbezo.babarlib.pdfFitting.EGOFMethod;
import se.belbezo.babarlib.pdfFitting.FitStruct;
import se.belbezo.facilialib.gui.component.ComponentFactory;
import se.belbezo.facilialib.gui.workbench.ActionRepository;
import se.belbezo.math.stat.samp.dist.Norm;
import se.belbezo.math.stat.samp.dist.Point;
import se.belbezo.math.stat.test.Kstest;

/**
 * Samples loaded as Load samples... loads them and fitted to a normal and an exponential: the
 * chart keeps the fitted curves when its type is switched, and an added distribution gets its
 * test statistic.
 */
public class FittingViewTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final double[] values = { 4.1, 5.3, 4.8, 5.9, 5.1, 4.6, 5.5, 4.9, 5.2, 6.1, 4.4, 5.0, 5.7, 4.7 };
	private BabarProject project;
	private OutputReference samples;

	@Before
	public void loadSamples() throws Exception {
		BabarTestSupport.setUp(tmp.newFolder("app"));
		// the program's component factory and action names, which the view's controls take
		ComponentFactory.install(new BabarComponentFactory());
		ActionRepository.setBundleName("se.belbezo.babar.resources.ButtonBundle");
		project = (BabarProject) new BabarWorkspacePersistence(tmp.newFolder("workspace")).create("P");
		project.getDataModel().getFitSettings().setPreSelectedContinousDistributions(new String[] { "norm", "exp" });
		BabarTestSupport.select(project);
		MeasurementValue[] vector = new MeasurementValue[values.length];
		for (int i = 0; i < values.length; i++) {
			vector[i] = new MeasurementValue(values[i]);
		}
		project.getSimulationModel().getFittingResultModel().putFitSamples("Sheet: X", vector);
		samples = new OutputReference("Sheet: X", project.getSimulationModel().getFitContext().getID());
	}

	/** The first test's view stays registered on the selection manager; the second gets a fresh one. */
	@After
	public void dropTheViewsListeners() {
		BabarTestSupport.freshSelection();
	}

	@Test
	public void switchingTheChartTypeKeepsTheFittedCurves() throws Throwable {
		// as in the program, the view is worked on the event thread
		try {
			SwingUtilities.invokeAndWait(this::fitAndSwitchTheChartType);
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}

	private void fitAndSwitchTheChartType() {
		FittingView view = new FittingView();
		BabarWorkbench.getSelectionManager().setSelectedOutputReference(samples);
		new FitTask(project).run();
		BabarTestSupport.components(view, FittingView.ResultTable.class).get(0).selectAll();
		DistributionPlotView chart = BabarTestSupport.components(view, DistributionPlotView.class).get(0);
		// PDF, CDF and QQ
		List<JRadioButton> types = BabarTestSupport.components(view, JRadioButton.class);
		types.get(1).doClick();
		assertEquals(2, chart.getFunctionModel().getSeriesCount());
		types.get(0).doClick();
		assertEquals(2, chart.getFunctionModel().getSeriesCount());
	}

	@Test
	public void anAddedDistributionGetsTheStatisticOfTheSettingsMethod() throws Exception {
		BabarWorkbench.getSelectionManager().setSelectedOutputReference(samples);
		new FitTask(project).run();
		// as Add distribution... adds it
		Norm normal = new Norm(5, 1);
		FitStruct added = new FitStruct(normal.getMetadata(), normal.getPars());
		project.getSimulationModel().getFitContext().getFitResult(samples).add(added);
		new AddDistributionTask(project).run();
		// the settings' method: KS
		assertEquals(new Kstest(values, normal).KSstatistic(), added.getQuality(), 1e-12);
	}

	@Test
	public void anAddedDistributionWhoseStatisticFailsLeavesTheEarlierFits() throws Exception {
		BabarWorkbench.getSelectionManager().setSelectedOutputReference(samples);
		new FitTask(project).run();
		List<FitStruct> fits = new ArrayList<>(project.getSimulationModel().getFitContext().getFitResult(samples));
		// the chi-square test throws for a point mass
		project.getDataModel().getFitSettings().setGOFMethod(EGOFMethod.CHI2);
		Point point = new Point(5);
		project.getSimulationModel().getFitContext().getFitResult(samples).add(new FitStruct(point.getMetadata(), point.getPars()));
		// on the event thread, so that its done() runs within
		SwingUtilities.invokeAndWait(new AddDistributionTask(project)::run);
		assertEquals(fits, project.getSimulationModel().getFitContext().getFitResult(samples));
	}
}
