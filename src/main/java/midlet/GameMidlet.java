/*
 * Plugs the poker game into the MIDlet lifecycle. createSettings and createApp supply the text
 * store and the staged PokerApp, and startApp and destroyApp wrap the base class's start and stop
 * with billing setup and shutdown.
 */
package midlet;

import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.AppContext;
import unnamed.BaseMidlet;
import unnamed.BillingScreen;
import unnamed.ConfigStore;
import unnamed.PokerApp;

/**
 * The MIDlet the runtime starts: the game's texts, the poker application and the billing service.
 */
public final class GameMidlet extends BaseMidlet {

    public final ConfigStore createSettings() {
        return new ConfigStore();
    }

    /**
     * Builds the application through all its stages; stage 3 loads the stored preferences before
     * stage 4 creates the game data.
     */
    public final AppContext createApp() {
        PokerApp app = new PokerApp(this);
        for (int stage = 0; stage <= 4; stage++)
            app.initStage(stage);
        return app;
    }

    /**
     * The billing service must run before the main menu asks for the licence.
     */
    public void startApp() throws MIDletStateChangeException {
        BillingScreen.initBilling(this, app);
        super.startApp();
    }

    public void destroyApp(boolean unconditional) throws MIDletStateChangeException {
        super.destroyApp(unconditional);
        // Billing shuts down only after the base class has destroyed the application.
        BillingScreen.shutdownBilling();
    }
}
