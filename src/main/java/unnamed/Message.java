/*
 * Carries a message name, its target screens and a payload of fields that are read back one at a
 * time. Senders build the payload with packFields, from fields such as packBool's. Receivers call
 * readInt, readBoolean and readString in the order the fields were packed, and each call takes the
 * next field through nextField. rewind starts reading over, and close drops the payload so any
 * later read throws.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

/**
 * A named message and its payload. The payload is a list of text fields separated by a 0 byte,
 * which UTF-8 text never holds, so any name survives. Numbers and flags are written as decimal
 * text, and the fields are read back in order.
 */
public final class Message {
    /** The message name; PageRouter, the screens and the engine all key on it */
    public String type;

    /** Names of the screens whose onMessage gets the message; null hands it to the application */
    public String[] targets;

    private byte[] payload;

    /** Where the next field starts */
    private int position = 0;

    /**
     * @param kind the message kind; every message of this game is of kind 2, so it is not kept
     */
    public Message(int kind, String type, byte[] payload, String[] targets) {
        this.type = type;
        this.payload = payload;
        this.targets = targets;
    }

    /**
     * A message with no payload and no target screen.
     */
    public static final Message of(String type) {
        return new Message(2, type, new byte[0], null);
    }

    /**
     * Joins the fields with a 0 byte between them, so a single field is also a valid payload.
     */
    public static final byte[] packFields(byte[][] fields) {
        // One separator goes between each pair of fields, and an empty array gives an empty
        // payload; "ab" and "c" give the 4 bytes a, b, 0, c.
        int length = Math.max(0, fields.length - 1);
        for (int i = 0; i < fields.length; i++)
            length += fields[i].length;
        byte[] result = new byte[length];
        int at = 0;
        for (int i = 0; i < fields.length; i++) {
            if (i > 0)
                result[at++] = 0;
            System.arraycopy(fields[i], 0, result, at, fields[i].length);
            at += fields[i].length;
        }
        return result;
    }

    public static final byte[] packBool(boolean value) {
        return (value ? "1" : "0").getBytes();
    }

    /**
     * Reading starts over at the first field.
     */
    public final void rewind() {
        position = 0;
    }

    /**
     * Returns the next field, or throws when the payload has no field left.
     */
    private byte[] nextField() {
        // When position equals the length, one more empty field is still returned, so an empty
        // payload reads as one empty field and a payload ending in 0 has an empty last field.
        if (payload == null || position > payload.length)
            throw new IllegalStateException("no field left in " + type);
        int end = position;
        while (end < payload.length && payload[end] != 0)
            end++;
        byte[] field = new byte[end - position];
        System.arraycopy(payload, position, field, 0, field.length);
        // Past the separator; after the last field this is payload.length + 1, which ends reading.
        position = end + 1;
        return field;
    }

    public final int readInt() {
        // Spaces around the digits are trimmed; an empty or non-decimal field makes parseInt throw
        // NumberFormatException.
        return Integer.parseInt(new String(nextField()).trim());
    }

    public final boolean readBoolean() {
        // Only exactly "1" is true; any other text, the empty field included, is false.
        return "1".equals(new String(nextField()));
    }

    public final String readString() {
        try {
            return new String(nextField(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // The encoding error is rethrown unchecked, so callers need not catch it.
            throw new IllegalStateException(e.toString());
        }
    }

    /**
     * Ends reading and drops the payload.
     */
    public final void close() {
        // After this, nextField throws on every read, and rewind does not restore the payload.
        payload = null;
    }
}
