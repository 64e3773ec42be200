/*
 * A checked BabarException subtype that only forwards its message to the base constructor.
 */
package se.belbezo.babarlib.Exceptions;

public class ModelEvaluationException extends BabarException {

    public ModelEvaluationException(String message) {
        super(message);
    }

}
