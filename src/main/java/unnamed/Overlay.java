/*
 * Draws avatar portraits from four sprite sheets loaded by reset(); release() drops them, and
 * draw() does nothing until reset() runs again. A sheet that fails to load stays null, so only its
 * four avatars lose their portraits.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Draws the portraits of the 16 avatars in the speak boxes. Each sheet /avatarGroupN.png holds
 * avatars 4N to 4N + 3, one row of four expressions each.
 */
public final class Overlay {
    private static Sprite[] sheets;

    /**
     * Loads the four sheets.
     */
    public static final void reset() {
        sheets = new Sprite[4];
        for (int i = 0; i < sheets.length; i++) {
            try {
                Image image = Image.createImage("/avatarGroup" + i + ".png");
                sheets[i] = new Sprite(image, image.getWidth() / 4, image.getHeight() / 4);
            } catch (Exception e) {
                sheets[i] = null;
            }
        }
    }

    public static final void release() {
        sheets = null;
    }

    /**
     * @param avatar 0 to 15; any other value has no portrait
     * @param frame the expression, 0 to 3
     */
    public static final void draw(Graphics g, int x, int y, int avatar, int frame) {
        if (sheets == null || avatar < 0 || avatar >= 16 || sheets[avatar / 4] == null)
            return;
        Sprite sheet = sheets[avatar / 4];
        // Each avatar uses its own row of four frames: avatar 6 with expression 2 is sheet 1,
        // frame 2 * 4 + 2 = 10.
        sheet.setFrame(avatar % 4 * 4 + frame);
        sheet.setPosition(x, y);
        sheet.paint(g);
    }
}
