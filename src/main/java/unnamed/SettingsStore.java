/*
 * Keeps named int and string settings in a Hashtable, loaded once from record 1 of the "settings"
 * record store when getInstance() first runs, and written back whole by save(). Strings are held
 * as UTF-8 bytes, so readers get bytes from getBytes() and decode them themselves. Changes made
 * with putInt() or putString() stay in memory until save() is called.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The player's preferences and records, kept across starts in one record of the record store
 * "settings". Values are held in memory and written by save().
 */
public final class SettingsStore {
    private static final String STORE_NAME = "settings";

    private static SettingsStore instance;

    /** key -> Integer, or byte[] for strings */
    private Hashtable values = new Hashtable();

    /**
     * Synchronized so that two threads cannot both create and load an instance.
     */
    public static final synchronized SettingsStore getInstance() {
        if (instance == null) {
            instance = new SettingsStore();
            instance.load();
        }
        return instance;
    }

    /**
     * @return the stored int, or Integer.MIN_VALUE when the key has none
     */
    public final int getInt(String key) {
        Object value = values.get(key);
        // Integer.MIN_VALUE stands for a missing key or a key holding a string, so a stored
        // MIN_VALUE cannot be told apart from them.
        return value instanceof Integer ? ((Integer) value).intValue() : Integer.MIN_VALUE;
    }

    /**
     * @return the UTF-8 bytes of a stored string, or null
     */
    public final byte[] getBytes(String key) {
        Object value = values.get(key);
        return value instanceof byte[] ? (byte[]) value : null;
    }

    public final void putInt(String key, int value) {
        values.put(key, new Integer(value));
    }

    public final void putString(String key, String value) {
        try {
            values.put(key, value.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // Falls back to the platform encoding if UTF-8 is not supported.
            values.put(key, value.getBytes());
        }
    }

    /**
     * Writes every value: the count, then per value its key, a type byte (0 int, 1 string) and the
     * value. A store that cannot be written is reported and the values stay in memory.
     */
    public final synchronized void save() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            // The count comes first so that load() knows how many entries to read.
            out.writeInt(values.size());
            for (Enumeration keys = values.keys(); keys.hasMoreElements();) {
                String key = (String) keys.nextElement();
                Object value = values.get(key);
                out.writeUTF(key);
                if (value instanceof Integer) {
                    out.writeByte(0);
                    out.writeInt(((Integer) value).intValue());
                } else {
                    out.writeByte(1);
                    // Strings carry a length prefix because the raw bytes have no terminator.
                    out.writeInt(((byte[]) value).length);
                    out.write((byte[]) value);
                }
            }
            byte[] record = bytes.toByteArray();
            RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
            try {
                // The store holds one record: the first save adds it, which takes id 1 in a fresh
                // store, and later saves overwrite record 1.
                if (store.getNumRecords() == 0)
                    store.addRecord(record, 0, record.length);
                else
                    store.setRecord(1, record, 0, record.length);
            } finally {
                // Closed in finally, so a failed write does not leave the store open.
                store.closeRecordStore();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }

    private void load() {
        try {
            RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
            try {
                if (store.getNumRecords() == 0)
                    return;
                // Reads entries in the order save() wrote them; a record cut short throws an
                // IOException, and the entries read so far are kept.
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
                for (int count = in.readInt(); count > 0; count--) {
                    String key = in.readUTF();
                    // Any type byte other than 0 is read as a string.
                    if (in.readByte() == 0) {
                        values.put(key, new Integer(in.readInt()));
                    } else {
                        byte[] value = new byte[in.readInt()];
                        in.readFully(value);
                        values.put(key, value);
                    }
                }
            } finally {
                store.closeRecordStore();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }
}
