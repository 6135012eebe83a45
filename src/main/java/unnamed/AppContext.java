/*
 * Runs every screen through its lifecycle on one game-loop thread. showScreen and closeScreen only
 * change states and queue loads. Each tick then settles those states, starts a Loader thread for
 * each queued screen, sends the queued keys to the focused screen and updates the shown screens.
 * The event thread only appends to keyEvents and sets keyStates, and never calls screen code
 * itself. hideNotify and showNotify drive pause and resume, which park the painted screens in
 * state 7 and later restore them.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The application canvas. It holds the screens, runs the game loop, and routes keys, soft keys and
 * messages to the screens.
 *
 * Screen states: 1 not shown, 2 loading (onShow runs on a loader thread), 3 loaded (shown from the
 * next tick), 4 shown, 5 closing (onHide runs on the next tick), 6 closed, 7 suspended. Screens in
 * states 3 to 5 are painted; only those in state 4 are updated and get keys.
 */
public abstract class AppContext extends Canvas implements Runnable {
    public BaseMidlet midlet;

    /** Colour painted behind the screens */
    public int backgroundColor = 0;

    /** Milliseconds per tick of the game loop */
    private static final int TICK_MILLIS = 50;

    /** Screens in the order they were added, which is the order they are painted in */
    private Vector screens = new Vector();

    /** Screens waiting for their loader to start; closes run first, so onHide comes before onShow */
    private Vector toLoad = new Vector();

    /** Key events from the event thread, handled on the next tick: {code, 1 for a repeat, time} */
    private Vector keyEvents = new Vector();

    /** Flags of held keys: digits 0 to 9, then '*', '#', up, down, left and right */
    private boolean[] keyStates = new boolean[16];

    /** Labels of the left (-6) and right (-7) soft keys */
    private String[] softKeys = new String[2];

    /**
     * Created once by start, which ignores later calls because this field stays set even after the
     * loop ends.
     */
    private Thread loop;
    /**
     * Volatile because run reads it on the loop thread without the lock, while pause and resume
     * set it from the event thread.
     */
    private volatile boolean paused = false;

    /** The application the timers reach */
    private static AppContext current;

    public AppContext(BaseMidlet midlet) {
        this.midlet = midlet;
        // The static timers reach the most recently constructed context.
        current = this;
    }

    /**
     * Shows a message that names no screen: the application picks the screen for it.
     */
    public abstract void onResponse(Message msg);

// -------- screens ------------------------------------------------

    /**
     * Adds a screen in state 1; a screen of the same name is replaced, and hidden first if shown.
     */
    public final synchronized void addScreen(BaseScreen screen) {
        BaseScreen old = getScreen(screen.name);
        if (old != null) {
            // A replaced screen that is loaded, shown or closing has already run onShow, so onHide
            // runs at once, since the replaced screen will never reach a tick again.
            if (old.state >= 3 && old.state <= 5)
                old.onHide();
            screens.removeElement(old);
            // Dropping it from the load queue keeps a Loader from starting for a screen that is no
            // longer listed.
            toLoad.removeElement(old);
        }
        screen.app = this;
        screen.setState(1);
        screens.addElement(screen);
    }

    public final synchronized BaseScreen getScreen(String name) {
        // Searches newest first, so if a name appears twice, the last added screen answers.
        for (int i = screens.size() - 1; i >= 0; i--) {
            BaseScreen screen = (BaseScreen) screens.elementAt(i);
            if (screen.name.equals(name))
                return screen;
        }
        return null;
    }

    /**
     * Shows a screen that is not shown, and closes a shown one. A screen therefore opens the next
     * screen and then leaves with showScreen(its own name). A screen that is loading, suspended or
     * already closing is left alone.
     */
    public final synchronized void showScreen(String name) {
        BaseScreen screen = getScreen(name);
        if (screen == null)
            return;
        // Only screens that are not shown or closed start loading; states 2, 3, 5 and 7 fall
        // through unchanged.
        if (screen.state == 1 || screen.state == 6) {
            // Keys, updates and painting stay off until onShow has run.
            screen.saveFlags();
            screen.setState(2);
            // The Loader starts on the next tick after finishTransition, so any onHide due in that
            // tick runs before this onShow.
            toLoad.addElement(screen);
        } else if (screen.state == 4) {
            screen.setState(5);
        }
    }

    public final synchronized void closeScreen(String name) {
        BaseScreen screen = getScreen(name);
        // Unlike showScreen, this also closes a screen that is loaded but not yet shown; other
        // states are left alone.
        if (screen != null && (screen.state == 3 || screen.state == 4))
            screen.setState(5);
    }

    /**
     * Ends the running screen changes at once: closing screens are hidden and loaded screens shown.
     */
    public final synchronized void finishTransition() {
        // Runs at the start of every tick. A screen that its Loader moves to 3 during this pass
        // becomes shown only on the next tick.
        for (int i = 0; i < screens.size(); i++) {
            BaseScreen screen = (BaseScreen) screens.elementAt(i);
            if (screen.state == 5) {
                screen.setState(6);
                screen.onHide();
            } else if (screen.state == 3) {
                screen.paused = false;
                screen.setState(4);
            }
        }
    }

    /**
     * @return the name and state of each screen, the state as a decimal string
     */
    public final synchronized String[][] getScreenStates() {
        String[][] states = new String[screens.size()][2];
        for (int i = 0; i < states.length; i++) {
            BaseScreen screen = (BaseScreen) screens.elementAt(i);
            states[i][0] = screen.name;
            states[i][1] = String.valueOf(screen.state);
        }
        return states;
    }

    /**
     * The game has no title bar screen, so the screens have the whole height.
     */
    public final BaseScreen getTopScreen() {
        return null;
    }

    /**
     * The game has no bottom bar screen either.
     */
    public final BaseScreen getBottomScreen() {
        return null;
    }

    /**
     * @return the last added screen that is shown and takes keys, or null
     */
    private BaseScreen getFocusScreen() {
        // Newest first, so the most recently added shown screen takes keys over older ones.
        for (int i = screens.size() - 1; i >= 0; i--) {
            BaseScreen screen = (BaseScreen) screens.elementAt(i);
            if (screen.state == 4 && screen.keysEnabled && screen.focusable)
                return screen;
        }
        return null;
    }

    /**
     * Runs onShow on its own thread, since screens sleep between their loading steps.
     */
    private final class Loader extends Thread {
        private BaseScreen screen;

        Loader(BaseScreen screen) {
            this.screen = screen;
        }

        public void run() {
            try {
                // If onShow throws, the finally block still moves the screen out of loading, so it
                // is not left in state 2.
                screen.onShow();
            } finally {
                // Locks the context because the loop thread changes screen states under the same
                // lock.
                synchronized (AppContext.this) {
                    // A screen closed while loading stays closing.
                    if (screen.state == 2) {
                        // Undoes the saveFlags from showScreen, switching keys, updates and
                        // painting back on.
                        screen.restoreFlags();
                        screen.setState(3);
                    }
                }
            }
        }
    }

// -------- soft keys and messages --------------------------------------

    public final String getSoftKeyLabel(int key) {
        // Any key other than the two soft keys has no label.
        if (key == -6)
            return softKeys[0];
        if (key == -7)
            return softKeys[1];
        return null;
    }

    /**
     * Sets the labels the soft keys -6 and -7 carry; PokerApp draws a soft key whose label is its
     * menu or back label.
     */
    public final void setSoftKeys(String left, String right) {
        softKeys[0] = left;
        softKeys[1] = right;
    }

    public final void clearSoftKeys() {
        setSoftKeys(null, null);
    }

    /**
     * Hands a message to the onMessage of each screen it names, or to the application when it names
     * none.
     */
    public final void dispatch(Message msg) {
        // A message with no targets goes to onResponse, which decides where it lands.
        if (msg.targets == null) {
            onResponse(msg);
            return;
        }
        for (int i = 0; i < msg.targets.length; i++) {
            // Names with no screen are skipped, and a name listed twice delivers the message
            // twice.
            BaseScreen screen = getScreen(msg.targets[i]);
            if (screen != null)
                screen.onMessage(msg);
        }
    }

// -------- loop ---------------------------------------------------------

    public final synchronized void start() {
        if (loop == null) {
            loop = new Thread(this);
            loop.start();
        }
    }

    /**
     * Stops the ticks and suspends the shown screens.
     */
    public final synchronized void pause() {
        // Set before the states change, so the loop skips ticks from now on. Suspended screens are
        // neither painted nor updated, while screens in states 1, 2 and 6 keep their state.
        paused = true;
        for (int i = 0; i < screens.size(); i++) {
            BaseScreen screen = (BaseScreen) screens.elementAt(i);
            if (screen.state >= 3 && screen.state <= 5)
                screen.setState(7);
        }
    }

    public final synchronized void resume() {
        for (int i = 0; i < screens.size(); i++) {
            BaseScreen screen = (BaseScreen) screens.elementAt(i);
            // Only suspended screens are restored; a Loader that finished during the pause has
            // already moved its screen from 2 to 3.
            if (screen.state == 7)
                screen.restoreState();
        }
        // Cleared last, so no tick runs while screens are still suspended.
        paused = false;
    }

    public final void run() {
        // BaseMidlet's state 3 is DESTROYED.
        while (midlet.state != 3) {
            long start = System.currentTimeMillis();
            if (!paused) {
                try {
                    tick();
                } catch (RuntimeException e) {
                    // A failing screen must not stop the loop of the others.
                    e.printStackTrace();
                }
            }
            repaint();
            serviceRepaints();
            try {
                // Sleeps for what is left of the 50 ms tick, but at least 1 ms. A tick that took
                // 30 ms sleeps 20; one that took 70 ms sleeps 1.
                Thread.sleep(Math.max(1, TICK_MILLIS - (System.currentTimeMillis() - start)));
            } catch (InterruptedException e) {
                // An interrupt ends the loop, and start will not create a new one because loop is
                // still set.
                return;
            }
        }
    }

    /**
     * One step of the game: screen changes, then keys, then the updates of the shown screens.
     */
    public void tick() {
        // PageRouter routes a message type once until cleared; once a tick lets every key and
        // update send again.
        PageRouter.clearHistory();
        // Settles states and starts loaders under the lock, so showScreen calls from other threads
        // cannot interleave with them.
        synchronized (this) {
            finishTransition();
            for (int i = 0; i < toLoad.size(); i++)
                new Loader((BaseScreen) toLoad.elementAt(i)).start();
            // A screen that a key or update queues later in this tick waits for the next tick's
            // loader pass.
            toLoad.removeAllElements();
        }
        // Takes one event at a time and recomputes the focus each time, so after a key closes the
        // focused screen, later keys go to the next shown screen. Events that find no focus are
        // dropped.
        while (keyEvents.size() > 0) {
            long[] event = (long[]) keyEvents.elementAt(0);
            keyEvents.removeElementAt(0);
            BaseScreen focus = getFocusScreen();
            if (focus == null)
                continue;
            int code = (int) event[0];
            // Soft keys, repeats included, go to onCommand with the label current at handling time
            // rather than to onKey.
            if (code == -6 || code == -7)
                focus.onCommand(code, getSoftKeyLabel(code));
            else if (event[1] == 1)
                focus.onKeyRepeat(code, event[2]);
            else
                focus.onKey(code, event[2]);
        }
        BaseScreen focus = getFocusScreen();
        // The held-key flags go only to the focused screen, once per tick.
        if (focus != null)
            focus.onKeyStates(keyStates);
        // Works on a snapshot, so screens added by update calls are first updated on the next
        // tick.
        BaseScreen[] list = screenList();
        for (int i = 0; i < list.length; i++) {
            if (list[i].state == 4 && list[i].active && list[i].updateEnabled && !list[i].paused)
                list[i].update();
        }
    }

    /**
     * @return the screens as they are now, to go through while screens are added
     */
    private synchronized BaseScreen[] screenList() {
        BaseScreen[] list = new BaseScreen[screens.size()];
        screens.copyInto(list);
        return list;
    }

    /**
     * Every 75 seconds: frees what closed screens left behind.
     */
    public static final void onLongTimer() {
        System.gc();
    }

    /**
     * Every 9 seconds: the shown screens get their idle call.
     */
    public static final void onShortTimer() {
        // Nothing runs before any context has been constructed.
        if (current == null)
            return;
        BaseScreen[] list = current.screenList();
        for (int i = 0; i < list.length; i++) {
            if (list[i].state == 4)
                list[i].onIdle();
        }
    }

    protected void paint(Graphics g) {
        paintScreens(g);
    }

    public void paintScreens(Graphics g) {
        // Fills the whole canvas first; screens then paint in the order they were added, so later
        // ones cover earlier ones.
        g.setColor(backgroundColor);
        g.fillRect(0, 0, getWidth(), getHeight());
        BaseScreen[] list = screenList();
        for (int i = 0; i < list.length; i++) {
            BaseScreen screen = list[i];
            if (screen.state >= 3 && screen.state <= 5 && screen.visible && !screen.hidden && screen.repaintEnabled) {
                // The clip is reset before each screen, so a clip one screen sets cannot cut the
                // next.
                g.setClip(0, 0, getWidth(), getHeight());
                screen.paint(g);
            }
        }
    }

// -------- keys -------------------------------------------------------

    protected void keyPressed(int keyCode) {
        setKeyState(keyCode, true);
        // The queued event is {code, 0 for a first press, press time in ms}.
        keyEvents.addElement(new long[] { keyCode, 0, System.currentTimeMillis() });
    }

    protected void keyRepeated(int keyCode) {
        keyEvents.addElement(new long[] { keyCode, 1, System.currentTimeMillis() });
    }

    protected void keyReleased(int keyCode) {
        // A release only clears the flag; no event is queued.
        setKeyState(keyCode, false);
    }

    private void setKeyState(int keyCode, boolean down) {
        // Digits map to 0 to 9, '*' to 10 and '#' to 11, and codes -1 to -4 map to 12 to 15 (for
        // example -3 gives 11 + 3 = 14). Any other code is ignored.
        int index = -1;
        if (keyCode >= '0' && keyCode <= '9')
            index = keyCode - '0';
        else if (keyCode == '*')
            index = 10;
        else if (keyCode == '#')
            index = 11;
        else if (keyCode <= -1 && keyCode >= -4)
            index = 11 - keyCode;
        if (index >= 0)
            keyStates[index] = down;
    }

    public void showNotify() {
        resume();
    }

    public void hideNotify() {
        pause();
    }
}
