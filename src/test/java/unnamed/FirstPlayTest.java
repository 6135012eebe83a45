/*
 * Resets all settings and walks a new player from the main menu through the nickname form and the
 * avatar screen, asserting the form's refusal alerts and the values stored in PokerApp statics.
 * The form is an LCDUI Form on the MIDlet's Display, while the game's canvas is the app itself.
 * form waits for the form to become current, type fills its first TextField and fires its command,
 * and refused reads the Alert that replaces it, then puts the form back. A second visit to item 17
 * or 16 must go straight to the lobby or to champion mode.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.TextField;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * The first play: the nickname form, then the avatar; later plays skip both.
 */
public class FirstPlayTest {

    @Test
    public void newPlayerGoesThroughFormAndAvatarIntoTheLobbyAndThenStraightOn() throws Exception {
        PokerApp app = Game.home();
        app.resetAllSettings();
        // Going home again after the reset leaves a fresh main menu.
        Game.home();
        Game.pick(17);
        // Each refused name leaves playerName at its default, "Player".
        assertEquals(NicknameForm.emptyNameText, refused(""));
        assertEquals(NicknameForm.longNameText, refused("Maximilianus"));
        assertEquals(NicknameForm.badNameText, refused("Al Capone"));
        assertEquals("Player", PokerApp.playerName);
        type("Alice");
        Game.waitFor("AvatarScreen", 4);
        assertEquals("Alice", PokerApp.playerName);
        assertFalse(PokerApp.nicknameNeeded);
        assertEquals(app, display().getCurrent());
        // The keys before -5 move the avatar choice: here they end on avatar 5, and -1, -3 end on
        // avatar 0 in the next test.
        Game.key(-4, -2, -5);
        Game.waitFor("Lobby0", 4);
        assertEquals(5, PokerApp.avatar);
        assertTrue(PokerApp.avatarChosen);

        Game.home();
        Game.pick(17);
        Game.waitFor("Lobby0", 4);
        Game.home();
        Game.pick(16);
        Game.waitFor("championMode", 4);
        assertEquals(app, display().getCurrent());
    }

    @Test
    public void avatarChoiceAfterTheFormLeadsIntoChampionMode() throws Exception {
        PokerApp app = Game.home();
        app.resetAllSettings();
        Game.home();
        Game.pick(16);
        type("Bob7");
        Game.waitFor("AvatarScreen", 4);
        Game.key(-1, -3, -5);
        Game.waitFor("championMode", 4);
        assertEquals(0, PokerApp.avatar);
        assertEquals("Bob7", PokerApp.playerName);
    }

    private static Display display() {
        return Display.getDisplay(MIDletBridge.getCurrentMIDlet());
    }

    private static NicknameForm form() throws Exception {
        // Polls up to 100 times at 50 ms for the form to become current.
        for (int i = 0; i < 100 && !(display().getCurrent() instanceof NicknameForm); i++)
            Thread.sleep(50);
        return (NicknameForm) display().getCurrent();
    }

    private static void type(String name) throws Exception {
        NicknameForm form = form();
        ((TextField) form.get(0)).setString(name);
        // The submission passes a null command with the form as the displayable.
        form.commandAction(null, form);
    }

    /**
     * @return the text of the alert that refuses the name, after which the form is shown again
     */
    private static String refused(String name) throws Exception {
        NicknameForm form = form();
        type(name);
        // Waits up to five seconds for the refusal alert to become current.
        for (int i = 0; i < 100 && !(display().getCurrent() instanceof Alert); i++)
            Thread.sleep(50);
        String text = ((Alert) display().getCurrent()).getString();
        // Showing the form again directly lets the next call to form find it at once.
        display().setCurrent(form);
        return text;
    }
}
