package unnamed;

import java.util.Random;

public final class SecureRandom extends Random {
    private long             counter = 1;
    private CipherEngine  cipher;
    private byte[]                block;
    private byte[]                intBytes = new byte[4];
    private byte[]                longBytes = new byte[8];

    /**
     * Creates a generator seeded from the platform's entropy source and the current time.
     */
    public SecureRandom() {
        // setSeed ignores 0, so a call to the overridden setSeed from Random's constructor, made
        // before cipher exists, does nothing.
        super(0);

        this.cipher = new CipherEngine();
        this.block = new byte[cipher.getBlockSize()];

        setSeed(System.currentTimeMillis());
        // The time alone can be guessed, and two generators made in the same millisecond would
        // give the same output.
        absorb(new java.security.SecureRandom().generateSeed(16));
    }

    /**
     * Feeds more seed material into the cipher.
     */
    public final void absorb(
            byte[]    data) {
        cipher.update(data, 0, data.length);
    }

    /**
     * Fills the passed in array with random bytes.
     *
     * @param data array to be filled with random bits.
     */
    public final void generate(
            byte[]      data) {
        // A new block is drawn after every block.length output bytes, with the counter and the old
        // block mixed in. For example, 20 bytes from a 16-byte block need one refill.
        cipher.nextBlock(block, 0);

        int             count = 0;

        for (int i = 0; i != data.length; i++) {
            if (count == block.length) {
                byte[] c = longToBytes(counter++);
                cipher.update(c, 0, c.length);
                cipher.update(block, 0, block.length);
                cipher.nextBlock(block, 0);

                count = 0;
            }

            data[i] = block[count++];
        }

        // Mixing the counter and the last block in afterwards keeps the next call from starting
        // from the same state.
        byte[] c = longToBytes(counter++);
        cipher.update(c, 0, c.length);
        cipher.update(block, 0, block.length);
    }

    public final void setSeed(long seed) {
        if (seed != 0)
            absorb(longToBytes(seed));
    }

    public final int nextInt() {
        int next = 0;
        generate(intBytes);
        for (int i = 0; i < 4; i++)
            next = (next << 8) + (intBytes[i] & 0xFF);
        return next;
    }

    public final int next(int bits) {
        // Bytes are rounded up. For example, 31 bits reads 4 bytes and the mask keeps the low 31.
        int sizeInBytes = (bits+7)/8;
        byte[] bytes = new byte[sizeInBytes];
        generate(bytes);
        int result = 0;
        for (int i = 0; i < sizeInBytes; i++)
            result = (result << 8) + (bytes[i] & 0xFF);
        // In long arithmetic, since an int shift by 32 is a shift by 0 and would mask out all 32.
        int mask = (int) ((1L << bits) - 1);
        return result & mask;
    }

    /**
     * Little-endian, into the shared longBytes buffer, so each result is overwritten by the next
     * call and must be used at once.
     */
    private byte[] longToBytes(long val) {
        long  tmp = val;
        for (int i = 0; i != longBytes.length; i++) {
            longBytes[i] = (byte)tmp;
            tmp >>>= 8;
        }
        return longBytes;
    }
}
