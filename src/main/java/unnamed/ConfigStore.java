/*
 * Loads one text section at a time from a UTF-8 resource into a table and answers lookups by key
 * until the next open or close. Callers open a section, read their keys, then close it.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * The game's texts. Each section ("-content", "-label", "-poker", "-bill") is the resource file
 * named after it plus ".txt", one key=value per line; the two characters \n in a value stand for
 * a line break. One section is open at a time.
 */
public final class ConfigStore {
    private Hashtable entries = new Hashtable();

    /**
     * Opens a section in place of the open one.
     * @exception IOException if the section has no resource
     */
    public final void open(String section) throws IOException {
        InputStream in = getClass().getResourceAsStream("/" + section + ".txt");
        // Throws before the table is touched, so the open section survives a missing resource.
        if (in == null)
            throw new IOException("no text section " + section);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        try {
            while ((n = in.read(buffer)) > 0)
                bytes.write(buffer, 0, n);
        } finally {
            in.close();
        }
        String text = new String(bytes.toByteArray(), "UTF-8");
        // Cleared only after the whole resource has been read and decoded, so a failing read also
        // leaves the previous section in place.
        entries.clear();
        int start = 0;
        while (start < text.length()) {
            int end = text.indexOf('\n', start);
            // A last line without a newline is still read.
            if (end < 0)
                end = text.length();
            String line = text.substring(start, end);
            // Only the first '=' splits, so values may hold '='.
            int split = line.indexOf('=');
            // Lines with no '=' or with '=' first are skipped, a repeated key keeps its last
            // value, and a '\r' before the newline stays in the value.
            if (split > 0)
                entries.put(line.substring(0, split),
                        PokerApp.replaceAll(line.substring(split + 1), new String[] { "\\n" }, new String[] { "\n" }));
            start = end + 1;
        }
    }

    /**
     * @return the text of key in the open section, or null if it has none
     */
    public final String read(String key) {
        return (String) entries.get(key);
    }

    public final void close() {
        entries.clear();
    }
}
