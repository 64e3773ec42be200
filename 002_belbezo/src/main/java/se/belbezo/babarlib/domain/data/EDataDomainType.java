/*
 * Marks a data domain as either continuous or discrete.
 */
package se.belbezo.babarlib.domain.data;

public enum EDataDomainType {
	CONTINOUS,
	DISCRETE
}
