/*
 * Unchecked crypto error, since it extends RuntimeCryptoException, with an optional message.
 */
package unnamed;

import org.bouncycastle.crypto.RuntimeCryptoException;

public final class CryptoException
        extends RuntimeCryptoException
{
    public CryptoException()
    {
    }

    public CryptoException(String message)
    {
        super(message);
    }
}
