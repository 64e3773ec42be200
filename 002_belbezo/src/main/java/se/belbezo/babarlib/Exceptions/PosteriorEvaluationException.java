/*
 * A checked BabarException subtype that only forwards its message to the base constructor.
 */
package se.belbezo.babarlib.Exceptions;

public class PosteriorEvaluationException extends BabarException {
    public PosteriorEvaluationException(String message) {
        super(message);
    }
}
