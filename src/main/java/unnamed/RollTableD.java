/*
 * Builds the stage 12 to 15 table with RollTableA's helpers, as one group of four seed rows in the
 * shared layout.
 */
package unnamed;

/**
 * Decision table of the strongest computer players (stages 12 to 15): tight, aggressive, and they
 * bluff now and then. Layout: see RollResolver and RollTableA.
 */
public final class RollTableD {
    public final byte[][][][] load(int stage) {
        // Even in the weakest row raise has a threshold of 10, the highest of the four tables
        // there, while its call threshold of 30 is the lowest.
        return new byte[][][][] { {
                RollTableA.row(0, 29, RollTableA.entry(0, 0, 0, 2), RollTableA.entry(10, 0, 2, 1), RollTableA.entry(30, 0, 2, 0), RollTableA.entry(100, 0, 0, -1)),
                RollTableA.row(30, 59, RollTableA.entry(2, 0, 0, 2), RollTableA.entry(35, 0, 6, 1), RollTableA.entry(75, 0, 8, 0), RollTableA.entry(100, 0, 0, -1)),
                RollTableA.row(60, 84, RollTableA.entry(10, 0, 0, 2), RollTableA.entry(65, 2, 14, 1), RollTableA.entry(97, 0, 40, 0), RollTableA.entry(100, 0, 0, -1)),
                RollTableA.row(85, 100, RollTableA.entry(25, 0, 0, 2), RollTableA.entry(85, 3, 24, 1), RollTableA.entry(100, 0, 127, 0), RollTableA.entry(100, 0, 0, -1)) } };
    }
}
