package se.belbezo.facilialib.domain;

import java.util.Comparator;

import se.belbezo.facilialib.domain.common.ISubSystem;

/**
 * Hierarchy of sub-systems, where the depth of a sub-system is the number of sub-systems above it.
 */
public class DefaultHierarchyModel {

	public static int getDepth(ISubSystem subSystem) {
		int depth = 0;
		// Counts the steps up to the root, so a root has depth 0 and its child 1.
		for (ISubSystem s = subSystem.getSubSystem(); s != null; s = s.getSubSystem())
			depth++;
		return depth;
	}

	/**
	 * Orders sub-systems by depth: roots first, or the deepest first when deepestFirst is set.
	 */
	public static class DepthComparator implements Comparator<ISubSystem> {
		private final boolean deepestFirst;

		public DepthComparator(boolean deepestFirst) {
			this.deepestFirst = deepestFirst;
		}

		public int compare(ISubSystem a, ISubSystem b) {
			// Depths are small non-negative counts, so the difference cannot overflow. Equal
			// depths give 0, and a stable sort keeps their input order.
			int order = getDepth(a) - getDepth(b);
			return deepestFirst ? -order : order;
		}
	}
}
