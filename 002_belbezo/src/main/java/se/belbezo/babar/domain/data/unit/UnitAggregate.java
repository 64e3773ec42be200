/*
 * A fraction of two units, whose name is built by createName before the super constructor runs. A
 * part that is itself an aggregate is wrapped in parentheses, so Bq over Kg/Kgfw is named
 * "Bq/(Kg/Kgfw)". getUsedUnits flattens the tree in preorder, listing each part and then, if it is
 * an aggregate, that part's own parts.
 */
package se.belbezo.babar.domain.data.unit;

import java.util.ArrayList;
import java.util.List;

public class UnitAggregate extends Unit {
	
	private Unit nom, den;

	public UnitAggregate(Unit nom, Unit den) {
		super(createName(nom, den));
		this.nom = nom;
		this.den = den;
	}

	public String toString() {
		return getName();
	}
	
	public List<Unit> getUsedUnits() {
		List<Unit> units = new ArrayList<Unit>();
		units.add(nom);
		if (nom instanceof UnitAggregate) {
			units.addAll(((UnitAggregate)nom).getUsedUnits());
		}
		units.add(den);
		if (den instanceof UnitAggregate) {
			units.addAll(((UnitAggregate)den).getUsedUnits());
		}
		return units;
	}
	
	/**
	 * A null numerator or denominator contributes an empty string. Because denstr is never null,
	 * the slash is always written, so a null denominator gives "Bq/".
	 */
	public static String createName(Unit nom, Unit den) {
		
		String nomstr = "";
		String denstr = "";
		
		if (nom != null) {
			if (nom instanceof UnitAggregate) {
				nomstr = "(" + nom + ")";
			} else {
				nomstr = nom.toString();
			}
		}
	
		if (den != null) {
			if (den instanceof UnitAggregate) {
				denstr = "(" + den + ")";
			} else {
				denstr = den.toString();
			}
		}
		
		String result = nomstr;
		
		if (denstr != null) {
			result += "/" + denstr;			
		}
		return result;

	}

	public Unit getNom() {
		return nom;
	}

	public Unit getDen() {
		return den;
	}

	public static void main(String[] args) {
	}
}
