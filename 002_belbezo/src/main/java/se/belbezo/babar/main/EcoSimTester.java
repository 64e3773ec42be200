/*
 * Declares an empty public class with no fields or methods.
 */
package se.belbezo.babar.main;

public class EcoSimTester {
}
