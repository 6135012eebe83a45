package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Champion mode screen showing the introduction for the current champion level.
 * Sets up the champion opponents unless champion mode is already active,
 * then lets the player page through the champions before joining the game.
 */
public final class ChampionScreen extends BaseScreen implements ScreenListener, LobbyListener {
    private int progress = 0;
    private Sprite background = null;
    private MenuView popup;
    private String title;
    private String[] introTexts = new String[Constants.championCount];
    private String introTitle;
    private String opponentsTitle;

    public ChampionScreen() {
        super("championMode");
    }

    /**
     * Each step raises progress by 20 with a 100 ms pause after it. Any exception ends the
     * remaining steps silently, so progress stays at the last value reached and the popup may not
     * be opened.
     */
    public final void onShow() {
        try {
            app.midlet.settings.open("-poker");
            title = PokerApp.localize(app.midlet.settings.read("RD"));
            // onHide drops the array, so a screen shown again needs a new one.
            introTexts = new String[Constants.championCount];
            for (int i = 0; i < introTexts.length; i++)
                introTexts[i] = PokerApp.localize(app.midlet.settings.read("IN" + i));
            introTitle = PokerApp.localize(app.midlet.settings.read("INT"));
            opponentsTitle = PokerApp.localize(app.midlet.settings.read("CT"));
            app.midlet.settings.close();

            progress = 20;
            Thread.sleep(100);

            Image bgImage = Image.createImage("/bg_02.png");
            // Each frame is the full image width and half its height, so the image holds two
            // stacked frames. An image with an odd height makes the Sprite constructor throw.
            background = new Sprite(bgImage, bgImage.getWidth(), bgImage.getHeight() / 2);

            progress = 40;
            Thread.sleep(100);

            // Set up champion opponents unless champion mode is already active
            if (!PokerApp.championMode) {
                PokerApp.championIds = ((PokerApp) app).gameData.getChampionIds(PokerApp.championIndex);
                // The seat list is the champion ids followed by one extra entry from
                // getPlayerId(). For example, 3 champions give 4 seats.
                int[] seatIds = new int[PokerApp.championIds.length + 1];
                System.arraycopy(PokerApp.championIds, 0, seatIds, 0, PokerApp.championIds.length);
                seatIds[seatIds.length - 1] = ((PokerApp) app).getPlayerId();

                // Every seat gets the same value from getChampionStack for the current level, and
                // params matches seatIds in length.
                int[] params = new int[seatIds.length];
                for (int i = 0; i < params.length; i++)
                    params[i] = ((PokerApp) app).gameData.getChampionStack(PokerApp.championIndex);

                ((PokerApp) app).resetSeats(seatIds, params);
                ((PokerApp) app).setChampionMode(true);
            }

            progress = 60;
            Thread.sleep(100);

            // championPage is the index into championIds of the champion being shown. Resetting it
            // here makes paging start at the first champion.
            PokerApp.championPage = 0;

            progress = 80;
            Thread.sleep(100);

            popup = ((PokerApp) app).menuView;
            popup.showMenu(1, "1");
            // The introduction uses offset 62 and right inset rightInset + 3. The same bounds are set
            // again when paging back to it.
            popup.menu.setBounds(popup.bounds[0] + 62 + PokerApp.getImageFont().getWidth() / 2, popup.bounds[1], popup.rightInset + 3, popup.bounds[3]);
            popup.menu.setBackground("/popup.png", 1, 1);
            popup.menu.setIcon(null, "/mc.png", new int[]{1, 1}, new int[]{-1, -1}, 0);
            popup.menu.needsLayout = true;
            popup.menu.setTitle(introTitle);
            // The level number is 1-based, so championIndex 0 shows the title followed by "1".
            // championIndex must be below Constants.championCount to index introTexts.
            popup.menu.setText(title + (PokerApp.championIndex + 1) + "\n" + introTexts[PokerApp.championIndex]);
            // Option 5 is the OK choice that onKey turns into the champion list.
            int[] okKeys = {5};
            popup.menu.setOptions(okKeys);

            app.clearSoftKeys();
            app.setSoftKeys(PokerApp.menuLabel, null);
            progress = 99;
            Thread.sleep(100);
        } catch (Exception ex) {
            // ignore
        }
    }

    /**
     * popup must be non-null here, which needs onShow to have reached its popup step.
     */
    public final void onHide() {
        introTexts = null;
        background = null;
        popup.release();
        popup = null;
        System.gc();
    }

    public final void update() {}

    /**
     * Option ids are 3 previous, 4 next, 5 OK and 6 play. Key codes -1 to -4 move the selection
     * and -5 selects.
     */
    public final void onKey(int keyCode, long time) {
        if (keyCode == -5) { // Select key
            switch (popup.menu.getOptionId(popup.menu.selectedOption)) {
                case 3: // Previous champion
                    // Scrolling is reset so each new text starts at its top.
                    popup.menu.scrollOffset = 0;
                    // At index 0, previous returns to the introduction instead of going below
                    // zero.
                    if (PokerApp.championPage > 0) {
                        int[] shownKeys = {3, 4};
                        popup.menu.setOptions(shownKeys);
                        PokerApp.championPage--;
                        popup.menu.setText(((PokerApp) app).gameData.getChampionName(PokerApp.championIds[PokerApp.championPage])
                                + "\n \n" + ((PokerApp) app).gameData.getChampionDescription(PokerApp.championIds[PokerApp.championPage]));
                        updateAvatar();
                    } else {
                        // Back to introduction
                        popup.menu.setBounds(popup.bounds[0] + 62 + PokerApp.getImageFont().getWidth() / 2, popup.bounds[1], popup.rightInset + 3, popup.bounds[3]);
                        popup.menu.setIcon(null, "/mc.png", new int[]{1, 1}, new int[]{-1, -1}, 0);
                        popup.menu.setTitle(introTitle);
                        popup.menu.setText(title + (PokerApp.championIndex + 1) + "\n" + introTexts[PokerApp.championIndex]);
                        int[] okKeys = {5};
                        popup.menu.setOptions(okKeys);
                    }
                    break;

                case 4: // Next champion
                    popup.menu.scrollOffset = 0;
                    // At the last champion the index does not advance. Once the last one is
                    // reached, play (6) replaces next (4).
                    if (PokerApp.championPage < PokerApp.championIds.length - 1) {
                        PokerApp.championPage++;
                        int[] shownKeys = {3, 4};
                        popup.menu.setOptions(shownKeys);
                        if (PokerApp.championPage == PokerApp.championIds.length - 1) {
                            int[] doneKeys = {3, 6};
                            popup.menu.setOptions(doneKeys);
                        }
                    }
                    // The text is set again even when the index did not move.
                    popup.menu.setText(((PokerApp) app).gameData.getChampionName(PokerApp.championIds[PokerApp.championPage])
                            + "\n \n" + ((PokerApp) app).gameData.getChampionDescription(PokerApp.championIds[PokerApp.championPage]));
                    updateAvatar();
                    popup.menu.needsLayout = true;
                    break;

                case 5: // OK - show the champions
                    popup.menu.scrollOffset = 0;
                    // The champion list uses a smaller offset (28) and right inset (rightInset + 2) than
                    // the introduction.
                    popup.menu.setBounds(popup.bounds[0] + 28 + PokerApp.getImageFont().getWidth() / 2, popup.bounds[1], popup.rightInset + 2, popup.bounds[3]);
                    popup.menu.setTitle(opponentsTitle);
                    // With at most one champion, play is offered at once because there is nothing
                    // to page to.
                    if (PokerApp.championIds.length <= 1) {
                        int[] contKeys = {3, 6};
                        popup.menu.setOptions(contKeys);
                    } else {
                        int[] contKeys = {3, 4};
                        popup.menu.setOptions(contKeys);
                    }
                    // championPage is 0 here, since the introduction is only shown again when
                    // previous is pressed at index 0.
                    popup.menu.setText(((PokerApp) app).gameData.getChampionName(PokerApp.championIds[PokerApp.championPage])
                            + "\n \n" + ((PokerApp) app).gameData.getChampionDescription(PokerApp.championIds[PokerApp.championPage]));
                    updateAvatar();
                    popup.menu.needsLayout = true;
                    break;

                case 6: // Play
                    continueToGame();
                    break;
            }
        } else if (keyCode == -3) {
            popup.menu.keyLeft();
        } else if (keyCode == -4) {
            popup.menu.keyRight();
        } else if (keyCode == -1) {
            popup.menu.scrollUp();
        } else if (keyCode == -2) {
            popup.menu.scrollDown();
        }
    }

    /**
     * Sends the join request and switches screens.
     */
    private void continueToGame() {
        Message joinMsg = ((PokerApp) app).buildJoinRequest();
        PageRouter.navigate(joinMsg, this, app);
        app.showScreen(name);
        app.clearSoftKeys();
    }

    /**
     * Each sheet holds four avatars in a 4 by 4 frame grid, and the frame is (avatarIndex % 4) *
     * 4. For example, avatar 6 uses avatarGroup1.png, frame 8. Indices of 16 or more match no
     * sheet.
     */
    public final void updateAvatar() {
        String avatarFile = "";
        int avatarIndex;
        if ((avatarIndex = ((PokerApp) app).gameData.getChampionAvatar(PokerApp.championIds[PokerApp.championPage])) < 4) {
            avatarFile = "/avatarGroup0.png";
        } else if (avatarIndex > 3 && avatarIndex < 8) {
            avatarFile = "/avatarGroup1.png";
        } else if (avatarIndex > 7 && avatarIndex < 12) {
            avatarFile = "/avatarGroup2.png";
        } else if (avatarIndex > 11 && avatarIndex < 16) {
            avatarFile = "/avatarGroup3.png";
        }
        popup.menu.setIcon(null, avatarFile, new int[]{4, 4}, new int[]{-1, popup.bounds[0]}, avatarIndex % 4 * 4);
    }

    public final void onCommand(int commandId, String commandText) {
        // Only command -6 whose label equals the menu title leaves for the main menu. The popup is
        // released before navigating.
        if (commandId == -6 && commandText.equals(PokerApp.menuLabel)) {
            popup.release();
            Message msg = new Message(2, "MainMenu", ("" + "").getBytes(), null);
            PageRouter.navigate(msg, this, app);
            app.showScreen(name);
            app.clearSoftKeys();
        }
    }

    public final void paint(Graphics gfx) {
        // The background is tiled over the full width and the height left by the other screens.
        MainMenuScreen.paintTiledBackground(gfx, background, getWidth(), getAvailableHeight());
        popup.paint(gfx);
    }

    public final int getProgress() {
        return progress;
    }
}
