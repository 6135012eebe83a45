/*
 * Checks HandEvaluator's ranking through small helpers. card turns a rank and suit into an index
 * from 0 to 51, best sorts the cards and asks bestHand for the best five, and value scores that
 * result with handValue. bestHand returns the category first, then the chosen cards, and a larger
 * value means a stronger hand. The tests compare values across categories, kickers, ties and the
 * five-high straight, and check that -1 slots sort to the end and that a hand of only -1 scores
 * -1.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Hand ranking: categories, kickers, ties and the empty record.
 */
public class HandEvaluatorTest {

    /** Card from rank (2 to 14) and suit letter s, h, c or d */
    static int card(int rank, char suit) {
        // Each suit is a block of 13 with ranks from 0 to 12, so the king of hearts is 1 × 13 + 11
        // = 24.
        return "shcd".indexOf(suit) * 13 + rank - 2;
    }

    static int[] best(int... cards) {
        return HandEvaluator.bestHand(HandEvaluator.sortCards(cards), 8);
    }

    static int value(int... cards) {
        return HandEvaluator.handValue(best(cards), false);
    }

    @Test
    public void everyCategoryIsFoundInSevenCards() {
        // Row i holds a hand of category i: high card, pair, two pair, three of a kind, straight,
        // flush, full house, four of a kind, straight flush.
        int[][] hands = {
                { card(2, 's'), card(5, 'h'), card(9, 'c'), card(11, 'd'), card(13, 's'), card(7, 'h'), card(3, 'c') },
                { card(2, 's'), card(2, 'h'), card(9, 'c'), card(11, 'd'), card(13, 's'), card(7, 'h'), card(3, 'c') },
                { card(2, 's'), card(2, 'h'), card(9, 'c'), card(9, 'd'), card(13, 's'), card(7, 'h'), card(3, 'c') },
                { card(9, 's'), card(2, 'h'), card(9, 'c'), card(9, 'd'), card(13, 's'), card(7, 'h'), card(3, 'c') },
                { card(14, 's'), card(2, 'h'), card(3, 'c'), card(4, 'd'), card(5, 's'), card(9, 'h'), card(13, 'c') },
                { card(2, 'h'), card(6, 'h'), card(9, 'h'), card(11, 'h'), card(13, 'h'), card(7, 's'), card(3, 'c') },
                { card(9, 's'), card(2, 'h'), card(9, 'c'), card(9, 'd'), card(2, 's'), card(7, 'h'), card(3, 'c') },
                { card(9, 's'), card(9, 'h'), card(9, 'c'), card(9, 'd'), card(13, 's'), card(7, 'h'), card(3, 'c') },
                { card(5, 'd'), card(6, 'd'), card(7, 'd'), card(8, 'd'), card(9, 'd'), card(9, 'h'), card(13, 'c') } };
        for (int category = 0; category < hands.length; category++) {
            assertEquals(category, best(hands[category])[0]);
            // Every category must score above the one before it, so values rise with the category.
            assertTrue(value(hands[category]) > (category == 0 ? -1 : value(hands[category - 1])));
        }
        // The four nines come first and the king is the kicker; in the full house the three nines
        // come before the pair of twos.
        assertArrayEquals(new int[] { 7, card(9, 's'), card(9, 'h'), card(9, 'c'), card(9, 'd'), card(13, 's') }, best(hands[7]));
        assertArrayEquals(new int[] { 6, card(9, 's'), card(9, 'c'), card(9, 'd'), card(2, 'h'), card(2, 's') }, best(hands[6]));
    }

    @Test
    public void kickersDecideAndEqualHandsTie() {
        int board1 = card(13, 's'), board2 = card(13, 'h'), board3 = card(8, 'c'), board4 = card(4, 'd'), board5 = card(2, 's');
        // Both hands hold the pair of kings, so the ace, the higher top kicker, decides.
        int pairAceKicker = value(card(14, 'c'), card(3, 'h'), board1, board2, board3, board4, board5);
        int pairQueenKicker = value(card(12, 'c'), card(3, 'd'), board1, board2, board3, board4, board5);
        assertTrue(pairAceKicker > pairQueenKicker);
        // The board plays for both: the hole cards are too low to count.
        assertEquals(value(card(3, 'c'), card(2, 'h'), card(14, 's'), card(13, 'h'), card(12, 'c'), card(10, 'd'), card(9, 's')),
                value(card(3, 'd'), card(2, 'c'), card(14, 's'), card(13, 'h'), card(12, 'c'), card(10, 'd'), card(9, 's')));
        // Two pair: the higher second pair wins, then the kicker.
        assertTrue(value(card(9, 's'), card(9, 'h'), card(5, 'c'), card(5, 'd'), card(2, 's')) > value(card(9, 'c'), card(9, 'd'), card(4, 'c'), card(4, 'd'), card(14, 's')));
    }

    @Test
    public void fiveHighStraightIsTheLowestStraight() {
        // Ace to five counts as a straight but ranks below six-high, and still above three aces.
        int wheel = value(card(14, 's'), card(2, 'h'), card(3, 'c'), card(4, 'd'), card(5, 's'));
        int sixHigh = value(card(6, 's'), card(2, 'h'), card(3, 'c'), card(4, 'd'), card(5, 's'));
        assertTrue(sixHigh > wheel);
        assertTrue(wheel > value(card(14, 's'), card(14, 'h'), card(14, 'c'), card(4, 'd'), card(5, 's')));
    }

    @Test
    public void noCardsRankBelowEveryHand() {
        // -1 marks an empty slot, and five of them stay as they are.
        int[] empty = HandEvaluator.sortCards(new int[] { -1, -1, -1, -1, -1 });
        assertArrayEquals(new int[] { -1, -1, -1, -1, -1 }, empty);
        assertEquals(-1, HandEvaluator.handValue(HandEvaluator.bestHand(empty, 8), false));
        assertTrue(value(card(2, 's'), card(3, 'h'), card(4, 'c'), card(5, 'd'), card(7, 's')) > -1);
        // Empty slots sort after the real cards, which come out in descending order: the nine of
        // hearts (20) before the four of spades (2).
        assertArrayEquals(new int[] { card(9, 'h'), card(4, 's'), -1 }, HandEvaluator.sortCards(new int[] { -1, card(4, 's'), card(9, 'h') }));
    }
}
