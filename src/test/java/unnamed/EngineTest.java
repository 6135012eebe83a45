/*
 * Exercises the engine built by engine(): a Constants made from the midlet settings after
 * screenMode is set to 0. Tests pass request Messages to its handle method and decode the array of
 * replies. Turn and turnAction read New Turn and turn action payloads in the table screen's field
 * order, and rewind lets a reply be read again after an earlier pass. One test plays a hand by
 * checking or calling until the stage-5 result, then deals the next hand. prompted deals until the
 * player must act, for the raise and fold cases. The lobby test checks rooms, and payout is tested
 * directly on chip arrays.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The local game engine, driven by requests built as the table screen builds them and its replies
 * read as the table screen reads them.
 */
public class EngineTest {

    /** A New Turn as the table reads it */
    static final class Turn {
        int gameId, sequence, stage, smallBlind, bigBlind, pot, dealer, small, big, turn;
        int[] board = new int[5], ids, stacks;
        boolean[] out;
        int[] winners;

        Turn(Message msg) {
            gameId = msg.readInt();
            sequence = msg.readInt();
            stage = msg.readInt();
            smallBlind = msg.readInt();
            bigBlind = msg.readInt();
            // Fields the tests don't use are still read, so that every read after them stays
            // aligned with the payload.
            msg.readInt();
            for (int i = 0; i < 5; i++)
                board[i] = msg.readInt();
            msg.readInt();
            pot = msg.readInt();
            msg.readInt();
            int n = msg.readInt();
            ids = new int[n];
            stacks = new int[n];
            out = new boolean[n];
            // Each seat has seven fields: id, a name string, an unread int, the stack, two more
            // unread ints and the out flag.
            for (int i = 0; i < n; i++) {
                ids[i] = msg.readInt();
                msg.readString();
                msg.readInt();
                stacks[i] = msg.readInt();
                msg.readInt();
                msg.readInt();
                out[i] = msg.readBoolean();
            }
            dealer = msg.readInt();
            small = msg.readInt();
            big = msg.readInt();
            turn = msg.readInt();
            // Each winner has an id, an unread int, five card values that must all be dealt (none
            // below 0), and a hand name.
            winners = new int[msg.readInt()];
            for (int i = 0; i < winners.length; i++) {
                winners[i] = msg.readInt();
                msg.readInt();
                for (int k = 0; k < 5; k++)
                    assertTrue(msg.readInt() >= 0);
                msg.readString();
            }
        }
    }

    static Constants engine() throws Exception {
        Game.start();
        PokerApp.screenMode = 0;
        return new Constants(Game.app.midlet.settings);
    }

    static Message request(String type, String payload) {
        return new Message(2, type, payload.getBytes(), null);
    }

    /**
     * The player's move, with the fields of the table screen's action request.
     */
    static Message action(int action, int amount) {
        // The first, second and last fields are fixed; the third carries the action code and the
        // fourth the amount.
        byte[][] data = { "1".getBytes(), "2".getBytes(), String.valueOf(action).getBytes(), String.valueOf(amount).getBytes(), "0".getBytes() };
        return new Message(2, "Request Set Poker Table Action", Message.packFields(data), new String[] { "pokerTable" });
    }

    @Test
    public void handRunsFromJoinToShowdownAndTheNextHandFollows() throws Exception {
        Constants engine = engine();
        PokerApp.currentRecord = 2000;
        // currentRecord supplies the player's 2000 chips, which appear as the last seat's stack.
        // Reply 0 starts table 102, reply 1 is the first New Turn, and replies 2 and 3 are the
        // blind actions coded 12 and 13, the first from the small blind seat.
        Message[] replies = engine.handle(request("Request Join Poker Table", "102"));
        assertEquals("Start Poker Table", replies[0].type);
        assertEquals(102, replies[0].readInt());
        Turn first = new Turn(replies[1]);
        assertEquals(1, first.stage);
        assertEquals(5, first.ids.length);
        assertEquals(0, first.ids[4]);
        assertEquals(2000, first.stacks[4]);
        assertArrayEquals(new int[] { -1, -1, -1, -1, -1 }, first.board);
        int[] blindAction = turnAction(replies[2]);
        assertEquals(first.small, blindAction[2]);
        assertEquals(12, blindAction[3]);
        assertEquals(13, turnAction(replies[3])[3]);
        // The chip total before the hand is compared with the total in the result, so the hand
        // must neither create nor lose chips.
        int chips = 0;
        for (int i = 0; i < first.stacks.length; i++)
            chips += first.stacks[i];

        // Check or call whenever asked, until the hand's result comes.
        Turn result = null;
        // At most ten rounds of player moves are allowed before the test fails.
        for (int moves = 0; result == null; moves++) {
            assertTrue(moves < 10);
            Message last = replies[replies.length - 1];
            // level is the largest amount (field 4) among the actions since the last New Turn,
            // with code 6 skipped. It is therefore what the player must match in the current
            // round. A new New Turn resets it to 0, so the move becomes a check.
            int level = 0;
            for (int i = 0; i < replies.length; i++) {
                if (replies[i].type.equals("Poker Table New Turn")) {
                    replies[i].rewind();
                    Turn turn = new Turn(replies[i]);
                    level = 0;
                    if (turn.stage == 5)
                        result = turn;
                } else if (replies[i].type.equals("Get Poker Table Turn Action")) {
                    replies[i].rewind();
                    int[] move = turnAction(replies[i]);
                    if (move[3] != 6)
                        level = Math.max(level, move[4]);
                }
            }
            if (result == null) {
                last.rewind();
                // The batch ends where the player must act.
                assertEquals(0, last.type.equals("Poker Table New Turn") ? new Turn(last).turn : turnAction(last)[12]);
                // Action 2 is sent with the amount to match, and the engine's first reply echoes
                // it as coming from seat 0.
                replies = engine.handle(action(2, level));
                replies[0].rewind();
                assertEquals(0, turnAction(replies[0])[2]);
            }
        }
        int after = 0;
        for (int i = 0; i < result.stacks.length; i++)
            after += result.stacks[i];
        assertEquals(chips, after);
        assertTrue(result.winners.length >= 1);
        for (int i = 0; i < result.board.length; i++)
            assertTrue(result.board[i] >= 0);

        // Action 0 after the result asks for the next hand, which must start at stage 1 with the
        // next game id and a different dealer.
        replies = engine.handle(action(0, 0));
        Turn next = new Turn(replies[0]);
        assertEquals(1, next.stage);
        assertEquals(first.gameId + 1, next.gameId);
        assertTrue(next.dealer != first.dealer);
    }

    /**
     * @return the 14 fields of a turn action, the flags as 0 or 1
     */
    static int[] turnAction(Message msg) {
        int[] fields = new int[14];
        for (int i = 0; i < 14; i++)
            fields[i] = i >= 8 && i <= 11 ? (msg.readBoolean() ? 1 : 0) : msg.readInt();
        return fields;
    }

    /**
     * Joins table 101 (blinds 5/10) and deals until a hand asks the player before the flop.
     */
    static Constants prompted() throws Exception {
        Constants engine = engine();
        PokerApp.currentRecord = 2000;
        Message[] replies = engine.handle(request("Request Join Poker Table", "101"));
        while (true) {
            Message last = replies[replies.length - 1];
            last.rewind();
            // Field 12 equals 0 when the action is addressed to the player. Until then, action 0
            // is sent to keep the engine dealing.
            if (last.type.equals("Get Poker Table Turn Action") && turnAction(last)[12] == 0)
                return engine;
            replies = engine.handle(action(0, 0));
        }
    }

    @Test
    public void raiseIsLiftedToTheMinimumAndAFoldPlaysTheHandOut() throws Exception {
        // At blinds 5/10 a raise of 12 is lifted to at least 20, and the echo may report code 4 or
        // 5.
        Message[] replies = prompted().handle(action(4, 12));
        int[] echo = turnAction(replies[0]);
        assertEquals(0, echo[2]);
        assertTrue(echo[3] == 4 || echo[3] == 5);
        assertTrue(echo[4] >= 20);

        // Folding at once makes the engine play the hand out within the same reply batch. The
        // batch ends with a stage-5 New Turn in which the player's last seat is marked out.
        replies = prompted().handle(action(6, 10));
        assertEquals(6, turnAction(replies[0])[3]);
        Message end = replies[replies.length - 1];
        assertEquals("Poker Table New Turn", end.type);
        Turn turn = new Turn(end);
        assertEquals(5, turn.stage);
        assertTrue(turn.out[turn.out.length - 1]);
    }

    @Test
    public void lobbyListsRoomsAndTheTableAsksAgainForItsRoom() throws Exception {
        Constants engine = engine();
        Message list = engine.handle(request("Request Get Poker Lobby List", ""))[0];
        list.rewind();
        // The list's first int is the room count, which is 4.
        int rooms = list.readInt();
        assertEquals(4, rooms);
        Message info = engine.handle(request("Request Get Poker Lobby Info", "2"))[0];
        info.rewind();
        // Info for room 2 begins with that room's id.
        assertEquals(2, info.readInt());
        assertEquals(2, info.readInt());
        engine.handle(request("Request Join Poker Table", "201"));
        // Leaving the table asks with "1": the room the player came from is meant.
        info = engine.handle(request("Request Get Poker Lobby Info", "1"))[0];
        info.rewind();
        assertEquals(2, info.readInt());
        // Ending the table returns no replies.
        assertEquals(0, engine.handle(request("Request End Poker Table", "")).length);
    }

    @Test
    public void payoutSplitsTiesAndKeepsSidePotsToThoseWhoCoveredThem() {
        // Two equal hands split; the odd chip goes to the first.
        assertArrayEquals(new int[] { 51, 50, 0 }, Constants.payout(new int[] { 40, 40, 21 }, new boolean[] { false, false, true }, new int[] { 9, 9, 99 }));
        // The short all-in wins the main pot only; the rest goes to the best of the others.
        assertArrayEquals(new int[] { 300, 200, 0 }, Constants.payout(new int[] { 100, 200, 200 }, new boolean[] { false, false, false }, new int[] { 9, 5, 3 }));
        // A bet nobody covered comes back.
        assertArrayEquals(new int[] { 0, 150 }, Constants.payout(new int[] { 50, 100 }, new boolean[] { true, false }, new int[] { 9, 1 }));
    }
}
