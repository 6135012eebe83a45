/*
 * Plays the server's part of poker locally. handle reads the request type and starts a fresh reply
 * list; helpers append fields with add and seal them into a Message with reply. Table state (ids,
 * names, characters, stacks, blinds, dealer) lasts across requests, while startHand rebuilds the
 * hand state (cards, bets, paid, acted, level, stage). A hand starts on joining or on action 0
 * after stage 5. play then moves computer seats until the player's turn or the end, and finishHand
 * pays out through payout.
 */
package unnamed;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

/**
 * The local game engine of screen modes 0 and 1: the lobby's rooms and tables, the champion
 * levels, and the hands of hold'em played against computer players. handle answers a request with
 * the replies a game server would send, and every batch runs the game on until the player must
 * act or the hand is over.
 *
 * Seats are kept in the order they are sent, the player's own seat (id 0) last; play goes round in
 * that order. Cards are numbered as in HandEvaluator.
 */
public final class Constants {
    /** limits[0]: the most seats at a table */
    public static final int[] limits = { 6 };

    /** Number of champion levels; beating the last one wins the run */
    public static final int championCount = 4;

    /** Rooms: id, 1 for a room joined directly, the table of such a room, the minimum balance */
    private static final int[][] ROOMS = { { 1, 0, 0, 0 }, { 2, 0, 0, 0 }, { 3, 1, 301, 1000 }, { 4, 1, 401, 10000 } };

    /** Tables: id, room, small blind, big blind, seats, difficulty (0 to 3) */
    private static final int[][] TABLES = { { 101, 1, 5, 10, 4, 0 }, { 102, 1, 10, 20, 5, 0 }, { 103, 1, 25, 50, 6, 1 },
            { 201, 2, 50, 100, 4, 1 }, { 202, 2, 100, 200, 6, 2 }, { 301, 3, 100, 200, 6, 2 }, { 401, 4, 500, 1000, 6, 3 } };

    /** Computer players at a single table start with this many big blinds */
    private static final int START_BIG_BLINDS = 100;

    /** Champion ids of each level; the difficulty of a level is its index */
    private static final int[][] CHAMPIONS = { { 1, 2 }, { 3, 4, 5 }, { 6, 7, 8, 9 }, { 10, 11, 12, 13, 14 } };
    /**
     * Level k plays small blind CHAMPION_BIG_BLINDS[k] / 2 and big blind CHAMPION_BIG_BLINDS[k];
     * level 0 plays 10/20.
     */
    private static final int[] CHAMPION_BIG_BLINDS = { 20, 50, 100, 200 };
    private static final int[] CHAMPION_STACKS = { 1000, 1500, 2000, 3000 };

    /**
     * Table replies go only to the screen with this name.
     */
    private static final String[] TABLE_TARGETS = { "pokerTable" };

    /**
     * Indexed by champion id 1 to 14; slot 0 stays null.
     */
    private String[] championNames = new String[15];
    private String[] championTexts = new String[15];
    private String[] playerNames = new String[10];
    private String[] handNames = new String[9];

    /**
     * Shared with the resolver, so shuffles and computer decisions draw from one generator.
     */
    private SecureRandom random = new SecureRandom();
    private RollResolver resolver = new RollResolver();

    /** Room of the last table list asked for from the lobby; the table asks for it again with "1" */
    private int lastRoom = 1;

    /** The table: null ids when none runs */
    private int[] ids;
    private String[] names;
    private int[] characters;
    private int[] stacks;
    private int difficulty;
    private int smallBlind;
    private int bigBlind;
    /**
     * -1 until a table is joined.
     */
    private int dealer = -1;
    private int smallSeat;
    private int bigSeat;

    /** The hand: street 1 to 4, or 5 once it is over */
    private int stage = 5;
    /**
     * gameId counts hands, while sequence counts every table reply across all hands.
     */
    private int gameId = 0;
    private int sequence = 0;
    private int[][] hole;
    private int[] board = new int[5];
    private boolean[] folded;
    /**
     * bets holds chips put in on the current street; paid holds chips put in over the whole hand.
     */
    private int[] bets;
    private int[] paid;
    private boolean[] acted;
    /**
     * level is the highest bet this street, minRaise the smallest full raise, toAct the seat index
     * to move (or -1), and potBase the chips from finished streets.
     */
    private int level;
    private int minRaise;
    private int toAct;
    private int potBase;

    /** Replies of the request being handled */
    private Vector replies;
    /**
     * Fields of the next reply; reply empties it.
     */
    private Vector fields = new Vector();

    /**
     * Reads the names of the champions, the computer players and the hand categories.
     */
    public Constants(ConfigStore texts) {
        resolver.random = random;
        try {
            texts.open("-poker");
        } catch (IOException e) {
            System.err.println(e);
        }
        for (int id = 1; id < championNames.length; id++) {
            championNames[id] = texts.read("CN" + id);
            championTexts[id] = texts.read("CD" + id);
        }
        for (int i = 0; i < playerNames.length; i++)
            playerNames[i] = texts.read("PN" + i);
        for (int i = 0; i < handNames.length; i++)
            handNames[i] = texts.read("HN" + i);
        texts.close();
    }

    public final int[] getChampionIds(int level) {
        return CHAMPIONS[level];
    }

    /**
     * @return the stack every seat starts a level with
     */
    public final int getChampionStack(int level) {
        return CHAMPION_STACKS[level];
    }

    public final String getChampionName(int id) {
        return championNames[id];
    }

    public final String getChampionDescription(int id) {
        return championTexts[id];
    }

    /**
     * @return the avatar of a champion, which is also its character at the table
     */
    public final int getChampionAvatar(int id) {
        return id;
    }

// -------- requests --------------------------------------------------------

    /**
     * @return the replies, in the order they are to be dispatched; never null
     */
    public final Message[] handle(Message request) {
        // A fresh list per request; an unknown type returns an empty array.
        replies = new Vector();
        String type = request.type;
        if (type.equals("Request Get Poker Lobby List")) {
            ids = null;
            lobbyList();
        } else if (type.equals("Request Get Poker Lobby Info")) {
            // The table asks with "1" when the player leaves it: the room it came from is meant.
            if (ids == null)
                lastRoom = request.readInt();
            ids = null;
            lobbyInfo(lastRoom);
        } else if (type.equals("Request Join Poker Table")) {
            joinTable(request.readInt());
        } else if (type.equals("Request Join Champion Table")) {
            joinChampion(request);
        } else if (type.equals("Request Set Poker Table Action")) {
            // The first two ints of the action payload are skipped.
            request.readInt();
            request.readInt();
            int action = request.readInt();
            int amount = request.readInt();
            // Action 0 deals the next hand once one is over. Any other action counts only during a
            // hand when the seat to act is the player's (id 0), so moves out of turn are dropped.
            if (ids != null && action == 0 && stage == 5)
                startHand();
            else if (ids != null && action != 0 && stage < 5 && ids[toAct] == 0)
                playerMove(action, amount);
        } else if (type.equals("Request End Poker Table")) {
            ids = null;
        }
        Message[] result = new Message[replies.size()];
        replies.copyInto(result);
        return result;
    }

    private void lobbyList() {
        // The room count, then four fields per room, the second packed as a flag.
        add(ROOMS.length);
        for (int i = 0; i < ROOMS.length; i++) {
            add(ROOMS[i][0]);
            add(ROOMS[i][1] == 1);
            add(ROOMS[i][2]);
            add(ROOMS[i][3]);
        }
        reply("Get Poker Lobby List", null);
    }

    /**
     * The tables of a room, each with its blinds, its seats and the seats taken by computer players.
     */
    private void lobbyInfo(int room) {
        // Tables are counted first because the count goes out before them.
        int count = 0;
        for (int i = 0; i < TABLES.length; i++) {
            if (TABLES[i][1] == room)
                count++;
        }
        add(room);
        add(count);
        for (int i = 0; i < TABLES.length; i++) {
            if (TABLES[i][1] == room) {
                add(TABLES[i][0]);
                add(TABLES[i][2]);
                add(TABLES[i][3]);
                add(TABLES[i][4]);
                // Every seat but one is shown as taken, leaving one for the player.
                add(TABLES[i][4] - 1);
            }
        }
        reply("Get Poker Lobby Info", null);
    }

    /**
     * Seats computer players with names and characters of their own, and the player with the
     * balance.
     */
    private void joinTable(int tableId) {
        // An unknown table id falls back to the first table.
        int[] table = TABLES[0];
        for (int i = 0; i < TABLES.length; i++) {
            if (TABLES[i][0] == tableId)
                table = TABLES[i];
        }
        int count = table[4];
        int[] nameOrder = shuffled(playerNames.length);
        int[] characterOrder = shuffled(16);
        newTable(count, table[5], table[2], table[3]);
        int character = 0;
        for (int i = 0; i < count - 1; i++) {
            // Skips the player's avatar so no computer shares it. At most five computers draw from
            // 16 characters, so the index stays in range.
            if (characterOrder[character] == PokerApp.avatar)
                character++;
            // Computer ids run from 11, and each starts with 100 big blinds: 5000 at table 103.
            seat(i, 11 + i, playerNames[nameOrder[i]], characterOrder[character++], START_BIG_BLINDS * table[3]);
        }
        // The player sits last with id 0, and the balance becomes the stack.
        seat(count - 1, 0, PokerApp.playerName, PokerApp.avatar, PokerApp.currentRecord);
        dealer = Math.abs(random.nextInt()) % count;
        add(tableId);
        reply("Start Poker Table", null);
        startHand();
    }

    /**
     * Payload: the level, the seat count, the champion ids and the player's user id. The stacks
     * and the last dealer come from the run PokerApp keeps.
     */
    private void joinChampion(Message request) {
        int championLevel = request.readInt();
        int count = request.readInt();
        newTable(count, championLevel, CHAMPION_BIG_BLINDS[championLevel] / 2, CHAMPION_BIG_BLINDS[championLevel]);
        for (int i = 0; i < count; i++) {
            // The champions' ids come from the payload in seat order; the last seat is the player.
            int id = i < count - 1 ? request.readInt() : 0;
            int stack = getChampionStack(championLevel);
            // A seat whose id appears in seatIds with a non-negative stack keeps that stack;
            // otherwise it gets the level's starting stack.
            for (int k = 0; k < PokerApp.seatIds.length; k++) {
                if (PokerApp.seatIds[k] == id && PokerApp.seatStacks[k] >= 0)
                    stack = PokerApp.seatStacks[k];
            }
            seat(i, id, id == 0 ? PokerApp.playerName : getChampionName(id), id == 0 ? PokerApp.avatar : getChampionAvatar(id), stack);
        }
        // dealerPosition counts from 1, and 0 means no hand has been played yet.
        dealer = PokerApp.dealerPosition > 0 ? (PokerApp.dealerPosition - 1) % count : count - 1;
        add(championLevel);
        reply("Start Poker Table", null);
        startHand();
    }

    private void newTable(int count, int difficulty, int smallBlind, int bigBlind) {
        ids = new int[count];
        names = new String[count];
        characters = new int[count];
        stacks = new int[count];
        this.difficulty = difficulty;
        this.smallBlind = smallBlind;
        this.bigBlind = bigBlind;
    }

    private void seat(int i, int id, String name, int character, int stack) {
        ids[i] = id;
        names[i] = name;
        characters[i] = character;
        stacks[i] = stack;
    }

    /**
     * @return 0 to n - 1 in a random order
     */
    private int[] shuffled(int n) {
        int[] order = new int[n];
        for (int i = 0; i < n; i++)
            order[i] = i;
        // Fisher-Yates shuffle. Math.abs of the remainder keeps j within 0 to i even when nextInt
        // is negative.
        for (int i = n - 1; i > 0; i--) {
            int j = Math.abs(random.nextInt() % (i + 1));
            int swap = order[i];
            order[i] = order[j];
            order[j] = swap;
        }
        return order;
    }

// -------- the hand ------------------------------------------------------------

    /**
     * Starts the next hand: computer players below the big blind leave, the dealer button moves to
     * the next seat, the cards are dealt and the blinds posted.
     */
    private void startHand() {
        dropBusted();
        int n = ids.length;
        // With fewer than two seats no hand is dealt, and stage stays at 5.
        if (n < 2)
            return;
        // Seat i gets cards 2i and 2i + 1, and the board takes the next five; six seats use 17 of
        // the 52 cards.
        int[] deck = shuffled(52);
        hole = new int[n][2];
        for (int i = 0; i < n; i++) {
            hole[i][0] = deck[i * 2];
            hole[i][1] = deck[i * 2 + 1];
        }
        System.arraycopy(deck, n * 2, board, 0, 5);
        folded = new boolean[n];
        bets = new int[n];
        paid = new int[n];
        acted = new boolean[n];
        potBase = 0;
        level = 0;
        minRaise = bigBlind;
        stage = 1;
        gameId++;
        // Heads-up, the dealer posts the small blind.
        smallSeat = n == 2 ? dealer : (dealer + 1) % n;
        bigSeat = (smallSeat + 1) % n;
        // The hand's start goes out before the blinds, naming the small-blind seat's id.
        newTurn(ids[smallSeat], null);
        post(smallSeat, smallBlind, 12);
        post(bigSeat, bigBlind, 13);
        play();
    }

    /**
     * Seats of computer players below the big blind are dropped; the dealer button goes to the
     * first kept seat after the last dealer.
     */
    private void dropBusted() {
        int n = ids.length;
        int kept = 0;
        int[] index = new int[n];
        for (int i = 0; i < n; i++) {
            // The player is always kept, and computers are kept with at least one big blind. With
            // big blind 100 and stacks {50, 300, player}, index becomes {-1, 0, 1}.
            index[i] = ids[i] == 0 || stacks[i] >= bigBlind ? kept++ : -1;
        }
        int next = 0;
        // Looks at the seats after the old dealer, wrapping round, and takes the first kept one in
        // the new numbering. With dealer 0, seat 1 dropped and seat 2 kept as index 1, the dealer
        // becomes 1.
        for (int k = 1; k <= n; k++) {
            if (index[(dealer + k) % n] >= 0) {
                next = index[(dealer + k) % n];
                break;
            }
        }
        int[] oldIds = ids;
        String[] oldNames = names;
        int[] oldCharacters = characters;
        int[] oldStacks = stacks;
        newTable(kept, difficulty, smallBlind, bigBlind);
        for (int i = 0; i < n; i++) {
            if (index[i] >= 0)
                seat(index[i], oldIds[i], oldNames[i], oldCharacters[i], oldStacks[i]);
        }
        dealer = next;
    }

    /**
     * Posts a blind, or what is left of the stack; the blinds still act later.
     */
    private void post(int i, int blind, int action) {
        // A short stack posts all it has, and level takes the larger of the two bets.
        int pay = Math.min(blind, stacks[i]);
        stacks[i] -= pay;
        bets[i] += pay;
        paid[i] += pay;
        level = Math.max(level, bets[i]);
        toAct = next(i);
        // 12 marks the small-blind post and 13 the big one.
        turnAction(ids[i], action, bets[i], null, 0);
    }

    /**
     * Computer players move until the player must act or the hand is over.
     */
    private void play() {
        while (stage < 5) {
            // One unfolded seat left wins without a showdown.
            if (active() == 1) {
                finishHand();
                return;
            }
            // A complete round moves on to the next street, and the loop then checks the new seat
            // to act.
            if (toAct < 0) {
                nextStreet();
                continue;
            }
            if (ids[toAct] == 0)
                return;
            computerMove(toAct);
        }
    }

    private void playerMove(int action, int amount) {
        int[] move = move(toAct, action, amount);
        // The player's id is 0, and the reply carries the raise size as lastAmount.
        turnAction(0, move[0], move[1], null, move[2]);
        play();
    }

    /**
     * The move comes from RollResolver: the seed is the strength of the hand (0 to 100), the call is
     * counted in big blinds, and the table's difficulty with the street picks the stage.
     */
    private void computerMove(int i) {
        int toCall = level - bets[i];
        // The stage index is the street (0 to 3) plus 4 times the difficulty, so the turn at
        // difficulty 2 gives 2 + 8 = 10. The call is rounded up in big blinds and capped at 127:
        // owing 250 with a 100 big blind gives 3.
        int[] attr = resolver.rollResult(1, stage - 1 + 4 * difficulty, strength(i), Math.min(127, (toCall + bigBlind - 1) / bigBlind), RollResolver.MODE_AUTO);
        int action;
        int amount = 0;
        // Action codes as move uses them: 1 check, 2 call, 3 bet, 4 raise, 5 all-in, 6 fold. An
        // unknown decision folds when chips are owed and checks otherwise.
        switch (attr[0]) {
            case 1:
                action = 2;
                break;
            case 4:
                action = 4;
                amount = level + attr[1] * bigBlind;
                break;
            case 5:
                action = 5;
                break;
            case 6:
                action = 6;
                break;
            default:
                action = toCall > 0 ? 6 : 1;
                break;
        }
        int[] move = move(i, action, amount);
        turnAction(ids[i], move[0], move[1], attr, move[2]);
    }

    /**
     * Applies a move of seat i. Check and call are taken alike; a bet or raise is raised to the
     * minimum raise, and whatever takes the whole stack is all-in.
     * @param amount the total to bet to, for actions 3 and 4
     * @return the action as applied, the seat's total bet this round (the bet level for a fold), and
     *         the raise over the previous level
     */
    private int[] move(int i, int action, int amount) {
        int before = level;
        int all = bets[i] + stacks[i];
        int total;
        if (action == 6) {
            folded[i] = true;
            total = bets[i];
        } else if (action == 1 || action == 2) {
            // A call is capped at the stack. With level 200, bet 50 and stack 100, the total is
            // 150, the whole stack, so the move becomes all-in.
            total = Math.min(level, all);
            action = total == all && stacks[i] > 0 ? 5 : level > bets[i] ? 2 : 1;
        } else {
            // A raise reaches at least level + minRaise: with level 200, minRaise 100 and amount
            // 250, the total is 300, unless the stack is smaller.
            total = action == 5 ? all : Math.min(all, Math.max(amount, level + minRaise));
            action = total == all ? 5 : level == 0 ? 3 : 4;
        }
        int pay = total - bets[i];
        stacks[i] -= pay;
        bets[i] = total;
        paid[i] += pay;
        acted[i] = true;
        // A short all-in raises the level without reopening the round for seats that have acted.
        if (total > level) {
            // A full raise lets every other seat act again.
            if (total - level >= minRaise) {
                minRaise = total - level;
                for (int k = 0; k < acted.length; k++)
                    acted[k] = k == i;
            }
            level = total;
        }
        toAct = next(i);
        // A fold reports the bet level as its amount; only bets and raises report a raise size.
        return new int[] { action, action == 6 ? level : total, action == 3 || action == 4 ? level - before : 0 };
    }

    /**
     * @return the next seat after i that must act this round, or -1 when the round is complete
     */
    private int next(int i) {
        int n = ids.length;
        int canAct = 0;
        // Counts the seats that can still put in chips.
        for (int k = 0; k < n; k++) {
            if (!folded[k] && stacks[k] > 0)
                canAct++;
        }
        if (active() < 2)
            return -1;
        // Checks the seats after i, wrapping round, with i itself last.
        for (int k = 1; k <= n; k++) {
            int seat = (i + k) % n;
            // A seat acts when it owes chips, or has not acted while another seat can still bet.
            if (!folded[seat] && stacks[seat] > 0 && (bets[seat] < level || (!acted[seat] && canAct > 1)))
                return seat;
        }
        return -1;
    }

    private int active() {
        int count = 0;
        for (int k = 0; k < ids.length; k++) {
            if (!folded[k])
                count++;
        }
        return count;
    }

    /**
     * Moves the bets to the pot and deals the next street; after the river comes the showdown.
     */
    private void nextStreet() {
        for (int k = 0; k < bets.length; k++) {
            // Street bets move into potBase, and every seat may act again on the next street.
            potBase += bets[k];
            bets[k] = 0;
            acted[k] = false;
        }
        level = 0;
        minRaise = bigBlind;
        if (stage == 4) {
            finishHand();
            return;
        }
        stage++;
        // After the flop the first seat to act follows the dealer. If everyone is all-in, toAct is
        // -1 and play deals the remaining streets straight to the showdown.
        toAct = next(dealer);
        newTurn(toAct >= 0 ? ids[toAct] : -1, null);
    }

    /**
     * Ends the hand: the pot is paid out and the result sent with the winners.
     */
    private void finishHand() {
        int n = ids.length;
        int[] values = new int[n];
        // Every seat is valued; payout ignores the folded ones.
        for (int i = 0; i < n; i++)
            values[i] = HandEvaluator.handValue(HandEvaluator.bestHand(cardsOf(i, 5), 8), false);
        int[] won = payout(paid, folded, values);
        boolean[] winners = new boolean[n];
        potBase = 0;
        for (int i = 0; i < n; i++) {
            // potBase becomes the whole pot, so the result shows everything that was put in.
            potBase += paid[i];
            stacks[i] += won[i];
            winners[i] = won[i] > 0;
        }
        stage = 5;
        newTurn(-1, winners);
    }

    /**
     * Splits the pot layer by layer of what the seats put in, so an all-in seat wins only what it
     * covered. The best hand still in takes each layer; a tie splits it, the odd chips going to the
     * first winner in seat order.
     * @return the chips each seat wins
     */
    static int[] payout(int[] paid, boolean[] folded, int[] values) {
        int n = paid.length;
        int[] won = new int[n];
        int[] left = new int[n];
        System.arraycopy(paid, 0, left, 0, n);
        while (true) {
            int cap = 0;
            for (int i = 0; i < n; i++) {
                // The layer is the smallest positive amount an unfolded seat still has in. Folded
                // chips feed each layer but never win it.
                if (!folded[i] && left[i] > 0 && (cap == 0 || left[i] < cap))
                    cap = left[i];
            }
            // With paid {100, 300, 300} and seat 0 all-in holding the best hand: layer 100 gives
            // seat 0 the 300, then layer 200 splits 400 between seats 1 and 2 by their hands.
            if (cap == 0)
                return won;
            boolean[] eligible = new boolean[n];
            int best = Integer.MIN_VALUE;
            for (int i = 0; i < n; i++) {
                eligible[i] = !folded[i] && left[i] >= cap;
                if (eligible[i] && values[i] > best)
                    best = values[i];
            }
            int pot = 0;
            int count = 0;
            for (int i = 0; i < n; i++) {
                int take = Math.min(left[i], cap);
                pot += take;
                left[i] -= take;
                if (eligible[i] && values[i] == best)
                    count++;
            }
            // 301 chips between two winners gives the first 151 and the second 150.
            int odd = pot % count;
            for (int i = 0; i < n; i++) {
                if (eligible[i] && values[i] == best) {
                    won[i] += pot / count + odd;
                    odd = 0;
                }
            }
        }
    }

    /**
     * @return the hole cards of seat i and the first boardCount board cards, sorted
     */
    private int[] cardsOf(int i, int boardCount) {
        int[] cards = new int[2 + boardCount];
        cards[0] = hole[i][0];
        cards[1] = hole[i][1];
        System.arraycopy(board, 0, cards, 2, boardCount);
        return HandEvaluator.sortCards(cards);
    }

    /**
     * @return 0 to 100: before the flop from the two cards (pairs, high cards, suited and connected
     *         cards), later from the category of the best hand and its top card
     */
    private int strength(int i) {
        if (stage == 1) {
            // Here rank is card % 13 and suit card / 13. A pair of rank 12 scores 48 + 40 = 88;
            // suited ranks 12 and 11 score 46 + 6 + 4 = 56.
            int high = Math.max(hole[i][0] % 13, hole[i][1] % 13);
            int low = Math.min(hole[i][0] % 13, hole[i][1] % 13);
            int value = (high + low) * 2 + (high == low ? 40 : 0) + (hole[i][0] / 13 == hole[i][1] / 13 ? 6 : 0) + (high - low == 1 ? 4 : 0);
            return Math.min(100, value);
        }
        // Adds the board shown so far: 3 cards on the flop, 4 on the turn and 5 on the river.
        int[] best = HandEvaluator.bestHand(cardsOf(i, stage + 1), 8);
        // best[0] is the category and best[1] the top card; category 2 with top rank 10 scores 30
        // + 20 = 50.
        return Math.min(100, best[0] * 15 + best[1] % 13 * 2);
    }

// -------- replies ------------------------------------------------------------

    /**
     * New Turn: the hand's state at the start of a street, or its result at stage 5 with the
     * winners, their hand values, their best five cards and the names of their hands.
     */
    private void newTurn(int turnId, boolean[] winners) {
        int n = ids.length;
        // No board cards before the flop, then 3, 4 and 5; cards not yet shown are sent as -1.
        int shown = stage == 1 ? 0 : Math.min(5, stage + 1);
        add(gameId);
        add(++sequence);
        add(stage);
        add(smallBlind);
        add(bigBlind);
        add(0);
        for (int k = 0; k < 5; k++)
            add(k < shown ? board[k] : -1);
        add(0);
        add(potBase);
        add(0);
        add(n);
        for (int i = 0; i < n; i++) {
            add(ids[i]);
            add(names[i]);
            add(characters[i]);
            add(stacks[i]);
            // Every seat's hole cards go out in every New Turn, along with its folded flag.
            add(hole[i][0]);
            add(hole[i][1]);
            add(folded[i]);
        }
        // The dealer, the blinds and the seat to act are sent as ids, not seat indexes.
        add(ids[dealer]);
        add(ids[smallSeat]);
        add(ids[bigSeat]);
        add(turnId);
        int count = 0;
        // With no winners (null) the count is 0, so no winner entries follow.
        for (int i = 0; winners != null && i < n; i++) {
            if (winners[i])
                count++;
        }
        add(count);
        for (int i = 0; i < n && count > 0; i++) {
            if (winners[i]) {
                int[] best = HandEvaluator.bestHand(cardsOf(i, 5), 8);
                add(ids[i]);
                add(HandEvaluator.handValue(best, false));
                for (int k = 1; k <= 5; k++)
                    add(best[k]);
                // handNames is indexed by the hand category.
                add(handNames[best[0]]);
            }
        }
        reply("Poker Table New Turn", TABLE_TARGETS);
    }

    /**
     * Get Poker Table Turn Action: a seat's move, its portrait, mood, status line and four flags
     * (from the computer player's decision, or none), and the seat to act next.
     */
    private void turnAction(int turnId, int action, int amount, int[] attr, int lastAmount) {
        add(gameId);
        add(++sequence);
        add(turnId);
        add(action);
        add(amount);
        // The decision sends entries 2 to 4 as numbers and 5 to 8 as flags; with no decision,
        // zeros and false are sent.
        for (int k = 2; k <= 4; k++)
            add(attr == null ? 0 : attr[k]);
        for (int k = 5; k <= 8; k++)
            add(attr != null && attr[k] == 1);
        add(toAct >= 0 ? ids[toAct] : -1);
        add(lastAmount);
        reply("Get Poker Table Turn Action", TABLE_TARGETS);
    }

    private void add(int value) {
        // Numbers are sent as decimal text.
        fields.addElement(String.valueOf(value).getBytes());
    }

    private void add(boolean value) {
        fields.addElement(Message.packBool(value));
    }

    private void add(String value) {
        try {
            fields.addElement(value.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            fields.addElement(value.getBytes());
        }
    }

    private void reply(String type, String[] targets) {
        byte[][] packed = new byte[fields.size()][];
        fields.copyInto(packed);
        // Fields are packed in the order they were added and then cleared, so the next reply
        // starts empty.
        fields.removeAllElements();
        replies.addElement(new Message(2, type, Message.packFields(packed), targets));
    }
}
