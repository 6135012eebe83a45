/*
 * Draws single cards, works out which cards of a hand to show, and formats money. drawCard uses
 * the fonts built by init, so init must run before any card is drawn face up; backs need no font.
 * layoutHand joins the hole and board cards and passes them through HandEvaluator's sortCards and
 * bestHand. Numbers are drawn with the shared ImageFont from PokerApp.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draws playing cards in two sizes (0 small, 1 large) and lays out hands, with HandEvaluator's
 * card numbers.
 */
public final class LayoutHelper {
    /**
     * Indexed by card % 13 and card / 13, the same split HandEvaluator uses.
     */
    private static final String RANKS = "23456789TJQKA";
    private static final String SUITS = "shcd";

    /**
     * Index 0 serves small cards and index 1 large ones, matching the size argument.
     */
    private static Font[] fonts;

    /**
     * Prepares the card faces; called before cards are drawn.
     */
    public static final void init() {
        fonts = new Font[] { Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL),
                Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM) };
    }

    /**
     * @return the width of a card, which is also the step between cards laid side by side
     */
    public static final int cardStep(int size) {
        // Any size other than 0 gets the large measures.
        return size == 0 ? 12 : 18;
    }

    /**
     * @return the height of a card
     */
    public static final int rowHeight(int size) {
        return size == 0 ? 16 : 24;
    }

    /**
     * @return 0 spades, 1 hearts, 2 clubs, 3 diamonds: the colours alternate with the parity
     */
    public static final int suitOf(int card) {
        return card / 13;
    }

    /**
     * Draws a card face up, or its back when faceDown is not 0 or there is no card (-1).
     */
    public static final void drawCard(Graphics g, int card, int x, int y, int faceDown, int size) {
        int w = cardStep(size), h = rowHeight(size);
        // A missing card is drawn as a back, so -1 never indexes RANKS or SUITS.
        if (faceDown != 0 || card < 0) {
            g.setColor(0x902020);
            g.fillRect(x, y, w, h);
            g.setColor(0xF0F0F0);
            // drawRect covers w + 1 by h + 1 pixels, so an inset of 2 with width w - 5 leaves a
            // 2-pixel margin on each side; for w 12 it spans x + 2 to x + 9.
            g.drawRect(x + 2, y + 2, w - 5, h - 5);
        } else {
            g.setColor(0xFFFFFF);
            g.fillRect(x, y, w, h);
            // Even suits (spades, clubs) are black and odd ones (hearts, diamonds) red.
            g.setColor(suitOf(card) % 2 == 0 ? 0x000000 : 0xD00000);
            g.setFont(fonts[size]);
            g.drawChar(RANKS.charAt(card % 13), x + w / 2, y + 1, Graphics.TOP | Graphics.HCENTER);
            g.drawChar(SUITS.charAt(suitOf(card)), x + w / 2, y + h - 1, Graphics.BOTTOM | Graphics.HCENTER);
        }
        g.setColor(0x000000);
        // w - 1 and h - 1 keep the outline inside the w by h card.
        g.drawRect(x, y, w - 1, h - 1);
    }

    /**
     * @return the best five cards of the hole cards and the dealt board cards, or, before five
     *         cards are out, those cards by rank
     */
    public static final int[] layoutHand(int[] hole, int[] board) {
        int[] all = new int[hole.length + board.length];
        System.arraycopy(hole, 0, all, 0, hole.length);
        System.arraycopy(board, 0, all, hole.length, board.length);
        int[] sorted = HandEvaluator.sortCards(all);
        // Missing cards are not counted, so bestHand returns category -1 until five real cards are
        // out.
        int[] best = HandEvaluator.bestHand(sorted, 8);
        if (best[0] >= 0) {
            int[] five = new int[5];
            System.arraycopy(best, 1, five, 0, 5);
            return five;
        }
        int count = 0;
        // sortCards puts -1 last, so the dealt cards form the leading run; two hole cards and a
        // board of two cards and three -1 give four cards.
        while (count < sorted.length && sorted[count] >= 0)
            count++;
        int[] dealt = new int[count];
        System.arraycopy(sorted, 0, dealt, 0, count);
        return dealt;
    }

    /**
     * @return the amount with a dollar sign and thousands separated by commas
     */
    public static final String formatNumber(int amount) {
        String digits = String.valueOf(Math.abs(amount));
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < digits.length(); i++) {
            // A comma goes before each digit that starts a group of three counted from the right,
            // so 1234567 becomes 1,234,567.
            if (i > 0 && (digits.length() - i) % 3 == 0)
                text.append(',');
            text.append(digits.charAt(i));
        }
        return (amount < 0 ? "-$" : "$") + text.toString();
    }

    public static final void drawNumber(Graphics g, int x, int y, String number) {
        PokerApp.getImageFont().drawText(g, number, x, y, Graphics.TOP | Graphics.LEFT);
    }
}
