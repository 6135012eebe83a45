/*
 * Draws and scrolls one box of a MenuView. The setters store content and geometry, and set
 * needsLayout when the text area changes. paint() then lays the box out from the edges inward: the
 * title takes the top line, the hint and the option row take the bottom, and the text and list
 * fill what remains. The text is wrapped again only when needsLayout is set. scrollUp/Down and
 * keyLeft/Right move the list selection, the text offset and the option selection, and paint()
 * clamps them to what fits.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * One box of MenuView. From top to bottom it shows a title, a text that scrolls by lines, a list
 * of rows with one selected, a row of options with one selected, and a hint. A picture may sit
 * beside the text; the insets keep the text clear of it.
 */
public final class Widget {
    public String id;

    /** Top left corner and size of the box */
    public int[] origin = new int[2];
    public int[] size = new int[2];

    /** Selected row of the list */
    public int selected = 0;

    /** Selected option */
    public int selectedOption = 0;

    /** First text line shown */
    public int scrollOffset = 0;

    /** Set when the text area changed; the text is wrapped again on the next paint */
    public boolean needsLayout = true;

    /** The picture, one frame of its sheet */
    public Sprite picture;

    private MenuView view;

    /** left, top, right, bottom */
    private int[] insets = new int[4];

    private String title;
    private String text;
    private String hint;
    private Vector lines = new Vector();
    /**
     * Number of text lines that fit, set by paint(); scrollDown() reads it, so it reflects the
     * last paint.
     */
    private int visibleLines = 1;

    /** Rows as given: menu item ids when byId, else the texts shown */
    private String[] items;
    private boolean byId;
    private int firstRow = 0;

    /** Option ids; each is shown as PokerApp.publicTexts[id] */
    private int[] options;

    /** y, x of the picture inside the box; -1 centres y and puts x at the left inset */
    private int[] picturePosition;

    private Sprite background;
    private Sprite overlay;

    /** Frame decorations: top, bottom, sides (left frame 0, right frame 1), scroll arrows */
    private Sprite[] decor = new Sprite[4];

    Widget(MenuView view, int type) {
        this.view = view;
        if (type == 1) {
            // Dialogs are centred with the default insets; lists and text boxes are placed by
            // their screens.
            setSize(view.width - 24, view.height * 3 / 5);
            // A view 200 high gives a box 120 high at y (200 - 120) / 2 = 40.
            setLocation(12, (view.height - size[1]) / 2);
            setBounds(view.bounds[0], view.bounds[1], view.bounds[2], view.bounds[3]);
        } else {
            // Other boxes sit 8 pixels in from each side with their bottom 8 above the view's, 52
            // high; for example a 176-wide view gives a 160-wide box at x 8.
            setSize(view.width - 16, 52);
            setLocation(8, view.height - 60);
            setBounds(4, 4, 4, 4);
        }
    }

// -------- geometry --------------------------------------------------------

    public final void setLocation(int x, int y) {
        origin[0] = x;
        origin[1] = y;
    }

    public final void setSize(int width, int height) {
        size[0] = width;
        size[1] = height;
        // A new width changes where the text wraps, so the text is wrapped again.
        needsLayout = true;
    }

    /**
     * Insets of the content from the box edges.
     */
    public final void setBounds(int left, int top, int right, int bottom) {
        insets[0] = left;
        insets[1] = top;
        insets[2] = right;
        insets[3] = bottom;
        needsLayout = true;
    }

    /**
     * @return the top left corner of the content
     */
    public final int[] getPosition() {
        return new int[] { origin[0] + insets[0], origin[1] + insets[1] };
    }

// -------- content ----------------------------------------------------------

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setText(String text) {
        this.text = text;
        needsLayout = true;
    }

    public final void setHint(String hint) {
        this.hint = hint;
    }

    /**
     * The selected row stays, so a list can be taken away and given back.
     * @param mode 1: items are menu item ids shown by their labels; 0: items are the texts shown
     * @param items the rows, or null for none
     */
    public final void setItems(int mode, String[] items) {
        this.items = items;
        byId = mode == 1;
    }

    /**
     * An id's label is read each time the row is shown, so a screen that changes an id in the
     * list it handed over (the music option) shows the new label at once.
     */
    private String row(int i) {
        return byId ? view.label(items[i]) : items[i];
    }

    public final void setOptions(int[] options) {
        this.options = options;
        selectedOption = 0;
    }

    /**
     * Empties the box.
     */
    public final void clear() {
        // Goes through the setters, so emptying the text forces a rewrap and the option selection
        // resets, while the list selection is kept.
        setText(null);
        setItems(0, null);
        setOptions(null);
        title = null;
        hint = null;
    }

    /**
     * Brings the box to the top.
     */
    public final void show() {
        view.bringToFront(this);
    }

    public final void setBackground(String path, int columns, int rows) {
        background = load(path, columns, rows);
    }

    public final void setOverlay(String path, int columns, int rows) {
        overlay = load(path, columns, rows);
    }

    public final void setTopImage(String path, int columns, int rows) {
        decor[0] = load(path, columns, rows);
    }

    public final void setBottomImage(String path, int columns, int rows) {
        decor[1] = load(path, columns, rows);
    }

    public final void setSideImage(String path, int columns, int rows) {
        decor[2] = load(path, columns, rows);
    }

    public final void setScrollImage(String path, int columns, int rows) {
        decor[3] = load(path, columns, rows);
    }

    /**
     * Sets the picture: one frame of a sheet of grid[0] by grid[1] frames, from image or, when it
     * is null, from path.
     * @param position y, x inside the box
     */
    public final void setIcon(Image image, String path, int[] grid, int[] position, int frame) {
        try {
            if (image == null)
                image = Image.createImage(path);
            // The frame size is the image divided by the grid; for example a 64 by 32 sheet with
            // grid {4, 2} gives 16 by 16 frames.
            picture = new Sprite(image, image.getWidth() / grid[0], image.getHeight() / grid[1]);
            picture.setFrame(frame);
        } catch (Exception e) {
            // An avatar index past the sheets names no file; the box then has no picture.
            picture = null;
        }
        // The position is stored even when the picture failed, but paint() reads it only when
        // there is a picture.
        picturePosition = position;
        needsLayout = true;
    }

    private static Sprite load(String path, int columns, int rows) {
        try {
            Image image = Image.createImage(path);
            return new Sprite(image, image.getWidth() / columns, image.getHeight() / rows);
        } catch (Exception e) {
            // A missing or unreadable image leaves that decoration unset, and paint() skips it.
            return null;
        }
    }

// -------- selection -----------------------------------------------------

    /**
     * Up: the previous row of a list, or one text line back.
     */
    public final void scrollUp() {
        // A list comes first: while items are set, up moves the selection and never the text.
        if (items != null)
            selected = Math.max(0, selected - 1);
        else
            scrollOffset = Math.max(0, scrollOffset - 1);
    }

    /**
     * Down: the next row of a list, or one text line on while lines remain below.
     */
    public final void scrollDown() {
        // Down stops once the last text line is in view; 10 lines with 4 visible stop at offset 6.
        if (items != null)
            selected = Math.min(items.length - 1, selected + 1);
        else if (scrollOffset + visibleLines < lines.size())
            scrollOffset++;
    }

    public final void keyLeft() {
        selectedOption = Math.max(0, selectedOption - 1);
    }

    public final void keyRight() {
        if (options != null)
            selectedOption = Math.min(options.length - 1, selectedOption + 1);
    }

    public final int getOptionId(int index) {
        return options[index];
    }

    /**
     * @return the item id of a row of an id list
     */
    public final int getItemId(int row) {
        // Works only for id lists, where each item is a number in text form; parseInt throws a
        // NumberFormatException otherwise.
        return Integer.parseInt(items[row]);
    }

    public final String getSelectedText() {
        return row(selected);
    }

// -------- painting ---------------------------------------------------------

    final void paint(Graphics g) {
        ImageFont font = PokerApp.getImageFont();
        int lineHeight = font.getHeight() + 2;
        int x = origin[0], y = origin[1], w = size[0], h = size[1];
        g.setClip(x, y, w, h);
        g.setColor(0xF4ECD8);
        g.fillRect(x, y, w, h);
        g.setColor(0x503010);
        g.drawRect(x, y, w - 1, h - 1);
        paintSprite(g, background, 0, x, y);
        // Top and bottom decorations are centred across the box; side frames 0 and 1 sit on the
        // left and right edges, centred down the box.
        paintSprite(g, decor[0], 0, x + (w - width(decor[0])) / 2, y);
        paintSprite(g, decor[1], 0, x + (w - width(decor[1])) / 2, y + h - height(decor[1]));
        paintSprite(g, decor[2], 0, x, y + (h - height(decor[2])) / 2);
        paintSprite(g, decor[2], 1, x + w - width(decor[2]), y + (h - height(decor[2])) / 2);
        paintSprite(g, overlay, 0, x, y);
        // The content area is the box less its insets; the title, hint and options then narrow it
        // from the top and bottom.
        int left = x + insets[0], top = y + insets[1];
        int right = x + w - insets[2], bottom = y + h - insets[3];
        font.colors = 0;
        if (title != null) {
            font.setStyle(2);
            font.drawText(g, title, left, top, Graphics.TOP | Graphics.LEFT);
            font.setStyle(1);
            top += lineHeight;
        }
        if (hint != null) {
            // The hint takes the lowest line, so the options drawn next sit just above it.
            bottom -= lineHeight;
            font.drawText(g, hint, left, bottom, Graphics.TOP | Graphics.LEFT);
        }
        if (options != null) {
            bottom -= lineHeight;
            int at = left;
            for (int i = 0; i < options.length; i++) {
                String label = PokerApp.publicTexts[options[i]];
                // Each option is its label width plus 8 wide, with 4 pixels between options; for
                // example, labels 30 and 20 wide start at left and at left + 42.
                int labelWidth = font.textWidth(label) + 8;
                paintRow(g, font, label, at, bottom, labelWidth, lineHeight, i == selectedOption);
                at += labelWidth + 4;
            }
        }
        if (picture != null) {
            // A negative y centres the picture in the whole box rather than in the content area; a
            // negative x puts it at the left inset.
            int pictureY = picturePosition[0] < 0 ? y + (h - picture.getHeight()) / 2 : y + picturePosition[0];
            int pictureX = picturePosition[1] < 0 ? left : x + picturePosition[1];
            picture.setPosition(pictureX, pictureY);
            picture.paint(g);
        }
        if (needsLayout) {
            // Wrapping waits for paint because it needs the font and the content width worked out
            // above.
            wrap(font, right - left);
            needsLayout = false;
        }
        visibleLines = Math.max(1, (bottom - top) / lineHeight);
        // Clamps the offset after a rewrap or a resize: with 3 lines and 5 visible, 3 - 5 is
        // negative, so the offset becomes 0.
        scrollOffset = Math.max(0, Math.min(scrollOffset, lines.size() - visibleLines));
        for (int i = scrollOffset; i < lines.size() && top + lineHeight <= bottom; i++) {
            font.drawText(g, (String) lines.elementAt(i), left, top, Graphics.TOP | Graphics.LEFT);
            top += lineHeight;
        }
        if (items != null) {
            // The list gets whatever height the text left; with none left, one row is still drawn.
            int shown = Math.max(1, (bottom - top) / lineHeight);
            // The selected row is kept in view.
            firstRow = Math.max(Math.min(firstRow, selected), selected - shown + 1);
            for (int i = firstRow; i < items.length && i < firstRow + shown; i++) {
                String label = row(i);
                int rowWidth = right - left;
                int rowX = left;
                // With row alignment 1, each row is as wide as its label plus 8, capped at the
                // content width, and centred.
                if (view.rowAlignment == 1) {
                    rowWidth = Math.min(rowWidth, font.textWidth(label) + 8);
                    rowX = left + (right - left - rowWidth) / 2;
                }
                paintRow(g, font, label, rowX, top, rowWidth, lineHeight, i == selected);
                top += lineHeight;
            }
            // Scroll arrow frame 0 goes at the top while rows are hidden above, and frame 1 at the
            // bottom while rows are hidden below; a null sprite is skipped.
            paintSprite(g, firstRow > 0 ? decor[3] : null, 0, right - width(decor[3]), y + insets[1]);
            paintSprite(g, firstRow + shown < items.length ? decor[3] : null, 1, right - width(decor[3]), bottom - height(decor[3]));
        }
    }

    /**
     * Breaks the text into lines that fit the width, at spaces where it can and at line breaks.
     */
    private void wrap(ImageFont font, int width) {
        // Lines are cleared first, so a null text leaves the box with no text lines.
        lines.removeAllElements();
        if (text == null)
            return;
        int start = 0;
        // Each pass takes one paragraph up to the next line break; an empty paragraph, as between
        // two line breaks, still adds an empty line.
        while (start <= text.length()) {
            int newline = text.indexOf('\n', start);
            String paragraph = text.substring(start, newline < 0 ? text.length() : newline);
            while (paragraph.length() > 0 && font.textWidth(paragraph) > width) {
                // Shortens from the end until the prefix fits, stopping at one character so that a
                // character wider than the box still makes progress.
                int cut = paragraph.length() - 1;
                while (cut > 1 && font.textWidth(paragraph.substring(0, cut)) > width)
                    cut--;
                // Then backs up to the last space at or before the cut, which the trim drops; a
                // word with no earlier space is split inside the word.
                int space = paragraph.lastIndexOf(' ', cut);
                if (space > 0)
                    cut = space;
                lines.addElement(paragraph.substring(0, cut));
                paragraph = paragraph.substring(cut).trim();
            }
            lines.addElement(paragraph);
            if (newline < 0)
                break;
            start = newline + 1;
        }
    }

    private void paintRow(Graphics g, ImageFont font, String label, int x, int y, int width, int height, boolean selected) {
        if (selected) {
            g.setColor(0xC6A636);
            g.fillRect(x, y, width, height);
        }
        font.drawText(g, label, x + 4, y + 1, Graphics.TOP | Graphics.LEFT);
    }

    private static void paintSprite(Graphics g, Sprite sprite, int frame, int x, int y) {
        if (sprite == null)
            return;
        // The frame is capped at the sheet's last frame, so a one-frame side sheet draws frame 0
        // on both sides.
        sprite.setFrame(Math.min(frame, sprite.getFrameSequenceLength() - 1));
        sprite.setPosition(x, y);
        sprite.paint(g);
    }

    private static int width(Sprite sprite) {
        return sprite == null ? 0 : sprite.getWidth();
    }

    private static int height(Sprite sprite) {
        return sprite == null ? 0 : sprite.getHeight();
    }
}
