/*
 * Plays the table through the Game helper and waits for the app's own threads by polling private
 * screen fields with short sleeps, each loop capped. known sets up a player with a balance, flag
 * reads a boolean field of the pokerTable screen by reflection, and playToResult answers every
 * prompt until a hand ends.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/**
 * The single table as a player plays it: the lobby, a room's tables, hands to showdown, the
 * table's menu, and leaving.
 */
public class TableTest {

    /**
     * Player with a name and an avatar, so the menu goes straight to the lobby.
     */
    static PokerApp known(int balance) throws Exception {
        PokerApp app = Game.home();
        app.setNicknameNeeded(false);
        app.setAvatarChosen(true);
        app.setCurrentRecord(balance);
        return app;
    }

    static boolean flag(String name) throws Exception {
        return ((Boolean) Game.field(Game.screen("pokerTable"), name)).booleanValue();
    }

    /**
     * Checks or calls whenever asked, until the hand's result shows.
     */
    static void playToResult() throws Exception {
        // At most 2400 polls of 50 ms, about two minutes; whenever panelShown is true, -1 and
        // Select answer the prompt.
        for (int i = 0; i < 2400 && !flag("resultReady"); i++) {
            if (flag("panelShown"))
                Game.key(-1, -5);
            Thread.sleep(50);
        }
        assertTrue(flag("resultReady"));
    }

    @Test
    public void playsHandsFromARoomsTableReadsTheLogAndLeavesForTheLobby() throws Exception {
        known(3000);
        // Item 17 opens the lobby; Select enters the first room, and Select again joins its table,
        // which has tableCount 0.
        Game.pick(17);
        Game.waitFor("Lobby0", 4);
        Game.key(-5);
        Game.waitFor("Lobby1", 4);
        Game.key(-5);
        Game.waitFor("pokerTable", 4);
        assertEquals(0, PokerApp.tableCount);
        BaseScreen table = Game.screen("pokerTable");
        int firstGame = ((Integer) Game.field(table, "gameId")).intValue();
        played = PokerApp.playedGames;
        playToResult();
        // Keys on the result start the next hand; gameId is then polled for up to 200 × 50 ms, 10
        // s, until it grows by one.
        Game.key(-4, -4, -3, -5);
        for (int i = 0; i < 200 && ((Integer) Game.field(table, "gameId")).intValue() == firstGame; i++)
            Thread.sleep(50);
        assertEquals(firstGame + 1, ((Integer) Game.field(table, "gameId")).intValue());
        assertEquals(1, PokerApp.playedGames - played);

        // The key -6 opens the table's menu; -2 and Select show the hand log as menu item 4, which
        // names the first round, and Select closes it.
        Game.key(-6);
        Game.key(-2, -5);
        String log = (String) Game.field(Game.app.menuView.getItem("4"), "text");
        assertTrue(log, log.indexOf(PokerTableScreen.roundNames[0]) >= 0);
        Game.key(-5);
        assertNull(Game.app.menuView.getItem("4"));
        Seat[] seats = (Seat[]) Game.field(table, "seats");
        // The last seat holds the player's chips: leaving writes them into currentRecord, and the
        // restart shows they were saved.
        int stack = seats[seats.length - 1].chips;
        Game.key(-6, -2, -2, -5);
        Game.waitFor("Lobby1", 4);
        assertEquals(stack, PokerApp.currentRecord);
        StartTest.restart();
        assertEquals(stack, PokerApp.currentRecord);
    }

    /**
     * Holds playedGames from before the hand, to check that exactly one game was counted.
     */
    static int played;

    @Test
    public void lockedRoomNeedsItsMinimumBalance() throws Exception {
        known(5000);
        Game.pick(17);
        Game.waitFor("Lobby0", 4);
        // Room 3 asks for 10000: its rule is shown and Back closes it.
        lobbyKey(-4);
        lobbyKey(-4);
        lobbyKey(-4);
        // A balance of 5000 is below the 10000 asked, so the room shows its rule as item 2 instead
        // of opening.
        lobbyKey(-5);
        assertNotNull(Game.app.menuView.getItem("2"));
        String rule = (String) Game.field(Game.app.menuView.getItem("2"), "text");
        assertTrue(rule, rule.indexOf("10000") >= 0);
        Game.key(-7);
        assertNull(Game.app.menuView.getItem("2"));
        assertEquals(4, Game.screen("Lobby0").state);
        // Room 2 asks for 1000: its table is joined at once.
        lobbyKey(-3);
        lobbyKey(-5);
        Game.waitFor("pokerTable", 4);
        assertEquals(1, PokerApp.tableCount);
    }

    @Test
    public void lobbyOfOneRoomAndRoomOfNoTableKeepValidSelections() throws Exception {
        known(3000);
        // One unlocked room: id, joined directly, its table, minimum balance.
        byte[][] rooms = { "1".getBytes(), "1".getBytes(), Message.packBool(false), "0".getBytes(), "0".getBytes() };
        // Dispatching a lobby list of one room shows a lobby with one room, where -2 keeps
        // selectedRoom at 0.
        Game.app.dispatch(new Message(2, "Get Poker Lobby List", Message.packFields(rooms), null));
        Game.waitFor("Lobby0", 4);
        lobbyKey(-2);
        assertEquals(0, ((Integer) Game.field(Game.screen("Lobby0"), "selectedRoom")).intValue());
        Game.app.dispatch(new Message(2, "Get Poker Lobby Info", Message.packFields(new byte[][] { "1".getBytes(), "0".getBytes() }), null));
        Game.waitFor("Lobby1", 4);
        BaseScreen room = Game.screen("Lobby1");
        // A room holding no tables must still paint on a 240 by 320 image without failing.
        room.paint(Image.createImage(240, 320).getGraphics());
        // With no table to join, Select leaves the room shown.
        room.onKey(-5, 0);
        assertEquals(4, room.state);
    }

    /**
     * The lobby takes keys once it has scrolled to the selected room.
     */
    static void lobbyKey(int code) throws Exception {
        // Waits up to 100 × 50 ms, 5 s, for animFrames to reach 0.
        for (int i = 0; i < 100 && ((Integer) Game.field(Game.screen("Lobby0"), "animFrames")).intValue() > 0; i++)
            Thread.sleep(50);
        Game.key(code);
    }
}
