/*
 * Builds the decision table of the easiest computer players as one group of four rows. Each row
 * covers a seed range and holds four action entries. row() and entry() are shared with the other
 * tables, which build their own values the same way.
 */
package unnamed;

/**
 * Decision table of the easiest computer players (stages 0 to 3): they call often and seldom
 * raise. The same table serves all four streets of its stage group. Layout: see RollResolver.
 */
public final class RollTableA {
    public final byte[][][][] load(int stage) {
        return new byte[][][][] { {
                row(0, 29, entry(0, 0, 0, 2), entry(8, 0, 3, 1), entry(75, 0, 8, 0), entry(100, 0, 0, -1)),
                row(30, 59, entry(2, 0, 0, 2), entry(25, 0, 6, 1), entry(90, 0, 20, 0), entry(100, 0, 0, -1)),
                row(60, 84, entry(5, 0, 0, 2), entry(45, 1, 10, 1), entry(97, 0, 60, 0), entry(100, 0, 0, -1)),
                row(85, 100, entry(15, 0, 0, 2), entry(70, 2, 16, 1), entry(100, 0, 127, 0), entry(100, 0, 0, -1)) } };
    }

    /**
     * One row: the seeds from low to high, then the entries of actions 5, 4, 1 and 6.
     */
    static byte[][] row(int low, int high, byte[] allIn, byte[] raise, byte[] call, byte[] fold) {
        // The seed pair is packed by RollResolver.toBytes and placed ahead of the four entries.
        return new byte[][] { new RollResolver().toBytes(new int[] { low, high }), allIn, raise, call, fold };
    }

    /**
     * One entry: the pass threshold and call range; then the portrait expression (0 below 40, 2
     * below 70, else 3), the mood (0 at half, 1 at 35 %, 2 at 15 %), and the chances of talking
     * (40 %), the win pose (50 %), the move animation (80 %) and idle animations (70 %); last the
     * status line, -1 for none.
     */
    static byte[] entry(int threshold, int min, int max, int line) {
        // Only the threshold, the call range and the status line vary; for example entry(8, 0, 3,
        // 1) gives 8, 0, 3, then the eleven fixed bytes, then 1.
        return new byte[] { (byte) threshold, (byte) min, (byte) max, 40, 0, 70, 100, 50, 85, 100, 40, 50, 80, 70, (byte) line };
    }
}
