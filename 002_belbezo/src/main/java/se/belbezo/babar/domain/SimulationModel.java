/*
 * Keeps a list of contexts and one result model per context type: the constructor creates
 * analysis, Bayesian and fit contexts, then the three result models that belong to them. Contexts
 * are found by type, where the last match in the list wins and a missing one is created and
 * appended, or by GUID, where a miss gives null. Extra fit contexts can be appended later, and the
 * current context is added to the list when first set.
 */
package se.belbezo.babar.domain;

import com.jgoodies.validation.Severity;
import com.jgoodies.validation.ValidationResult;

import java.util.ArrayList;
import java.util.List;

import se.belbezo.babar.domain.resultModels.AnalysisResultModel;
import se.belbezo.babar.domain.resultModels.BayesianResultModel;
import se.belbezo.babar.domain.resultModels.FitResultModel;
import se.belbezo.babar.domain.settings.SimulationSettings;
import se.belbezo.babar.gui.workbench.views.analysis.DataReviewFilterModel;
import se.belbezo.facilialib.domain.IValidationListener;
import se.belbezo.facilialib.domain.common.GUID;
import se.belbezo.facilialib.domain.common.IModelNode;
import se.belbezo.facilialib.domain.common.IVisitor;

/** This is the class that holds all data and results of the result domain. 
 * It manages the {@link Context}s and the {@link ResultModel}s.
 */
public class SimulationModel implements IModelNode {

	private final List<Context> contexts;

	private Context currentContext;
	
	private ResultModel resultModel;
	
	DataReviewFilterModel reviewFilter;
	
	private SimulationSettings simulationSettings;
	
	/** Filter for review data */
	private DataReviewFilterModel filter;
	
	private FitResultModel fitResultModel;
	
	private AnalysisResultModel analysisResultModel;
	
	private BayesianResultModel bayesianResultModel;
	
	public SimulationModel(){
		contexts = new ArrayList<Context>();
		 // The contexts are created before the result models, since each ResultModel constructor
		 // asks for its context to attach a listener to it.
		 initContext(EContextType.ANALYSISCONTEXT);
		 initContext(EContextType.BAYESIANCONTEXT);
		 initContext(EContextType.FITCONTEXT);

		fitResultModel = new FitResultModel(this);
		analysisResultModel  = new AnalysisResultModel(this);
		bayesianResultModel  = new BayesianResultModel(this);
		
		DataReviewFilterModel filter = new DataReviewFilterModel();
		setReviewFilter(filter);
	}

	private void setReviewFilter(DataReviewFilterModel filter) {
		this.filter = filter;
	}
	
	public DataReviewFilterModel getReviewFilter() {
		return filter;
	}
	
	public void addNotify() {

	}

	public void removeNotify() {

	}

	public ValidationResult getValidationResult() {
		return null;
	}

	public Severity getValidationState() {
		return null;
	}

	public void invalidate() {

	}

	public boolean isValidated() {
		return false;
	}

	public void removeValidationListener(IValidationListener listener) {

	}

	public void setValidationListener(IValidationListener listener) {

	}

	public void setValidationResult(ValidationResult result) {

	}

	public void accept(IVisitor visitor) {

	}

	/** Identifier of this model */
	private final GUID guid = new GUID();

	IModelNode parent;

	public GUID getGUID() {

		return guid;
	}

	public IModelNode getParent() {

		return parent;
	}

	public void setParent(IModelNode parent) {
		this.parent = parent;
	}

	/**
	 * Picks one of the three models built in the constructor; a type outside these cases gives
	 * null.
	 */
	public ResultModel getResultModel(EContextType type) {
		switch(type){
		case FITCONTEXT:
			return fitResultModel;
		case BAYESIANCONTEXT:
			return bayesianResultModel;
		case ANALYSISCONTEXT:
			return analysisResultModel;
			
		}	
		return null;
	}
	
	public void setResultModel(ResultModel resultModel) {
		this.resultModel = resultModel;
		this.resultModel.setParent(this);
	}

	public SimulationSettings getSimulationSettings() {
		return simulationSettings;
	}

	public void setSimulationSEttings(SimulationSettings simulationSettings) {
		this.simulationSettings = simulationSettings;
	}


	/**
	 * The new context is appended after the fit context built in the constructor, so lookups by
	 * type return it from then on: [analysis, bayesian, fit] becomes [analysis, bayesian, fit,
	 * fit2], and getFitContext returns fit2.
	 */
	public GUID createFitContext() {
		FitContext context = new FitContext();
		contexts.add(context);
		return context.getID();
	}
	
	public Context getCurrentContext() {
		return currentContext;
	}

	public void setCurrentContext(Context currentContext) {
		// indexOf compares with equals, so a context already in the list is not added a second
		// time.
		if(contexts.indexOf(currentContext) == -1)
			contexts.add(currentContext);
			
		
		this.currentContext = currentContext;
		
	}

	public FitContext getFitContext() {
		return (FitContext) getContext(EContextType.FITCONTEXT);
	}

	public BayesianContext getBayesianContext() {
		
		return (BayesianContext) getContext(EContextType.BAYESIANCONTEXT);
	}

	public void closeAllContexts() {
		for( Context c : contexts) {
			c.close();
		}
		
		
	}

	public AnalysisContext getAnalysisContext() {
		
		return (AnalysisContext)getContext(EContextType.ANALYSISCONTEXT);
	}

	/**
	 * Scans the whole list and keeps the last context of the type; if there is none, one is
	 * created, appended and returned, so the three types initContext handles never give null.
	 */
	public Context getContext(EContextType type) {
		Context result = null;
		for( Context c : contexts) {
			if(c.getType() == type) {
				result = c;
			}
		}
		if(result == null) {
			result = initContext(type);
		}
		return result;
	}
	
	private Context initContext(EContextType type) {
		Context result  = null;
		switch(type) {
		case FITCONTEXT: result = new FitContext(); break;
		case BAYESIANCONTEXT: result = new BayesianContext(); break;
		case ANALYSISCONTEXT: result = new AnalysisContext(); break;
		
		}
		// A type without a case above leaves result null and nothing is appended.
		if(result!= null)
			contexts.add(result);
		return result;
	}

	public FitResultModel getFittingResultModel() {
		return fitResultModel;
	}

	public AnalysisResultModel getAnalysisResultModel() {
		return analysisResultModel;
	}

	public BayesianResultModel getBayesianResultModel() {
		return bayesianResultModel;
	}

	/**
	 * Returns the first context whose ID equals the given GUID, or null when none does.
	 */
	public Context getContext(GUID context) {
		for( Context c : contexts) {
			if(c.getID().equals(context)) {
				return c;
			}
		}
		return null;
	}

	

}
