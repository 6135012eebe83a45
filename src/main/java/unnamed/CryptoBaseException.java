package unnamed;

/**
 * Base of the cipher exceptions; checked, so BlockCipher.processBlock declares it.
 */
public class CryptoBaseException extends Exception {
    public CryptoBaseException() {
    }

    public CryptoBaseException(String message) {
        super(message);
    }
}
