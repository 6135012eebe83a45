/*
 * Builds the stage 8 to 11 table from RollTableA's helpers in the same four-row layout, returned
 * as one group for every stage value.
 */
package unnamed;

/**
 * Decision table of the computer players of stages 8 to 11: tight, and they raise good hands.
 * Layout: see RollResolver and RollTableA.
 */
public final class RollTableC {
    public final byte[][][][] load(int stage) {
        // The raise thresholds run 5, 30, 60 and 80 from the weakest row to the strongest, above
        // B's in the three upper rows.
        return new byte[][][][] { {
                RollTableA.row(0, 29, RollTableA.entry(0, 0, 0, 2), RollTableA.entry(5, 0, 2, 1), RollTableA.entry(40, 0, 2, 0), RollTableA.entry(100, 0, 0, -1)),
                RollTableA.row(30, 59, RollTableA.entry(1, 0, 0, 2), RollTableA.entry(30, 0, 5, 1), RollTableA.entry(80, 0, 8, 0), RollTableA.entry(100, 0, 0, -1)),
                RollTableA.row(60, 84, RollTableA.entry(8, 0, 0, 2), RollTableA.entry(60, 2, 12, 1), RollTableA.entry(97, 0, 40, 0), RollTableA.entry(100, 0, 0, -1)),
                RollTableA.row(85, 100, RollTableA.entry(20, 0, 0, 2), RollTableA.entry(80, 3, 20, 1), RollTableA.entry(100, 0, 127, 0), RollTableA.entry(100, 0, 0, -1)) } };
    }
}
