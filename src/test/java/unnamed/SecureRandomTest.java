/*
 * Checks SecureRandom through generate, absorb, next, nextInt and nextLong, and the CipherEngine
 * under it, whose 16-byte blocks depend only on the bytes given to update and move on with each
 * nextBlock.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/**
 * SecureRandom through its own API, and the CipherEngine state under it.
 */
public class SecureRandomTest {

    @Test
    public void outputChangesFromCallToCallAndAfterAbsorb() {
        SecureRandom random = new SecureRandom();
        byte[] first = new byte[16];
        byte[] second = new byte[16];
        random.generate(first);
        random.generate(second);
        assertFalse(Arrays.equals(first, second));
        random.absorb(new byte[] { 1, 2, 3 });
        byte[] third = new byte[16];
        random.generate(third);
        assertFalse(Arrays.equals(second, third));
        // Two pairs are compared, so one chance repeat of a 32-bit value cannot fail the test.
        assertTrue(random.nextInt() != random.nextInt() || random.nextInt() != random.nextInt());
    }

    @Test
    public void nextStaysWithinItsBits() {
        SecureRandom random = new SecureRandom();
        for (int i = 0; i < 200; i++) {
            int bits = 1 + i % 31;
            int value = random.next(bits);
            // The bound uses a long shift because at 31 bits the int 1 << 31 would be negative;
            // bits runs from 1 to 31.
            assertTrue(value >= 0 && value < (1L << bits));
        }
        // nextLong joins two 32-bit draws.
        assertTrue(random.nextLong() != 0);
    }

    @Test
    public void generatorsMadeInTheSameMillisecondDiffer() {
        SecureRandom one, two;
        long before;
        // Retries until both generators are built within one millisecond, so their outputs cannot
        // differ through the clock alone.
        do {
            before = System.currentTimeMillis();
            one = new SecureRandom();
            two = new SecureRandom();
        } while (System.currentTimeMillis() != before);
        assertTrue(one.nextLong() != two.nextLong());
    }

    @Test
    public void twentyBytesRefillPastOneBlock() {
        SecureRandom random = new SecureRandom();
        // 20 bytes is 4 more than the 16-byte block, so generate must refill once.
        byte[] data = new byte[20];
        random.generate(data);
        // The 4 bytes after the refill are not the first 4 of the block again.
        assertFalse(Arrays.equals(Arrays.copyOfRange(data, 0, 4), Arrays.copyOfRange(data, 16, 20)));
    }

    @Test
    public void cipherEngineGivesEqualBlocksForEqualInputs() {
        CipherEngine one = new CipherEngine();
        CipherEngine two = new CipherEngine();
        CipherEngine other = new CipherEngine();
        assertEquals(16, one.getBlockSize());
        one.update(new byte[] { 9, 8, 7 }, 0, 3);
        // Offset 1 and length 3 select the same 9, 8, 7, so update reads only the given range.
        two.update(new byte[] { 0, 9, 8, 7 }, 1, 3);
        other.update(new byte[] { 9, 8, 6 }, 0, 3);
        byte[] a = new byte[16], b = new byte[16], c = new byte[16], d = new byte[16];
        one.nextBlock(a, 0);
        two.nextBlock(b, 0);
        other.nextBlock(c, 0);
        assertArrayEquals(a, b);
        assertFalse(Arrays.equals(a, c));
        // A second block from the same engine differs, so nextBlock moves the state on.
        one.nextBlock(d, 0);
        assertFalse(Arrays.equals(a, d));
    }
}
