/*
 * Holds a SimulationModel parent and a GUID made once per instance, and otherwise answers the
 * model-node interface with fixed results: validation queries return null or false, and the
 * lifecycle, visitor, listener and file calls do nothing.
 */
package se.belbezo.babar.simulation.model;

import com.jgoodies.validation.Severity;
import com.jgoodies.validation.ValidationResult;

import java.io.File;

import se.belbezo.babar.domain.SimulationModel;
import se.belbezo.facilialib.domain.IValidationListener;
import se.belbezo.facilialib.domain.common.GUID;
import se.belbezo.facilialib.domain.common.IModelNode;
import se.belbezo.facilialib.domain.common.IVisitor;

public class SimulationContext implements IModelNode
{
	private SimulationModel parent;
	GUID guid = new GUID();

	public SimulationModel getParent()
	{
		return parent;
	}

	public void setParent(IModelNode node)
	{
		// The node must be a SimulationModel; any other IModelNode fails this cast with a
		// ClassCastException, while null is stored as it is.
		this.parent = (SimulationModel) node;
	}

	public void addNotify()
	{
	}

	public void removeNotify()
	{
	}

	public ValidationResult getValidationResult()
	{
		return null;
	}

	public Severity getValidationState()
	{
		return null;
	}

	public void invalidate()
	{
	}

	public boolean isValidated()
	{
		return false;
	}

	public void removeValidationListener(IValidationListener listener)
	{
	}

	public void setValidationListener(IValidationListener listener)
	{
	}

	public void setValidationResult(ValidationResult result)
	{
	}

	public void accept(IVisitor visitor)
	{
	}

	public GUID getGUID()
	{
		return guid;
	}

	public void init(File file)
	{
	}

	public void setRepositoryFile(File file)
	{
	}

	public void close()
	{
	}
}
