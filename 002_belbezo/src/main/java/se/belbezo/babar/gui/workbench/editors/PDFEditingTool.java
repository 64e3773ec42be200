/*
 * Editing tool for choosing and inspecting a probability distribution. buildPanel creates one
 * DistributionModel, fills it with the static list of distribution metadata, and builds field,
 * chart, properties, calculation and information views on it. The four non-field views share a
 * card panel, which the actions from createActions switch between. When the model reports a new
 * current distribution, the tool turns it into a string with DistributionParser and passes it to
 * the receiver, if one is set. model, cardLayout and tabbedPane are created in buildPanel, so
 * setValue, getModel and the card actions depend on it having run.
 */
package se.belbezo.babar.gui.workbench.editors;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JPanel;

import se.belbezo.facilialib.gui.component.pdfeditor.DistributionCalculationView;
import se.belbezo.facilialib.gui.component.pdfeditor.DistributionChartView;
import se.belbezo.facilialib.gui.component.pdfeditor.DistributionFieldView;
import se.belbezo.facilialib.gui.component.pdfeditor.DistributionInformationView;
import se.belbezo.facilialib.gui.component.pdfeditor.DistributionModel;
import se.belbezo.facilialib.gui.component.pdfeditor.DistributionPropertiesView;
import se.belbezo.facilialib.gui.util.GUIUtil;
import se.belbezo.facilialib.gui.workbench.AbstractEditingTool;
import se.belbezo.facilialib.gui.workbench.ActionRepository;
import se.belbezo.math.common.DistributionParser;
import se.belbezo.math.common.FunctionDistributionMetadata;
import se.belbezo.math.stat.samp.IDistribution;
import se.belbezo.math.stat.samp.dist.Ade;
import se.belbezo.math.stat.samp.dist.Alpha;
import se.belbezo.math.stat.samp.dist.Anglit;
import se.belbezo.math.stat.samp.dist.Arcsin;
import se.belbezo.math.stat.samp.dist.Bern;
import se.belbezo.math.stat.samp.dist.Beta;
import se.belbezo.math.stat.samp.dist.BetaGeneral;
import se.belbezo.math.stat.samp.dist.Bino;
import se.belbezo.math.stat.samp.dist.Bisa;
import se.belbezo.math.stat.samp.dist.Brad;
import se.belbezo.math.stat.samp.dist.Burr;
import se.belbezo.math.stat.samp.dist.Cauchy;
import se.belbezo.math.stat.samp.dist.Chi;
import se.belbezo.math.stat.samp.dist.Chi2;
import se.belbezo.math.stat.samp.dist.Erf;
import se.belbezo.math.stat.samp.dist.Erl;
import se.belbezo.math.stat.samp.dist.Ev;
import se.belbezo.math.stat.samp.dist.EvMin;
import se.belbezo.math.stat.samp.dist.Exp;
import se.belbezo.math.stat.samp.dist.F;
import se.belbezo.math.stat.samp.dist.Fali;
import se.belbezo.math.stat.samp.dist.Fisk;
import se.belbezo.math.stat.samp.dist.Gam;
import se.belbezo.math.stat.samp.dist.General;
import se.belbezo.math.stat.samp.dist.Geo;
import se.belbezo.math.stat.samp.dist.Gev;
import se.belbezo.math.stat.samp.dist.Gom;
import se.belbezo.math.stat.samp.dist.Gp;
import se.belbezo.math.stat.samp.dist.Histogrm;
import se.belbezo.math.stat.samp.dist.Hyge;
import se.belbezo.math.stat.samp.dist.Hyse;
import se.belbezo.math.stat.samp.dist.InvGam;
import se.belbezo.math.stat.samp.dist.Invg;
import se.belbezo.math.stat.samp.dist.Jsb;
import se.belbezo.math.stat.samp.dist.Jsu;
import se.belbezo.math.stat.samp.dist.Kuma;
import se.belbezo.math.stat.samp.dist.Laplace;
import se.belbezo.math.stat.samp.dist.Logb;
import se.belbezo.math.stat.samp.dist.Logistic;
import se.belbezo.math.stat.samp.dist.Logn;
import se.belbezo.math.stat.samp.dist.Logn2;
import se.belbezo.math.stat.samp.dist.Logn4;
import se.belbezo.math.stat.samp.dist.Logn5;
import se.belbezo.math.stat.samp.dist.Logt;
import se.belbezo.math.stat.samp.dist.Logu;
import se.belbezo.math.stat.samp.dist.Maxwell;
import se.belbezo.math.stat.samp.dist.Nakagami;
import se.belbezo.math.stat.samp.dist.Nbin;
import se.belbezo.math.stat.samp.dist.Ncx2;
import se.belbezo.math.stat.samp.dist.Norm;
import se.belbezo.math.stat.samp.dist.Norm2;
import se.belbezo.math.stat.samp.dist.NormTrunc;
import se.belbezo.math.stat.samp.dist.PG;
import se.belbezo.math.stat.samp.dist.Pareto;
import se.belbezo.math.stat.samp.dist.Pareto2;
import se.belbezo.math.stat.samp.dist.Pearson5;
import se.belbezo.math.stat.samp.dist.Pearson6;
import se.belbezo.math.stat.samp.dist.Pert;
import se.belbezo.math.stat.samp.dist.Poiss;
import se.belbezo.math.stat.samp.dist.Pow;
import se.belbezo.math.stat.samp.dist.Quad;
import se.belbezo.math.stat.samp.dist.Rayl;
import se.belbezo.math.stat.samp.dist.Recipr;
import se.belbezo.math.stat.samp.dist.Rice;
import se.belbezo.math.stat.samp.dist.T;
import se.belbezo.math.stat.samp.dist.Tls;
import se.belbezo.math.stat.samp.dist.Tra;
import se.belbezo.math.stat.samp.dist.Triang;
import se.belbezo.math.stat.samp.dist.Trigen;
import se.belbezo.math.stat.samp.dist.Tsp;
import se.belbezo.math.stat.samp.dist.Unid;
import se.belbezo.math.stat.samp.dist.Unif;
import se.belbezo.math.stat.samp.dist.Uquad;
import se.belbezo.math.stat.samp.dist.Wbl;

public class PDFEditingTool extends AbstractEditingTool {
	/**
	 * Static and shared by every instance; this order is the order handed to each model.
	 * Arrays.asList gives a fixed-size list, so adding or removing entries throws
	 * UnsupportedOperationException, and swapping the whole list goes through
	 * setAvailableDistributions.
	 */
	private static List<FunctionDistributionMetadata> availableDistributions = Arrays
			.asList(new FunctionDistributionMetadata[] {
					new Exp.ExpMetadata(), new Logn.LognMetadata(),
					new Logt.LogtMetadata(), new Logu.LoguMetadata(),
					new Norm.NormMetadata(), new Triang.TriangMetadata(),
					new Unif.UnifMetadata(), new Ade.AdeMetadata(),
					new Alpha.AlphaMetadata(), new Anglit.AnglitMetadata(),
					new Arcsin.ArcsinMetadata(), new Bern.BernMetadata(),
					new Beta.BetaMetadata(),
					new BetaGeneral.BetaGeneralMetadata(),
					new Bino.BinoMetadata(), new Bisa.BisaMetadata(),
					new Brad.BradMetadata(), new Burr.BurrMetadata(),
					new Cauchy.CauchyMetadata(), new Chi.ChiMetadata(),
					new Chi2.Chi2Metadata(), new Erf.ErfMetadata(),
					new Erl.ErlMetadata(), new Ev.EvMetadata(),
					new EvMin.EvMinMetadata(), new F.FMetadata(),
					new Fali.FatigueLifeMetadata(), new Fisk.FiskMetadata(),
					new Gam.GamMetadata(), new General.GeneralMetadata(),
					new Geo.GeoMetadata(), new Gev.GevMetadata(),
					new Gom.GompertzMetadata(), new Gp.GpMetadata(),
					new Histogrm.HistogrmMetadata(), new Hyge.HygeMetadata(),
					new Hyse.HyperbolicSecantMetadata(),
					new Invg.InvgMetadata(), new Jsb.JsbMetadata(),
					new Jsu.JsuMetadata(), new InvGam.InvGamMetadata(),
					new Kuma.KumaMetadata(), new Laplace.LaplaceMetadata(),
					new Logb.LogbMetadata(), new Logn2.Logn2Metadata(),
					new Logn4.Logn4Metadata(), new Logn5.Logn5Metadata(),
					new Logistic.LogisticMetadata(),
					new Maxwell.MaxwellMetadata(),
					new Nakagami.NakagamiMetadata(), new Ncx2.Ncx2Metadata(),
					new Nbin.NbinMetadata(), new Norm2.Norm2Metadata(),
					new Pareto.ParetoMetadata(),
					new Pareto2.Pareto2Metadata(),
					new Pearson5.Pearson5Metadata(),
					new Pearson6.Pearson6Metadata(), new Pert.PertMetadata(),
					new PG.PGMetadata(), new Poiss.PoissMetadata(),
					new Pow.PowMetadata(), new Quad.QuadMetadata(),
					new Rayl.RaylMetadata(), new Recipr.ReciprocalMetadata(),
					new Rice.RiceMetadata(), new T.TMetadata(),
					new Tls.TlsMetadata(), new Tra.TraMetadata(),
					new Trigen.TrigenMetadata(),
					new NormTrunc.NormTruncMetadata(),
					new Tsp.TspMetadata(), new Unid.UnidMetadata(),
					new Uquad.UquadMetadata(), new Wbl.WblMetadata() });

	/**
	 * Returns the shared list itself, so replacing an element is seen by every later buildPanel.
	 */
	public static List<FunctionDistributionMetadata> getAvailableDistributions() {
		return availableDistributions;
	}

	/**
	 * buildPanel reads this field when it runs, so models built before this call are not switched
	 * over by it.
	 */
	public static void setAvailableDistributions(
			List<FunctionDistributionMetadata> availableDistributions) {
		PDFEditingTool.availableDistributions = availableDistributions;
	}

	/**
	 * These three fields stay null until buildPanel sets them.
	 */
	private CardLayout cardLayout;
	private JPanel tabbedPane;
	private DistributionModel model;

	public PDFEditingTool() {
		super();
	}

	public JPanel buildPanel() {
		model = new DistributionModel();
		model.setAvailableDistributions(availableDistributions);
		// Reacts only to the current-distribution property and ignores every other model change.
		model.addPropertyChangeListener(new PropertyChangeListener() {

			public void propertyChange(PropertyChangeEvent evt) {
				if ("current-distribution".equals(evt.getPropertyName())) {
					// The new value is cast to IDistribution, and a null new value passes the cast
					// unchanged.
					IDistribution value = (IDistribution) evt.getNewValue();
					if (getReceiver() != null) {
						// The first argument is the anonymous listener, not the tool, and the
						// receiver gets the distribution's string form rather than the object.
						getReceiver().valueReceived(this,
								DistributionParser.createString(value));
					}
				}
			}

		});

		// All five views are built on the same model instance that the listener above observes.
		DistributionFieldView distributionFieldView = new DistributionFieldView(
				model);
		DistributionCalculationView calculationView = new DistributionCalculationView(
				model);
		DistributionChartView chartView = new DistributionChartView(model);
		DistributionPropertiesView propertiesView = new DistributionPropertiesView(
				model);
		DistributionInformationView infoView = new DistributionInformationView(
				model);

		cardLayout = new CardLayout();
		// The card names added here must match the names used in createActions, because
		// CardLayout.show does nothing for a name it does not know. Charts is added first, so it
		// is the card shown at the start.
		tabbedPane = new JPanel(cardLayout);
		tabbedPane.add("Charts", chartView.getView());
		tabbedPane.add("Properties", propertiesView.getView());
		tabbedPane.add("Calculations", calculationView.getView());
		tabbedPane.add("Information", infoView.getView());

		JPanel p = new JPanel(new BorderLayout());
		// The field view sits along the bottom edge, and the card panel fills the remaining space.
		p.add(distributionFieldView.getView(), BorderLayout.SOUTH);
		p.add(tabbedPane, BorderLayout.CENTER);

		// Sets the preferred size of the tool itself, not of the returned panel.
		setPreferredSize(new Dimension(500, 100));

		return p;
	}

	public Action[] createActions() {
		// Each action is decorated from ActionRepository under its action name and shows the card
		// named second.
		return new Action[] {
				new ShowCardAction("ShowPDFChartToolAction", "Charts"),
				new ShowCardAction("ShowPDFPropertiesToolAction", "Properties"),
				new ShowCardAction("ShowPDFCalculationToolAction",
						"Calculations"),
				new ShowCardAction("ShowPDFInfoToolAction", "Information") };
	}

	public void readValues(Object valueSource, Object valueSink) {
	}

	public DistributionModel getModel() {
		return model;
	}

	public class ShowCardAction extends AbstractAction {
		/**
		 * Card name passed to CardLayout.show.
		 */
		String card;

		public ShowCardAction(String actionName, String card) {
			super();
			ActionRepository.decorate(this, actionName);
			this.card = card;
		}

		public void actionPerformed(ActionEvent e) {
			// Reads the enclosing tool's cardLayout and tabbedPane when invoked, so an action
			// created before buildPanel works once the panel exists.
			cardLayout.show(tabbedPane, card);
		}
	}

	public static void main(String args[]) {
		// Built without a receiver, so distribution changes are not passed on to anything.
		GUIUtil.showPanel(new PDFEditingTool().buildPanel());

	}

	public void setValue(Object value) {
		// Throws ClassCastException for a value that is not an IDistribution, while null passes
		// the cast and reaches the model as null.
		IDistribution pdf = (IDistribution) value;

		if (pdf != null) {
			model.setDistribution(pdf);
		} else {
			model.setDistribution(null);
		}
	}
}
