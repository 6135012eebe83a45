/*
 * Both methods hash the current state first and write back a new state, so every block depends on
 * every earlier update and draw, in order. The library digest resets itself in doFinal, so no call
 * leaves it half fed.
 */
package unnamed;

import org.bouncycastle.crypto.digests.MD5Digest;

/**
 * The mixing state of SecureRandom, built on the MD5 digest of the Bouncy Castle library: update
 * hashes input into the state, and nextBlock draws one block of output from it and moves the state
 * on, so equal inputs give equal blocks and the output never shows the state itself.
 */
public final class CipherEngine {
    private MD5Digest digest = new MD5Digest();
    private byte[] state = new byte[digest.getDigestSize()];

    public final int getBlockSize() {
        // Blocks are the digest size, so nextBlock needs that many bytes free from offset.
        return digest.getDigestSize();
    }

    /**
     * state = MD5(state, input)
     */
    public final void update(byte[] input, int offset, int length) {
        digest.update(state, 0, state.length);
        digest.update(input, offset, length);
        digest.doFinal(state, 0);
    }

    /**
     * Writes MD5(state, 1) to output, then state = MD5(state, 2).
     */
    public final void nextBlock(byte[] output, int offset) {
        digest.update(state, 0, state.length);
        digest.update((byte) 1);
        digest.doFinal(output, offset);
        digest.update(state, 0, state.length);
        digest.update((byte) 2);
        digest.doFinal(state, 0);
    }
}
