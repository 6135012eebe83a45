/*
 * Measures and draws text either from a glyph sheet or, while no sheet is loaded, with a MIDP
 * Font. setFont sets the base font, and setStyle picks its plain or bold form. Once loadGlyphs
 * succeeds, getHeight, textWidth and drawText all use the sheet instead. Characters outside the
 * glyph table are skipped both when measuring and when drawing, so widths match what is drawn.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws text from a glyph sheet, or with the Font given by setFont while no sheet is loaded.
 */
public final class ImageFont {
    /** Colour of the text drawn with the Font */
    public int colors = 0;

    private Font baseFont = Font.getDefaultFont();
    /**
     * font is the face in use; baseFont is the one setStyle derives the bold face from.
     */
    private Font font = baseFont;

    /** Glyph sheet; glyph i draws character 32 + i */
    private Image glyphImage;
    private int[][] glyphs;
    private int rowHeight;
    private int spacing = 0;

    /**
     * @param texts the game's texts; the glyph layout comes from loadGlyphs, so they are not needed
     */
    public ImageFont(ConfigStore texts) {
    }

    public final void setFont(Font font) {
        baseFont = font;
        // This also drops any bold style set earlier.
        this.font = font;
    }

    /**
     * Style 2 is the bold face of the font given by setFont; any other style is that font itself.
     */
    public final void setStyle(int style) {
        font = style == 2 ? Font.getFont(baseFont.getFace(), Font.STYLE_BOLD, baseFont.getSize()) : baseFont;
    }

    /**
     * @param glyphs x, y and width of each glyph on the sheet
     * @param background the sheet's background colour; the sheet is drawn as it is
     * @param foreground the sheet's text colour
     * @exception IOException if the sheet cannot be loaded
     */
    public final void loadGlyphs(String path, int[][] glyphs, int rowHeight, int background, int foreground) throws IOException {
        // Image.createImage throws before any field changes, so a failed load leaves the Font in
        // use.
        glyphImage = Image.createImage(path);
        this.glyphs = glyphs;
        this.rowHeight = rowHeight;
    }

    public final void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    public final int getHeight() {
        // With a sheet every glyph is rowHeight tall, whatever the Font.
        return glyphImage != null ? rowHeight : font.getHeight();
    }

    /**
     * @return the width of a wide letter, for laying out around text
     */
    public final int getWidth() {
        return textWidth("W");
    }

    public final int textWidth(String text) {
        if (glyphImage == null)
            return font.stringWidth(text);
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            int glyph = text.charAt(i) - 32;
            // Spacing is added after every glyph, the last one included; glyphs 5 and 6 wide with
            // spacing 1 measure 13.
            if (glyph >= 0 && glyph < glyphs.length)
                width += glyphs[glyph][2] + spacing;
        }
        return width;
    }

    /**
     * Glyphs are drawn from the top left corner; the Font takes any anchor.
     */
    public final void drawText(Graphics g, String text, int x, int y, int anchor) {
        if (glyphImage == null) {
            g.setFont(font);
            g.setColor(colors);
            // An anchor of 0 is passed on as top left.
            g.drawString(text, x, y, anchor == 0 ? Graphics.TOP | Graphics.LEFT : anchor);
            return;
        }
        for (int i = 0; i < text.length(); i++) {
            int glyph = text.charAt(i) - 32;
            if (glyph >= 0 && glyph < glyphs.length) {
                // Each glyph is cut rowHeight high from its x and y on the sheet and drawn with
                // its top left at the pen position, so the anchor has no effect here.
                g.drawRegion(glyphImage, glyphs[glyph][0], glyphs[glyph][1], glyphs[glyph][2], rowHeight, 0, x, y, Graphics.TOP | Graphics.LEFT);
                x += glyphs[glyph][2] + spacing;
            }
        }
    }
}
