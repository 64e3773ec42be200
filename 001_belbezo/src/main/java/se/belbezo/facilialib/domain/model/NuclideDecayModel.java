/*
 * Holds decay links between nuclides as pairs of parent nuclide, daughter nuclide, ratio and type,
 * plus a separate listenable list of nuclides. Adding a pair for a parent and daughter that
 * already have one merges them by summing ratios. Removing a nuclide from the nuclide list
 * triggers a handler that deletes its pairs and links each of its parents straight to each of its
 * daughters with the product of the two ratios. Query methods walk the pairs by parent or daughter
 * to find direct links, whole decay chains and cycles.
 */
package se.belbezo.facilialib.domain.model;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import se.belbezo.facilialib.collections.DefaultListenableList;
import se.belbezo.facilialib.collections.IListenableList;
import se.belbezo.facilialib.domain.NuclideDecayPair;
import se.belbezo.facilialib.domain.common.DefaultNuclide;
import se.belbezo.facilialib.domain.common.IModelNode;
import se.belbezo.facilialib.domain.common.INuclide;
import se.belbezo.facilialib.util.EventUtil;

public class NuclideDecayModel extends DataObjectModel<NuclideDecayPair> {

	private static final long serialVersionUID = -1752898345750315574L;

	private IListenableList<INuclide> nuclides;

	INuclide nuclideToCheck;

	/**
	 * Copying needs every nuclide to be a DefaultNuclide, or the cast throws ClassCastException;
	 * pairs are copied and re-added one by one through add.
	 */
	public NuclideDecayModel(NuclideDecayModel original) {
		this(original.getParent());
		for (INuclide nuc : original.getNuclides()) {
			nuclides.add(new DefaultNuclide((DefaultNuclide) nuc));
		}
		for (NuclideDecayPair pair : original) {
			add(new NuclideDecayPair(pair));
		}
	}

	public NuclideDecayModel() {
		this((IModelNode) null);
	}

	public NuclideDecayModel(IModelNode model) {
		super(model);
		createNuclides();
	}

	private void createNuclides() {
		nuclides = new DefaultListenableList<INuclide>();
		// This handler ties nuclide removal to pair cleanup; nuclides added to the list leave the
		// pairs untouched.
		nuclides.addPropertyChangeListener(new NuclideListHandler());
	}

	public IListenableList<INuclide> getNuclides() {
		return nuclides;
	}

	public boolean add(NuclideDecayPair pair) {
		NuclideDecayPair existingPair = getPair(pair.getParentNuclide(), pair.getDaughterNuclide());
		// Example: with A to B at 0.3 of type a, adding A to B at 0.2 of type b replaces it with A
		// to B at 0.5 of type "a,b", and true is still returned.
		if (existingPair == null) {
			pair.setParent(this);
			pair.addNotify();
			return super.add(pair);
		} else {
			updateValue(existingPair, createNuclideDecayPair(existingPair.getParentNuclide(),
					existingPair.getDaughterNuclide(), existingPair.getRatio() + pair.getRatio(), existingPair.getType()
							+ "," + pair.getType()));
			return true;
		}
	}

	private NuclideDecayPair createNuclideDecayPair(INuclide parentNuclide, INuclide daughterNuclide, double ratio,
			String type) {
		return new NuclideDecayPair(parentNuclide, daughterNuclide, ratio, type);
	}

	public void updateValue(NuclideDecayPair oldValue, NuclideDecayPair newValue) {
		if (oldValue != null) {
			int index = indexOf(oldValue);
			// The old pair is removed and the new one appended, so the merged link moves to the
			// end of the list instead of keeping its position.
			super.remove(index);
			super.add(newValue);
		}
	}

	/**
	 * Overloads List.remove(Object) rather than overriding it, since the parameter type differs;
	 * it goes through remove(int), so the pair is detached.
	 */
	public void remove(NuclideDecayPair pair) {
		int index = indexOf(pair);
		super.remove(index);
	}

	public NuclideDecayPair getPair(INuclide parentNuclide, INuclide daughterNuclide) {
		for (Iterator<NuclideDecayPair> it = iterator(); it.hasNext();) {
			NuclideDecayPair pair = it.next();
			// Both nuclides are matched with equals, and the first matching pair is returned.
			if (pair.getParentNuclide().equals(parentNuclide) && pair.getDaughterNuclide().equals(daughterNuclide)) {
				return pair;
			}
		}
		return null;
	}

	public List<NuclideDecayPair> getPairsByParent(INuclide parentNuclide) {
		List<NuclideDecayPair> pairs = new ArrayList<NuclideDecayPair>();
		for (NuclideDecayPair pair : this) {
			if (pair.getParentNuclide().equals(parentNuclide)) {
				pairs.add(pair);
			}
		}
		return pairs;
	}

	public List<NuclideDecayPair> getPairsByDaughter(INuclide daughter) {
		List<NuclideDecayPair> pairs = new ArrayList<NuclideDecayPair>();
		for (NuclideDecayPair pair : this) {
			if (pair.getDaughterNuclide().equals(daughter)) {
				pairs.add(pair);
			}
		}
		return pairs;
	}

	public List<INuclide> getParentNuclides(INuclide daughter) {
		List<INuclide> parents = new ArrayList<INuclide>();
		List<NuclideDecayPair> parentPairs = getPairsByDaughter(daughter);
		for (NuclideDecayPair pair : parentPairs) {
			// Repeats are dropped while keeping the order of first appearance.
			if (!parents.contains(pair.getParentNuclide())) {
				parents.add(pair.getParentNuclide());
			}
		}
		return parents;
	}

	public List<INuclide> getDaughterNuclides(INuclide parent) {
		List<INuclide> daughters = new ArrayList<INuclide>();
		List<NuclideDecayPair> daughterPairs = getPairsByParent(parent);
		for (NuclideDecayPair pair : daughterPairs) {
			if (!daughters.contains(pair.getDaughterNuclide())) {
				daughters.add(pair.getDaughterNuclide());
			}
		}
		return daughters;
	}

	public Set<INuclide> getChainDaughters(INuclide o) {
		Set<INuclide> set = new HashSet<INuclide>();
		addDaughters(o, set);
		return set;
	}

	/**
	 * Descends depth-first through every daughter path; the set absorbs nuclides reached by more
	 * than one route, and the start nuclide appears only if some path leads back to it.
	 */
	private void addDaughters(INuclide parent, Set<INuclide> chainNuclides) {
		for (INuclide daughter : getDaughterNuclides(parent)) {
			chainNuclides.add(daughter);
			addDaughters(daughter, chainNuclides);
		}
	}

	/**
	 * True when daughter equals parent or is any ancestor of it, that is when a link from parent
	 * to daughter would close a loop. Example: with A to B and B to C, isCyclic(A, C) climbs from
	 * C to B to A and returns true. The |= checks every branch instead of stopping early.
	 */
	public boolean isCyclic(INuclide daughter, INuclide parent) {
		if (daughter == parent || (daughter != null && daughter.equals(parent))) {
			return true;
		} else {
			boolean cyclic = false;
			for (INuclide grandParent : getParentNuclides(parent)) {
				cyclic |= isCyclic(daughter, grandParent);
			}
			return cyclic;
		}
	}

	private void nuclideRemoved(INuclide nuclide) {
		// Both lists are fresh copies, so removing pairs below does not disturb them. Example: A
		// to N at 0.5 and N to D at 0.4 become A to D at 0.2, with types joined by a space; with
		// no parents or no daughters the pairs are simply dropped.
		List<NuclideDecayPair> parentPairs = getPairsByDaughter(nuclide);
		List<NuclideDecayPair> daughterPairs = getPairsByParent(nuclide);
		Set<NuclideDecayPair> newPairs = new HashSet<NuclideDecayPair>();
		for (NuclideDecayPair parentPair : parentPairs) {
			INuclide parent = parentPair.getParentNuclide();
			double parentRatio = parentPair.getRatio();
			for (NuclideDecayPair daughterPair : daughterPairs) {
				INuclide daughter = daughterPair.getDaughterNuclide();
				double daughterRatio = daughterPair.getRatio();
				newPairs.add(createNuclideDecayPair(parent, daughter, parentRatio * daughterRatio,
						parentPair.getType() + " " + daughterPair.getType()));
			}
		}
		for (NuclideDecayPair parentPair : parentPairs) {
			remove(parentPair);
		}
		for (NuclideDecayPair daughterPair : daughterPairs) {
			remove(daughterPair);
		}
		// New pairs go in through add, so one matching an existing link merges into it by summed
		// ratio.
		for (NuclideDecayPair newPair : newPairs) {
			add(newPair);
		}
	}

	private class NuclideListHandler implements PropertyChangeListener {
		public void propertyChange(PropertyChangeEvent event) {
			// Only removal events matter here; the event's old value holds the removed nuclide.
			if (EventUtil.isRemoved(event)) {
				nuclideRemoved((INuclide) event.getOldValue());
			}
		}
	}

}
