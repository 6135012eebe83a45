/*
 * Ranks poker hands of up to seven cards: sortCards orders the cards by rank, bestHand takes that
 * sorted array and tries each category from the highest allowed downward, and handValue turns its
 * result into one comparable int. bestHand relies on sortCards' order, because its helpers take
 * the first matching cards they meet and so always get the highest ones. straightOrFlush builds
 * straights and flushes, and groups builds pairs, trips, quads, full houses and high cards with
 * their kickers. Every method is static and keeps no state between calls.
 */
package unnamed;

/**
 * Ranks poker hands. A card is 0 to 51: rank card % 13 (0 is a deuce, 12 an ace), suit card / 13;
 * -1 is no card. Categories run from 0 (high card) to 8 (straight flush).
 */
public final class HandEvaluator {

    /**
     * @return a copy ordered by rank, highest first, with the missing cards (-1) last
     */
    public static final int[] sortCards(int[] cards) {
        // The copy leaves the caller's array in its own order.
        int[] sorted = new int[cards.length];
        System.arraycopy(cards, 0, sorted, 0, cards.length);
        for (int i = 1; i < sorted.length; i++) {
            int card = sorted[i];
            int j = i - 1;
            // Insertion sort on key; the strict < keeps cards of equal rank in their input order,
            // and a -1 has key -1, so it sinks below every real card.
            while (j >= 0 && key(sorted[j]) < key(card)) {
                sorted[j + 1] = sorted[j];
                j--;
            }
            sorted[j + 1] = card;
        }
        return sorted;
    }

    /** Sort key: rank, with no card below every rank */
    private static int key(int card) {
        return card < 0 ? -1 : card % 13;
    }

    /**
     * Finds the best five cards among up to seven sorted cards.
     * @param maxCategory the highest category looked for; 8 looks for all
     * @return the category, then the five cards from the most to the least deciding; with fewer
     *         than five cards, category -1 and no cards
     */
    public static final int[] bestHand(int[] sorted, int maxCategory) {
        int[] result = { -1, -1, -1, -1, -1, -1 };
        int count = 0;
        int[] ranks = new int[13];
        int[] suits = new int[4];
        // Counts the real cards per rank and per suit; groups uses the rank counts and the flush
        // test uses the suit counts.
        for (int i = 0; i < sorted.length; i++) {
            if (sorted[i] >= 0) {
                count++;
                ranks[sorted[i] % 13]++;
                suits[sorted[i] / 13]++;
            }
        }
        if (count < 5)
            return result;
        int flushSuit = -1;
        // With at most seven cards only one suit can reach five, so whichever suit passes is the
        // flush suit.
        for (int s = 0; s < 4; s++) {
            if (suits[s] >= 5)
                flushSuit = s;
        }
        // The first category that yields five cards wins, so checking from high to low returns the
        // best hand; category 0 always succeeds once five cards are present, so the loop only runs
        // out when maxCategory is below 0.
        for (int category = maxCategory; category >= 0; category--) {
            int[] cards = null;
            switch (category) {
                case 8:
                    // A straight flush is looked for only among the cards of the flush suit.
                    cards = flushSuit < 0 ? null : straight(sorted, flushSuit);
                    break;
                case 7:
                    cards = groups(sorted, ranks, 4, 0);
                    break;
                case 6:
                    // Full house: three of one rank and at least two of another.
                    cards = groups(sorted, ranks, 3, 2);
                    break;
                case 5:
                    cards = flushSuit < 0 ? null : straightOrFlush(sorted, flushSuit, false);
                    break;
                case 4:
                    cards = straight(sorted, -1);
                    break;
                case 3:
                    cards = groups(sorted, ranks, 3, 0);
                    break;
                case 2:
                    // Two pair: a rank held twice, then a different rank held twice, then one
                    // kicker.
                    cards = groups(sorted, ranks, 2, 2);
                    break;
                case 1:
                    cards = groups(sorted, ranks, 2, 0);
                    break;
                default:
                    cards = groups(sorted, ranks, 1, 0);
                    break;
            }
            if (cards != null) {
                result[0] = category;
                System.arraycopy(cards, 0, result, 1, 5);
                return result;
            }
        }
        // Reached only when maxCategory is negative; the result then stays all -1.
        return result;
    }

    /**
     * The highest straight, in the suit given or in any suit (-1); the five-high straight plays
     * the ace last.
     */
    private static int[] straight(int[] sorted, int suit) {
        return straightOrFlush(sorted, suit, true);
    }

    private static int[] straightOrFlush(int[] sorted, int suit, boolean straight) {
        // byRank keeps the first card met of each rank, or -1 where that rank is absent.
        int[] byRank = new int[13];
        for (int r = 0; r < 13; r++)
            byRank[r] = -1;
        int[] flush = new int[5];
        int flushCount = 0;
        for (int i = 0; i < sorted.length; i++) {
            int card = sorted[i];
            // With suit -1 every real card counts; otherwise only cards of that suit.
            if (card < 0 || (suit >= 0 && card / 13 != suit))
                continue;
            if (byRank[card % 13] < 0)
                byRank[card % 13] = card;
            // In sorted input the first five cards of the suit are its five highest, which is the
            // flush.
            if (flushCount < 5)
                flush[flushCount++] = card;
        }
        if (!straight)
            return flushCount == 5 ? flush : null;
        // Tries each top rank from ace (12) down to five (3); with 9, 8, 7, 6, 5 held, high 7 is
        // the first run found and is returned.
        for (int high = 12; high >= 3; high--) {
            int[] cards = new int[5];
            boolean found = true;
            for (int k = 0; k < 5 && found; k++) {
                // Below the deuce comes the ace: rank 3 (a five) down to rank -1, which is 12.
                int rank = (high - k + 13) % 13;
                cards[k] = byRank[rank];
                found = cards[k] >= 0;
            }
            if (found)
                return cards;
        }
        return null;
    }

    /**
     * The highest rank held count times, then the highest other rank held second times (0 for
     * none), then the highest remaining cards as kickers.
     */
    private static int[] groups(int[] sorted, int[] ranks, int count, int second) {
        int first = -1;
        // The highest rank held at least count times; none means the category is not present.
        for (int r = 12; r >= 0 && first < 0; r--) {
            if (ranks[r] >= count)
                first = r;
        }
        if (first < 0)
            return null;
        int next = -1;
        if (second > 0) {
            // The second rank must differ from the first, so a full house cannot count the trips'
            // rank again as its pair.
            for (int r = 12; r >= 0 && next < 0; r--) {
                if (r != first && ranks[r] >= second)
                    next = r;
            }
            if (next < 0)
                return null;
        }
        int[] cards = new int[5];
        int n = 0;
        // Group cards come first, then the second group, then kickers, which is the order
        // handValue weighs them in.
        for (int i = 0; i < sorted.length && n < count; i++) {
            if (sorted[i] >= 0 && sorted[i] % 13 == first)
                cards[n++] = sorted[i];
        }
        for (int i = 0, taken = 0; i < sorted.length && taken < second; i++) {
            if (sorted[i] >= 0 && sorted[i] % 13 == next) {
                cards[n++] = sorted[i];
                taken++;
            }
        }
        // Kickers skip both group ranks; when next is -1 no rank matches it, so only first is
        // skipped.
        for (int i = 0; i < sorted.length && n < 5; i++) {
            if (sorted[i] >= 0 && sorted[i] % 13 != first && sorted[i] % 13 != next)
                cards[n++] = sorted[i];
        }
        return cards;
    }

    /**
     * @param categoryOnly true for the category alone, false for the full value that also weighs
     *        the cards in order
     * @return a value where higher is better; no hand is -1
     */
    public static final int handValue(int[] best, boolean categoryOnly) {
        // A failed bestHand gives -1, below every real value.
        if (best[0] < 0)
            return -1;
        if (categoryOnly)
            return best[0];
        // The value is a base-14 number: the category, then each card's rank + 1, so the category
        // outweighs every card and each card outweighs all later ones. For the five-high straight
        // 5, 4, 3, 2, A it runs 4, 60, 843, 11804, 165257, 2313598.
        int value = best[0];
        for (int i = 1; i <= 5; i++) {
            // The ace of a five-high straight counts below the deuce.
            int rank = best[i] % 13;
            // Only in a five-high straight is the ace last; in an ace-high straight it comes first
            // and keeps its top rank.
            if (i == 5 && rank == 12 && (best[0] == 4 || best[0] == 8))
                rank = -1;
            value = value * 14 + rank + 1;
        }
        return value;
    }
}
