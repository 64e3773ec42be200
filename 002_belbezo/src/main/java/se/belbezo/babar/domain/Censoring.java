/*
 * Kinds of censoring a value can have: none, left or right.
 */
package se.belbezo.babar.domain;

public enum Censoring {
	NO, LEFT, RIGHT;
}
