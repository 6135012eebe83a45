/*
 * Runs the avatar picker. onShow loads a background and four avatar sheets on the loader thread,
 * and getProgress reports 20 for each image loaded. onKey moves a cursor over the 4 by 4 grid, and
 * paint draws each cell with its number and avatar. Choosing stores the avatar on PokerApp, routes
 * on through PageRouter and closes this screen; onHide drops the images.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Lets the player choose one of the 16 avatars, laid out 4 by 4, then goes on to the game mode
 * chosen in the main menu.
 */
public final class AvatarScreen extends BaseScreen implements LobbyListener {
    public static String titleText;
    public static String hintText;

    /** Side of one cell of the grid */
    private static final int CELL = 44;

    private int progress = 0;
    private Sprite background;
    private Sprite[] sheets = new Sprite[4];
    private int choice = 0;

    /**
     * Each sheet holds four avatars, one row of four frames each.
     */
    public final void onShow() {
        try {
            // The cursor starts on the stored avatar.
            choice = PokerApp.avatar;
            Image image = Image.createImage("/bg_02.png");
            // Each frame is half the image height, so the background image holds two frames
            // stacked.
            background = new Sprite(image, image.getWidth(), image.getHeight() / 2);
            // 20 after the background, plus 20 for each of the four sheets, reaches 100 once
            // everything is loaded.
            progress = 20;
            for (int i = 0; i < sheets.length; i++) {
                image = Image.createImage("/avatarGroup" + i + ".png");
                sheets[i] = new Sprite(image, image.getWidth() / 4, image.getHeight() / 4);
                progress += 20;
                Thread.sleep(100);
            }
        } catch (Exception e) {
        }
    }

    public final void update() {
    }

    /**
     * Arrows move in the grid without wrapping; select or 5 takes the avatar.
     */
    public final void onKey(int keyCode, long time) {
        // Cells are numbered row by row. From choice 6 (row 1, column 2), up gives 2, down 10,
        // left 5 and right 7; at an edge the key does nothing.
        if (keyCode == -1 && choice >= 4)
            choice -= 4;
        else if (keyCode == -2 && choice < 12)
            choice += 4;
        else if (keyCode == -3 && choice % 4 > 0)
            choice--;
        else if (keyCode == -4 && choice % 4 < 3)
            choice++;
        else if (keyCode == -5 || keyCode == '5')
            choose();
    }

    /**
     * Stores the avatar, so later plays skip this screen, and goes on the way the main menu goes
     * for the chosen mode.
     */
    private void choose() {
        PokerApp pokerApp = (PokerApp) app;
        pokerApp.setAvatar(choice);
        pokerApp.setAvatarChosen(true);
        Message next;
        // Mode 1 sends a join request only when buildChampionList returns true and routes
        // "Champion" otherwise; other modes ask for the lobby list.
        if (PokerApp.screenMode == 1)
            next = pokerApp.buildChampionList() ? pokerApp.buildJoinRequest() : Message.of("Champion");
        else
            next = Message.of("Request Get Poker Lobby List");
        PageRouter.navigate(next, this, app);
        // Showing its own name closes this screen, since it is in state 4.
        app.showScreen(name);
    }

    public final void paint(Graphics g) {
        MainMenuScreen.paintTiledBackground(g, background, getWidth(), getAvailableHeight());
        ImageFont font = PokerApp.getImageFont();
        font.colors = 0;
        font.drawText(g, titleText, getWidth() / 2, 8, Graphics.TOP | Graphics.HCENTER);
        // Centres the 176-pixel-wide grid; on a 240-wide canvas, left is 32.
        int left = (getWidth() - CELL * 4) / 2;
        int top = 8 + font.getHeight() * 2;
        for (int i = 0; i < 16; i++) {
            // Cell i sits in column i % 4 and row i / 4, so avatar 6 is drawn at column 2, row 1.
            int x = left + i % 4 * CELL, y = top + i / 4 * CELL;
            g.setColor(i == choice ? 0xFFFFFF : 0x503010);
            g.drawRect(x, y, CELL - 2, CELL - 2);
            if (i == choice)
                g.drawRect(x + 1, y + 1, CELL - 4, CELL - 4);
            // The number tells the avatars apart wherever their pictures do not.
            g.drawString(String.valueOf(i + 1), x + 3, y + 2, Graphics.TOP | Graphics.LEFT);
            // Sheet i / 4 holds four avatars, one row each. Frame (i % 4) * 4 is the first frame
            // of that avatar's row, so avatar 6 uses sheet 1, frame 8.
            Sprite sheet = sheets[i / 4];
            sheet.setFrame(i % 4 * 4);
            // Centres the frame inside the 42-pixel inner area of the cell.
            sheet.setPosition(x + (CELL - 2 - sheet.getWidth()) / 2, y + (CELL - 2 - sheet.getHeight()) / 2);
            sheet.paint(g);
        }
        font.colors = 0;
        font.drawText(g, hintText, getWidth() / 2, top + CELL * 4 + 4, Graphics.TOP | Graphics.HCENTER);
    }

    public final void onHide() {
        background = null;
        // A fresh array of four keeps sheets ready for the next onShow's loop.
        sheets = new Sprite[4];
    }

    public final int getProgress() {
        return progress;
    }
}
