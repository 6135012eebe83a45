/*
 * Starts the game once per JVM through MicroEmulator's Headless launcher on a 240 by 320 device.
 * It keeps the PokerApp taken from the running midlet in a static that every test class shares.
 * Tests call home or start first, drive the game with key and pick, and use waitFor to poll until
 * a named screen reaches a state, usually 4. field, setField and find reach private fields by
 * reflection, searching superclasses and taking a Class for statics. Because app is static and
 * started only once, state left by one test carries over to later ones unless something resets it.
 */
package unnamed;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;

/**
 * Runs the game once per test JVM in MicroEmulator's headless device, and drives it the way a
 * player does: keys on the canvas, waits for screens.
 */
final class Game {
    static PokerApp app;

    /**
     * synchronized so that two callers cannot both launch the emulator.
     */
    static synchronized PokerApp start() throws Exception {
        if (app == null) {
            org.microemu.app.Headless.main(new String[] { "--resizableDevice", "240", "320", "--appclassloader", "system", "midlet.GameMidlet" });
            // The running MIDlet is a BaseMidlet whose app field holds the game.
            app = (PokerApp) ((BaseMidlet) MIDletBridge.getCurrentMIDlet()).app;
            waitFor("MainMenu", 4);
        }
        return app;
    }

    /**
     * A fresh main menu with no other screen shown, and the game's own texts loaded.
     */
    static PokerApp home() throws Exception {
        start();
        Display display = Display.getDisplay(MIDletBridge.getCurrentMIDlet());
        if (display.getCurrent() != app)
            display.setCurrent(app);
        // Each screen whose state reads "4" is passed to showScreen. The pause after that gives
        // this time to settle before the MainMenu message arrives.
        String[][] states = app.getScreenStates();
        for (int i = 0; i < states.length; i++) {
            if (states[i][1].equals("4"))
                app.showScreen(states[i][0]);
        }
        Thread.sleep(200);
        app.onResponse(Message.of("MainMenu"));
        waitFor("MainMenu", 4);
        return app;
    }

    static BaseScreen screen(String name) {
        return app.getScreen(name);
    }

    static void waitFor(String name, int state) throws Exception {
        // 400 tries of 50 ms give 20 seconds. On failure, every screen's name and state is listed
        // in the error.
        for (int i = 0; i < 400; i++) {
            BaseScreen screen = app.getScreen(name);
            if (screen != null && screen.state == state)
                return;
            Thread.sleep(50);
        }
        throw new AssertionError(name + " never reached state " + state + ": " + states());
    }

    static String states() {
        String[][] states = app.getScreenStates();
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < states.length; i++)
            text.append(states[i][0]).append('=').append(states[i][1]).append(' ');
        return text.toString();
    }

    /**
     * Presses and releases each key, and waits until the game has taken it.
     */
    static void key(int... codes) throws Exception {
        // keyEvents is the game's pending key queue. After each key, the loop waits up to 2
        // seconds for it to empty, then another 100 ms, so keys are not sent faster than the game
        // handles them.
        java.util.Vector events = (java.util.Vector) field(app, "keyEvents");
        for (int i = 0; i < codes.length; i++) {
            app.keyPressed(codes[i]);
            app.keyReleased(codes[i]);
            for (int wait = 0; wait < 100 && events.size() > 0; wait++)
                Thread.sleep(20);
            Thread.sleep(100);
        }
    }

    static Widget menu() {
        return app.menuView.menu;
    }

    /**
     * Reads a private field of the game, for what a player sees but no member hands out.
     */
    static Object field(Object owner, String name) throws Exception {
        // When the owner is a Class, a null receiver is passed so the static field is read.
        return find(owner, name).get(owner instanceof Class ? null : owner);
    }

    static void setField(Object owner, String name, Object value) throws Exception {
        find(owner, name).set(owner instanceof Class ? null : owner, value);
    }

    /**
     * @param owner an object, or the class of a static field
     */
    private static Field find(Object owner, String name) throws Exception {
        Class type = owner instanceof Class ? (Class) owner : owner.getClass();
        while (true) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // Superclass fields are searched as well; the NoSuchFieldException is rethrown
                // once the top of the hierarchy is passed.
                type = type.getSuperclass();
                if (type == null)
                    throw e;
            }
        }
    }

    /**
     * Selects the main menu item with this id from the top of the list.
     */
    static void pick(int id) throws Exception {
        Widget menu = menu();
        int row = 0;
        while (menu.getItemId(row) != id)
            row++;
        // The cursor is taken to start at the top, so pressing -2 row times moves down to the item
        // and -5 selects it.
        for (int i = 0; i < row; i++)
            key(-2);
        key(-5);
    }
}
