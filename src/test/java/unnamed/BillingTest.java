/*
 * Drives the billing screen from the main menu and checks which options it offers in three cases:
 * unpaid, with the trial count at its limit, and after a paid purchase. Each test opens the screen
 * through openBilling, which needs main menu item 20 to be present. offers scans the menu for an
 * item id to tell whether buying is still offered. The paid flag, tick count and expiry flag are
 * statics shared by all tests, so unpaidAgain resets them after every test and stores the count
 * again through PokerApp.updateTrialCount.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

/**
 * Buying and the trial: the billing screen's options, expiry, and a paid purchase.
 */
public class BillingTest {

    @After
    public void unpaidAgain() {
        BillingService.setPaid(false);
        BillingScreen.tickCount = 0;
        BillingScreen.trialExpired = false;
        // The count is zeroed and then written back so that a later start, which reads the stored
        // count, does not inherit this test's ticks.
        PokerApp.updateTrialCount();
    }

    static void openBilling() throws Exception {
        Game.home();
        Game.pick(20);
        Game.waitFor("BillingScreen", 4);
        assertEquals(BillingScreen.billingTitle, "Billing");
        assertEquals("Full version", Game.field(Game.menu(), "title"));
    }

    /**
     * Looks at no more than ten menu rows. A RuntimeException from getItemId is taken as the end
     * of the list, so an id that isn't there yields false instead of failing the test.
     */
    static boolean offers(int id) {
        for (int row = 0; row < 10; row++) {
            try {
                if (Game.menu().getItemId(row) == id)
                    return true;
            } catch (RuntimeException e) {
                return false;
            }
        }
        return false;
    }

    @Test
    public void unpaidScreenContinuesToTheMenu() throws Exception {
        openBilling();
        // Before expiry the first option is 12. Once the limit is reached it becomes 13, as the
        // next test asserts, while 14 stays second.
        assertEquals(12, Game.menu().getOptionId(0));
        assertEquals(14, Game.menu().getOptionId(1));
        // -5 takes the first option, which leads back to the main menu with item 20 still offered.
        Game.key(-5);
        Game.waitFor("MainMenu", 4);
        assertTrue(offers(20));
        // An unpaid purchase leaves the game unlicensed.
        openBilling();
        Game.key(-4, -5);
        Game.waitFor("MainMenu", 4);
        assertTrue(offers(20));
    }

    @Test
    public void expiredTrialOffersExitAndEndsTablePlay() throws Exception {
        // Setting the count straight to the limit is enough for the screen to show the expired
        // options.
        BillingScreen.tickCount = BillingScreen.TRIAL_LIMIT;
        openBilling();
        assertEquals(13, Game.menu().getOptionId(0));
        assertEquals(14, Game.menu().getOptionId(1));

        // A stored count one tick short of the limit: a new start, which has only the record
        // store to go by, takes it up, and the first table's first tick ends the trial.
        BillingScreen.trialExpired = false;
        BillingScreen.tickCount = BillingScreen.TRIAL_LIMIT - 1;
        PokerApp.updateTrialCount();
        // Setting -1 in memory means the count asserted at the end can only come from the stored
        // value that the restart reads.
        BillingScreen.tickCount = -1;
        StartTest.restart();
        TableTest.known(2000);
        Game.pick(17);
        Game.waitFor("Lobby0", 4);
        TableTest.lobbyKey(-4);
        TableTest.lobbyKey(-4);
        TableTest.lobbyKey(-5);
        Game.waitFor("BillingScreen", 4);
        // Once billing is shown, the table screen is expected to be in state 6, with the expired
        // options offered.
        assertEquals(6, Game.screen("pokerTable").state);
        assertEquals(13, Game.menu().getOptionId(0));
        assertEquals(14, Game.menu().getOptionId(1));
        assertEquals(BillingScreen.TRIAL_LIMIT, PokerApp.getTrialCount());
    }

    @Test
    public void paidPurchaseReturnsToAMenuWithoutBuying() throws Exception {
        openBilling();
        BillingService.setPaid(true);
        Game.key(-4, -5);
        Game.waitFor("MainMenu", 4);
        assertTrue(!offers(20));
        // With paid set, getTrialCount reports 9999 instead of the tick count.
        assertEquals(9999, PokerApp.getTrialCount());
    }
}
