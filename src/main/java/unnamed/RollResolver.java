/*
 * Picks an action and its attributes from byte tables chosen by stage and category. It finds the
 * row whose seed ranges contain the given seed, then makes random rolls against that row's
 * percentage thresholds to choose an action, an amount and flags, returned as nine ints. toBytes
 * and toInts convert between ints and big-endian bytes, the form in which a row stores its seed
 * ranges.
 */
package unnamed;

import java.util.Random;

public class RollResolver {

    /**
     * Source of every roll; rollResult draws several values from it per call.
     */
    public Random random = new Random();

    /**
     * Effects of rollMode: LOW and STRONG turn action 6 into 1, STRONG and BOOST double an entry's
     * bounds, and WEAK halves them.
     */
    public static int MODE_AUTO = 0;
    public static int MODE_LOW = 1;
    public static int MODE_WEAK = 2;
    public static int MODE_STRONG = 3;
    public static int MODE_BOOST = 4;
    public static int MODE_LIMIT = 8;

    // Picks the table set by stage group, then the category's table within it
    private byte[][][] loadTable(int stage, int category) {
        byte[][][][] tables = null;
        // Stages 0-3 use table A, 4-7 B, 8-11 C and 12-15 D; any other stage gives null. category
        // counts from 1.
        switch (stage/4) {
            case 0: tables = new RollTableA().load(stage); break;
            case 1: tables = new RollTableB().load(stage); break;
            case 2: tables = new RollTableC().load(stage); break;
            case 3: tables = new RollTableD().load(stage); break;
        }
        if (tables == null) return null;
        return tables[category-1];
    }

    /**
     * Rows are scanned in order; row[0] holds inclusive seed ranges as pairs of ints, and the
     * first row with a range containing seed is used. Entries 1 to 4 of that row map to actions 5,
     * 4, 1 and 6, each with a percent threshold at byte 0 and bounds at bytes 1 and 2. When no row
     * or entry matches, every value in the result is 0.
     */
    public final int[] rollResult(int category, int stage, int seed, int pointForCall, int rollMode) {
        byte[][][] table = loadTable(stage, category);
        int[] actions = new int[] { 5, 4, 1, 6 };
        int[] attr = new int[9];
        for (int i = 0; i < table.length; i++) {
            int[] range;
            range = toInts(table[i][0]);
            boolean found = false;
            for (int j = 0; j < range.length / 2; j++) {
                if (seed >= range[j * 2 + 0] && seed <= range[j * 2 + 1]) {
                    int roll = Math.abs(random.nextInt()) % 100;
                    int target = 0, min = 0, max = 0;

                    // Outside AUTO and LOW, the mode sometimes falls back to AUTO
                    if (rollMode != MODE_AUTO && rollMode != MODE_LOW) {
                        // Values 61 to 99 switch the mode to AUTO, so about 39 calls in 100 fall
                        // back.
                        if (Math.abs(random.nextInt()) % 100 > 60) rollMode = MODE_AUTO;
                    }
                    for (int k = 1; k < 5; k++) {
                        min = table[i][k][1];
                        max = table[i][k][2];
                        if (rollMode == MODE_STRONG || rollMode == MODE_BOOST) {
                            min *= 2;
                            max *= 2;
                        } else if (rollMode == MODE_WEAK) {
                            min /= 2;
                            max /= 2;
                        }
                        // Takes the first entry whose threshold exceeds roll and whose bounds
                        // admit pointForCall. Bounds summing to 0 or less admit any value, entry 2
                        // needs pointForCall below max, and the other entries need it within min
                        // to max.
                        if (table[i][k][0] > roll && (min + max <= 0
                                || (k != 2 && min <= pointForCall && pointForCall <= max)
                                || (k == 2 && pointForCall < max))) {
                            attr[0] = actions[k - 1];
                            // action 6 turns into 1 in LOW/STRONG mode or when there is nothing to call
                            if ((rollMode == MODE_LOW || rollMode == MODE_STRONG) && attr[0] == 6) {
                                attr[0] = 1;
                            }
                            if (pointForCall <= 0 && attr[0] == 6) {
                                attr[0] = 1;
                            }
                            // The action 4 amount is a random value from target up to below max,
                            // minus pointForCall, plus 1. With min 10, max 50 and pointForCall 20,
                            // target is 20 and the amount is 1 to 30. Action 5 gets
                            // Integer.MAX_VALUE.
                            if (attr[0] == 4) {
                                target = Math.max(min, pointForCall);
                                attr[1] = Math.abs(random.nextInt()) % Math.max(1, max - target) + target
                                        - pointForCall + 1;
                            } else if (attr[0] == 5) {
                                attr[1] = Integer.MAX_VALUE;
                            }
                            roll = Math.abs(random.nextInt()) % 100;
                            // attr[2] is the index of the first of bytes 3 to 6 above a new roll,
                            // with 1 turned into 2, so it is 0, 2 or 3; it stays 0 when none is
                            // above.
                            for (int m = 3; m < 7; m++) {
                                if (table[i][k][m] > roll) {
                                    attr[2] = m - 3;
                                    if (attr[2] == 1) attr[2] = 2;
                                    break;
                                }
                            }
                            roll = Math.abs(random.nextInt()) % 100;
                            // attr[3] comes from bytes 7 to 9 the same way, giving 0 to 2.
                            for (int m = 7; m < 10; m++) {
                                if (table[i][k][m] > roll) {
                                    attr[3] = m - 7;
                                    break;
                                }
                            }
                            // attr[4] copies byte 14; attr[5] to attr[8] are each 1 with the
                            // percent chance held in bytes 10, 12, 13 and 11.
                            attr[4] = table[i][k][14];
                            attr[5] = table[i][k][10] > Math.abs(random.nextInt()) % 100 ? 1 : 0;
                            attr[6] = table[i][k][12] > Math.abs(random.nextInt()) % 100 ? 1 : 0;
                            attr[7] = table[i][k][13] > Math.abs(random.nextInt()) % 100 ? 1 : 0;
                            attr[8] = table[i][k][11] > Math.abs(random.nextInt()) % 100 ? 1 : 0;
                            break;
                        }
                    }
                    found = true;
                    break;
                }
            }
            if (found) return attr;
        }
        return attr;
    }

    /**
     * Splits each int into four bytes, high byte first; 258 becomes 0, 0, 1, 2.
     */
    public final byte[] toBytes(int[] src) {
        byte[] dest = new byte[src.length * 4];
        for (int i = 0; i < src.length; i++) {
            for (int j = 0; j < 4; j++) {
                dest[i * 4 + j] = (byte) ((src[i] >> 8 * (3 - j)) & 0xFF);
            }
        }
        return dest;
    }

    /**
     * Reverses toBytes: each group of four bytes, high first, forms one int. Each byte is masked
     * to 0..255 so a negative byte does not spread sign bits.
     */
    private int[] toInts(byte[] src) {
        int[] dest = new int[src.length / 4];
        for (int i = 0; i < src.length; i++) {
            dest[i / 4] |= (src[i] & 0xFF) << 8 * (3 - i % 4);
        }
        return dest;
    }

}
