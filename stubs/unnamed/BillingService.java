/*
 * All methods but checkLicense are empty; it returns what setPaid last stored, initially false.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

import midlet.GameMidlet;

/**
 * STAND-IN for the outside billing service, which is not rebuilt here. It answers unpaid: the
 * licence check is false and a purchase completes nothing. It takes no key input, so no key
 * unlocks anything. Only a test's own call to setPaid makes it answer paid.
 */
public final class BillingService {
    private static boolean paid = false;

    /**
     * For tests only: what the licence check answers from now on.
     */
    static void setPaid(boolean value) {
        paid = value;
    }

    public final void start(GameMidlet midlet, Canvas canvas, Object options) {
    }

    public final void mapKey(int keyCode, int value) {
    }

    public final void recordKey(int keyCode) {
    }

    public final boolean checkLicense() {
        return paid;
    }

    public final void purchase() {
    }

    public final void release() {
    }
}
