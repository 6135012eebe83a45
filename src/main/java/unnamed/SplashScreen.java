/*
 * Shows a background, a logo and the game title, then routes to the given message after SHOW_TICKS
 * updates or at the first key press, whichever comes first. onShow() loads the images and raises
 * progress from 0 to 50 to 100, which getProgress() reports; onHide() drops them.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Shows the game's name for about two seconds, or until a key is pressed, then sends its message.
 */
public final class SplashScreen extends BaseScreen implements LobbyListener {
    /** Ticks the splash stays: two seconds at 20 ticks a second */
    private static final int SHOW_TICKS = 40;

    private Message next;
    private int progress = 0;
    private int ticks = 0;
    private Sprite background;
    private Image logo;

    /**
     * @param next the message sent when the splash ends
     */
    public SplashScreen(Message next) {
        this.next = next;
    }

    public final void onShow() {
        // A failed load stops here and leaves progress at its last value, 0 or 50.
        try {
            Image image = Image.createImage("/bg_02.png");
            background = new Sprite(image, image.getWidth(), image.getHeight() / 2);
            progress = 50;
            Thread.sleep(100);
            logo = Image.createImage("/lobby_logo.png");
            progress = 100;
        } catch (Exception e) {
        }
    }

    public final void update() {
        // Comparing with == leaves exactly once: a key press sets ticks to SHOW_TICKS, so the next
        // update makes it 41, which never matches again.
        if (++ticks == SHOW_TICKS)
            leave();
    }

    public final void onKey(int keyCode, long time) {
        // Only the first key counts; later keys, and keys after the timeout, do nothing.
        if (ticks < SHOW_TICKS) {
            ticks = SHOW_TICKS;
            leave();
        }
    }

    private void leave() {
        PageRouter.navigate(next, this, app);
        app.showScreen(name);
    }

    public final void paint(Graphics g) {
        MainMenuScreen.paintTiledBackground(g, background, getWidth(), getAvailableHeight());
        g.drawImage(logo, getWidth() / 2, getAvailableHeight() / 3, Graphics.HCENTER | Graphics.VCENTER);
        PokerApp.getImageFont().colors = 0;
        PokerApp.getImageFont().drawText(g, PokerApp.gameTitle, getWidth() / 2, getAvailableHeight() / 2, Graphics.TOP | Graphics.HCENTER);
    }

    public final void onHide() {
        background = null;
        logo = null;
    }

    public final int getProgress() {
        return progress;
    }
}
