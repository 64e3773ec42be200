/*
 * A Unit that keeps raw text which Unit.valueOf could not parse.
 */
package se.belbezo.babar.domain.data.unit;

public class NonParsedUnit extends Unit {

    public NonParsedUnit(String name) {
        super(name);
    }
}
