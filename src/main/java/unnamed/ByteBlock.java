package unnamed;

import org.bouncycastle.crypto.CipherParameters;

/**
 * Wraps a copy of a range of bytes as cipher parameters.
 */
public final class ByteBlock
    implements CipherParameters
{
    public byte[]    data;

    public ByteBlock(byte[] data)
    {
        // A null array throws NullPointerException here.
        this(data, 0, data.length);
    }

    /**
     * base constructor.
     *
     * @param data the byte array to be wrapped
     * @param offset the start point of the data in the array.
     * @param length the number of bytes to be copied out of the array.
     */
    public ByteBlock(byte[] data, int offset, int length)
    {
        // The bytes are copied, so later changes to the caller's array do not reach this block. A
        // range past the array end makes arraycopy throw.
        this.data = new byte[length];

        System.arraycopy(data, offset, this.data, 0, length);
    }
}
