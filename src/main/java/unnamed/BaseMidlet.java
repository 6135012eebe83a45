package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * Base MIDlet that creates the settings, message queue and application canvas.
 */
public abstract class BaseMidlet extends MIDlet {
    /** MIDlet lifecycle states */
    private static final int NORMAL = 1, PAUSED = 2, DESTROYED = 3;

    /** MIDlet state: NORMAL, PAUSED, or DESTROYED, changed by MIDlet lifecycle methods */
    public volatile int state = DESTROYED;

    /** MIDlet settings */
    public ConfigStore settings;

    /** MessageQueue */
    public MessageQueue messageQueue;

    /** MIDlet app */
    public AppContext app;

    private Preferences storage;

    /**
     * Creates and initializes a new BaseMidlet
     * in the DESTROYED state.
     */
    public BaseMidlet() {
        // Fields are created here, and startApp calls initialize again to fill any left null after
        // a failure.
        initialize();
    }

    /**
     * Create fields
     */
    private final synchronized void initialize() {
        // Throwable is caught so construction of the MIDlet never fails, and fields that failed
        // stay null.
        try {
            if (settings == null)
                settings = createSettings();
            if (messageQueue == null)
                messageQueue = createMessageQueue();
            if (app == null)
                app = createApp();
        }
        catch (Throwable e) {
            System.err.println(e);
            e.printStackTrace();
        }
    }

// -------- method to override -------------------------------------

    /**
     * Creates the settings store.
     * @return settings instance
     */
    public abstract ConfigStore createSettings();
    /**
     * Creates AppContext.
     * @return AppContext application instance
     */
    public abstract AppContext createApp();

    /**
     * Creates the message queue; none is created
     * @return Message queue
     */
    public final MessageQueue createMessageQueue() {
        // The queue is always null, so destroyApp never reaches markClosed.
        return null;
    }

// -------- MIDlet properties ------------------------------------

    /**
     * Returns the MIDlet's preferences, creating them on first use
     * @return preferences
     */
    public final synchronized Preferences getStorage() {
        if (storage == null)
            storage = new Preferences();
        return storage;
    }

// -------- MIDlet logic ----------------------------------------

    /**
     * Starts or resumes the MIDlet and shows the application
     * @exception MIDletStateChangeException if this MIDlet cannot start now
     */
    public void startApp() throws MIDletStateChangeException {
        synchronized (this) {
            // A second startApp while running returns here without showing the app again.
            if (state == NORMAL)
                return;
            else if (state == PAUSED) {
                // A resumed app is still shown and started again below.
                if (app != null)
                    app.resume();
                state = NORMAL;
            }
            // The state is set under the lock before starting, so a concurrent startApp returns
            // early.
            state = NORMAL;
        }
        try {
            initialize();
            // A null app throws here, and the error is only printed.
            Display.getDisplay(this).setCurrent(app);
            app.start();
        }
        catch (Throwable e) {
            System.err.println(e);
            e.printStackTrace();
        }
    }

    /**
     * Pauses the MIDlet
     */

    public void pauseApp() {
        synchronized (this) {
            // A pause before the first start, or after destroy, does nothing.
            if (state == PAUSED || state == DESTROYED)
                return;
            state = PAUSED;
        }
        try {
            if (app != null)
                app.pause();
        }
        catch (Throwable e) {
            System.err.println(e);
            e.printStackTrace();
        }
    }

    /**
     * Destroys the MIDlet.
     * @param unconditional whether or not this is an unconditional request
     * @exception MIDletStateChangeException if this MIDlet does not want to be destroyed this time
     */
    public void destroyApp(boolean unconditional) throws MIDletStateChangeException {
        synchronized (this) {
            if (state == DESTROYED)
                return;
            // The state is set before the app is paused, so a repeated destroyApp returns at once.
            // The app is only paused, not stopped.
            state = DESTROYED;
        }
        try {
            if (app != null) {
                app.pause();
            }
            if (messageQueue != null) {
                messageQueue.markClosed();
            }
        }
        catch (Throwable e) {
            System.err.println(e);
            e.printStackTrace();
        }
    }
}
