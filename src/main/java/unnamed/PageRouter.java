/*
 * Routes a message by type: straight to the app, to the offline game data, or to the outgoing
 * message queue. It returns 1 when handled, 2 for in-table game requests and 3 when refused. Every
 * type is recorded, so a type is routed at most once until clearHistory empties the record.
 */
package unnamed;

import java.util.Vector;

public final class PageRouter {
    /**
     * Types already routed. Vector.contains compares with equals, so equal type strings count as
     * one type.
     */
    private static Vector routedTypes = new Vector();

    public static final byte navigate(Message msg, BaseScreen currentScreen, AppContext app) {
        // A repeated type returns 3 without dispatching anything.
        if (routedTypes.contains(msg.type)) {
            return 3;
        }
        routedTypes.addElement(msg.type);
        // Page types (splash, main menu, single player, nickname, avatar, champion and billing)
        // are dispatched straight to the app.
        if (!"Splash".equals(msg.type) && !"MainMenu".equals(msg.type)) {
            if (!"Single Player".equals(msg.type)) {
                if ("Nickname Form".equals(msg.type)) {
                    app.dispatch(msg);
                    return 1;
                } else if ("Select Avatar".equals(msg.type)) {
                    app.dispatch(msg);
                    return 1;
                } else if ("Champion".equals(msg.type)) {
                    app.dispatch(msg);
                    return 1;
                } else {
                    if (msg.type.equals("Request Get Poker Lobby List")
                            || msg.type.equals("Request Get Poker Lobby Info")
                            || msg.type.equals("Request Join Poker Table")
                            || msg.type.equals("Request Poker Table New Turn")
                            || msg.type.equals("Request Get Poker Table Turn Action")
                            || msg.type.equals("Request Set Poker Table Action")
                            || msg.type.equals("Request End Poker Table")
                            || msg.type.equals("Request Join Champion Table")) {
                        Message[] replies;
                        int mode = ((PokerApp) app).getScreenMode();
                        // In screen modes 0 and 1 the local game data answers, and each reply is
                        // dispatched in order; in any other mode the request is queued for
                        // sending.
                        if (mode == 0 || mode == 1) {
                            replies = ((PokerApp) app).gameData.handle(msg);
                            for (int i = 0; i < replies.length; i++) {
                                app.dispatch(replies[i]);
                            }
                        } else {
                            sendRequest(msg, app);
                        }
                        // Lobby list, lobby info, join table and end table return 1; the turn,
                        // action and champion-join requests return 2.
                        if (!msg.type.equals("Request Get Poker Lobby List")
                                && !msg.type.equals("Request Get Poker Lobby Info")
                                && !msg.type.equals("Request Join Poker Table")
                                && !msg.type.equals("Request End Poker Table")) {
                            return 2;
                        }
                        return 1;
                    } else if (msg.type.equals(BillingScreen.billingTitle)) {
                        app.dispatch(msg);
                        return 1;
                    }
                    // An unknown type returns 3 but stays recorded in routedTypes.
                    return 3;
                }
            } else {
                app.dispatch(msg);
                return 1;
            }
        } else {
            app.dispatch(msg);
            return 1;
        }
    }

    /**
     * Adds fixed header pairs to the queue, then enqueues the message.
     */
    private static void sendRequest(Message msg, AppContext app) {
        MessageQueue mgr = app.midlet.messageQueue;
        mgr.addPair("Operator-id", "0");
        mgr.addPair("Language-id", "1");
        mgr.addPair("User-agent", "0");
        mgr.addPair("Msisdn", "0");
        mgr.addPair("MIDlet-version", "0.0.0");
        mgr.addPair("User-id", "1");
        mgr.enqueue(msg);
    }

    public static final void clearHistory() {
        routedTypes.removeAllElements();
    }
}
