/*
 * Provides static helpers for collections of domain objects. These include comparators by name,
 * id, full name and GUID; lookups and filters by name, id, GUID, toString or class; conversions
 * between time points and doubles; and parent-chain checks on subsystems. Single-item lookups scan
 * in iteration order and return null when nothing is found. Filters build a new list in source
 * order and leave their input unchanged.
 */
package se.belbezo.facilialib.domain.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import se.belbezo.facilialib.collections.IListenableList;
import se.belbezo.facilialib.domain.DefaultHierarchyModel;
import se.belbezo.facilialib.util.Util;

public class DomainUtil {

	/**
	 * Compares names ignoring case, so "alpha" and "Alpha" sort as equal.
	 */
	public static final Comparator<INamedObject> DATA_OBJECT_NAME_COMPARATOR = new Comparator<INamedObject>() {
		public int compare(INamedObject o1, INamedObject o2) {
			String n1 = o1.getName();
			String n2 = o2.getName();
			return n1.compareToIgnoreCase(n2);
		}

	};

	public static final Comparator<IDataObject> DATA_OBJECT_COMPARATOR = new Comparator<IDataObject>() {
		public int compare(IDataObject o1, IDataObject o2) {
			return o1.getId().compareToIgnoreCase(o2.getId());
		}

	};

	/**
	 * Falls back to the short name when the full name is null.
	 */
	public static final Comparator<IDataObject> DATA_OBJECT_FULL_NAME_COMPARATOR = new Comparator<IDataObject>() {
		public int compare(IDataObject o1, IDataObject o2) {
			String name1 = o1.getFullName() != null ? o1.getFullName() : o1.getName();
			String name2 = o2.getFullName() != null ? o2.getFullName() : o2.getName();
			return name1.compareToIgnoreCase(name2);
		}
	};

	public static <T> List<T> createList(T... array) {
		List<T> list = new ArrayList<T>();
		for (T t : array) {
			list.add(t);
		}
		return list;
	}

	public static List<String> getNames(Collection<? extends INamedObject> collection) {
		List<String> names = new ArrayList<String>();
		for (INamedObject o : collection) {
			names.add(o.getName());
		}
		return names;
	}

	public static List<GUID> getGUIDs(Collection<? extends IModelNode> collection) {
		List<GUID> guids = new ArrayList<GUID>();
		for (IModelNode o : collection) {
			guids.add(o.getGUID());
		}
		return guids;
	}

	public static String[] getNamesArray(Collection<? extends INamedObject> collection) {
		int counter = 0;
		String[] names = new String[collection.size()];
		for (INamedObject o : collection) {
			names[counter++] = o.getName();
		}
		return names;
	}

	public static boolean isDescendant(String descendentId, String ancestorId) {
		// Tests ancestry purely by string prefix: isDescendant("root.x", "root") is true. A null
		// ancestor id accepts every non-null id.
		return descendentId != null && (ancestorId == null || descendentId.startsWith(ancestorId));
	}

	public static boolean isAncestor(ISubSystem ancestor, ISubSystem b) {
		// Walks up parent links from b until it reaches a node whose parent is the ancestor. With
		// a null ancestor, the walk stops at the root, so the result is true for any non-null b.
		while (b != null && b.getSubSystem() != ancestor) {
			b = b.getSubSystem();
		}
		if (b == null) {
			return false;
		} else {
			return true;
		}
	}

	public static <T extends INamedObject> List<T> getByNames(Collection<String> names, Collection<T> values) {
		List<T> filtered = new ArrayList<T>();
		for (T value : values) {
			if (names.contains(value.getName())) {
				filtered.add(value);
			}
		}
		return filtered;
	}

	public static <T> T getByToString(String name, Collection<T> values) {
		for (T value : values) {
			if (name.equals(value.toString())) {
				return value;
			}
		}
		return null;
	}

	public static <T extends IModelNode> T getByGUID(GUID guid, Collection<T> values) {
		for (T value : values) {
			// Each GUID is compared with Util.safeEquals, and the first matching element is
			// returned.
			if (Util.safeEquals(guid, value.getGUID())) {
				return value;
			}
		}
		return null;
	}

	public static <T extends IDataObject> List<T> getByGUIDs(List<GUID> ids, Collection<T> values) {
		List<T> filtered = new ArrayList<T>();
		for (T value : values) {
			if (ids.contains(value.getGUID())) {
				filtered.add(value);
			}
		}
		return filtered;
	}

	public static <T> List<T> getByToStrings(Collection<String> names, Collection<T> values) {
		List<T> filtered = new ArrayList<T>();
		for (T value : values) {
			if (names.contains(value.toString())) {
				filtered.add(value);
			}
		}
		return filtered;
	}

	public static List<String> getToStrings(Collection<? extends Object> collection) {
		List<String> names = new ArrayList<String>();
		for (Object o : collection) {
			names.add(o.toString());
		}
		return names;
	}

	public static <T extends INamedObject> T getByName(String name, Collection<T> values) {
		for (T value : values) {
			if (name.equals(value.getName())) {
				return value;
			}
		}
		return null;
	}

	public static <T extends IDataObject> List<T> getByIds(List<String> ids, Collection<T> values) {
		List<T> filtered = new ArrayList<T>();
		for (T value : values) {
			if (ids.contains(value.getId())) {
				filtered.add(value);
			}
		}
		return filtered;
	}

	public static <T extends IDataObject> T getById(String id, Collection<T> values) {
		for (T value : values) {
			// Stops at the first null element and returns null, so elements after it are never
			// searched.
			if (value == null) {
				return null;
			}
			// A null id matches an element whose id is also null.
			if ((id == null && value.getId() == null) || (id != null && id.equals(value.getId()))) {
				return value;
			}
		}
		return null;
	}

	public static <T extends IDataObject> List<T> getEnabled(List<T> values) {
		List<T> filtered = new ArrayList<T>();
		for (T value : values) {
			if (value.isEnabled()) {
				filtered.add(value);
			}
		}
		return filtered;
	}

	public static <T extends IDataObject> List<String> getIds(Collection<T> values) {
		List<String> ids = new ArrayList<String>();
		for (T value : values) {
			ids.add(value.getId());
		}
		return ids;
	}

	public static List<Double> convertTimePointsToDoubles(List<ITimePoint> timePoints) {
		List<Double> times = new ArrayList<Double>(timePoints.size());
		for (ITimePoint timePoint : timePoints) {
			times.add(Double.valueOf(timePoint.getValue()));
		}
		return times;
	}

	public static List<ITimePoint> convertDoublesToTimePoints(List<Double> times) {
		List<ITimePoint> timePoints = new ArrayList<ITimePoint>(times.size());
		for (Double time : times) {
			timePoints.add(new DefaultTimePoint(time.doubleValue()));
		}
		return timePoints;
	}

	public static List<ITimePoint> convertStringsToTimePoints(List<String> times) {
		List<ITimePoint> timePoints = new ArrayList<ITimePoint>(times.size());
		for (String time : times) {
			timePoints.add(new DefaultTimePoint(time));
		}
		return timePoints;
	}

	@SuppressWarnings("unchecked")
	public static <T extends Comparable<T>> void sort(IListenableList<T> list) {
		// Compares every pair with i at or below j and calls the list's swap when the later
		// element sorts lower. Both elements are re-read on each step because a swap changes what
		// sits at i. This takes on the order of n squared comparisons.
		for (int i = 0; i < list.size(); i++) {
			for (int j = i; j < list.size(); j++) {
				T a = list.get(i);
				T b = list.get(j);
				if (b.compareTo(a) < 0) {
					list.swap(a, b);
				}
			}
		}
	}

	public static boolean equals(Object a, Object b) {
		// True when both arguments are null, the same reference, or equal by a.equals(b).
		return (a != null && a.equals(b)) || a == b;
	}

	public static <T extends ISubSystem> Iterator<T> iterateBottomUp(List<T> subSystems) {
		// Sorts a copy with DepthComparator(true), so the caller's list keeps its order.
		List<T> sorted = new ArrayList<T>(subSystems);
		Collections.sort(sorted, new DefaultHierarchyModel.DepthComparator(true));
		return sorted.iterator();
	}

	public static List<IDataObject> getDataObjects(List<?> selectedObjects) {
		// Returns null rather than an empty list when given null; non-IDataObject entries are
		// dropped.
		List<IDataObject> objects = null;
		if (selectedObjects != null) {
			objects = new ArrayList<IDataObject>();
			for (Object o : selectedObjects) {
				if (o instanceof IDataObject) {
					objects.add((IDataObject) o);
				}
			}
		}
		return objects;
	}

	public static void sortByGUID(List<? extends IModelNode> aSort) {
		Collections.sort(aSort, new GUIDComparator());

	}

	public static class GUIDComparator implements Comparator<IModelNode> {

		public int compare(IModelNode o1, IModelNode o2) {
			GUID a = o1.getGUID();
			GUID b = o2.getGUID();
			// A null GUID is treated as the empty string, so it sorts before any non-empty GUID
			// text.
			String as = a == null ? "" : a.toString();
			String bs = b == null ? "" : b.toString();
			return as.compareTo(bs);
		}

	}

	@SuppressWarnings("unchecked")
	public static <T> List<T> getByClass(Class<T> class1, List<?> objects) {
		List<T> t = new ArrayList<T>();
		for (Object o : objects) {
			// Requires an exact class match, so subclasses are excluded; getByInstanceOf includes
			// them.
			if (o.getClass() == class1) {
				t.add((T) o);
			}
		}
		return t;
	}

	@SuppressWarnings("unchecked")
	public static <T> List<T> getByInstanceOf(Class<T> class1, Collection<?> objects) {
		List<T> t = new ArrayList<T>();
		for (Object o : objects) {
			if (class1.isInstance(o)) {
				t.add((T) o);
			}
		}
		return t;
	}

	public static <T> boolean containsClass(Class<T> class1, Collection<?> objects) {
		for (Object o : objects) {
			if (o.getClass() == class1) {
				return true;
			}
		}
		return false;
	}

	public static <T> boolean containsInstanceOf(Class<T> class1, Collection<?> objects) {
		for (Object o : objects) {
			if (class1.isInstance(o)) {
				return true;
			}
		}
		return false;
	}
}
