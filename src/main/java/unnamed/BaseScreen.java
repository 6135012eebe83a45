package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Base class for all game screens in the application.
 * Provides lifecycle methods (onShow/onHide/onMessage),
 * input handling, and screen flags.
 */
public abstract class BaseScreen {
    /** Screen identifier name */
    public String name;

    /** Application the screen belongs to */
    public AppContext app;

    /** Current screen state */
    public volatile int state;

    /** saved flags for restore */
    private boolean savedKeysEnabled = true, savedTouchEnabled = true, savedRepaintEnabled = false, savedUpdateEnabled = false;

    public boolean keysEnabled = true;

    public boolean touchEnabled = true;

    public boolean paused = false;

    public boolean active = true;

    public boolean visible = true;

    public boolean hidden = false;

    public boolean repaintEnabled = true;

    public boolean updateEnabled = true;

    public boolean modal = false;

    public boolean focusable = true;

    public int layer;

    private int savedState;

    /**
     * Default constructor. Derives screen name from the class name.
     *
     * Example: class {@code LoginPopupScreen} gets name "LoginPopupScreen"
     * Example: class {@code sample.LoginPopupScreen} gets name "LoginPopupScreen"
     */
    public BaseScreen() {
        // Only the part after the last dot is kept, so the package prefix is dropped.
        String className = getClass().getName();
        int dotIndex = className.lastIndexOf('.');
        if (dotIndex >= 0)
            this.name = className.substring(dotIndex + 1);
        else
            this.name = className;
        // Every screen starts in state 1.
        state = 1;
    }

    /**
     * Create a screen with an explicit name.
     *
     * @param name the screen name
     */
    public BaseScreen(String name) {
        state = 1;
        this.name = name;
    }

    /**
     * Called when the screen is shown.
     */
    public void onShow() {}

    /**
     * Called when the screen is hidden.
     */
    public void onHide() {}

    public void onIdle() {}

    public abstract void update();

    /**
     * Called to render the screen.
     */
    public abstract void paint(Graphics gfx);

    /**
     * Set the state; state 7 is left only through restoreState().
     * @param state - state value
     */
    public final void setState(int state) {
        // While in state 7, setState is ignored, so only restoreState can leave it.
        if (this.state == 7)
            return;
        // The state held before entering 7 is saved for restoreState.
        if (state == 7)
            if (this.state != 7)
                savedState = this.state;

        this.state = state;
    }

    /**
     * Restores the state saved when state 7 was entered.
     */
    public final void restoreState() {
        // If state 7 was never entered, savedState is still 0.
        state = savedState;
    }

    /**
     * Called when a message is routed to this screen.
     *
     * @param msg the incoming message
     */
    public void onMessage(Message msg) {}
    /**
     * @param msg the message
     */
    public void onMessageSent(Message msg) {}

    /**
     * Called when a key is pressed.
     *
     * @param keyCode the key code
     */
    public void onKey(int keyCode, long elapsed) {}

    /**
     * @param keyCode the key code
     */
    public void onKeyRepeat(int keyCode, long elapsed) {}

    /**
     * @param keys key state flags
     */
    public void onKeyStates(boolean[] keys) {}

    /**
     * Called when a command is triggered.
     *
     * @param keyCode the soft key, -6 or -7
     * @param label the soft key's label
     */
    public void onCommand(int keyCode, String label) {}

    /**
     * Returns the total canvas width.
     */
    public final int getWidth() {
        return (app == null) ? 0 : app.getWidth();
    }

    /**
     * Returns the available height for page content,
     * subtracting the heights of the top and bottom screens.
     */
    public final int getAvailableHeight() {
        // Without an app, both size getters return 0.
        if (app == null) return 0;
        int h = app.getHeight();
        BaseScreen top = app.getTopScreen();
        BaseScreen bot = app.getBottomScreen();
        // A screen that is itself the top or bottom screen is skipped, so it never subtracts its
        // own height.
        if (top != null && top != this)
            h -= top.getAvailableHeight();
        if (bot != null && bot != this)
            h -= bot.getAvailableHeight();
        return h;
    }

    /**
     * Saves the input and rendering flags, then disables them and marks the screen hidden
     */
    public final void saveFlags() {
        // Calling saveFlags twice without restoreFlags saves the already disabled flags, so the
        // later restore leaves them off.
        savedKeysEnabled = keysEnabled;
        savedTouchEnabled = touchEnabled;
        savedRepaintEnabled = repaintEnabled;
        savedUpdateEnabled = updateEnabled;

        keysEnabled = false;
        touchEnabled = false;
        paused = false;
        hidden = true;
        repaintEnabled = false;
        updateEnabled = false;
    }

    /**
     * Restores the saved flags, sets paused and clears hidden
     */
    public final void restoreFlags() {
        keysEnabled = savedKeysEnabled;
        touchEnabled = savedTouchEnabled;
        // paused ends up true after a restore whatever it was before saveFlags. With no earlier
        // saveFlags, repaint and update come back disabled because the saved defaults are false.
        paused = true;
        hidden = false;
        repaintEnabled = savedRepaintEnabled;
        updateEnabled = savedUpdateEnabled;
    }
}
