/*
 * Base checked exception for the library, carrying the message it is given.
 */
package se.belbezo.babarlib.Exceptions;

public class BabarException extends Exception {

    public BabarException(String message) {
        super(message);
    }

    public String getDetailedMessage() {
        return "";
    }

}
