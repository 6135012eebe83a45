/*
 * Queues the application's requests and answers them locally: request() pairs each message with
 * its application in two parallel vectors, and process() drains them in order, handing each
 * message back through onResponse().
 */
package unnamed;

import java.util.Vector;

/**
 * Sends the application's own requests: each is answered by handing it to the application on the
 * next tick, once the application has finished starting. No network is used.
 */
public final class NetworkSender {
    /** Requests waiting for the next tick, with the application each goes to */
    private static Vector requests = new Vector();

    private static Vector apps = new Vector();

    /**
     * @param params header values of the request; a local request needs none
     */
    public static final synchronized void request(Message msg, String[] params, PokerApp app) {
        requests.addElement(msg);
        apps.addElement(app);
    }

    public static final void process() {
        while (true) {
            Message msg;
            PokerApp app;
            // Only the dequeue is locked, so onResponse runs outside the lock and may queue new
            // requests, which this same loop then answers.
            synchronized (NetworkSender.class) {
                if (requests.size() == 0)
                    return;
                msg = (Message) requests.elementAt(0);
                app = (PokerApp) apps.elementAt(0);
                requests.removeElementAt(0);
                apps.removeElementAt(0);
            }
            app.onResponse(msg);
        }
    }
}
