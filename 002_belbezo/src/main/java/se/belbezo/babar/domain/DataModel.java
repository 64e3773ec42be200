/*
 * Sits below the project node and builds and owns the project's user data, project properties,
 * unit and unit-conversion models, column formats and the fit, MCMC and simulation settings, all
 * of them created in the constructor. The user data, unit, unit-conversion, column-format and
 * pool-settings objects are attached as children: each gets this node as parent and the shared
 * event relayer, which is built around this node's own PropertyChangeSupport, as a property-change
 * listener. The other settings objects are kept as plain fields. Validation state lives in a
 * ValidatableDelegate, and invalidate runs validation through ValidationManager before passing the
 * invalidation up to the parent. Lookups by GUID and by name go to the user data model.
 */
package se.belbezo.babar.domain;

import com.jgoodies.validation.Severity;
import com.jgoodies.validation.ValidationResult;

import java.beans.PropertyChangeSupport;

import se.belbezo.babar.domain.settings.AnovaSettings;
import se.belbezo.babar.domain.settings.FitSettings;
import se.belbezo.babar.domain.settings.HierarchicalSimulationSettings;
import se.belbezo.babar.domain.settings.MCMCSettings;
import se.belbezo.babar.domain.settings.PoolSimulationSettings;
import se.belbezo.babar.domain.settings.RegressionUpdateSettings;
import se.belbezo.babar.domain.settings.ResamplingSettings;
import se.belbezo.babar.domain.settings.Settings;
import se.belbezo.babar.domain.settings.UnitModel;
import se.belbezo.babar.domain.validation.ValidationManager;
import se.belbezo.facilialib.domain.IValidationListener;
import se.belbezo.facilialib.domain.ValidatableDelegate;
import se.belbezo.facilialib.domain.common.DefaultDataObject;
import se.belbezo.facilialib.domain.common.GUID;
import se.belbezo.facilialib.domain.common.IDataObject;
import se.belbezo.facilialib.domain.common.IModelNode;
import se.belbezo.facilialib.domain.common.IVisitor;
import se.belbezo.facilialib.domain.model.PropertyChangeEventRelayer;

public class DataModel extends DefaultDataObject {

    /**
     * Holds the data objects that getDataObject and findUniqueName search; it is replaced only
     * through the private setter, which sets its parent and registers the relayer on it.
     */
    private UserDataModel userDataModel;
    private ProjectProperties projectProperties;

    public UserDataModel getUserDataModel() {
	return userDataModel;
    }

    public void setProjectProperties(ProjectProperties projectProperties) {
	this.projectProperties = projectProperties;
    }

    public ProjectProperties getProjectProperties() {
	return projectProperties;
    }


    private UnitModel unitModel;
    private UnitConversionModel unitConversionModel;
    /**
     * Stores the validation result and state; every validation query and update on this node is
     * forwarded to it.
     */
    private final ValidatableDelegate delegate;

    /**
     * Listener registry behind add/removePropertyChangeListener; the event relayer is built around
     * this same object.
     */
    private final PropertyChangeSupport support;

    /**
     * Parent node recorded by setParent and returned by getParent; invalidate passes the
     * invalidation up through it.
     */
    private IModelNode project;
    private GUID guid;

    /**
     * Guard for invalidate: it is set to false while validation runs, so an invalidate call made
     * from inside validation does not start another one.
     */
    private boolean validationEnabled;

    /**
     * One relayer instance is shared by all attached children, and the setters add and remove this
     * same object, so a removal matches the earlier registration.
     */
    private final PropertyChangeEventRelayer eventRelayer;
    /**
     * Created once per model; its lookups go through the workbench's selected project rather than
     * through this instance.
     */
    private final DataObjectFinder finder;

    private FitSettings fitSettings;
    private boolean dataChanging;
    private Settings bayesianSettings;
    private MCMCSettings mcmcSettings;
    private ColumnFormatModel columnFormatModel;
    private PoolSimulationSettings poolSettings;
    private DirectSimulationSettings directUpdateSettings;
    private ResamplingSettings resamplingSettings;
    private HierarchicalSimulationSettings hierarchicalSettings;
    private RegressionUpdateSettings regressionSettings;
    private AnovaSettings anovaSettings;

    /**
     * The delegate, support, relayer and finder are created first because the attaching setters
     * register the relayer on each child, and several children also receive this half-built node
     * in their constructors.
     */
    public DataModel() {
	super("Data model");
	delegate = new ValidatableDelegate();
	support = new PropertyChangeSupport(this);
	eventRelayer = new PropertyChangeEventRelayer(this.support);
	finder = new DataObjectFinder();
	this.setUserDataModel(new UserDataModel(this));
	this.setProjectProperties(new ProjectProperties(this));
	this.setFitSettings(new FitSettings());
	this.setHierarchicalSEttings(new HierarchicalSimulationSettings());
	this.setRegressionSettings(new RegressionUpdateSettings());
	this.setDirectUpdateSettings(new DirectSimulationSettings());
	this.setResamplingSettings(new ResamplingSettings());
	this.setMCMCSettings(new MCMCSettings(this));
	this.setUnitModel(new UnitModel(this));
	this.setUnitConversionModel(new UnitConversionModel(this));
	this.setAnovaSettings(new AnovaSettings());
	this.setColumnFormatModel(new ColumnFormatModel(this));
	this.setPoolSettings(new PoolSimulationSettings());
    };

    /**
     * Detaches the old child in the order listener, notify, parent, then attaches the new one in
     * the order parent, notify, listener, so the child knows its parent before it is notified and
     * before its events are relayed; passing null only detaches.
     */
    private void setUserDataModel(UserDataModel userDataModel) {
	if (this.userDataModel != null) {
	    this.userDataModel.removePropertyChangeListener(eventRelayer);
	    this.userDataModel.removeNotify();
	    this.userDataModel.setParent(null);
	}

	this.userDataModel = userDataModel;

	if (this.userDataModel != null) {
	    this.userDataModel.setParent(this);
	    this.userDataModel.addNotify();
	    this.userDataModel.addPropertyChangeListener(eventRelayer);
	}
	this.userDataModel = userDataModel;
    }

    /*
     * ---------- IValidatable related methods ----------
     */
    @Override
    public void removeValidationListener(IValidationListener l) {
	delegate.removeValidationListener(l);
    }

    @Override
    public void setValidationListener(IValidationListener l) {
	delegate.setValidationListener(l);
    }

    /*
     * ---------- IModelNode related methods ----------
     */
    public void removePropertyChangeListener(PropertyChangeEventRelayer eventRelayer) {
	support.removePropertyChangeListener(eventRelayer);
    }

    public void removeNotify() {
	/* Nothing to do */
    }

    /**
     * Only records the parent; no listener is registered on it.
     */
    @Override
    public void setParent(IModelNode p) {
	this.project = p;
    }

    public void addNotify() {
	/* Nothing to do */
    }

    public void addPropertyChangeListener(PropertyChangeEventRelayer eventRelayer) {
	support.addPropertyChangeListener(eventRelayer);
    }

    public void accept(IVisitor v) {
	/*
	 * Do nothing
	 */
    }

    /*
     * ---------- IElement related methods ----------
     */

    @Override
    public GUID getGUID() {
	return super.getGUID();
    }

    @Override
    public IModelNode getParent() {
	return project;
    }

    /*
     * ---------- Validatable related methods ----------
     */

    @Override
    public ValidationResult getValidationResult() {
	return delegate.getValidationResult();
    }

    @Override
    public Severity getValidationState() {
	return delegate.getValidationState();
    }

    /**
     * Marks the delegate invalid, runs validation on the whole model if the guard allows it, then
     * invalidates the parent chain.
     */
    @Override
    public void invalidate() {
	delegate.invalidate();

	/* Start validation recursion */
	if (validationEnabled) {
	    try {
		validationEnabled = false;

		ValidationManager.getInstance().validate(this);

	    } finally {
		validationEnabled = true;
	    }
	}

	// Each ancestor in turn is invalidated, so a change anywhere below reaches the top of the
	// tree.
	if (getParent() != null) {
	    getParent().invalidate();
	}

    }

    @Override
    public boolean isValidated() {
	return delegate.isValidated();
    }

    public void setValidationResult(ValidationResult validationResult) {
	this.delegate.setValidationResult(validationResult);
    }

    public boolean isValidationEnabled() {
	return false;
    }

    public void setValidationEnabled(boolean validationEnabled) {
    }

    /**
     * Fires PROPERTY_DATA_CHANGING with the old and new flag values so that listeners see both the
     * previous and the current state.
     */
    public void setDataChanging(boolean dataChanging) {
	boolean oldValue = this.dataChanging;
	this.dataChanging = dataChanging;
	changeSupport.firePropertyChange(PROPERTY_DATA_CHANGING, oldValue, this.dataChanging);

    }

    private static final String PROPERTY_DATA_CHANGING = "data-changing";

    public boolean isDataChanging() {
	return dataChanging;
    }

    public Object getRootObject() {
	return null;
    }

    /**
     * Walks up the parent chain recursively and returns the first DataModel found, which may be
     * node itself; a null node, or a chain that ends without a DataModel, gives null.
     */
    public static DataModel getDataModel(IModelNode node) {
	if (node != null) {
	    if (node instanceof DataModel) {
		return (DataModel) node;
	    } else {
		return getDataModel(node.getParent());
	    }
	}
	return null;
    }

    /**
     * The user datamodel has changed notify data model to reparse its dependent expressions
     */
    public void reparse() {

    }

    public DataObjectFinder getFinder() {
	return finder;
    }

    public FitSettings getFitSettings() {
	return fitSettings;
    }

    private void setFitSettings(FitSettings fitSettings) {
	this.fitSettings = fitSettings;
    }

    /**
     * Searches only the user data model, so settings and unit objects held here are not found by
     * GUID.
     */
    public IDataObject getDataObject(GUID dataObjectId) {
	return this.userDataModel.getByGUID(dataObjectId);
    }

    public MCMCSettings getMCMCSettings() {
	return mcmcSettings;
    }

    private void setMCMCSettings(MCMCSettings mcmcSettings) {
	this.mcmcSettings = mcmcSettings;
    }

    /**
     * Same detach-then-attach order as the user data setter, so the unit model's events reach this
     * node's listeners through the relayer.
     */
    private void setUnitModel(UnitModel unitModel) {
	if (this.unitModel != null) {
	    this.unitModel.removePropertyChangeListener(eventRelayer);
	    this.unitModel.removeNotify();
	    this.unitModel.setParent(null);
	}

	this.unitModel = unitModel;

	if (this.unitModel != null) {
	    this.unitModel.setParent(this);
	    this.unitModel.addNotify();
	    this.unitModel.addPropertyChangeListener(eventRelayer);
	}
    }

    public UnitModel getUnitModel() {
	return unitModel;
    }

    public UnitConversionModel getUnitConversionModel() {
	return this.unitConversionModel;
    }

    /**
     * Public, unlike the unit-model setter, but with the same detach-then-attach order; passing
     * null leaves the model without a unit-conversion child.
     */
    public void setUnitConversionModel(UnitConversionModel unitConversionModel) {
	if (this.unitConversionModel != null) {
	    this.unitConversionModel.removePropertyChangeListener(eventRelayer);
	    this.unitConversionModel.removeNotify();
	    this.unitConversionModel.setParent(null);
	}

	this.unitConversionModel = unitConversionModel;

	if (this.unitConversionModel != null) {
	    this.unitConversionModel.setParent(this);
	    this.unitConversionModel.addNotify();
	    this.unitConversionModel.addPropertyChangeListener(eventRelayer);
	}

    }

    /**
     * Same detach-then-attach pattern; the replaced column-format model stops forwarding events
     * once its listener is removed.
     */
    public void setColumnFormatModel(ColumnFormatModel model) {
	if (this.columnFormatModel != null) {
	    this.columnFormatModel.removePropertyChangeListener(eventRelayer);
	    this.columnFormatModel.removeNotify();
	    this.columnFormatModel.setParent(null);
	}

	this.columnFormatModel = model;

	if (this.columnFormatModel != null) {
	    this.columnFormatModel.setParent(this);
	    this.columnFormatModel.addNotify();
	    this.columnFormatModel.addPropertyChangeListener(eventRelayer);
	}
    }

    public ColumnFormatModel getColumnFormatModel() {
	return columnFormatModel;
    }

    // ########################################################
    // simulation screens
    // ########################################################

    public void setPoolSettings(PoolSimulationSettings settings) {
	// Same detach-then-attach pattern as the other child models; pool settings are the only
	// settings object attached this way.
	if (this.poolSettings != null) {
	    this.poolSettings.removePropertyChangeListener(eventRelayer);
	    this.poolSettings.removeNotify();
	    this.poolSettings.setParent(null);
	}

	this.poolSettings = settings;

	if (this.poolSettings != null) {
	    this.poolSettings.setParent(this);
	    this.poolSettings.addNotify();
	    this.poolSettings.addPropertyChangeListener(eventRelayer);
	}
    }

    public PoolSimulationSettings getPoolSettings() {
	return this.poolSettings;
    }

    public DirectSimulationSettings getDirectUpdateSettings() {
	return directUpdateSettings;
    }

    /**
     * Only stores the object: no parent link or relayer is set up, so changes to these settings
     * are not relayed through this node.
     */
    public void setDirectUpdateSettings(DirectSimulationSettings directUpdateSettings) {
	this.directUpdateSettings = directUpdateSettings;
    }

    public ResamplingSettings getResamplingSettings() {
	return resamplingSettings;
    }

    public void setResamplingSettings(ResamplingSettings resamplingSettings) {
	this.resamplingSettings = resamplingSettings;
    }

    public HierarchicalSimulationSettings getHierarchicalUpdateSettings() {
	return hierarchicalSettings;
    }

    /**
     * Plain store like the other unattached settings; the matching getter is
     * getHierarchicalUpdateSettings.
     */
    public void setHierarchicalSEttings(HierarchicalSimulationSettings hierarchicalSettings) {
	this.hierarchicalSettings = hierarchicalSettings;
    }

    public RegressionUpdateSettings getRegresionUpdateSettings() {
	return regressionSettings;
    }

    public void setRegressionSettings(RegressionUpdateSettings regressionSettings) {
	this.regressionSettings = regressionSettings;
    }

    public AnovaSettings getAnovaSettings() {
	return anovaSettings;
    }

    public void setAnovaSettings(AnovaSettings anovaSettings) {
	this.anovaSettings = anovaSettings;
    }

    /**
     * Appends an increasing counter until the user data model has no object with that name.
     * Example: if "Data" and "Data1" exist, the loop tries "Data", then "Data1", and returns
     * "Data2".
     */
    public String findUniqueName(String name) {
	String old = name;
	int incr = 1;
	// Each candidate is built from the original name, so the suffixes replace one another instead
	// of piling up (Data1, then Data2, never Data12).
	while (this.getUserDataModel().getByName(name) != null) {
	    name = old + (incr++);
	}
	return name;
    }
}
