/*
 * Checks the field framing of Message: packFields joins byte fields, the read calls return them in
 * order, rewind restarts at the first field, and reading past the last field throws.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The message framing the screens and the engine share.
 */
public class MessageTest {

    @Test
    public void packedFieldsReadBackInOrder() throws Exception {
        byte[][] fields = { "-1".getBytes(), Message.packBool(true), "Zoë: a=b".getBytes("UTF-8"), Message.packBool(false), "42".getBytes() };
        Message msg = new Message(2, "Poker Table New Turn", Message.packFields(fields), new String[] { "pokerTable" });
        assertEquals(-1, msg.readInt());
        assertTrue(msg.readBoolean());
        // The UTF-8 text with a non-ASCII letter, a colon and an equals sign comes back whole, so
        // none of those bytes ends a field early.
        assertEquals("Zoë: a=b", msg.readString());
        assertFalse(msg.readBoolean());
        assertEquals(42, msg.readInt());
        msg.rewind();
        assertEquals(-1, msg.readInt());
    }

    @Test
    public void aBareNumberIsAOneFieldPayload() {
        // Raw bytes not built by packFields read back as a single field.
        assertEquals(301, new Message(2, "Request Join Poker Table", "301".getBytes(), null).readInt());
    }

    @Test
    public void aNewQueueCanBeClosed() {
        new MessageQueue().markClosed();
    }

    @Test(expected = IllegalStateException.class)
    public void readingPastTheLastFieldFails() {
        Message msg = new Message(2, "Start Poker Table", "5".getBytes(), null);
        msg.readInt();
        msg.readInt();
    }
}
