package se.belbezo.facilialib.domain;

import se.belbezo.facilialib.domain.common.DefaultDataObject;
import se.belbezo.facilialib.domain.common.INuclide;

/**
 * One decay from a parent to a daughter nuclide with its branching ratio and decay type. The
 * name, and so the id, is "parent->daughter", which keeps pairs unique in a decay model.
 */
public class NuclideDecayPair extends DefaultDataObject {

	private final INuclide parentNuclide;
	private final INuclide daughterNuclide;
	private final double ratio;
	private final String type;

	public NuclideDecayPair(INuclide parentNuclide, INuclide daughterNuclide, double ratio, String type) {
		// The names are read once here; renaming a nuclide later leaves the pair's name as it was.
		// A null nuclide throws.
		super(parentNuclide.getName() + "->" + daughterNuclide.getName());
		this.parentNuclide = parentNuclide;
		this.daughterNuclide = daughterNuclide;
		// The ratio is not checked; any value is kept as given.
		this.ratio = ratio;
		this.type = type;
	}

	/**
	 * Copies the ratio and type; the nuclides are shared with the original.
	 */
	public NuclideDecayPair(NuclideDecayPair pair) {
		// The copy gets the same name as the original.
		this(pair.getParentNuclide(), pair.getDaughterNuclide(), pair.getRatio(), pair.getType());
	}

	public INuclide getParentNuclide() {
		return parentNuclide;
	}

	public INuclide getDaughterNuclide() {
		return daughterNuclide;
	}

	public double getRatio() {
		return ratio;
	}

	public String getType() {
		return type;
	}
}
