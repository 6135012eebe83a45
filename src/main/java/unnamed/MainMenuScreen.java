/*
 * Shows the main menu and its popups over an animated background. onShow reads localized texts
 * from the settings store, builds the sprites while raising a load progress value, then opens the
 * top-level menu in the shared MenuView. onKey and onCommand move between the menu, options, reset
 * confirmation, about, help and the two statistics panels. Each move clears the state flags with
 * resetState and sets one again, and every branch drives the same MenuView. paint draws the tiled
 * background, two scrolling light strips, the MenuView and, in the statistics panels, a direction
 * arrow. onHide drops the images, lists and texts and releases the MenuView, so onShow must run
 * again before paint or onKey use them.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Main menu screen. It loads localized texts and sprites in onShow, then runs a set of popups.
 * Exactly one of mainMenuOpen, helpPage != -1, aboutOpen, optionsOpen, statisticOpen,
 * bestHandsOpen or resetOpen decides which branch of onKey handles a key.
 */
public final class MainMenuScreen extends BaseScreen implements ScreenListener, LobbyListener {
    /**
     * Taken from the application in onShow; every popup on this screen is drawn and driven through
     * it.
     */
    private MenuView menuView;

    /**
     * Filled from keys M0 to M20 of the content store and indexed by menu item number, as in
     * menuLabels[4] for help and menuLabels[19] for reset.
     */
    private String[] menuLabels = new String[21];

    /**
     * Two frames, each half the image height; paintTiledBackground paints frame 0 on top and frame
     * 1 below it.
     */
    private Sprite background;
    /**
     * Three frames, each a third of the image height; paint draws it as two scrolling strips.
     */
    private Sprite lightSprite;
    /**
     * Drawn pointing right in the first statistics panel and mirrored to point left in the second.
     */
    private Sprite arrowSprite;

    /**
     * Row of best-hand cards rendered when the statistics popup opens; the menu-label command
     * drops it when it closes the panels.
     */
    private Image bestHandsImage;
    /**
     * Avatar group sheet chosen from PokerApp.avatar when the statistics popup opens.
     */
    private Image avatarImage;

    /**
     * Reported through getProgress; onShow raises it to 20, 40, 60, 80 and 99 as loading advances.
     */
    private int loadProgress = 0;
    /**
     * Pause in milliseconds after each loading step in onShow.
     */
    private int sleepMillis = 100;

    /**
     * Item ids for the top-level menu, held as strings; their numbers match the cases of the main
     * switch in onKey.
     */
    private String[] mainMenuItems;
    /**
     * Slot 0 is the music toggle, "1" while music is on and "2" while it is off. Slot 1 starts as
     * the reset entry "19".
     */
    private String[] optionItems;

    private boolean mainMenuOpen = true;
    private boolean aboutOpen = false;
    /**
     * -1 when no help popup is open, 0 while the topic list is shown, 1 while a topic body is
     * shown.
     */
    private byte helpPage = -1;
    private boolean optionsOpen = false;
    private boolean resetOpen = false;
    private boolean statisticOpen = false;
    private boolean bestHandsOpen = false;

    public static String aboutText;
    /**
     * Holds HLP0 to HLP7. The first half are the topic titles for the help list and the second
     * half the matching bodies, so topic i uses body i + 4.
     */
    public String[] helpTexts = new String[8];
    public static String resetText;

    /**
     * [0] is the statistics text with the player values filled in; [1] is the text shown beside
     * the best hands.
     */
    private String[] infoTexts = new String[2];

    /**
     * X positions of the three copies of the light sprite in each strip, shared by every call to
     * paintScrolling.
     */
    private static int[] scrollOffsets = new int[] { 0, 0, 0 };
    /**
     * Counts calls to paintScrolling since the last advance of the offsets.
     */
    private static int scrollTick = 0;

    public MainMenuScreen() {
        super("MainMenu");
    }

    /**
     * Loads in a fixed order: texts from the -label store, menu labels from the -content store,
     * the three sprites, then the item lists. The menu opens last because showMenuPopup needs both
     * mainMenuItems and menuView.
     */
    public final void onShow() {
        int i;
        try {
            ConfigStore store;
            (store = app.midlet.settings).open("-label");
            // Each placeholder in ST0 is replaced by the value at the same index below, from X1 as
            // the player name to X5 as the win count.
            String[] keys = { "X1", "X2", "X3", "X4", "X5" };
            // The fourth value is the win percentage in whole numbers: 7 wins in 20 games gives
            // 35. With no games played it is 0, so the division is never done by zero.
            String[] vals = {
                    PokerApp.playerName,
                    String.valueOf(PokerApp.currentRecord),
                    String.valueOf(PokerApp.bestRecord),
                    String.valueOf(PokerApp.playedGames != 0 ? PokerApp.winGames * 100 / PokerApp.playedGames : 0),
                    String.valueOf(PokerApp.winCount)
            };
            // onHide drops the array, so a screen shown again needs a new one.
            infoTexts = new String[2];
            infoTexts[0] = PokerApp.localize(PokerApp.replaceAll(store.read("ST0"), keys, vals));
            infoTexts[1] = PokerApp.localize(store.read("ST1"));
            for (i = 0; i < helpTexts.length; i++) {
                helpTexts[i] = PokerApp.localize(store.read("HLP" + i));
            }
            store.close();
            store.open("-content");
            for (i = 0; i < menuLabels.length; i++) {
                menuLabels[i] = PokerApp.localize(store.read("M" + i));
            }
            store.close();
            loadProgress = 20;
            Thread.sleep(sleepMillis);
            Image bgImage;
            // The frame height is half the image, so the sprite holds the two background halves as
            // frames 0 and 1.
            background = new Sprite(bgImage = Image.createImage("/bg_02.png"), bgImage.getWidth(), bgImage.getHeight() / 2);
            loadProgress = 40;
            Thread.sleep(sleepMillis);
            Image lightImage;
            lightSprite = new Sprite(lightImage = Image.createImage("/light.png"), lightImage.getWidth(), lightImage.getHeight() / 3);
            loadProgress = 60;
            Thread.sleep(sleepMillis);
            Image arrowImage;
            arrowSprite = new Sprite(arrowImage = Image.createImage("/arrow.png"), arrowImage.getWidth(), arrowImage.getHeight());
            loadProgress = 80;
            Thread.sleep(sleepMillis);
            // Staggers the light copies and zeroes the tick before the first paint.
            resetScroll(lightSprite);
            store.close();
            // Item "20" is offered only while unlicensed. Item "14" is offered only when licensed
            // and avatarChosen is set.
            if (!BillingScreen.isLicensed()) {
                mainMenuItems = new String[] { "16", "17", "7", "3", "4", "20", "6" };
            } else {
                mainMenuItems = PokerApp.avatarChosen
                        ? new String[] { "16", "17", "14", "7", "3", "4", "6" }
                        : new String[] { "16", "17", "7", "3", "4", "6" };
            }
            optionItems = new String[] { "2", "19" };
            loadProgress = 99;
            Thread.sleep(sleepMillis);
            // menuView must be set here, before showMenuPopup draws through it.
            menuView = ((PokerApp) app).menuView;
            showMenuPopup("menuPopup", mainMenuItems, 47);
            menuView.rowAlignment = 1;
            menuView.menu.setScrollImage("/scroll_button.png", 1, 2);
        } catch (Exception ex) {
        }
    }

    /**
     * Places a 123-pixel-wide menu centred horizontally at x = width/2 - 61, with equal top and
     * bottom margins of y - centerOffset/2. For y 47 and centerOffset 10 the margin is 42 and the
     * height is the available height minus 84.
     */
    private void showMenuPopup(String title, String[] items, int y) {
        int margin = y - PokerApp.centerOffset / 2;
        menuView.showMenu(2, title);
        menuView.menu.setItems(1, items);
        menuView.menu.setBounds(0, 0, 0, 0);
        menuView.menu.setTopImage("/menu_01.png", 1, 2);
        menuView.menu.setBottomImage("/menu_03_bpi.png", 1, 21);
        menuView.menu.setSideImage("/menu_02.png", 2, 1);
        menuView.menu.setScrollImage("/scroll_button.png", 1, 2);
        menuView.menu.setLocation(getWidth() / 2 - 61, margin);
        menuView.menu.setSize(123, getAvailableHeight() - margin * 2);
    }

    /**
     * Header, title and background image are applied only when non-null, and the four bounds
     * always. A non-null message is set as text; otherwise the items are set. This is how about
     * passes text and help passes a list.
     */
    public final void showDialog(String header, String title, String message, String[] items, String image, int[] bounds) {
        if (header != null) {
            menuView.showMenu(1, header);
        }
        if (title != null) {
            menuView.menu.setTitle(title);
        }
        if (image != null) {
            menuView.menu.setBackground(image, 1, 1);
        }
        menuView.menu.setBounds(bounds[0], bounds[1], bounds[2], bounds[3]);
        if (message != null) {
            menuView.menu.setText(message);
        } else {
            menuView.menu.setItems(0, items);
        }
    }

    /**
     * Clears every flag, mainMenuOpen included. Callers set the one flag for the popup they open
     * afterwards.
     */
    public final void resetState() {
        mainMenuOpen = false;
        aboutOpen = false;
        helpPage = -1;
        optionsOpen = false;
        resetOpen = false;
        statisticOpen = false;
        bestHandsOpen = false;
    }

    public final void update() {
        // no operation
    }

    /**
     * The open popup decides which branch handles a key: the main menu first, then help, about,
     * options, statistics, best hands and reset. Across branches -1 and -2 scroll, -5 selects, and
     * -3 and -4 move left and right. Keys a branch does not handle are ignored.
     */
    public final void onKey(int keyCode, long time) {
        if (mainMenuOpen) {
            if (keyCode == -1) {
                menuView.menu.scrollUp();
                return;
            }
            if (keyCode == -2) {
                menuView.menu.scrollDown();
                return;
            }
            // While the main menu is open, any key other than scroll and select does nothing.
            if (keyCode != -5) {
                return;
            }
            int choice = -1;
            switch (choice = menuView.menu.getItemId(menuView.menu.selected)) {
                // Entry 16 sets screen mode 1. The nickname form comes first when needed, then
                // avatar selection if no avatar is chosen, and only then the champion flow.
                case 16:
                    ((PokerApp) app).setScreenMode(1);
                    if (PokerApp.nicknameNeeded) {
                        PageRouter.navigate(Message.of("Nickname Form"), null, app);
                    } else if (PokerApp.avatarChosen) {
                        Message joinMsg = null;
                        // When buildChampionList returns true a join request is built; otherwise
                        // the Champion page is requested.
                        if (((PokerApp) app).buildChampionList()) {
                            joinMsg = ((PokerApp) app).buildJoinRequest();
                        } else {
                            joinMsg = Message.of("Champion");
                        }
                        PageRouter.navigate(joinMsg, null, app);
                        app.showScreen(name);
                    } else {
                        PageRouter.navigate(Message.of("Select Avatar"), null, app);
                        app.showScreen(name);
                    }
                    break;
                // Entry 17 makes the same nickname and avatar checks in screen mode 0, then asks
                // for the lobby list.
                case 17:
                    ((PokerApp) app).setScreenMode(0);
                    if (PokerApp.nicknameNeeded) {
                        PageRouter.navigate(Message.of("Nickname Form"), null, app);
                    } else if (PokerApp.avatarChosen) {
                        PageRouter.navigate(Message.of("Request Get Poker Lobby List"), null, app);
                        app.showScreen(name);
                    } else {
                        PageRouter.navigate(Message.of("Select Avatar"), null, app);
                        app.showScreen(name);
                    }
                    break;
                case 7:
                    app.clearSoftKeys();
                    app.setSoftKeys(PokerApp.menuLabel, null);
                    // The toggle shows the id of the action the entry will perform; the options
                    // branch swaps the id on each select.
                    if (PokerApp.musicEnabled) {
                        optionItems[0] = "1";
                    } else {
                        optionItems[0] = "2";
                    }
                    showMenuPopup("optionPopup", optionItems, 47);
                    // resetState clears mainMenuOpen, so from here on only the options branch
                    // receives keys.
                    resetState();
                    optionsOpen = true;
                    break;
                // Opens the statistics popup, loads the avatar group sheet, renders the best hands
                // into an image and then shows panel 1.
                case 14:
                    showDialog("statistic", menuLabels[14], null, null, "/popup.png", menuView.bounds);
                    menuView.menu.needsLayout = true;
                    try {
                        // Avatar groups cover four avatar values each: 0-3, 4-7, 8-11 and 12-15.
                        // Other levels leave avatarImage unchanged.
                        if (PokerApp.avatar < 4) {
                            avatarImage = Image.createImage("/avatarGroup0.png");
                        } else if (PokerApp.avatar > 3 && PokerApp.avatar < 8) {
                            avatarImage = Image.createImage("/avatarGroup1.png");
                        } else if (PokerApp.avatar > 7 && PokerApp.avatar < 12) {
                            avatarImage = Image.createImage("/avatarGroup2.png");
                        } else if (PokerApp.avatar > 11 && PokerApp.avatar < 16) {
                            avatarImage = Image.createImage("/avatarGroup3.png");
                        }
                    } catch (Exception ex) {
                    }
                    LayoutHelper.init();
                    int[] cardStyle;
                    // cardStyle[0] is 1 when the first best hand is -1 and 0 otherwise.
                    // cardStyle[1] is always 1.
                    if (PokerApp.bestHands[0] == -1) {
                        cardStyle = new int[] { 1, 1 };
                    } else {
                        cardStyle = new int[] { 0, 1 };
                    }
                    // The buffer width is n * step * 3/2 - step/2, with cards 1.5 steps apart, so
                    // it ends one step past the last card's x. With 5 cards and a step of 20, the
                    // cards start at 0, 30, 60, 90 and 120 and the width is 140.
                    Image buffer;
                    Graphics bufferGraphics;
                    (bufferGraphics = (buffer = Image.createImage(PokerApp.bestHands.length * LayoutHelper.cardStep(
                            cardStyle[1]) * 3 / 2 - LayoutHelper.cardStep(cardStyle[1]) / 2,
                            LayoutHelper.rowHeight(cardStyle[1]))).getGraphics()).setColor(14141021);
                    // Fills the whole buffer with a fixed color before the cards are drawn over
                    // it.
                    bufferGraphics.fillRect(0, 0, buffer.getWidth(), buffer.getHeight());
                    for (int idx = 0; idx < PokerApp.bestHands.length; idx++) {
                        LayoutHelper.drawCard(
                                bufferGraphics,
                                PokerApp.bestHands[idx],
                                idx * LayoutHelper.cardStep(cardStyle[1]) * 3 / 2,
                                0, cardStyle[0], cardStyle[1]);
                    }
                    // Copies the buffer into an immutable image, which the panel then keeps.
                    bestHandsImage = Image.createImage(buffer, 0, 0, buffer.getWidth(),
                            buffer.getHeight(), 0);
                    // resetState must come first, because showInfoPanel(1) does nothing while
                    // statisticOpen is already set.
                    resetState();
                    showInfoPanel(1);
                    app.clearSoftKeys();
                    app.setSoftKeys(PokerApp.menuLabel, null);
                    break;
                // Shows aboutText as a scrollable message under the label for entry 3.
                case 3:
                    resetState();
                    aboutOpen = true;
                    showDialog("menuAbout", menuLabels[choice], aboutText, null,
                            "/popup.png", menuView.bounds);
                    app.clearSoftKeys();
                    app.setSoftKeys(PokerApp.menuLabel, null);
                    break;
                // Opens help on the topic list, helpTexts[0] to [3], with the second bound moved 5
                // up.
                case 4:
                    resetState();
                    helpPage = 0;
                    String[] helpEntries;
                    showDialog(
                            "menuHelp",
                            menuLabels[4],
                            null,
                            helpEntries = new String[] { helpTexts[0], helpTexts[1], helpTexts[2], helpTexts[3] },
                            "/popup.png",
                            new int[] { menuView.bounds[0], menuView.bounds[1] - 5, menuView.bounds[2],
                                    menuView.bounds[3] });
                    app.clearSoftKeys();
                    app.setSoftKeys(PokerApp.menuLabel, null);
                    break;
                // Tells the MIDlet it is destroyed, which ends the application.
                case 6:
                    app.midlet.notifyDestroyed();
                    break;
                // Offered only while unlicensed; passes this screen to the router together with
                // the billing page.
                case 20:
                    PageRouter.navigate(Message.of(BillingScreen.billingTitle), this, app);
                    app.showScreen(name);
                    break;
                default:
                    break;
            }
            return;
        }
        // Once help is open this branch takes every key, so none reach the later branches.
        if (helpPage != -1) {
            switch (helpPage) {
                case 0:
                    if (keyCode == -1) {
                        menuView.menu.scrollUp();
                        return;
                    }
                    if (keyCode == -2) {
                        menuView.menu.scrollDown();
                        return;
                    }
                    // Selecting topic i replaces the list with title helpTexts[i] and body
                    // helpTexts[i + length/2]. With 8 texts, topic 2 shows body helpTexts[6]. The
                    // back soft key returns to the list through onCommand.
                    if (keyCode == -5) {
                        String[] helpEntries = { helpTexts[0], helpTexts[1], helpTexts[2],
                                helpTexts[3] };
                        menuView.menu.setBounds(menuView.bounds[0], menuView.bounds[1],
                                menuView.bounds[2], menuView.bounds[3]);
                        menuView.menu.setItems(0, null);
                        menuView.menu.setTitle(helpEntries[menuView.menu.selected]);
                        menuView.menu.setText(helpTexts[menuView.menu.selected + helpTexts.length / 2]);
                        helpPage = 1;
                        app.clearSoftKeys();
                        app.setSoftKeys(PokerApp.menuLabel, PokerApp.backLabel);
                        return;
                    }
                    break;
                // While a body is shown only scrolling is handled here; going back is done in
                // onCommand.
                case 1:
                    if (keyCode == -1) {
                        menuView.menu.scrollUp();
                        return;
                    }
                    if (keyCode == -2) {
                        menuView.menu.scrollDown();
                        return;
                    }
            }
            return;
        }
        // About only scrolls; it is closed through onCommand.
        if (aboutOpen) {
            if (keyCode == -1) {
                menuView.menu.scrollUp();
                return;
            }
            if (keyCode == -2) {
                menuView.menu.scrollDown();
            }
        } else if (optionsOpen) {
            if (keyCode == -1) {
                menuView.menu.scrollUp();
                return;
            }
            if (keyCode == -2) {
                menuView.menu.scrollDown();
                return;
            }
            // Selecting a toggle changes the app setting and swaps the shown id, so the entry
            // always offers the opposite state.
            if (keyCode == -5) {
                switch (menuView.menu.getItemId(menuView.menu.selected)) {
                    case 1:
                        optionItems[0] = "2";
                        ((PokerApp) app).setMusicEnabled(false);
                        break;
                    case 2:
                        optionItems[0] = "1";
                        ((PokerApp) app).setMusicEnabled(true);
                        break;
                    case 12:
                        optionItems[1] = "13";
                        ((PokerApp) app).setVibrationEnabled(false);
                        break;
                    case 13:
                        optionItems[1] = "12";
                        ((PokerApp) app).setVibrationEnabled(true);
                        break;
                    // The reset entry opens a confirmation with two options and hands further keys
                    // to the reset branch.
                    case 19:
                        showDialog(
                                "resetPopup",
                                menuLabels[19],
                                resetText,
                                null,
                                "/popup.png",
                                new int[] { menuView.bounds[0], menuView.bounds[1], menuView.bounds[2] + 10,
                                        menuView.bounds[3] }
                        );
                        // Option id 1 returns to the options list and option id 0 performs the
                        // reset.
                        menuView.menu.setOptions(new int[] { 1, 0 });
                        optionsOpen = false;
                        resetOpen = true;
                        break;
                    default:
                        break;
                }
                return;
            }
        } else if (statisticOpen) {
            if (keyCode == -1) {
                menuView.menu.scrollUp();
                return;
            }
            if (keyCode == -2) {
                menuView.menu.scrollDown();
                return;
            }
            // -4 moves to the second panel and -3 (bestHandsOpen branch) moves back. paintArrow
            // points the arrow the same way.
            if (keyCode == -4) {
                showInfoPanel(2);
                return;
            }
        } else if (bestHandsOpen) {
            if (keyCode == -3) {
                showInfoPanel(1);
                return;
            }
        } else if (resetOpen) {
            if (keyCode == -1) {
                menuView.menu.scrollUp();
                return;
            }
            if (keyCode == -2) {
                menuView.menu.scrollDown();
                return;
            }
            // Left and right move between the two confirmation options.
            if (keyCode == -3) {
                menuView.menu.keyLeft();
                return;
            }
            if (keyCode == -4) {
                menuView.menu.keyRight();
                return;
            }
            if (keyCode == -5) {
                switch (menuView.menu.getOptionId(menuView.menu.selectedOption)) {
                    // Removes the confirmation and sets optionsOpen, so later keys go to the
                    // options branch again.
                    case 1:
                        menuView.removeMenu("resetPopup");
                        optionsOpen = true;
                        resetOpen = false;
                        onKey(7, 0);
                        return;
                    case 0:
                        ((PokerApp) app).resetAllSettings();
                        mainMenuItems = null;
                        if (!BillingScreen.isLicensed()) {
                            mainMenuItems = new String[] { "16", "17", "7", "3", "4", "20", "6" };
                        } else {
                            mainMenuItems = new String[] { "16", "17", "7", "3", "4", "6" };
                        }
                        onCommand(-6, PokerApp.menuLabel);
                        break;
                    default:
                        break;
                }
                return;
            }
        }
    }

    /**
     * Panel 1 shows avatarImage with infoTexts[0] and sets statisticOpen. It does nothing when
     * that panel is already open. Panel 2 shows the best-hands image with infoTexts[1] and sets
     * bestHandsOpen.
     */
    private void showInfoPanel(int panel) {
        if (panel == 1) {
            if (!statisticOpen) {
                // The icon frame is avatar % 4 * 4 within the group sheet; for example, avatar 6
                // gives frame 8.
                menuView.menu.setIcon(avatarImage, null, new int[] { 4, 4 },
                        new int[] { -1, menuView.bounds[0] },
                        PokerApp.avatar % 4 * 4);
                // The first bound moves past the picture by its height plus half a font height, so
                // the text starts after it.
                menuView.menu.setBounds(
                        menuView.bounds[0] + menuView.menu.picture.getHeight()
                                + PokerApp.fontHeight / 2,
                        menuView.bounds[1], menuView.bounds[2], menuView.bounds[3]);
                menuView.menu.setText(infoTexts[0]);
                statisticOpen = true;
                bestHandsOpen = false;
                return;
            }
        } else {
            int y = -1;
            // The best-hands image is placed one and a half font heights past the first bound.
            int x = menuView.bounds[0] + PokerApp.fontHeight * 3 / 2;
            menuView.menu.setIcon(bestHandsImage, null, new int[] { 1, 1 }, new int[] { y, x }, 0);
            menuView.menu.setBounds(menuView.bounds[0], menuView.bounds[1], menuView.bounds[2],
                    menuView.bounds[3]);
            menuView.menu.setText(infoTexts[1]);
            statisticOpen = false;
            bestHandsOpen = true;
        }
    }

    /**
     * Both cases also require the matching soft-key label, so the same key code with another label
     * does nothing.
     */
    public final void onCommand(int keyCode, String label) {
        // -6 with the menu label closes any popup, drops the two panel images and restores the
        // top-level menu.
        if (keyCode == -6 && label != null && label.equals(PokerApp.menuLabel)) {
            menuView.release();
            app.clearSoftKeys();
            // The panel images are dropped only when a statistics panel was open.
            if (statisticOpen || bestHandsOpen) {
                bestHandsImage = null;
                avatarImage = null;
            }
            resetState();
            mainMenuOpen = true;
            showMenuPopup("menuPopup", mainMenuItems, 47);
        }
        // -7 with the back label returns from a help body to the topic list, but only while
        // helpPage is 1.
        if (keyCode == -7 && label != null && label.equals(PokerApp.backLabel) && helpPage == 1) {
            // Resets the scroll position and removes the body text before the topic list is put
            // back.
            menuView.menu.scrollOffset = 0;
            menuView.menu.setText(null);
            menuView.menu.setBounds(menuView.bounds[0], menuView.bounds[1], menuView.bounds[2],
                    menuView.bounds[3]);
            String[] helpEntries = { helpTexts[0], helpTexts[1], helpTexts[2], helpTexts[3] };
            menuView.menu.setTitle(menuLabels[4]);
            menuView.menu.setItems(0, helpEntries);
            // helpPage goes from 1 back to 0, so select opens a body again.
            helpPage--;
            app.clearSoftKeys();
            app.setSoftKeys(PokerApp.menuLabel, null);
        }
    }

    /**
     * Draws back to front: background, bottom light strip, top light strip, menu, then the arrow
     * while a statistics panel is open.
     */
    public final void paint(Graphics g) {
        paintTiledBackground(g, background, getWidth(), getAvailableHeight());
        // The two strips call paintScrolling one after the other. After the first paint following
        // a reset, the top strip is drawn one step ahead of the bottom one, and the offsets
        // advance two steps per paint.
        paintScrolling(g, lightSprite, getWidth(), getAvailableHeight() - lightSprite.getHeight() - 4);
        paintScrolling(g, lightSprite, getWidth(), 4);
        menuView.paint(g);
        if (statisticOpen || bestHandsOpen) {
            paintArrow(g);
        }
    }

    /**
     * Centres the arrow vertically on the menu at origin[1] + size[1]/2 - arrow height/2. It sits
     * at the right edge as drawn in the first panel and at the left edge, mirrored, in the second.
     */
    private void paintArrow(Graphics g) {
        if (statisticOpen) {
            g.setColor(0);
            arrowSprite.setTransform(Sprite.TRANS_NONE);
            arrowSprite.setPosition(getWidth() - arrowSprite.getWidth(),
                    menuView.menu.origin[1] + menuView.menu.size[1]
                            / 2 - arrowSprite.getHeight() / 2);
            arrowSprite.paint(g);
        } else {
            arrowSprite.setTransform(Sprite.TRANS_MIRROR);
            arrowSprite.setPosition(0, menuView.menu.origin[1] + menuView.menu.size[1]
                    / 2 - arrowSprite.getHeight() / 2);
            arrowSprite.paint(g);
        }
    }

    /**
     * Draws the sprite at each of the three offsets on row y. An advance adds a third of the
     * sprite width to each offset and sends an offset that has reached width back to 0. With width
     * 240 and sprite width 30, an offset runs 0, 10 and so on up to 240, then returns to 0. Each
     * call leaves scrollTick at 2, so every later call advances.
     */
    public static final void paintScrolling(Graphics g, Sprite sprite, int width, int y) {
        int i;
        // Offsets advance on every call except the first after a reset
        if (scrollTick >= 1) {
            for (i = 0; i < scrollOffsets.length; i++) {
                if (scrollOffsets[i] >= width) {
                    scrollOffsets[i] = 0;
                } else {
                    scrollOffsets[i] += sprite.getWidth() / 3;
                }
            }
            scrollTick = 0;
        }
        scrollTick++;
        for (i = 0; i < scrollOffsets.length; i++) {
            sprite.setPosition(scrollOffsets[i], y);
            sprite.paint(g);
        }
        scrollTick++;
    }

    /**
     * Starts the three copies at 0, -12 steps and -24 steps, where a step is a third of the sprite
     * width; with sprite width 30 that is 0, -120 and -240. It also zeroes the tick, so the next
     * call draws without advancing.
     */
    public static final void resetScroll(Sprite sprite) {
        scrollTick = 0;
        for (int i = 0; i < scrollOffsets.length; i++) {
            scrollOffsets[i] = 0 - sprite.getWidth() / 3 * 12 * i;
        }
    }

    /**
     * In each column, frame 0 is painted at y 0 and frame 1 at availableHeight/2 - (320 -
     * availableHeight)/2; for an available height of 300 the second row starts at 140. Columns run
     * from 0 to width/spriteWidth inclusive, so one extra column covers any remainder: width 240
     * with sprite width 64 gives 4 columns.
     */
    public static final void paintTiledBackground(Graphics g, Sprite sprite, int width, int availableHeight) {
        int yJunction = (320 - availableHeight) / 2;
        for (int i = 0; i <= width / sprite.getWidth(); i++) {
            for (int j = 0; j < 2; j++) {
                sprite.setPosition(sprite.getWidth() * i,
                        j * (availableHeight / 2 - yJunction));
                sprite.setFrame(j);
                sprite.paint(g);
            }
        }
    }

    /**
     * Fills position {x, y, w, h} with bands, each colorStep above the previous color. Bands start
     * h/steps apart but are h/steps + h%steps tall, so the remainder overlaps the next band. For h
     * 100 and 3 steps, bands start at y, y+33 and y+66, are 34 tall and end at y+100.
     */
    public static final void fillGradient(Graphics g, int color, int colorStep, int[] position, int steps) {
        int h = position[3] / steps + position[3] % steps;
        int y = position[1];
        for (int i = 0; i < steps; i++) {
            g.setColor(color);
            g.fillRect(position[0], y, position[2], h);
            color += colorStep;
            y += position[3] / steps;
        }
    }

    /**
     * Drops the sprites, images, item lists and texts built in onShow and releases the shared
     * MenuView before requesting garbage collection. paint needs onShow to run again afterwards.
     */
    public final void onHide() {
        background = null;
        lightSprite = null;
        arrowSprite = null;
        bestHandsImage = null;
        avatarImage = null;
        mainMenuItems = null;
        optionItems = null;
        infoTexts = null;
        menuView.release();
        System.gc();
    }

    /**
     * Loading progress of onShow, from 0 to 99.
     */
    public final int getProgress() {
        return loadProgress;
    }
}
