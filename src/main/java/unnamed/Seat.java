/*
 * Holds one player's table state for the table screen: identity, stack, cards, role and flags,
 * plus the text and animation of its current move. applyAction() turns a move into an animation
 * length and a spoken line from actionLabels, setStatusLine() picks a line from labels, and
 * pickFrames() trims an animation to the move's length. actionLabels and labels must be set before
 * those calls, and sprite stays null until loadSprite() succeeds.
 */
package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * One player at the table, as the table screen shows it.
 */
public final class Seat {
    public int id;
    public String name;
    /** Character 0 to 15: the figure, its sprites and its lines */
    public int characterIndex;
    /** Stack from the last New Turn */
    public int chips;
    /**
     * Both cards start at -1 until cards are set.
     */
    public int[] cards = { -1, -1 };
    /** Out of this hand: folded, or not dealt in */
    public boolean folded = false;
    /** Its cards are no longer drawn */
    public boolean finished = false;
    /** 1 dealer, 2 small blind, 3 big blind */
    public int role = 0;

    /** Portrait expression while it speaks */
    public int expression = 0;
    /** Mood of its last move, 0 to 2: picks the line it says and the length of its animation */
    public int mood = 0;
    public boolean showLabel = false;
    public boolean showOnTurn = false;
    public boolean active = false;
    public boolean highlight = false;

    /** What it says while its move plays, and the status line shown after the move */
    public String detailText = "";
    public String statusText = "";

    /** Ticks its move animation has played, and how many it lasts */
    public int frame = 0;
    public int frameLimit = 0;

    public Sprite sprite;

    /** Lines by mood, move and wording (the "A" texts), and status lines by character (the "T" texts) */
    public String[][][] actionLabels;
    public String[][] labels;

    /**
     * Counts spoken moves so that successive moves alternate between wordings 0 and 1.
     */
    private int moves = 0;

    public Seat(int id, String name, int characterIndex, int chips) {
        this.id = id;
        this.name = name;
        this.characterIndex = characterIndex;
        this.chips = chips;
    }

    /**
     * @param columns frames across the sheet
     * @param rows frames down the sheet
     */
    public final void loadSprite(String path, int columns, int rows) {
        try {
            Image image = Image.createImage(path);
            // The frame size divides the sheet evenly; a sheet that fails to load leaves sprite as
            // it was.
            sprite = new Sprite(image, image.getWidth() / columns, image.getHeight() / rows);
        } catch (Exception e) {
            System.err.println("no sprite " + path + ": " + e);
        }
    }

    /**
     * Takes a move: each mood step adds 12 ticks of animation, and the seat says a line for its
     * mood and move, alternating between the two wordings. A move that is no action (0) says
     * nothing.
     */
    public final void applyAction(int mood, int action) {
        // check, call, bet or raise, all-in, fold
        int move = action == 1 ? 0 : action == 2 ? 1 : action == 3 || action == 4 ? 2 : action == 5 ? 3 : action == 6 ? 4 : -1;
        // An action outside 1 to 6 is no move: it gets no animation and no line.
        if (move < 0) {
            frameLimit = 0;
            detailText = "";
            return;
        }
        frameLimit = 12 * mood;
        // For example, mood 2 and action 4 give 24 ticks and actionLabels[2][2][0 or 1], with the
        // last index flipping on each move.
        detailText = actionLabels[mood][move][moves++ % 2];
    }

    /**
     * Sets the status line: one of the character's lines, or none for any other value.
     */
    public final void setStatusLine(int line) {
        // An out-of-range line, including -1, leaves the status empty.
        statusText = line >= 0 && line < labels[characterIndex].length ? labels[characterIndex][line] : "";
    }

    /**
     * A seat that spoke during its move shows no status line after it.
     */
    public final void clearStatus() {
        statusText = "";
    }

    /**
     * @return the frames of an animation that fit its length, one frame every interval ticks
     */
    public final int[] pickFrames(int[] frames, int interval) {
        // The result is at least one frame and never more than given: 24 ticks at interval 4 keep
        // the first 6 frames, and 0 ticks still keep one.
        int[] picked = new int[Math.max(1, Math.min(frames.length, frameLimit / interval))];
        System.arraycopy(frames, 0, picked, 0, picked.length);
        return picked;
    }

    public final void release() {
        sprite = null;
    }
}
