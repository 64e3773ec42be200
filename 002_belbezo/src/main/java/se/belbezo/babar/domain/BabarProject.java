/*
 * Represents a workspace project that owns a data model, a presentation model and a simulation
 * model, parents them to itself and relays property changes of the data and presentation models
 * through its own change support. The presentation model is built from the data model, so the
 * constructor creates the data model first. The project also keeps a text log and derives its
 * folder layout from the workspace home and its name.
 */
package se.belbezo.babar.domain;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.io.File;

import se.belbezo.facilialib.domain.model.PropertyChangeEventRelayer;
import se.belbezo.facilialib.domain.workspace.DefaultProject;
import se.belbezo.facilialib.domain.workspace.Workspace;
import se.belbezo.facilialib.util.StringUtil;

public class BabarProject extends DefaultProject {

	private DataModel dataModel;
	private PresentationModel presentationModel;
	private SimulationModel simulationModel;
	private StringBuffer log = new StringBuffer();
	/**
	 * Forwards property change events from attached child models to this project's changeSupport
	 * listeners.
	 */
	private final PropertyChangeEventRelayer relayer = new PropertyChangeEventRelayer(
			changeSupport);
	private boolean nameChanging;

	public BabarProject(String name) {
		super(name);
		createDataModel();
		createSimulationModel();
		createPresentationModel();
	}

	public class VetoableDataModelChangeListener implements
			VetoableChangeListener {

		public void vetoableChange(PropertyChangeEvent event)
				throws PropertyVetoException {
			event.getPropertyName();
		}

	}

	@Override
	public void setName(String name) throws PropertyVetoException {
		// The flag is raised before delegating the rename; a veto lowers it again and rethrows the
		// exception.
		nameChanging = true;
		try {
			super.setName(name);
		} catch (PropertyVetoException pve) {
			nameChanging = false;
			throw pve;
		}

	}

	public boolean isNameChanging() {
		return nameChanging;
	}

	protected void createPresentationModel() {
		setPresentationModel(new PresentationModel(this.dataModel));
	}

	protected void createSimulationModel() {
		setSimulationModel(new SimulationModel());
	}

	protected void createDataModel() {
		setDataModel(new DataModel());
		getDataModel().addVetoableChangeListener(new VetoableDataModelChangeListener());
	}

	public DataModel getDataModel() {
		return dataModel;
	}

	public void setDataModel(DataModel model) {
		// The old model is detached first (relayer removed, removeNotify, parent cleared) so it no
		// longer relays events into this project; then the new one is parented, notified and
		// listened to. Passing null only detaches.
		if (dataModel != null) {
			dataModel.removePropertyChangeListener(relayer);
			dataModel.removeNotify();
			dataModel.setParent(null);
		}
		this.dataModel = model;
		if (dataModel != null) {
			dataModel.setParent(this);
			dataModel.addNotify();
			dataModel.addPropertyChangeListener(relayer);
		}
	}

	@Override
	public void update(Object u) throws PropertyVetoException {
		// Throws ClassCastException if u is not a BabarProject. The other project's models are
		// taken over here, and each setter re-parents them to this project.
		BabarProject project = (BabarProject) u;
		super.update(u);
		setDataModel(project.dataModel);
		setPresentationModel(project.presentationModel);
		setSimulationModel(project.simulationModel);
	}

	@Override
	public void invalidate() {
		super.invalidate();
		setModified(true);
	}

	/**
	 * @return the presentationModel
	 */
	public PresentationModel getPresentationModel() {
		return presentationModel;
	}

	/**
	 * @param presentationModel
	 *            the presentationModel to set
	 */
	public void setPresentationModel(PresentationModel presentationModel) {
		if (this.presentationModel != null) {
			this.presentationModel.removePropertyChangeListener(relayer);
			this.presentationModel.removeNotify();
			this.presentationModel.setParent(null);
		}
		this.presentationModel = presentationModel;
		if (this.presentationModel != null) {
			this.presentationModel.setParent(this);
			this.presentationModel.addNotify();
			this.presentationModel.addPropertyChangeListener(relayer);
		}
	}

	/**
	 * @return the simulationModel
	 */
	public SimulationModel getSimulationModel() {
		return simulationModel;
	}

	/**
	 * @param simulationModel
	 *            the simulationModel to set
	 */
	public void setSimulationModel(SimulationModel simulationModel) {
		// Unlike the other two models, the simulation model is never attached to the relayer, so
		// its property changes are not forwarded.
		if (this.simulationModel != null) {
			this.simulationModel.removeNotify();
			this.simulationModel.setParent(null);
		}
		this.simulationModel = simulationModel;
		if (this.simulationModel != null) {
			this.simulationModel.setParent(this);
			this.simulationModel.addNotify();
		}
	}

	public void log(String msg) {
		// Appends the message and a line separator to the buffer, which starts empty.
		log.append(msg).append(StringUtil.getLineSeparator());
	}

	public void clearLog() {
		log = null;
		log = new StringBuffer();
	}

	public String getLog() {
		// Gives an empty string rather than null if the buffer is missing.
		return log != null ? log.toString() : "";
	}

	@Override
	public File getProjectHome() {
		// Returns null when no workspace exists or it has no persistence; otherwise the folder is
		// the workspace home plus the project name.
		if (Workspace.isCreated()
				&& Workspace.getWorkspace(false).getWorkspacePersistence() != null) {
			File f = new File(Workspace.getWorkspace()
					.getWorkspacePersistence().getWorkspaceHome(), getName());
			return f;
		}
		return null;
	}

	public File getSimulationModelHome() {
		// With workspace home W and name P this gives W/P/simulation/model; if getProjectHome is
		// null, File(File, String) treats the child as a path on its own, giving the relative path
		// simulation/model.
		return new File(getProjectHome(), "simulation/model");
	}

	public File getResultsHome() {
		return new File(getProjectHome(), "simulation/results");
	}

	public File getDocumentsHome() {
		return new File(getProjectHome(), "documents");
	}

	public File getImagesHome() {
		return new File(getProjectHome(), "images");
	}

	public File getReportHome() {
		return new File(getProjectHome(), "report");
	}

	public File getFunctionsHome() {
		return new File(getProjectHome(), "functions");
	}

	public File getScriptsHome() {
		return new File(getProjectHome(), "scripts");
	}

}
