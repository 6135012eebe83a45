package unnamed;

/**
 * Signals a failure while a cipher processes a block, as declared by BlockCipher.processBlock.
 */
public final class CryptoException
        extends CryptoBaseException
{
    public CryptoException()
    {
    }

    public CryptoException(String message)
    {
        super(message);
    }
}
