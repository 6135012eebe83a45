/*
 * Builds the stage 4 to 7 table with RollTableA's row and entry helpers: four seed rows from 0-29
 * to 85-100, each with all-in, raise, call and fold entries whose thresholds rise to 100.
 */
package unnamed;

/**
 * Decision table of the computer players of stages 4 to 7: steadier than A, they fold weak hands
 * to a bet. Layout: see RollResolver and RollTableA.
 */
public final class RollTableB {
    public final byte[][][][] load(int stage) {
        // Compared with A, the weakest row's call threshold drops from 75 to 55.
        return new byte[][][][] { {
                RollTableA.row(0, 29, RollTableA.entry(0, 0, 0, 2), RollTableA.entry(6, 0, 2, 1), RollTableA.entry(55, 0, 4, 0), RollTableA.entry(100, 0, 0, -1)),
                RollTableA.row(30, 59, RollTableA.entry(2, 0, 0, 2), RollTableA.entry(25, 0, 5, 1), RollTableA.entry(85, 0, 12, 0), RollTableA.entry(100, 0, 0, -1)),
                RollTableA.row(60, 84, RollTableA.entry(6, 0, 0, 2), RollTableA.entry(50, 1, 10, 1), RollTableA.entry(97, 0, 50, 0), RollTableA.entry(100, 0, 0, -1)),
                RollTableA.row(85, 100, RollTableA.entry(18, 0, 0, 2), RollTableA.entry(75, 2, 18, 1), RollTableA.entry(100, 0, 127, 0), RollTableA.entry(100, 0, 0, -1)) } };
    }
}
