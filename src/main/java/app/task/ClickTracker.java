package app.task;

import java.util.ArrayList;

/**
 * Stores submitted requests up to its capacity; submit tells whether it stored one.
 */
public final class ClickTracker {

    public final int capacity;

    public final ArrayList<Object[]> entries = new ArrayList<>();

    public ClickTracker(int capacity) {
        this.capacity = capacity;
    }

    public synchronized boolean submit(String type, String message, boolean isFinal, int retries) {
        if (entries.size() >= capacity) {
            return false;
        }
        entries.add(new Object[]{type, message, isFinal, retries});
        return true;
    }
}
