/*
 * Static helpers for the fitting code: picking distribution metadata by key, passing on the
 * model's lists of continuous and discrete distributions, and giving the fixed set of bin-size
 * methods.
 */
package se.belbezo.babarlib.pdfFitting;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import se.belbezo.babar.gui.workbench.views.fitting.PDFFitterModel;
import se.belbezo.babarlib.gui.components.plotView.BinSizeMethod;
import se.belbezo.facilialib.util.ArrayUtil;
import se.belbezo.math.common.DistributionParser;
import se.belbezo.math.common.FunctionDistributionMetadata;
import se.belbezo.math.common.FunctionMetadata;

public class FittingUtil 
{
	public static FunctionMetadata[] getMetadataByKeys(String[] keys)
	{
		Set<FunctionDistributionMetadata> allDists= DistributionParser.getInstance().getAvailableMetadata();
		List<FunctionMetadata> foundDists = new ArrayList<FunctionMetadata>();
		for(FunctionDistributionMetadata dist: allDists)
		{
			// A distribution is kept when its key appears in keys. The result follows the set's
			// iteration order, not the order of keys, and keys that match nothing are dropped
			// without notice.
			if(ArrayUtil.indexOf(keys, dist.getKey())>-1){
				foundDists.add(dist);
			}
		}
		return foundDists.toArray(new FunctionMetadata[]{});
	}
	
	public static FunctionMetadata[] getAvailableContDistributions()
	{
		return PDFFitterModel.getAvailableContDistributions();
	}

	public static FunctionMetadata[] getAvailableDiscDistributions()
	{
		return PDFFitterModel.getAvailableDiscDistributions();
	}
	
	public static BinSizeMethod[] getBinSizeMethods()
	{
		// CUSTOM comes last, after the rule-based methods.
		return new BinSizeMethod[]{BinSizeMethod.SCOTT , BinSizeMethod.FREEDMAN_DIACONIS , BinSizeMethod.STURGES , BinSizeMethod.VENABLES_RIPLEY, BinSizeMethod.OPTIMAL,BinSizeMethod.CUSTOM};
	}

}
