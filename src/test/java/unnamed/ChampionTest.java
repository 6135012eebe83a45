/*
 * Plays champion mode from main menu item 16, and feeds hand results straight into the app to see
 * how a run goes on, ends or moves up a level. freshRun gives a known player with 2000 chips
 * through TableTest.known and resets the run to a level. text reads the introduction menu's
 * private text field. result builds a whole New Turn message field by field, in the order
 * EngineTest.Turn parses it, and then waits for the table's resultReady flag. That wait means the
 * assertions after it see the PokerApp statics as handling the result left them.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Champion mode: the level's introduction and champions, the champion table, and how a hand's
 * result ends or advances the run.
 */
public class ChampionTest {

    static PokerApp freshRun(int level) throws Exception {
        PokerApp app = TableTest.known(2000);
        app.resetChampion(level);
        return app;
    }

    static String text() throws Exception {
        return (String) Game.field(Game.menu(), "text");
    }

    @Test
    public void introductionPagesThroughTheChampionsToTheirTable() throws Exception {
        // The first visit only checks that a run left for the main menu is resumed at its
        // three-seat table, not at the introduction.
        PokerApp app = freshRun(0);
        Game.pick(16);
        Game.waitFor("championMode", 4);
        // The Menu soft key leaves for the main menu; the run started there is resumed at its table.
        Game.key(-6);
        Game.waitFor("MainMenu", 4);
        Game.pick(16);
        Game.waitFor("pokerTable", 4);
        assertEquals(3, ((Seat[]) Game.field(Game.screen("pokerTable"), "seats")).length);

        // A second reset brings the introduction back so its pages can be stepped through.
        freshRun(0);
        Game.pick(16);
        Game.waitFor("championMode", 4);
        assertTrue(text(), text().startsWith("Level 1\n"));
        assertEquals(5, Game.menu().getOptionId(0));
        // -5 goes from the level page to the first champion. After that, -4 then -5 steps forward
        // and -3 then -5 steps back, as the names asserted after each step show.
        Game.key(-5);
        assertTrue(text().startsWith(app.gameData.getChampionName(1) + "\n"));
        Game.key(-4, -5);
        assertTrue(text().startsWith(app.gameData.getChampionName(2) + "\n"));
        assertEquals(6, Game.menu().getOptionId(1));
        Game.key(-3, -5);
        assertTrue(text().startsWith(app.gameData.getChampionName(1) + "\n"));
        // From champion 1, two forward steps pass champion 2's page and then seat the player.
        Game.key(-4, -5, -4, -5);
        Game.waitFor("pokerTable", 4);
        assertTrue(PokerApp.championMode);
        Seat[] seats = (Seat[]) Game.field(Game.screen("pokerTable"), "seats");
        assertEquals(3, seats.length);
        // Champion id 1 takes the first seat and the player, id 0, the last; the middle seat's
        // avatar comes from champion 2's data.
        assertEquals(1, seats[0].id);
        assertEquals(0, seats[2].id);
        assertEquals(app.gameData.getChampionAvatar(2), seats[1].characterIndex);
    }

    /**
     * Shows a champion table's result: stage 5 with these stacks (the player's last) and the
     * player as the winner, blinds 10/20.
     */
    static void result(int[] stacks) throws Exception {
        // The start message for table 0 comes first, so the New Turn dispatched afterwards has a
        // table to go to.
        PokerApp.screenMode = 1;
        Game.app.onResponse(new Message(2, "Start Poker Table", "0".getBytes(), null));
        int n = stacks.length;
        // The message has 15 head fields, 7 per seat, then 5 tail fields and 8 for the single
        // winner. With three stacks that is 15 + 21 + 13 = 49 fields.
        String[] fields = new String[15 + 7 * n + 5 + 8];
        int at = 0;
        // In Turn's order: game 1, sequence 1, stage 5, blinds 10 and 20, an unread 0, five board
        // values, an unread 0, pot 60, an unread 0, then the seat count.
        String[] head = { "1", "1", "5", "10", "20", "0", "0", "14", "28", "41", "7", "0", "60", "0", String.valueOf(n) };
        for (int i = 0; i < head.length; i++)
            fields[at++] = head[i];
        for (int i = 0; i < n; i++) {
            // Seat i gets id i + 1, except the last seat, the player, which gets 0, so three seats
            // read 1, 2, 0. The name is "P" + i, the stack is stacks[i], the two fields after the
            // stack are 15 + 2i and 16 + 2i, and the out flag is 0.
            String[] seat = { String.valueOf(i == n - 1 ? 0 : i + 1), "P" + i, String.valueOf(i), String.valueOf(stacks[i]), String.valueOf(15 + i * 2), String.valueOf(16 + i * 2), "0" };
            for (int k = 0; k < seat.length; k++)
                fields[at++] = seat[k];
        }
        // The tail gives dealer 1, small blind 1, big blind 2 and turn -1, then one winner: id 0,
        // an unread 0, five card values and the hand name.
        String[] tail = { "1", "1", "2", "-1", "1", "0", "0", "14", "28", "41", "7", "1", "Pair" };
        for (int i = 0; i < tail.length; i++)
            fields[at++] = tail[i];
        byte[][] bytes = new byte[fields.length][];
        for (int i = 0; i < bytes.length; i++)
            bytes[i] = fields[i].getBytes();
        Game.app.dispatch(new Message(2, "Poker Table New Turn", Message.packFields(bytes), new String[] { "pokerTable" }));
        Game.waitFor("pokerTable", 4);
        // Waits up to 600 times 50 ms, half a minute, for the table to finish handling the result.
        for (int i = 0; i < 600 && !TableTest.flag("resultReady"); i++)
            Thread.sleep(50);
        assertTrue(TableTest.flag("resultReady"));
    }

    @Test
    public void aHandsResultLosesTheRunAdvancesTheLevelOrWinsTheRun() throws Exception {
        freshRun(0);
        // Two champion ids make up the table, and the mode is switched on directly instead of
        // through the introduction.
        PokerApp.championIds = new int[] { 1, 2 };
        Game.app.setChampionMode(true);
        // Stacks 900, 1100, 1000 leave everyone with chips, so the run continues.
        result(new int[] { 900, 1100, 1000 });
        // Play goes on: the stacks and the dealer are kept for a later return.
        assertEquals(900, PokerApp.seatStacks[0]);
        assertEquals(0, PokerApp.seatIds[2]);
        assertEquals(1, PokerApp.dealerPosition);
        assertTrue(PokerApp.championMode);

        // With the player down to 10 and both champions still holding chips, the run ends and the
        // kept seat ids are cleared to -1.
        result(new int[] { 1500, 1490, 10 });
        assertFalse(PokerApp.championMode);
        assertEquals(-1, PokerApp.seatIds[0]);

        freshRun(2);
        // Starting from level 2, one champion keeps 5 chips and the other has none, and the run's
        // index moves on to 3.
        result(new int[] { 5, 0, 2995 });
        assertEquals(3, PokerApp.championIndex);

        int titles = PokerApp.winCount;
        // With all 3000 chips in the player's stack, the index returns to 0, winCount rises by one
        // and the table sets championWin.
        result(new int[] { 0, 0, 3000 });
        assertEquals(0, PokerApp.championIndex);
        assertEquals(titles + 1, PokerApp.winCount);
        assertTrue(((Boolean) Game.field(Game.screen("pokerTable"), "championWin")).booleanValue());
    }
}
