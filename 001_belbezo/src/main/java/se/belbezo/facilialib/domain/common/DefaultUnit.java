/*
 * Models an immutable named unit with a full name, a type and a multiplier; a multiplier of
 * exactly 1 marks the standard unit.
 */
package se.belbezo.facilialib.domain.common;

import java.io.Serializable;

public class DefaultUnit extends DefaultNamedObject implements IUnit, Serializable {

	private static final long serialVersionUID = 8093989024119011420L;
	/**
	 * Shared placeholder with an empty name, multiplier -1 and type None; it is never standard and
	 * compareTo reports every object as equal to it.
	 */
	public static final IUnit UNIT_LESS = new UnitLessUnit();

	private final String fullName;
	private final double multiplier;
	private final IUnit.UnitType type;

	public DefaultUnit(String name) {
		// The single-name form gets type None and multiplier 0, so isStandard is false.
		this(name, name, IUnit.UnitType.None, 0.0);
	}

	protected DefaultUnit(String name, String fullName, IUnit.UnitType type, double multiplier) {
		super(name);
		this.fullName = fullName;
		this.multiplier = multiplier;
		this.type = type;
	}

	public double getMultiplier() {
		return multiplier;
	}

	public String getFullName() {
		return fullName;
	}

	public IUnit.UnitType getType() {
		return type;
	}

	public boolean isStandard() {
		return multiplier == 1;
	}

	private static class UnitLessUnit implements IUnit, Serializable {

		private static final long serialVersionUID = 2351406467327587127L;

		public String getFullName() {
			return "No unit";
		}

		public double getMultiplier() {
			return -1;
		}

		public IUnit.UnitType getType() {
			return IUnit.UnitType.None;
		}

		public boolean isStandard() {
			return false;
		}

		public String getName() {
			return "";
		}

		public int compareTo(Object o) {
			return 0;
		}

		public String toString() {
			return "";
		}
	}
}
