/*
 * Declares a block cipher: callers first call init with a direction and parameters, then
 * processBlock on fixed-size blocks.
 */
package unnamed;

import org.bouncycastle.crypto.CipherParameters;

public interface BlockCipher {
    public String getAlgorithm();

    public void init(
            boolean             forEncryption,
            CipherParameters     params)
            throws IllegalArgumentException;

    public int getBlockSize();

    public int processBlock(
            byte[]      in,
            int inOff,
            byte[]      out,
            int outOff)
            throws CryptoException, IllegalStateException;

    public void reset();
}
