/*
 * A checked BabarException subtype that only forwards its message to the base constructor.
 */
package se.belbezo.babarlib.Exceptions;

public class SamplerFailedException extends BabarException {

    public SamplerFailedException(String msg) {

        super(msg);
    }

}
