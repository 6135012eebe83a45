/*
 * Checks how PokerApp keeps the best hand, the statistics page and the values read back after a
 * restart, all through PokerApp's static fields and SettingsStore. The card helper borrows
 * HandEvaluatorTest's encoding, so hands are built from rank and suit.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The statistics page, the best-hand record and the records kept across starts.
 */
public class StatisticsTest {

    static int card(int rank, char suit) {
        return HandEvaluatorTest.card(rank, suit);
    }

    @Test
    public void bestHandIsReplacedOnlyByAStrictlyBetterHand() throws Exception {
        PokerApp app = Game.start();
        // With the records cleared, the seven cards below give the new best: the pair of 9s with
        // 13, 7 and 4, dropping the 3 and 2.
        app.resetChampionRecords();
        int[] nines = { card(9, 's'), card(9, 'h'), card(13, 'c'), card(7, 'd'), card(4, 's'), card(3, 'h'), card(2, 'c') };
        app.updateBestHands(nines);
        int[] kept = { card(9, 's'), card(9, 'h'), card(13, 'c'), card(7, 'd'), card(4, 's') };
        assertArrayEquals(kept, PokerApp.bestHands);
        // The same ranks in other suits are equal, not better; the record is kept, ordered by rank.
        app.updateBestHands(new int[] { card(9, 'c'), card(9, 'd'), card(13, 'h'), card(7, 's'), card(4, 'h'), card(3, 'd'), card(2, 's') });
        assertArrayEquals(HandEvaluator.sortCards(kept), PokerApp.bestHands);
        // A pair of 8s loses to the pair of 9s even with 14 and 12 beside it, so the record stays.
        app.updateBestHands(new int[] { card(8, 'c'), card(8, 'd'), card(14, 'h'), card(12, 's'), card(4, 'h'), card(3, 'd'), card(2, 's') });
        assertArrayEquals(HandEvaluator.sortCards(kept), PokerApp.bestHands);
        // Three 2s beat any pair, so the record changes, and bestHand called with 8 reports 3 in
        // its first slot.
        app.updateBestHands(new int[] { card(2, 'c'), card(2, 'd'), card(2, 'h'), card(5, 's'), card(4, 'h'), card(3, 'd'), card(7, 's') });
        assertEquals(3, HandEvaluator.bestHand(HandEvaluator.sortCards(PokerApp.bestHands), 8)[0]);
        // The new best hand is saved as well, its first card under bhc0.
        assertEquals(PokerApp.bestHands[0], SettingsStore.getInstance().getInt("bhc0"));
    }

    @Test
    public void statisticsShowTheRecordAndTheBestHandPage() throws Exception {
        PokerApp app = TableTest.known(3000);
        try {
            app.setPlayerName("Alice");
            app.setCurrentRecord(4000);
            // The record rises to 4000 and falls back to 3000 both before and after
            // resetChampionRecords, and the page later shows both amounts.
            app.setCurrentRecord(3000);
            app.resetChampionRecords();
            app.setCurrentRecord(4000);
            app.setCurrentRecord(3000);
            // One win in four recorded games gives the 25% on the page, while ': 2' matches the
            // winCount set directly.
            app.recordGame(true);
            app.recordGame(false);
            app.recordGame(false);
            app.recordGame(false);
            PokerApp.winCount = 2;
            // The page is checked with the licence check answering paid; the finally block makes
            // it unpaid again, zeroes tickCount and recomputes the trial count for later tests.
            BillingService.setPaid(true);
            Game.home();
            Game.pick(14);
            String text = (String) Game.field(Game.menu(), "text");
            assertTrue(text, text.indexOf("Alice") >= 0 && text.indexOf("$3000") >= 0 && text.indexOf("$4000") >= 0);
            assertTrue(text, text.indexOf("25%") >= 0 && text.indexOf(": 2") >= 0);
            assertNotNull(Game.menu().picture);
            // The key -4 turns to the best-hand page, and -3 turns back to the same text.
            Game.key(-4);
            assertEquals("Your best hand:", Game.field(Game.menu(), "text"));
            Game.key(-3);
            assertEquals(text, Game.field(Game.menu(), "text"));
            Game.key(-6);
            assertEquals(16, Game.menu().getItemId(0));
        } finally {
            BillingService.setPaid(false);
            BillingScreen.tickCount = 0;
            PokerApp.updateTrialCount();
        }
    }

    @Test
    public void recordsAreKeptAcrossStarts() throws Exception {
        PokerApp app = Game.start();
        app.setPlayerName("Zoë");
        app.setAvatar(9);
        app.setCurrentRecord(2500);
        app.recordGame(true);
        int played = PokerApp.playedGames;
        app.resetChampion(2);
        app.resetSeats(new int[] { 6, 7, 0 }, new int[] { 100, 200, 300 });
        app.setDealerPosition(2);
        app.updateBestHands(new int[] { card(14, 's'), card(14, 'h'), card(14, 'c'), card(7, 'd'), card(4, 's'), card(3, 'h'), card(2, 'c') });
        // A copy is kept, so the comparison does not look at the static array itself.
        int[] best = (int[]) PokerApp.bestHands.clone();
        // Emptying the statics before the restart means each value checked after it came from the
        // store.
        PokerApp.playerName = "";
        PokerApp.avatar = 0;
        PokerApp.currentRecord = 0;
        PokerApp.playedGames = 0;
        PokerApp.championIndex = 0;
        StartTest.restart();
        assertEquals("Zoë", PokerApp.playerName);
        assertEquals(9, PokerApp.avatar);
        assertEquals(2500, PokerApp.currentRecord);
        assertEquals(played, PokerApp.playedGames);
        assertEquals(2, PokerApp.championIndex);
        assertEquals(7, PokerApp.seatIds[1]);
        assertEquals(300, PokerApp.seatStacks[2]);
        assertEquals(2, PokerApp.dealerPosition);
        assertArrayEquals(best, PokerApp.bestHands);
    }
}
