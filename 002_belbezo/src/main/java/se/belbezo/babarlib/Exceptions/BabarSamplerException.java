/*
 * A checked BabarException subtype that only forwards its message to the base constructor.
 */
package se.belbezo.babarlib.Exceptions;

public class BabarSamplerException extends BabarException {

    public BabarSamplerException(String message) {
        super(message);
    }
}
