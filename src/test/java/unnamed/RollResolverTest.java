/*
 * Checks rollResult with seeded generators, so each run draws the same values, across all sixteen
 * stages with a low (10) and a high (95) third argument.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.Test;

/**
 * Computer moves through RollResolver and the decision tables.
 */
public class RollResolverTest {

    @Test
    public void weakHandsFoldToABigBetAndCheckWhenFree() {
        RollResolver resolver = new RollResolver();
        resolver.random = new Random(7);
        for (int stage = 0; stage < 16; stage++) {
            // For every stage, 10 against 127 puts 6 in the first slot, and 10 against 0 puts 1 or
            // 4 there.
            assertEquals(6, resolver.rollResult(1, stage, 10, 127, RollResolver.MODE_AUTO)[0]);
            int free = resolver.rollResult(1, stage, 10, 0, RollResolver.MODE_AUTO)[0];
            assertTrue(free == 1 || free == 4);
        }
    }

    @Test
    public void strongHandsNeverFoldAndRaiseAboveTheCall() {
        RollResolver resolver = new RollResolver();
        resolver.random = new Random(11);
        for (int i = 0; i < 200; i++) {
            // With 95 against 2 the first slot is never 6, and the other slots stay within the
            // ranges checked below.
            int[] attr = resolver.rollResult(1, i % 16, 95, 2, RollResolver.MODE_AUTO);
            assertTrue(attr[0] == 1 || attr[0] == 4 || attr[0] == 5);
            if (attr[0] == 4)
                assertTrue(attr[1] >= 1);
            assertTrue(attr[2] == 0 || attr[2] == 2 || attr[2] == 3);
            assertTrue(attr[3] >= 0 && attr[3] <= 2);
            assertTrue(attr[4] >= -1 && attr[4] <= 2);
        }
    }
}
