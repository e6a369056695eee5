/*
 * Buffers log lines in memory and moves them through a simple upload cycle. Lines are joined with
 * newlines in a buffer, and once it passes 2048 characters it is flushed as one entry into the
 * active table and an upload is started through EventBus. Upload code moves an entry from active
 * to archived while it is read, then either removes it or restores it to active.
 */
package fenreria.video;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

/**
 * Simple log storage
 */
public class LogStore implements EventBus.TempFileStore {

    public StringBuffer buffer = new StringBuffer();
    public Hashtable<String, String> activeEntries = new Hashtable<>();
    public Hashtable<String, String> archivedEntries = new Hashtable<>();

    public synchronized boolean appendLog(int level, String log) {
        // The size check runs before appending, so the buffer can exceed 2048 by one whole line,
        // e.g. at 2050 characters the old contents become an entry and the incoming line starts
        // the new buffer.
        if (buffer.length() > 2048) {
            flushBuffer();
            EventBus.startUpload();
        }

        appendLine(log);
        return true;
    }

    public final void appendLine(String line) {
        if (buffer.length() > 0) {
            buffer.append("\n");
        }
        buffer.append(line);
    }

    public boolean flushBuffer() {
        if (buffer.length() <= 0) {
            return false;
        }
        String logs = buffer.toString();
        buffer.delete(0, buffer.length());

        // The key is the flush time in milliseconds followed by the content length, e.g. a
        // 2051-character flush gives "<millis>:2051".
        String key = System.currentTimeMillis() + ":" +logs.length();
        activeEntries.put(key, logs);
        return true;
    }

    public List<String> listKeys() {
        List<String> keys = new ArrayList<>();
        Enumeration<String> enumeration = activeEntries.keys();
        while (enumeration.hasMoreElements()) {
            keys.add(enumeration.nextElement());
        }
        return keys;
    }

    @Override
    public boolean markUploading(String key) {
        // Removing before putting keeps each entry in at most one table; a key that is not active,
        // because it is unknown or already archived, returns false.
        String value = activeEntries.remove(key);
        if (value != null) {
            archivedEntries.put(key, value);
            return true;
        }
        return false;
    }

    @Override
    public boolean removeUploading(String key) {
        // Drops the archived copy for good without touching the active table.
        return archivedEntries.remove(key) != null;
    }

    @Override
    public boolean restoreUploading(String key) {
        // Moves the entry back so a later listKeys sees it again; a key that is not archived
        // returns false.
        String value = archivedEntries.remove(key);
        if (value != null) {
            activeEntries.put(key, value);
            return true;
        }
        return false;
    }

    @Override
    public String readUploadingLog(String key) {
        // Only archived entries can be read, so a key that is still active returns null.
        return archivedEntries.get(key);
    }
}
