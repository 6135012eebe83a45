package unnamed;

import midlet.GameMidlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Billing screen that gates the app behind a license check.
 * While unlicensed it shows a popup with the billing texts; once the
 * trial counter reaches TRIAL_LIMIT the continue option becomes an exit option.
 * Once licensed, transitions to the main menu.
 */
public final class BillingScreen extends BaseScreen implements ScreenListener, LobbyListener {
    public int progress = 0;
    /**
     * At one tick per second, 300 ticks is about five minutes.
     */
    public static int TRIAL_LIMIT = 300; // trial length in one-second ticks

    public static String billingTitle = "Billing";
    public static BillingService billing = null;
    public static boolean trialExpired = false;
    private static long lastTickTime = 0;
    /**
     * -1 means the count has not been loaded yet, and 9999 marks the app as licensed.
     */
    public static int tickCount = -1;

    private MenuView popup;
    private String messageText = "";
    private String titleText = "";
    private boolean pendingMenu = false;
    private Message mainMenuMessage = new Message(2, "MainMenu", ("" + 1).getBytes(), null);

    /**
     * Initialize screen: load billing text from settings, check license,
     * display the billing popup if not licensed, or navigate to main menu.
     */
    public final void onShow() {
        popup = ((PokerApp) app).menuView;
        progress = 33;
        ConfigStore cfg = ((GameMidlet) ((AppContext) app).midlet).settings;
        try {
            cfg.open("-bill");
            titleText = cfg.read("B[0]");
            messageText = cfg.read("B[1]");
            // Load option texts
            PokerApp.publicTexts[12] = cfg.read("C[0]");
            PokerApp.publicTexts[13] = cfg.read("C[1]");
            PokerApp.publicTexts[14] = cfg.read("C[2]");
            cfg.close();
        } catch (Exception e) {
            // Ignore errors during loading
        }
        progress = 66;

        // Initialize trial count if not yet set
        if (tickCount == -1)
            tickCount = PokerApp.getTrialCount();

        // If not licensed, show billing popup
        if (!isLicensed()) {
            popup.showMenu(1, "bill");
            popup.menu.setBackground("/popup.png", 1, 1);

            // Expiry is checked here as well as in tick(), so a count already over the limit at
            // show time is seen at once.
            if (tickCount >= TRIAL_LIMIT)
                trialExpired = true;

            popup.menu.setTitle(titleText);
            popup.menu.setText(messageText);

            // Once expired, exit (13) replaces continue (12), and purchase (14) is always offered.
            if (trialExpired) {
                int[] items = {13, 14};
                popup.menu.setOptions(items);
            } else {
                int[] items = {12, 14};
                popup.menu.setOptions(items);
            }
        } else {
            // Licensed - go to main menu
            PageRouter.navigate(mainMenuMessage, this, app);
            app.showScreen(name);
        }
        progress = 100;
    }

    /**
     * Update: if pending navigation and now licensed, go to main menu.
     */
    public final void update() {
        // pendingMenu is set only by a purchase after expiry. The screen then waits here until the
        // license check passes.
        if (pendingMenu && isLicensed()) {
            PageRouter.navigate(mainMenuMessage, this, app);
            app.showScreen(name);
        }
    }

    /**
     * Render the popup dialog.
     */
    public final void paint(Graphics graphics) {
        popup.paint(graphics);
    }

    /**
     * Cleanup on hide.
     */
    public final void onHide() {
        popup.release();
        popup = null;
        System.gc();
    }

    /**
     * Handle key presses for the billing dialog.
     */
    public final void onKey(int keyCode, long elapsed) {
        // Every key is passed to the billing service first, so billing must be non-null once this
        // screen takes keys.
        billing.recordKey(keyCode);

        switch (keyCode) {
            case -5: // Select
                switch (popup.menu.getOptionId(popup.menu.selectedOption)) {
                    case 12: // Continue to main menu
                        PageRouter.navigate(mainMenuMessage, this, app);
                        app.showScreen(name);
                        break;
                    case 13: // Exit
                        ((GameMidlet) ((AppContext) app).midlet).notifyDestroyed();
                        break;
                    case 14: // Purchase
                        recordPurchase();
                        // Before expiry a purchase returns to the menu at once. After it,
                        // navigation waits for update() to see the license.
                        if (!trialExpired) {
                            PageRouter.navigate(mainMenuMessage, this, app);
                            app.showScreen(name);
                        } else {
                            pendingMenu = true;
                        }
                        break;
                }
                break;
            case -1:
                popup.menu.scrollUp();
                break;
            case -2:
                popup.menu.scrollDown();
                break;
            case -3:
                popup.menu.keyLeft();
                break;
            case -4:
                popup.menu.keyRight();
                break;
        }
    }

    public final int getProgress() {
        return progress;
    }

    // Key mapping for billing service
    private static final int[][] KEY_MAP = {
        {'0', 0}, {'1', 1}, {'2', 2}, {'3', 3}, {'4', 4},
        {'5', 5}, {'6', 6}, {'7', 7}, {'8', 8}, {'9', 9},
        {-1, 10},
        {-2, 11},
        {-3, 12},
        {-4, 13},
        {'*', 14},
        {'#', 15}
    };

    /**
     * Initialize the billing service.
     */
    public static final void initBilling(GameMidlet midlet, Canvas canvas) {
        // Only the first call creates the service. If start or mapKey throws, billing stays
        // assigned and later calls skip setup.
        if (billing == null) {
            try {
                billing = new BillingService();
                billing.start(midlet, canvas, null);
                // Keypad digits, '*', '#' and key codes -1 to -4 are mapped to the values 0 to 15.
                for (int i = 0; i < KEY_MAP.length; i++) {
                    billing.mapKey(KEY_MAP[i][0], KEY_MAP[i][1]);
                }
            } catch (Exception e) {
                // Ignore billing initialization errors
            }
        }
    }

    /**
     * Shutdown the billing service.
     */
    public static final void shutdownBilling() {
        if (billing != null)
            billing.release();
    }

    /**
     * Check if the app is licensed.
     */
    public static final boolean isLicensed() {
        // Once the 9999 marker is set, the billing service is not asked again.
        if (tickCount == 9999)
            return true;
        if (billing.checkLicense()) {
            tickCount = 9999;
            PokerApp.updateTrialCount();
            return true;
        }
        return false;
    }

    /**
     * Start a purchase through the billing service.
     */
    public final void recordPurchase() {
        try {
            billing.purchase();
        } catch (Exception e) {
            // Ignore purchase errors
        }
    }

    /**
     * Advances the trial counter at most once per second of wall clock time.
     * After TRIAL_LIMIT ticks, sets trialExpired to true.
     */
    public static final void tick() {
        // The first call always ticks because lastTickTime starts at 0. A gap of several seconds
        // still adds only one tick, and exactly 1000 ms adds none.
        if (System.currentTimeMillis() - lastTickTime > 1000) {
            lastTickTime = System.currentTimeMillis();
            tickCount++;
            if (tickCount >= TRIAL_LIMIT)
                trialExpired = true;
        }
    }
}
