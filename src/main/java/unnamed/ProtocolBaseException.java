/*
 * Checked exception that the other protocol errors extend, with an optional message.
 */
package unnamed;

/**
 * Base of the protocol exceptions.
 */
public class ProtocolBaseException extends Exception {
    public ProtocolBaseException() {
    }

    public ProtocolBaseException(String message) {
        super(message);
    }
}
