/*
 * Drives the app as a player would, through the Game helper's picks and key codes, with all tests
 * sharing the app and SettingsStore held in static fields. Each test starts from home, and restart
 * makes the stored settings be read again, so values that survive it were saved.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Start, the main menu, help, options and reset, as a player runs them.
 */
public class StartTest {

    @Test
    public void startGoesFromLoadingAndSplashToTheMainMenu() throws Exception {
        PokerApp app = Game.start();
        assertTrue(Game.states().indexOf("Loading=") >= 0);
        assertTrue(Game.states().indexOf("SplashScreen=") >= 0);
        assertEquals(4, Game.screen("MainMenu").state);
        // Home shows the main menu, whose first item id is 16.
        Game.home();
        assertEquals(16, Game.menu().getItemId(0));
        assertEquals("Champion mode", Game.menu().getSelectedText());
    }

    @Test
    public void helpOpensATopicAndBackReturnsToTheTopics() throws Exception {
        Game.home();
        Game.pick(4);
        assertEquals("Rules of hold'em", Game.menu().getSelectedText());
        // The key -2 moves to the second topic, Hand rankings, and Select opens its page into the
        // menu's text field.
        Game.key(-2, -5);
        String body = (String) Game.field(Game.menu(), "text");
        assertTrue(body, body.indexOf("High card") >= 0);
        assertEquals(PokerApp.backLabel, Game.app.getSoftKeyLabel(-7));
        Game.key(-7);
        // Back clears the page text to null and keeps the topic it came from selected.
        assertEquals(null, Game.field(Game.menu(), "text"));
        assertEquals("Hand rankings", Game.menu().getSelectedText());
        // Back leaves only a topic's page; on the topic list it does nothing.
        Game.key(-7);
        assertEquals("Hand rankings", Game.menu().getSelectedText());
        Game.key(-6);
        assertEquals(16, Game.menu().getItemId(0));
    }

    @Test
    public void musicOptionIsSavedAndReadBack() throws Exception {
        PokerApp app = Game.home();
        // Music is turned off first, so the first Select in options turns it on and stores 1 under
        // the key iso.
        app.setMusicEnabled(false);
        Game.pick(7);
        assertEquals("Music: off", Game.menu().getSelectedText());
        Game.key(-5);
        assertTrue(PokerApp.musicEnabled);
        assertEquals("Music: on", Game.menu().getSelectedText());
        assertEquals(1, SettingsStore.getInstance().getInt("iso"));
        Game.key(-6);
        Game.pick(7);
        assertEquals("Music: on", Game.menu().getSelectedText());
        // After a restart the stored on value is read back; turning it off and restarting again
        // shows that off was stored too.
        restart();
        assertTrue(PokerApp.musicEnabled);
        Game.key(-5);
        assertFalse(PokerApp.musicEnabled);
        assertEquals("Music: off", Game.menu().getSelectedText());
        restart();
        assertFalse(PokerApp.musicEnabled);
    }

    @Test
    public void resetAsksFirstThenRestoresEveryDefault() throws Exception {
        PokerApp app = Game.home();
        app.setPlayerName("Zed");
        app.setCurrentRecord(5000);
        app.setAvatarChosen(true);
        app.setNicknameNeeded(false);
        app.setChampionMode(true);
        Game.pick(7);
        // From options, -2 then Select opens the reset question.
        Game.key(-2, -5);
        assertEquals(MainMenuScreen.resetText, Game.field(Game.menu(), "text"));
        // The first option is No: the options list comes back and nothing changes.
        Game.key(-5);
        assertEquals("Reset", Game.menu().getSelectedText());
        assertEquals("Zed", PokerApp.playerName);
        // Select reopens the question and -4 moves off No, since the Select after it restores the
        // defaults.
        Game.key(-5, -4, -5);
        assertEquals("Player", PokerApp.playerName);
        assertEquals(2000, PokerApp.currentRecord);
        assertEquals(2000, PokerApp.bestRecord);
        assertFalse(PokerApp.avatarChosen);
        assertTrue(PokerApp.nicknameNeeded);
        assertFalse(PokerApp.championMode);
        assertEquals(16, Game.menu().getItemId(0));
        restart();
        assertEquals("Player", PokerApp.playerName);
        assertEquals(2000, PokerApp.currentRecord);
    }

    @Test
    public void mainMenuHiddenAndShownAgainSetsItsMenuUpAgain() throws Exception {
        PokerApp app = Game.home();
        // Showing the main menu while it is already shown takes it through state 6 and back to
        // state 4, and its menu still starts with item 16.
        app.showScreen("MainMenu");
        Game.waitFor("MainMenu", 6);
        app.showScreen("MainMenu");
        Game.waitFor("MainMenu", 4);
        assertEquals(16, Game.menu().getItemId(0));
    }

    /**
     * What a new start reads: the record store loaded again from scratch.
     */
    static void restart() throws Exception {
        // Clearing the static instance by reflection forces the reload, and initStage(3) puts the
        // stored values back into PokerApp's static fields, as the callers' checks show.
        Game.setField(SettingsStore.class, "instance", null);
        Game.app.initStage(3);
    }
}
